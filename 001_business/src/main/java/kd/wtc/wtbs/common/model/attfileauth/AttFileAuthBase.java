package kd.wtc.wtbs.common.model.attfileauth;

import java.io.Serializable;

/**
 * A base-data reference in an attendance file's permission data: its boid and name.
 */
public class AttFileAuthBase implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * No equals or hashCode is defined, so two instances with the same boid are different keys in
     * a set or map.
     */
    private Long boid;

    private String name;

    public Long getBoid() {
        return boid;
    }

    public void setBoid(Long boid) {
        this.boid = boid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
