/*
 * Holds one attendance file for permission data: a vid, a boid, and the tag, organisations,
 * employee group, dependency, dependency type and workplace it names. Each reference is an
 * AttFileAuthBase pair of boid and name. Permission logic can therefore compare by boid while
 * names stay available for display.
 */
package kd.wtc.wtbs.common.model.attfileauth;

import java.io.Serializable;

/**
 * The attendance file version and the organisation data it names.
 */
public class AttFile implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * vid and boid are distinct fields; AttFileAuth keys its data by a file boid, so lookups by
     * file should use boid, not vid.
     */
    private Long vid;

    private Long boid;

    /**
     * attTag is only a boid-and-name reference; the attendance status itself is not held on this
     * object.
     */
    private AttFileAuthBase attTag;

    private AttFileAuthBase org;

    private AttFileAuthBase affiliateAdminOrg;

    private AttFileAuthBase empGroup;

    /**
     * dependency and dependencyType are separate references; setting one does not set the other.
     */
    private AttFileAuthBase dependency;

    private AttFileAuthBase dependencyType;

    /**
     * Null until set, like every reference here; no getter returns a default.
     */
    private AttFileAuthBase workPlace;

    public Long getVid() {
        return vid;
    }

    public void setVid(Long vid) {
        this.vid = vid;
    }

    public Long getBoid() {
        return boid;
    }

    public void setBoid(Long boid) {
        this.boid = boid;
    }

    public AttFileAuthBase getAttTag() {
        return attTag;
    }

    public void setAttTag(AttFileAuthBase attTag) {
        this.attTag = attTag;
    }

    public AttFileAuthBase getOrg() {
        return org;
    }

    public void setOrg(AttFileAuthBase org) {
        this.org = org;
    }

    public AttFileAuthBase getAffiliateAdminOrg() {
        return affiliateAdminOrg;
    }

    public void setAffiliateAdminOrg(AttFileAuthBase affiliateAdminOrg) {
        this.affiliateAdminOrg = affiliateAdminOrg;
    }

    public AttFileAuthBase getEmpGroup() {
        return empGroup;
    }

    public void setEmpGroup(AttFileAuthBase empGroup) {
        this.empGroup = empGroup;
    }

    public AttFileAuthBase getDependency() {
        return dependency;
    }

    public void setDependency(AttFileAuthBase dependency) {
        this.dependency = dependency;
    }

    public AttFileAuthBase getDependencyType() {
        return dependencyType;
    }

    public void setDependencyType(AttFileAuthBase dependencyType) {
        this.dependencyType = dependencyType;
    }

    public AttFileAuthBase getWorkPlace() {
        return workPlace;
    }

    public void setWorkPlace(AttFileAuthBase workPlace) {
        this.workPlace = workPlace;
    }
}
