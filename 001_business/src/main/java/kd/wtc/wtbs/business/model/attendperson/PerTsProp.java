/*
 * Holds one time-sequence version of a person's marriage status as a Long. withTimeSeq pairs a
 * fresh instance with a TimeSeqInfoImpl, marriageStatus stores the value, and build hands the
 * object out.
 */
package kd.wtc.wtbs.business.model.attendperson;

import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfo;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfoImpl;

public class PerTsProp extends AbstractTimeSeqVersion {


    /**
     * 婚姻状态
     */
    private Long marriageStatus;

    protected PerTsProp(TimeSeqInfo timeSeqEntity) {
        super(timeSeqEntity);
    }

    /**
     * 构建器
     * @param timeSeqEntity 基本信息实体
     * @return builder
     */
    public static Builder withTimeSeq(TimeSeqInfoImpl timeSeqEntity) {

        return new Builder(new PerTsProp(timeSeqEntity));
    }

    /**
     * builder
     */
    public static class Builder {
        private PerTsProp perTsProp;


        protected Builder(PerTsProp perTsProp) {

            this.perTsProp = perTsProp;
        }

        /**
         * 婚姻状态
         * @param marriageStatus 婚姻状态
         * @return builder
         */
        public Builder marriageStatus(Long marriageStatus) {

            perTsProp.marriageStatus = marriageStatus;
            return this;
        }


        /**
         * 创建实体
         * @return 个人特质属性实体
         */
        public PerTsProp build() {
            // Clearing the reference makes the builder single-use. A repeated build returns null,
            // and a later marriageStatus call throws NullPointerException.
            PerTsProp tmp = this.perTsProp;
            this.perTsProp = null;
            return tmp;
        }
    }

    /**
     * 获取婚姻状态
     * @return 婚姻状态
     */
    public Long getMarriageStatus() {
        return marriageStatus;
    }
}
