/*
 * Holds one person's records as single values rather than over time. For every TimeSeqBo or map in
 * AttendPerson there is one plain field of the same record type here, plus the person, the
 * non-time-sequenced properties and the fertility record. It extends TimeSeqHistory, so it also
 * carries that class's state. There is no logic beyond the accessors.
 */
package kd.wtc.wtbs.business.model.attendperson;

import java.io.Serializable;

public class AttendPersonCurrModel extends TimeSeqHistory implements Serializable {
    private static final long serialVersionUID = 1L;

    private ContrWorkLoc contrWorkLoc;
    private Person person;	// 人员
    private PerNonTsProp perNonTsProp;	// 人员非时序属性

    private Employee employee;
    private PerTsProp perTsProp;
    /**
     * Unlike the matching field in AttendPerson, this field is not marked deprecated.
     */
    private FertilityInfo fertilityInfo;	// 生育档案
    private EmpEntRel empEntRel;   //雇佣关系
    private TrialPeriod trialPeriod;	//试用期信息
    private EmpJobRel empJobRel;	//任职经历
    private CmpEmp cmpEmp;		    //管理范围关系
    /**
     * Holds a single relation, where AttendPerson keeps a two-level map of them; which entry is
     * placed here is decided by the code that fills the model.
     */
    private EmpPosOrgRel empPosOrgRel;  //人员岗位经历

    public FertilityInfo getFertilityInfo() {
        return fertilityInfo;
    }

    public void setFertilityInfo(FertilityInfo fertilityInfo) {
        this.fertilityInfo = fertilityInfo;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public PerNonTsProp getPerNonTsProp() {
        return perNonTsProp;
    }

    public void setPerNonTsProp(PerNonTsProp perNonTsProp) {
        this.perNonTsProp = perNonTsProp;
    }

    public Employee getEmployee() {
        return employee;
    }

    public void setEmployee(Employee employee) {
        this.employee = employee;
    }

    public PerTsProp getPerTsProp() {
        return perTsProp;
    }

    public void setPerTsProp(PerTsProp perTsProp) {
        this.perTsProp = perTsProp;
    }

    public EmpEntRel getEmpEntRel() {
        return empEntRel;
    }

    public void setEmpEntRel(EmpEntRel empEntRel) {
        this.empEntRel = empEntRel;
    }

    public TrialPeriod getTrialPeriod() {
        return trialPeriod;
    }

    public void setTrialPeriod(TrialPeriod trialPeriod) {
        this.trialPeriod = trialPeriod;
    }

    public EmpJobRel getEmpJobRel() {
        return empJobRel;
    }

    public void setEmpJobRel(EmpJobRel empJobRel) {
        this.empJobRel = empJobRel;
    }

    public CmpEmp getCmpEmp() {
        return cmpEmp;
    }

    public void setCmpEmp(CmpEmp cmpEmp) {
        this.cmpEmp = cmpEmp;
    }

    public EmpPosOrgRel getEmpPosOrgRel() {
        return empPosOrgRel;
    }

    public void setEmpPosOrgRel(EmpPosOrgRel empPosOrgRel) {
        this.empPosOrgRel = empPosOrgRel;
    }

    public ContrWorkLoc getContrWorkLoc() {
        return contrWorkLoc;
    }

    public void setContrWorkLoc(ContrWorkLoc contrWorkLoc) {
        this.contrWorkLoc = contrWorkLoc;
    }
}
