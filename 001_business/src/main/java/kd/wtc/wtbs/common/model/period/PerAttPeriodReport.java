/*
 * Extends PerAttPeriod with the display and status data of one report row, as a serializable bean
 * with a getter and setter for every data field it adds. Its own fields stand apart from the
 * inherited ones: attFileId and periodId sit next to the inherited fileId and attPeriodId, and
 * setting one does not set the other. Names are strings and most ids are primitive longs that read
 * 0 until set, while the lock and storage user ids are Long values that read null.
 */
package kd.wtc.wtbs.common.model.period;

import java.util.Date;

/**
 * A person's attendance period with the person, file, organisation and period data shown in
 * reports, and its storage, lock and freeze state. The flags lastStoragePeriod and
 * earliestNoStoragePeriod are "1" (yes) or "2" (no); the statuses are "1" (all), "2" (none) or
 * "3" (partly).
 */
public class PerAttPeriodReport extends PerAttPeriod {

    /**
     * Declared apart from PerAttPeriod's own serialVersionUID, because Java serialization checks
     * each serializable class in the chain by its own value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Read through getChangeTime, not isChangeTime as in PerAttPeriodGenParam, so code that copies
     * between the two by method name must pair these by hand.
     */
    private boolean changeTime;

    /**
     * Separate from the inherited fileId and fileBoId. Nothing here keeps them in step, so a
     * caller filling a row sets each one itself.
     */
    private long attFileId;

    private String personNumber;

    private String personName;

    /**
     * This name and the next five, like orgName and departmentName, have no matching id field
     * here.
     */
    private String empgroupName;

    private String dependencyName;

    private String dependencytypeName;

    private String agreedlocationName;

    private String workplaceName;

    private String managingscopeName;

    /**
     * Company, affiliate admin org, job and position each keep both a name and an id, set through
     * separate setters and never checked against each other.
     */
    private String companyName;

    private long companyId;

    private String orgName;

    private String departmentName;

    /**
     * adminOrgId has no name field of its own. Nothing here ties it to orgName or departmentName,
     * so the caller must set them to match.
     */
    private long adminOrgId;

    private String affiliateAdminOrg;

    private long affiliateAdminOrgId;

    private String jobName;

    private long jobId;

    private String positionName;

    private long positionId;

    /**
     * Shares its name and is-getter with the flag in PerAttPeriodGenParam, so the two can be
     * copied by matching methods. Both start false.
     */
    private boolean maybeCultByParam;

    /**
     * Free text, and no set of loop types is checked here.
     */
    private String loopType;

    private String periodName;

    private long periodId;

    private Date periodCreatTime;

    private String perAttPeriodCode;

    private String perAttPeriodName;

    /**
     * A long that reads 0 until set. It is not worked out here from the inherited begin and end
     * dates, so it can differ from their span unless the caller keeps them in step.
     */
    private long dayNumber;

    /**
     * A display name set next to the inherited mhsa value, and nothing here keeps the two in step.
     */
    private String mhsaName;

    /**
     * Stored as free text in whatever year-month form the caller uses, and nothing here parses it.
     */
    private String ascriptionYearMonth;

    /**
     * These two flags are strings here, as in PerAttPeriodGenParam, and any value other than the
     * documented ones is stored as given.
     */
    private String lastStoragePeriod;

    private String earliestNoStoragePeriod;

    /**
     * The three statuses are independent strings, so setting lockStatus to "1", for example, does
     * not set lockTime or lockerId.
     */
    private String storageStatus;

    private String lockStatus;

    private String frozenStatus;

    /**
     * lockTime and lockerId describe the lock, and storageTime and storageerId describe the
     * storage. The user ids are Long, so an unset one reads null rather than 0.
     */
    private Date lockTime;

    private Long lockerId;

    private Date storageTime;

    private Long storageerId;

    public boolean getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(boolean changeTime) {
        this.changeTime = changeTime;
    }

    public long getAttFileId() {
        return attFileId;
    }

    public void setAttFileId(long attFileId) {
        this.attFileId = attFileId;
    }

    public String getPersonNumber() {
        return personNumber;
    }

