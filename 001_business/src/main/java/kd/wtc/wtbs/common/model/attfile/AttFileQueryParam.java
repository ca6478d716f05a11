package kd.wtc.wtbs.common.model.attfile;

import java.util.Date;
import java.util.Set;

import kd.bos.orm.query.QFilter;
import kd.wtc.wtbs.common.enums.file.AttStatusEnum;

/**
 * The conditions of an attendance-file query. Id fields hold 0 and set fields null or empty when
 * they set no condition; the built filter is kept in qFilter.
 */
public class AttFileQueryParam {

    /**
     * The fields of an attendance file (wtp_attfilebase) that most readers need: the version, its
     * dates, the person, and the organisation data.
     */
    public static String baseProperties = "id,boid,number,name,bsed,bsled,startdate,enddate,iscurrentversion,datastatus,"
            + "ismanaged,attperson,attperson.id,person,person.id,atttag,atttag.id,atttag.attendstatus,"
            + "org,org.id,org.name,affiliateadminorg,affiliateadminorg.id,affiliateadminorg.name,"
            + "empgroup,empgroup.id,empgroup.name,dependency,dependency.id,dependency.name,"
            + "dependencytype,dependencytype.id,dependencytype.name,workplace,workplace.id,workplace.name,"
            + "empposorgrel,empposorgrel.id,empposorgrel.company.id,empposorgrel.company.name,"
            + "empposorgrel.adminorg.id,empposorgrel.adminorg.name,empposorgrel.position.id,"
            + "empposorgrel.position.name,empposorgrel.job.id,empposorgrel.job.name,"
            + "cmpemp,cmpemp.id,cmpemp.managingscope.id,cmpemp.managingscope.name";

    /**
     * The attendance person's fields of an attendance file.
     */
    public static String attPersonProperties = "attperson.id,attperson.name,attperson.number,"
            + "attperson.agreedlocation,attperson.agreedlocation.id,attperson.agreedlocation.name";

    /**
     * The few fields of an attendance file that identify it and its person.
     */
    public static String usuallyProperties = "id,boid,number,name,bsed,bsled,iscurrentversion,attperson.id,"
            + "attperson.name,attperson.number,org.id,atttag.attendstatus";

    /**
     * Stored beside the other conditions; setting it does not change them, and changing them does
     * not rebuild it.
     */
    private QFilter qFilter;

    private String properties;

    /**
     * Boxed, so it can be left null, unlike the primitive ids below.
     */
    private Boolean beCurrent;

    private Boolean authCheck;

    private Date queryDate;

    private Set<String> hisStatus;

    private Set<Long> affiliateAdminOrgSetIds;

    /**
     * Each single id sits beside a set of the same kind; they are separate fields and nothing here
     * merges them.
     */
    private long affiliateAdminOrgId;

    private Set<Long> orgSetIds;

    private long orgId;

    private Set<Long> empGroupSetIds;

    private long empGroupId;

    private long boId;

    private long attPersonId;

    private Set<Long> attPersonSetIds;

    private Set<Long> setBoIds;

    private AttStatusEnum attStatus;

    private Boolean managed;

    private Set<Long> attPersonDelSetIds;

    private Set<Long> boDelSetIds;

    private Set<Long> delSetIds;

    private Set<String> setFileNumber;

    private Set<Long> personSetIds;

    /**
     * Dates are stored and returned as the same instances, so changing a Date after passing or
     * reading it changes this query.
     */
    private Date startDate;

    private Date endDate;

    public AttFileQueryParam() {
    }

    /**
     * @param authCheck whether the current user's file permission applies
     */
    public AttFileQueryParam(boolean authCheck) {
        // Only authCheck is set; every other Boolean stays null, every id 0 and every set null.
        this.authCheck = authCheck;
    }

    /**
     * @param startDate start of the window in which the files must be valid
     * @param endDate   end of that window
     */
    public AttFileQueryParam(Date startDate, Date endDate) {
        // Only the window is set; properties stays null.
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * @param properties the fields to load
     */
    public AttFileQueryParam(String properties) {
        // Pass one of the property strings above or a comma-separated list of the same form, using
        // dot paths for nested fields.
        this.properties = properties;
    }

    /**
     * Named with a lower-case q so that JavaBeans introspection reads the property as qFilter;
     * getQFilter would be read as QFilter.
     */
    public QFilter getqFilter() {
        return qFilter;
    }

    public void setqFilter(QFilter qFilter) {
        this.qFilter = qFilter;
    }

    /**
     * A null id means no condition, as 0 does.
     */
    public void setBoId(Long boId) {
        // The null check comes before unboxing; assigning a null Long straight to the long field
        // would throw NullPointerException.
        this.boId = boId == null ? 0L : boId;
    }

    /**
     * A null id means no condition, as 0 does.
     */
    public void setAttPersonId(Long attPersonId) {
        // Same guard as setBoId.
        this.attPersonId = attPersonId == null ? 0L : attPersonId;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public Boolean getBeCurrent() {
        return beCurrent;
    }

    public void setBeCurrent(Boolean beCurrent) {
        this.beCurrent = beCurrent;
    }

    public Boolean getAuthCheck() {
        return authCheck;
    }

    public void setAuthCheck(Boolean authCheck) {
        this.authCheck = authCheck;
    }

    public Date getQueryDate() {
        return queryDate;
    }

    /**
     * Read-only here: no setter is defined, so the set stays null unless assigned inside the
     * class.
     */
    public Set<String> getHisStatus() {
        return hisStatus;
    }

    public Set<Long> getAffiliateAdminOrgSetIds() {
        return affiliateAdminOrgSetIds;
    }

    public long getAffiliateAdminOrgId() {
        return affiliateAdminOrgId;
    }

    public Set<Long> getOrgSetIds() {
        return orgSetIds;
    }

    public long getOrgId() {
        return orgId;
    }

    public Set<Long> getEmpGroupSetIds() {
        return empGroupSetIds;
    }

    public long getEmpGroupId() {
        return empGroupId;
    }

    public long getBoId() {
        return boId;
    }

    public long getAttPersonId() {
        return attPersonId;
    }

    public Set<Long> getAttPersonSetIds() {
        return attPersonSetIds;
    }

    public void setAttPersonSetIds(Set<Long> attPersonSetIds) {
        this.attPersonSetIds = attPersonSetIds;
    }

    public Set<Long> getSetBoIds() {
        return setBoIds;
    }

    public void setSetBoIds(Set<Long> setBoIds) {
        this.setBoIds = setBoIds;
    }

    public AttStatusEnum getAttStatus() {
        return attStatus;
    }

    public void setAttStatus(AttStatusEnum attStatus) {
        this.attStatus = attStatus;
    }

    public Boolean getManaged() {
        return managed;
    }

    public Set<Long> getAttPersonDelSetIds() {
        return attPersonDelSetIds;
    }

    public Set<Long> getBoDelSetIds() {
        return boDelSetIds;
    }

    public Set<Long> getDelSetIds() {
        return delSetIds;
    }

    public Set<String> getSetFileNumber() {
        return setFileNumber;
    }

    public Set<Long> getPersonSetIds() {
        return personSetIds;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
