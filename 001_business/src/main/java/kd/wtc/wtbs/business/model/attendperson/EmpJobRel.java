/*
 * Carries one time-sequence version of a person's job record: name, job level and grade, jobHr,
 * start and end dates, jobLength, and Long values for company, admin org, job, position, hrBu and
 * job class, family and sequence. withTimeSeq builds an empty instance over the given
 * TimeSeqInfoImpl. The chained Builder setters write the private fields directly, and build
 * releases the instance. Every field stays null until its setter is called, and the entity itself
 * offers only getters. toString prints every field and shows unset ones as null.
 */
package kd.wtc.wtbs.business.model.attendperson;

import java.util.Date;

import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfo;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfoImpl;

/**
 * 个人工作信息
 *      个人相关-个人工作信息
 *<p>
 * EmpJobRel-Employee Job Relationship
 */
public class EmpJobRel extends AbstractTimeSeqVersion {
    /**
     * Set only through Builder.name. toString wraps it in single quotes, unlike the Long and Date
     * fields.
     */
    private String name;

    /**
     * 职级
     */
    private Long jobLevel;

    /**
     * 职等
     */
    private Long jobGrade;

    private Long jobHr;

    /**
     * 开始时间
     */
    private Date startDate;

    /**
     * 结束时间
     */
    private Date endDate;

    /**
     * 所属公司
     */
    private Long company;

    /**
     * 所属部门
     */
    private Long adminOrg;

    /**
     * 职位
     */
    private Long job;

    /**
     * 岗位
     */
    private Long position;


    /**
     * 入职时长
     */
    private Long jobLength;

    /**
     * 人力事业部
     */
    private Long hrBu;

    /**
     * 职位类
     */
    private Long jobClass;

    /**
     * 职位族
     */
    private Long jobFamily;

    /**
     * 职位序列
     */
    private Long jobSeq;

    /**
     * 个人工作信息基类
     *
     * @param timeSeqEntity 时间序列实体
     */
    protected EmpJobRel(TimeSeqInfo timeSeqEntity) {
        // The TimeSeqInfo goes straight to AbstractTimeSeqVersion. Because the constructor is
        // protected, code outside the package that is not a subclass must go through withTimeSeq.
        super(timeSeqEntity);
    }

    /**
     * 构建器
     *
     * @param timeSeqEntity 基本信息实体
     * @return builder
     */
    public static EmpJobRel.Builder withTimeSeq(TimeSeqInfoImpl timeSeqEntity) {

        // Declared to take TimeSeqInfoImpl even though the constructor accepts any TimeSeqInfo, so
        // callers of this factory must supply the implementation type.
        return new EmpJobRel.Builder(new EmpJobRel(timeSeqEntity));
    }

    /**
     * builder
     */
    public static class Builder {
        /**
         * The entity under construction. Setters change it in place, and build sets this field to
         * null, which leaves the builder used up.
         */
        private EmpJobRel empJobRel;

        /**
         * Protected, so builders are normally obtained from withTimeSeq, which pairs each builder
         * with a fresh entity.
         */
        protected Builder(EmpJobRel empJobRel) {
            this.empJobRel = empJobRel;
        }

        /**
         * 职位
         *
         * @param job 职位
         * @return Builder
         */
        public EmpJobRel.Builder job(Long job) {
            // Each setter stores its argument as given, with no null check or validation, and
            // returns this so calls can be chained in any order. Setting a field twice keeps the
            // last value.
            empJobRel.job = job;
            return this;
        }

        /**
         * 人员名称
         *
         * @param name 人员名称
         * @return Builder
         */
        public EmpJobRel.Builder name(String name) {
            empJobRel.name = name;
            return this;
        }

        /**
         * 职级
         *
         * @param jobLevel 职级
         * @return Builder
         */
        public EmpJobRel.Builder jobLevel(Long jobLevel) {
            empJobRel.jobLevel = jobLevel;
            return this;
        }

        /**
         * 职等
         *
         * @param jobGrade 职等
         * @return Builder
         */
        public EmpJobRel.Builder jobGrade(Long jobGrade) {
            empJobRel.jobGrade = jobGrade;
            return this;
        }

        public EmpJobRel.Builder jobHr(Long jobHr) {
            empJobRel.jobHr = jobHr;
            return this;
        }

