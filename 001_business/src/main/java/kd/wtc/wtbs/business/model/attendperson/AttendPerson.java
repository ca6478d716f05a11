/*
 * Gathers everything loaded for one attendance person: the person, its non-time-sequenced
 * properties, one TimeSeqBo for each time-sequenced record type, and maps of TimeSeqBo for job,
 * management-scope and position relations. The class only stores references; filling and reading
 * them are left to callers, and any field not set stays null.
 */
package kd.wtc.wtbs.business.model.attendperson;

import java.io.Serializable;
import java.util.Map;

import kd.wtc.wtbs.business.timeseq.TimeSeqBo;

/**
 * 考勤人员
 */
public class AttendPerson implements Serializable {
    /**
     * A fixed value keeps the serialized form readable across recompiles as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private Person person;	// 人员
    private PerNonTsProp perNonTsProp;	// 人员非时序属性

    /**
     * This is the only field here marked deprecated, yet it still has a working getter and setter.
     */
    @Deprecated
    private FertilityInfo fertilityInfo;	// 生育档案

    private TimeSeqBo<ContrWorkLoc> contrWorkLocList;    //合同工作地
    private TimeSeqBo<Employee> employeeList;    //员工
    private TimeSeqBo<PerTsProp> perTsPropList;    //人员时序属性
    private TimeSeqBo<EmpEntRel> empEntRelList;    //雇佣关系
    private TimeSeqBo<TrialPeriod> trialPeriodList; 	//试用期信息
    private Map<Long, TimeSeqBo<EmpJobRel>> empJobRelMap; 	//任职经历
    private Map<Long, TimeSeqBo<CmpEmp>> cmpEmpMap;		    //管理范围关系
    /**
     * Two-level map: an outer Long key leads to an inner map, whose Long keys each lead to one
     * TimeSeqBo. A lookup needs both keys, and either level may lack an entry.
     */
    private Map<Long, Map<Long, TimeSeqBo<EmpPosOrgRel>>> empPosOrgRelMap;  //人员岗位经历

    public PerNonTsProp getPerNonTsProp() {
        return perNonTsProp;
    }

    public Person getPerson() {
        return person;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public FertilityInfo getFertilityInfo() {
        return fertilityInfo;
    }

    public void setFertilityInfo(FertilityInfo fertilityInfo) {
        this.fertilityInfo = fertilityInfo;
    }

    public void setPerNonTsProp(PerNonTsProp perNonTsProp) {
        this.perNonTsProp = perNonTsProp;
    }

    public TimeSeqBo<Employee> getEmployeeList() {
        return employeeList;
    }

    public void setEmployeeList(TimeSeqBo<Employee> employeeList) {
        this.employeeList = employeeList;
    }

    public TimeSeqBo<PerTsProp> getPerTsPropList() {
        return perTsPropList;
    }

    public void setPerTsPropList(TimeSeqBo<PerTsProp> perTsPropList) {
        this.perTsPropList = perTsPropList;
    }

    public TimeSeqBo<EmpEntRel> getEmpEntRelList() {
        return empEntRelList;
    }

    public void setEmpEntRelList(TimeSeqBo<EmpEntRel> empEntRelList) {
        this.empEntRelList = empEntRelList;
    }

    public TimeSeqBo<TrialPeriod> getTrialPeriodList() {
        return trialPeriodList;
    }

    public void setTrialPeriodList(TimeSeqBo<TrialPeriod> trialPeriodList) {
        this.trialPeriodList = trialPeriodList;
    }

    /**
     * Returns the stored map itself, not a copy, so changes the caller makes alter this person's
     * data.
     */
    public Map<Long,TimeSeqBo<EmpJobRel>> getEmpJobRelMap() {
        return empJobRelMap;
    }

    public void setEmpJobRelMap(Map<Long, TimeSeqBo<EmpJobRel>> empJobRelMap) {
        this.empJobRelMap = empJobRelMap;
    }

    public Map<Long,TimeSeqBo<CmpEmp>> getCmpEmpMap() {
        return cmpEmpMap;
    }

    public void setCmpEmpMap(Map<Long, TimeSeqBo<CmpEmp>> cmpEmpMap) {
        this.cmpEmpMap = cmpEmpMap;
    }

    public Map<Long, Map<Long, TimeSeqBo<EmpPosOrgRel>>> getEmpPosOrgRelMap() {
        return empPosOrgRelMap;
    }

    public void setEmpPosOrgRelMap(Map<Long, Map<Long, TimeSeqBo<EmpPosOrgRel>>> empPosOrgRelMap) {
        this.empPosOrgRelMap = empPosOrgRelMap;
    }

    public TimeSeqBo<ContrWorkLoc> getContrWorkLocList() {
        return contrWorkLocList;
    }

    public void setContrWorkLocList(TimeSeqBo<ContrWorkLoc> contrWorkLocList) {
        this.contrWorkLocList = contrWorkLocList;
    }
}
