/*
 * Serializable value for a date type, built once through the constructor.
 */
package kd.wtc.wtbs.common.model.common;

import java.io.Serializable;

import kd.wtc.wtbs.common.enums.DateAttribute;

/**
 * A date type: id, number, name and date attribute.
 */
public class DateType implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    private String number;

    private String name;

    private DateAttribute dateAttribute;

    /**
     * Takes a primitive long and boxes it into id, so getId never returns null for an object built
     * here.
     */
    public DateType(long id, String number, String name, DateAttribute dateAttribute) {
        this.id = id;
        this.number = number;
        this.name = name;
        this.dateAttribute = dateAttribute;
    }

    public Long getId() {
        return id;
    }
}
