/*
 * Holds one time-sequence version of a person's contract work location as an AgreedLocation.
 * withTimeSeq wraps a new instance around the given TimeSeqInfoImpl, and the constructor passes
 * that to AbstractTimeSeqVersion. The builder's agreedLocation then writes the private field
 * directly, and build hands the instance over. After that only getAgreedLocation reads the value,
 * since the entity has no setter.
 */
package kd.wtc.wtbs.business.model.attendperson;

import kd.wtc.wtbs.business.timeseq.AbstractTimeSeqVersion;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfo;
import kd.wtc.wtbs.business.timeseq.TimeSeqInfoImpl;
import kd.wtc.wtbs.common.model.attfileauth.AgreedLocation;

/**
 * 合同工作地
 *      个人相关-基本信息-合同工作地
 *<p>
 * ContrWorkLoc-Contract Work Location
 */
public class ContrWorkLoc extends AbstractTimeSeqVersion {

    /**
     * 合同工作地
     */
    private AgreedLocation agreedLocation;

    /**
     * 合同工作地基类
     * @param timeSeqEntity 时间序列实体
     */
    protected ContrWorkLoc(TimeSeqInfo timeSeqEntity) {
        super(timeSeqEntity);
    }

    /**
     * 构建器
     * @param timeSeqEntity 基本信息实体
     * @return builder
     */
    public static Builder withTimeSeq(TimeSeqInfoImpl timeSeqEntity) {

        return new Builder(new ContrWorkLoc(timeSeqEntity));
    }

    /**
     * builder
     */
    public static class Builder {
        private ContrWorkLoc contrWorkLoc;


        protected Builder(ContrWorkLoc contrWorkLoc) {

            this.contrWorkLoc = contrWorkLoc;
        }

        /**
         * 合同工作地
         * @param agreedLocation 合同工作地
         * @return builder
         */
        public Builder agreedLocation(AgreedLocation agreedLocation) {

            contrWorkLoc.agreedLocation = agreedLocation;
            return this;
        }


        /**
         * 创建实体
         * @return 合同工作地实体
         */
        public ContrWorkLoc build() {
            // build returns the held instance and clears the builder's reference, so each builder
            // yields one entity. A second build returns null, and calling agreedLocation
            // afterwards throws NullPointerException.
            ContrWorkLoc tmp = this.contrWorkLoc;
            this.contrWorkLoc = null;
            return tmp;
        }
    }

    /**
     * 获取合同工作地
     * @return 合同工作地
     */
    public AgreedLocation getAgreedLocation() {
        return agreedLocation;
    }
}