        /**
         * 有效开始日期
         *
         * @param startDate 有效开始日期
         * @return Builder
         */
        public EmpJobRel.Builder startDate(Date startDate) {
            // startDate and endDate are stored independently. Nothing here checks that the start
            // comes before the end, and either may stay null.
            empJobRel.startDate = startDate;
            return this;
        }

        /**
         * 有效结束日期
         *
         * @param endDate 有效结束日期
         * @return Builder
         */
        public EmpJobRel.Builder endDate(Date endDate) {
            empJobRel.endDate = endDate;
            return this;
        }

        /**
         * 所属公司
         *
         * @param company 所属公司
         * @return Builder
         */
        public EmpJobRel.Builder company(Long company) {
            empJobRel.company = company;
            return this;
        }

        /**
         * 所属部门
         *
         * @param adminOrg 所属部门
         * @return Builder
         */
        public EmpJobRel.Builder adminOrg(Long adminOrg) {
            empJobRel.adminOrg = adminOrg;
            return this;
        }

        /**
         * 岗位
         * @param position 岗位
         * @return Builder
         */
        public EmpJobRel.Builder position(Long position) {
            empJobRel.position = position;
            return this;
        }

        /**
         * 入职时长
         * @param jobLength 入职时长
         * @return Builder
         */
        public EmpJobRel.Builder jobLength(Long jobLength) {
            empJobRel.jobLength = jobLength;
            return this;
        }

        /**
         * 人力事业部
         * @param hrBu 人力事业部
         * @return Builder
         */
        public EmpJobRel.Builder hrBu(Long hrBu) {
            empJobRel.hrBu = hrBu;
            return this;
        }

        /**
         * 职位类
         * @param jobClass 职位类
         * @return Builder
         */
        public EmpJobRel.Builder jobClass(Long jobClass) {
            empJobRel.jobClass = jobClass;
            return this;
        }

        /**
         * 职位族
         * @param jobFamily 职位族
         * @return Builder
         */
        public EmpJobRel.Builder jobFamily(Long jobFamily) {
            empJobRel.jobFamily = jobFamily;
            return this;
        }

        /**
         * 职位序列
         * @param jobSeq 职位序列
         * @return Builder
         */
        public EmpJobRel.Builder jobSeq(Long jobSeq) {
            empJobRel.jobSeq = jobSeq;
            return this;
        }



        /**
         * 创建实体
         *
         * @return 个人工作信息实体
         */
        public EmpJobRel build() {
            // Hands the entity out and drops the builder's reference. A second build returns null,
            // and any setter called after build throws NullPointerException because it writes
            // through the null reference.
            EmpJobRel tmp = this.empJobRel;
            this.empJobRel = null;
            return tmp;
        }
    }

    public String getName() {
        return name;
    }

    public Long getJob() {
        return job;
    }

    public Long getJobLevel() {
        return jobLevel;
    }

    public Long getJobGrade() {
        return jobGrade;
    }

    public Long getJobHr() {
        return jobHr;
    }

    /**
     * Getters return the stored references as they are. Date is mutable, so a caller that changes
     * a returned Date changes this entity's value too.
     */
    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Long getCompany() {
        return company;
    }

    public Long getAdminOrg() {
        return adminOrg;
    }

    public Long getPosition() {
        return position;
    }

    public Long getJobLength() {
        return jobLength;
    }

    public Long getHrBu() {
        return hrBu;
    }

    public Long getJobClass() {
        return jobClass;
    }

    public Long getJobFamily() {
        return jobFamily;
    }

    public Long getJobSeq() {
        return jobSeq;
    }

    @Override
    public String toString() {
        // String concatenation turns null fields into the text null. Dates appear through
        // Date.toString, which formats them in the JVM default time zone.
        return "EmpJobRel{" +
                "name='" + name + '\'' +
                ", jobLevel=" + jobLevel +
                ", jobGrade=" + jobGrade +
                ", jobHr=" + jobHr +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                ", company=" + company +
                ", adminOrg=" + adminOrg +
                ", job=" + job +
                ", position=" + position +
                ", jobLength=" + jobLength +
                ", hrBu=" + hrBu +
                ", jobClass=" + jobClass +
                ", jobFamily=" + jobFamily +
                ", jobSeq=" + jobSeq +
                '}';
    }
}
