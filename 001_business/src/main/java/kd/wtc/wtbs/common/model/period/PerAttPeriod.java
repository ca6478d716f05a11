/*
 * Holds one attendance period of a person as a serializable bean with plain getters and setters.
 * PerAttPeriodReport extends it with the data shown in reports.
 */
package kd.wtc.wtbs.common.model.period;

import java.io.Serializable;
import java.util.Date;

/**
 * One attendance period of a person: the period entry it comes from, the file it belongs to and
 * its dates (clipped to the file where needed). The id is "<person>_<period entry><start date>".
 */
public class PerAttPeriod implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A String supplied by the caller and not derived here from the other fields, so changing
     * personId or the dates leaves it as it was.
     */
    private String id;

    /**
     * The ids are primitive longs, so an unset one reads 0, not null.
     */
    private long personId;

    private long fileId;

    private long fileBoId;

    private long attPeriodId;

    /**
     * Both dates are stored as given, without copying, so a caller that changes a Date it passed
     * in also changes this period.
     */
    private Date perAttBeginDate;

    private Date perAttEndDate;

    private long mhsa;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getPersonId() {
        return personId;
    }

    public void setPersonId(long personId) {
        this.personId = personId;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public long getFileBoId() {
        return fileBoId;
    }

    public void setFileBoId(long fileBoId) {
        this.fileBoId = fileBoId;
    }

    public long getAttPeriodId() {
        return attPeriodId;
    }

    public void setAttPeriodId(long attPeriodId) {
        this.attPeriodId = attPeriodId;
    }

    public Date getPerAttBeginDate() {
        return perAttBeginDate;
    }

    public void setPerAttBeginDate(Date perAttBeginDate) {
        this.perAttBeginDate = perAttBeginDate;
    }

    public Date getPerAttEndDate() {
        return perAttEndDate;
    }

    public void setPerAttEndDate(Date perAttEndDate) {
        this.perAttEndDate = perAttEndDate;
    }

    public long getMhsa() {
        return mhsa;
    }

    public void setMhsa(long mhsa) {
        this.mhsa = mhsa;
    }
}
