/*
 * Holds a person's agreed work location: its id, number and name. The id is a primitive long, so a
 * location never given an id reads as 0 rather than null.
 */
package kd.wtc.wtbs.common.model.attfileauth;

import java.io.Serializable;

/**
 * The agreed work location of a person.
 */
public class AgreedLocation implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private String number;

    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setName(String name) {
        this.name = name;
    }
}
