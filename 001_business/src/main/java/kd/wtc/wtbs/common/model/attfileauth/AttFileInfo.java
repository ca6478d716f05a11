/*
 * Composes four separately built objects, AttFile, AttPerson, Assign and CmpEmp, into one record,
 * plus a computeCheck flag. None is created here, so each getter returns null until its setter has
 * run. AttFileAuth builds on this class by adding a primitive boid key.
 */
package kd.wtc.wtbs.common.model.attfileauth;

import java.io.Serializable;

/**
 * An attendance file with its person, assignment and managing scope, as the permission checks
 * and the applicant card read them.
 */
public class AttFileInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private AttFile attFile;

    private AttPerson attPerson;

    private Assign assign;

    private CmpEmp cmpEmp;

    /**
     * Boxed Boolean, so null (never set) is distinct from false.
     */
    private Boolean computeCheck;

    public AttFile getAttFile() {
        return attFile;
    }

    public void setAttFile(AttFile attFile) {
        this.attFile = attFile;
    }

    public AttPerson getAttPerson() {
        return attPerson;
    }

    public void setAttPerson(AttPerson attPerson) {
        this.attPerson = attPerson;
    }

    public Assign getAssign() {
        return assign;
    }

    public void setAssign(Assign assign) {
        this.assign = assign;
    }

    public CmpEmp getCmpEmp() {
        return cmpEmp;
    }

    public void setCmpEmp(CmpEmp cmpEmp) {
        this.cmpEmp = cmpEmp;
    }

    public Boolean getComputeCheck() {
        return computeCheck;
    }

    public void setComputeCheck(Boolean computeCheck) {
        this.computeCheck = computeCheck;
    }
}
