/*
 * Represents one time-sequence version of a person's employment record: start, end and system end
 * dates, the enterPrise value, the last work date and the labour relation type. withTimeSeq wraps
 * a new instance around a TimeSeqInfoImpl, Builder setters fill the private fields, and build
 * releases the instance for reading through getters. getStartDate is the only getter with a side
 * effect: on every call it writes the start date to the class logger at info level.
 */
package kd.wtc.wtbs.business.model.attendperson;

import java.util.Date;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfo;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfoImpl;

public class Employee extends AbstractTimeSeqVersion {
    /**
     * Static, so all instances share one logger. Only getStartDate uses it.
     */
    private static final Log logger = LogFactory.getLog(Employee.class);

    private Date startDate;
    private Date endDate;
    private Date sysEndDate;
    private Long enterPrise;
    private Date lastWorkDate;
    private Long laborRelType;

    protected Employee(TimeSeqInfo timeSeqEntity) {
        super(timeSeqEntity);
    }

    public static Builder withTimeSeq(TimeSeqInfoImpl timeSeqEntity) {

        // The new Employee starts with every field null. Only the TimeSeqInfo reaches the
        // superclass constructor.
        return new Builder(new Employee(timeSeqEntity));
    }


    public static class Builder {
        private Employee employee;

        protected Builder(Employee employee) {
            this.employee = employee;
        }


        /**
         * 个人公司id
         * @param enterPrise 个人公司id
         * @return Builder
         */
        public Builder enterPrise(Long enterPrise) {
            // Setters store values unchecked and return this. None of them validates dates, so an
            // end date before the start date, or a null lastWorkDate, passes through unchanged.
            employee.enterPrise = enterPrise;
            return this;
        }

        /**
         * 最后工作日期
         * @param lastWorkDate 最后工作日期
         * @return Builder
         */
        public Builder lastWorkDate(Date lastWorkDate) {
            employee.lastWorkDate = lastWorkDate;
            return this;
        }

        /**
         * 劳动关系类型
         * @param laborRelType 劳动关系类型
         * @return Builder
         */
        public Builder laborRelType(Long laborRelType) {
            employee.laborRelType = laborRelType;
            return this;
        }


        /**
         * 开始日期
         * @param startDate 开始日期
         * @return Builder
         */
        public Builder startDate(Date startDate) {
            employee.startDate = startDate;
            return this;
        }

        /**
         * 系统结束日期
         * @param sysEndDate 系统结束日期
         * @return Builder
         */
        public Builder sysEndDate(Date sysEndDate) {
            employee.sysEndDate = sysEndDate;
            return this;
        }


        /**
         * 结束日期
         * @param endDate 结束日期
         * @return Builder
         */
        public Builder endDate(Date endDate) {
            employee.endDate = endDate;
            return this;
        }


        public Employee build() {
            // Single-use hand-off: the builder forgets the entity. A later setter then throws
            // NullPointerException, and a repeated build returns null.
            Employee tmp = this.employee;
            this.employee = null;
            return tmp;
        }
    }

    /**
     * 获取雇佣关系开始时间
     * @return 开始时间
     */
    public Date getStartDate() {
        // The log call runs before the return on every read, so calling this getter in a loop
        // writes one info line per call. The {} placeholder is filled with the Date's string form,
        // or null.
        logger.info("startDate = {}", startDate);
        return startDate;
    }


    /**
     * 获取系统雇佣结束时间
     * @return 系统雇佣结束时间
     */
    public Date getSysEndDate() {
        return sysEndDate;
    }

    /**
     * 个人公司id
     * @return 个人公司id
     */
    public Long getEnterPrise() {
        return enterPrise;
    }

    /**
     * 最后工作日期
     * @return 最后工作日期
     */
    public Date getLastWorkDate() {
        return lastWorkDate;
    }

    /**
     * 劳动关系类型
     * @return 劳动关系类型
     */
    public Long getLaborRelType() {
        return laborRelType;
    }

    /**
     * 结束日期
     * @return 结束日期
     */
    public Date getEndDate() {
        return endDate;
    }


    @Override
    public String toString() {
        return "Employee{" +
                "startDate=" + startDate +
                ", endDate=" + endDate +
                ", sysEndDate=" + sysEndDate +
                ", enterPrise=" + enterPrise +
                ", lastWorkDate=" + lastWorkDate +
                ", laborRelType=" + laborRelType +
                '}';
    }
}