    public void setPersonNumber(String personNumber) {
        this.personNumber = personNumber;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getEmpgroupName() {
        return empgroupName;
    }

    public void setEmpgroupName(String empgroupName) {
        this.empgroupName = empgroupName;
    }

    public String getDependencyName() {
        return dependencyName;
    }

    public void setDependencyName(String dependencyName) {
        this.dependencyName = dependencyName;
    }

    public String getDependencytypeName() {
        return dependencytypeName;
    }

    public void setDependencytypeName(String dependencytypeName) {
        this.dependencytypeName = dependencytypeName;
    }

    public String getAgreedlocationName() {
        return agreedlocationName;
    }

    public void setAgreedlocationName(String agreedlocationName) {
        this.agreedlocationName = agreedlocationName;
    }

    public String getWorkplaceName() {
        return workplaceName;
    }

    public void setWorkplaceName(String workplaceName) {
        this.workplaceName = workplaceName;
    }

    public String getManagingscopeName() {
        return managingscopeName;
    }

    public void setManagingscopeName(String managingscopeName) {
        this.managingscopeName = managingscopeName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public long getAdminOrgId() {
        return adminOrgId;
    }

    public void setAdminOrgId(long adminOrgId) {
        this.adminOrgId = adminOrgId;
    }

    public String getAffiliateAdminOrg() {
        return affiliateAdminOrg;
    }

    public void setAffiliateAdminOrg(String affiliateAdminOrg) {
        this.affiliateAdminOrg = affiliateAdminOrg;
    }

    public long getAffiliateAdminOrgId() {
        return affiliateAdminOrgId;
    }

    public void setAffiliateAdminOrgId(long affiliateAdminOrgId) {
        this.affiliateAdminOrgId = affiliateAdminOrgId;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public long getJobId() {
        return jobId;
    }

    public void setJobId(long jobId) {
        this.jobId = jobId;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public long getPositionId() {
        return positionId;
    }

    public void setPositionId(long positionId) {
        this.positionId = positionId;
    }

    public boolean isMaybeCultByParam() {
        return maybeCultByParam;
    }

    public void setMaybeCultByParam(boolean maybeCultByParam) {
        this.maybeCultByParam = maybeCultByParam;
    }

    public String getLoopType() {
        return loopType;
    }

    public void setLoopType(String loopType) {
        this.loopType = loopType;
    }

    public String getPeriodName() {
        return periodName;
    }

    public void setPeriodName(String periodName) {
        this.periodName = periodName;
    }

    public long getPeriodId() {
        return periodId;
    }

    public void setPeriodId(long periodId) {
        this.periodId = periodId;
    }

    public Date getPeriodCreatTime() {
        return periodCreatTime;
    }

    public void setPeriodCreatTime(Date periodCreatTime) {
        this.periodCreatTime = periodCreatTime;
    }

    public String getPerAttPeriodCode() {
        return perAttPeriodCode;
    }

    public void setPerAttPeriodCode(String perAttPeriodCode) {
        this.perAttPeriodCode = perAttPeriodCode;
    }

    public String getPerAttPeriodName() {
        return perAttPeriodName;
    }

    public void setPerAttPeriodName(String perAttPeriodName) {
        this.perAttPeriodName = perAttPeriodName;
    }

    public long getDayNumber() {
        return dayNumber;
    }

    public void setDayNumber(long dayNumber) {
        this.dayNumber = dayNumber;
    }

    public String getMhsaName() {
        return mhsaName;
    }

    public void setMhsaName(String mhsaName) {
        this.mhsaName = mhsaName;
    }

    public String getAscriptionYearMonth() {
        return ascriptionYearMonth;
    }

    public void setAscriptionYearMonth(String ascriptionYearMonth) {
        this.ascriptionYearMonth = ascriptionYearMonth;
    }

    public String getLastStoragePeriod() {
        return lastStoragePeriod;
    }

    public void setLastStoragePeriod(String lastStoragePeriod) {
        this.lastStoragePeriod = lastStoragePeriod;
    }

    public String getEarliestNoStoragePeriod() {
        return earliestNoStoragePeriod;
    }

    public void setEarliestNoStoragePeriod(String earliestNoStoragePeriod) {
        this.earliestNoStoragePeriod = earliestNoStoragePeriod;
    }

    public String getStorageStatus() {
        return storageStatus;
    }

    public void setStorageStatus(String storageStatus) {
        this.storageStatus = storageStatus;
    }

    public String getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(String lockStatus) {
        this.lockStatus = lockStatus;
    }

    public String getFrozenStatus() {
        return frozenStatus;
    }

    public void setFrozenStatus(String frozenStatus) {
        this.frozenStatus = frozenStatus;
    }

    public Date getLockTime() {
        return lockTime;
    }

    public void setLockTime(Date lockTime) {
        this.lockTime = lockTime;
    }

    public Long getLockerId() {
        return lockerId;
    }

    public void setLockerId(Long lockerId) {
        this.lockerId = lockerId;
    }

    public Date getStorageTime() {
        return storageTime;
    }

    public void setStorageTime(Date storageTime) {
        this.storageTime = storageTime;
    }

    public Long getStorageerId() {
        return storageerId;
    }

    /**
     * Stores the id as given, null included. storageTime is a separate field and this call does
     * not change it.
     */
    public void setStorageerId(Long storageerId) {
        this.storageerId = storageerId;
    }
}
