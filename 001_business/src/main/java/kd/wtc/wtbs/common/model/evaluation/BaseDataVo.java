/*
 * Holds a base-data id and number for serialization. The class has setters only, with no getters,
 * and id reads 0 until set.
 */
package kd.wtc.wtbs.common.model.evaluation;

import java.io.Serializable;

/**
 * A base-data reference: id and number.
 */
public class BaseDataVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private String number;

    public void setId(long id) {
        this.id = id;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
