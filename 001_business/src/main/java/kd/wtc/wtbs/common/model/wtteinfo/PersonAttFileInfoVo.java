/*
 * Copies person, attendance-file and period values out of a PerAttPeriodReport once, in its only
 * constructor, and exposes them through getters alone, so the fields keep the values taken at
 * construction.
 */
package kd.wtc.wtbs.common.model.wtteinfo;

import java.io.Serializable;
import java.util.Date;

import kd.wtc.wtbs.common.model.period.PerAttPeriodReport;

/**
 * The attendance file a person's period belongs to.
 */
public class PersonAttFileInfoVo implements Serializable {

    /**
     * Fixed serialization version for stored instances.
     */
    private static final long serialVersionUID = 1L;

    private long personId;

    private String personNumber;

    private String personName;

    private long attFileId;

    private long fileBoId;

    private String perAttPeriodId;

    private String perAttPeriodName;

    private Date perAttBeginDate;

    private Date perAttEndDate;

    /**
     * The report must not be null, since every field is read from it straight away.
     */
    public PersonAttFileInfoVo(PerAttPeriodReport report) {
        this.personId = report.getPersonId();
        this.personNumber = report.getPersonNumber();
        this.personName = report.getPersonName();
        this.attFileId = report.getAttFileId();
        this.fileBoId = report.getFileBoId();
        // The period id comes from the report's own id, not from a separate period-id property.
        this.perAttPeriodId = report.getId();
        this.perAttPeriodName = report.getPerAttPeriodName();
        // The dates are kept as the references the report returns.
        this.perAttBeginDate = report.getPerAttBeginDate();
        this.perAttEndDate = report.getPerAttEndDate();
    }

    public long getPersonId() {
        return personId;
    }

    public String getPersonNumber() {
        return personNumber;
    }

    public String getPersonName() {
        return personName;
    }

    public long getAttFileId() {
        return attFileId;
    }

    public long getFileBoId() {
        return fileBoId;
    }

    public String getPerAttPeriodId() {
        return perAttPeriodId;
    }

    public String getPerAttPeriodName() {
        return perAttPeriodName;
    }

    public Date getPerAttBeginDate() {
        return perAttBeginDate;
    }

    public Date getPerAttEndDate() {
        return perAttEndDate;
    }
}
