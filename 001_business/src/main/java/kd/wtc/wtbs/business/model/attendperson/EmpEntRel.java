package kd.wtc.wtbs.business.model.attendperson;

import java.util.Date;

import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfo;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfoImpl;

/**
 * 雇佣信息
 *      个人相关-雇佣信息
 *<p>
 * EmpEntRel-Employment Enterprise Relationship
 */
public class EmpEntRel extends AbstractTimeSeqVersion {

    /**
     * 首次雇佣日期
     */
    private Date firstStartDate;
    /**
     * 当前雇佣开始日
     */
    private Date startDate;
    /**
     * 劳动关系状态
     */
    private Long laborRelStatus;

    /**
     * 雇佣信息基类
     * @param timeSeqEntity 时间序列实体
     */
    protected EmpEntRel(TimeSeqInfo timeSeqEntity) {
        super(timeSeqEntity);
    }

    /**
     * 构建器
     * @param timeSeqEntity 基本信息实体
     * @return builder
     */
    public static Builder withTimeSeq(TimeSeqInfoImpl timeSeqEntity) {

        return new Builder(new EmpEntRel(timeSeqEntity));
    }

    /**
     * builder
     */
    public static class Builder {
        /**
         * The instance is filled in place and released by build(); the builder cannot be reused
         * afterwards.
         */
        private EmpEntRel empEntRel;


        protected Builder(EmpEntRel empEntRel) {

            this.empEntRel = empEntRel;
        }

        /**
         * 设置首次雇佣日期
         * @param firstStartDate 首次雇佣日期
         * @return builder
         */
        public Builder firstStartDate(Date firstStartDate) {
            // Dates are stored by reference, so a caller that later mutates the same Date object
            // also changes this record.
            empEntRel.firstStartDate = firstStartDate;
            return this;
        }


        /**
         * 当前雇佣开始日
         * @param startDate 当前雇佣开始日
         * @return builder
         */
        public Builder startDate(Date startDate) {

            empEntRel.startDate = startDate;
            return this;
        }

        /**
         * 劳动关系状态
         * @param laborRelStatus 劳动关系状态
         * @return builder
         */
        public Builder laborRelStatus(Long laborRelStatus) {
            empEntRel.laborRelStatus = laborRelStatus;
            return this;
        }

        /**
         * 创建实体
         * @return 雇佣信息实体
         */
        public EmpEntRel build() {
            // After this, any setter call fails with NullPointerException, which keeps the
            // returned object from being altered through the builder.
            EmpEntRel tmp = this.empEntRel;
            this.empEntRel = null;
            return tmp;
        }
    }

    /**
     * 获取首次雇佣日期
     * @return 首次雇佣日期
     */
    public Date getFirstStartDate() {
        return firstStartDate;
    }

    /**
     * 获取该段雇佣开始日
     * @return 雇佣开始日
     */
    public Date getStartDate() {
        return startDate;
    }

    /**
     * 获取劳动关系状态
     * @return 劳动关系状态
     */
    public Long getLaborRelStatus() {
        return laborRelStatus;
    }

    @Override
    public String toString() {
        // Prints only this class's own fields; the time-sequence data kept by the superclass does
        // not appear.
        return "EmpEntRel{" +
                "firstStartDate=" + firstStartDate +
                ", startDate=" + startDate +
                ", laborRelStatus=" + laborRelStatus +
                '}';
    }
}
