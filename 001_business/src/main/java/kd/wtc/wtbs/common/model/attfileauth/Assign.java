/*
 * Groups the assignment data of an attendance file's person: a boid plus position, job,
 * administrative organisation and company, each as a boid-and-name reference. Every field is a
 * nullable object with a plain setter, so any part may be missing. Readers must null-check both
 * the reference and its boid.
 */
package kd.wtc.wtbs.common.model.attfileauth;

import java.io.Serializable;

/**
 * The assignment (employment, position and organisation) of a file's person.
 */
public class Assign implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A boxed Long, unlike the primitive id of AgreedLocation, so an unset value is null.
     */
    private Long boid;

    private AttFileAuthBase position;

    private AttFileAuthBase job;

    private AttFileAuthBase adminOrg;

    private AttFileAuthBase company;

    public Long getBoid() {
        return boid;
    }

    public void setBoid(Long boid) {
        this.boid = boid;
    }

    public AttFileAuthBase getPosition() {
        return position;
    }

    public void setPosition(AttFileAuthBase position) {
        this.position = position;
    }

    public AttFileAuthBase getJob() {
        return job;
    }

    public void setJob(AttFileAuthBase job) {
        this.job = job;
    }

    public AttFileAuthBase getAdminOrg() {
        return adminOrg;
    }

    public void setAdminOrg(AttFileAuthBase adminOrg) {
        this.adminOrg = adminOrg;
    }

    public AttFileAuthBase getCompany() {
        return company;
    }

    public void setCompany(AttFileAuthBase company) {
        this.company = company;
    }
}
