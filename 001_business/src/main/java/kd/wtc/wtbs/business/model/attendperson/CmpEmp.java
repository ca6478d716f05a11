/*
 * Time-sequenced management-scope relation holding a name, scope id, primary-scope flag, and
 * start, end, system end and last work dates. Instances are created through withTimeSeq and its
 * Builder. The constructor is protected and the class has no setters, so values stay fixed once
 * build has run.
 */
package kd.wtc.wtbs.business.model.attendperson;

import java.util.Date;

import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfo;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfoImpl;

/**
 * 管理范围关系
 */
public class CmpEmp extends AbstractTimeSeqVersion {
    private String name;	// 名称
    private Long managingScope;	// 管理范围
    /**
     * Held as a String, not a boolean; the builder sets it through primaryScope.
     */
    private String isPrimaryScope;	// 是否主管理范围
    private Date startDate;	// 开始日期
    private Date endDate;	// 结束日期
    private Date sysEndDate;	// 系统结束日期
    private Date lastWorkDate;	// 最后工作日期
    private String lateStrecord;

    protected CmpEmp(TimeSeqInfo timeSeqEntity) {
        super(timeSeqEntity);
    }

    public static Builder withTimeSeq(TimeSeqInfoImpl timeSeqEntity) {
        return new Builder(new CmpEmp(timeSeqEntity));
    }

    public static class Builder {
        private CmpEmp cmpEmp;

        protected Builder(CmpEmp cmpEmp) {
            this.cmpEmp = cmpEmp;
        }

        public Builder name(String name) {
            this.cmpEmp.name = name;
            return this;
        }

        public Builder managingScope(Long managingScope) {
            this.cmpEmp.managingScope = managingScope;
            return this;
        }

        public Builder primaryScope(String primaryScope) {
            this.cmpEmp.isPrimaryScope = primaryScope;
            return this;
        }

        public Builder startDate(Date startDate) {
            this.cmpEmp.startDate = startDate;
            return this;
        }

        public Builder endDate(Date endDate) {
            this.cmpEmp.endDate = endDate;
            return this;
        }

        public Builder sysEndDate(Date sysEndDate) {
            this.cmpEmp.sysEndDate = sysEndDate;
            return this;
        }

        public Builder lastWorkDate(Date lastWorkDate) {
            this.cmpEmp.lastWorkDate = lastWorkDate;
            return this;
        }

        public Builder lateStrecord(String lateStrecord) {
            this.cmpEmp.lateStrecord = lateStrecord;
            return this;
        }

        /**
         * Returns the instance and drops the builder's reference. Calling build again returns
         * null, and any builder method called after that throws NullPointerException.
         */
        public CmpEmp build() {
            CmpEmp tmp = cmpEmp;
            this.cmpEmp = null;
            return tmp;
        }
    }

    public Long getManagingScope() {
        return managingScope;
    }

    public String getIsPrimaryScope() {
        return isPrimaryScope;
    }

    /**
     * Dates are returned by reference, so changing a returned Date changes this record.
     */
    public Date getStartDate() {
        return startDate;
    }

    public Date getSysEndDate() {
        return sysEndDate;
    }

    public Date getLastWorkDate() {
        return lastWorkDate;
    }

    public String getName() {
        return name;
    }

    public String getLateStrecord() {
        return lateStrecord;
    }

    public Date getEndDate() {
        return endDate;
    }

    @Override
    public String toString() {
        // Dates print through Date.toString, which uses the default time zone, unlike the
        // DateUtils formatting in CircleRestVo.
        return "CmpEmp{" +
                "name='" + name + '\'' +
                ", managingScope=" + managingScope +
                ", isPrimaryScope='" + isPrimaryScope + '\'' +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                ", sysEndDate=" + sysEndDate +
                ", lastWorkDate=" + lastWorkDate +
                ", lateStrecord='" + lateStrecord + '\'' +
                '}';
    }
}
