/*
 * Holds a person's managing-scope employment: its own boid and the managing scope as a
 * boid-and-name reference, either of which is null until set.
 */
package kd.wtc.wtbs.common.model.attfileauth;

import java.io.Serializable;

/**
 * The managing-scope employment of a file's person.
 */
public class CmpEmp implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long boid;

    private AttFileAuthBase manageScope;

    public Long getBoid() {
        return boid;
    }

    public void setBoid(Long boid) {
        this.boid = boid;
    }

    public AttFileAuthBase getManageScope() {
        return manageScope;
    }

    public void setManageScope(AttFileAuthBase manageScope) {
        this.manageScope = manageScope;
    }
}
