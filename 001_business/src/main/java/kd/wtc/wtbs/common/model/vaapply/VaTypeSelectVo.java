package kd.wtc.wtbs.common.model.vaapply;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * A leave type a person may choose, with its policy, base set, unit and minimum application time.
 * One option per leave type: two options are equal when their leave types are.
 */
public class VaTypeSelectVo {

    private long vaTypeId;

    private long attPolicyId;

    private long baseSetId;

    private String unit;

    private BigDecimal minApplyTime;

    public VaTypeSelectVo(long vaTypeId, long attPolicyId, long baseSetId, String unit, BigDecimal minApplyTime) {
        this.vaTypeId = vaTypeId;
        this.attPolicyId = attPolicyId;
        this.baseSetId = baseSetId;
        this.unit = unit;
        this.minApplyTime = minApplyTime;
    }

    public long getVaTypeId() {
        return vaTypeId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass rather than instanceof: a subclass instance never equals a VaTypeSelectVo.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        VaTypeSelectVo that = (VaTypeSelectVo) o;
        // Policy, base set, unit and minimum time are ignored, so a set keeps only the first
        // option added for a leave type.
        return vaTypeId == that.vaTypeId;
    }

    @Override
    public int hashCode() {
        // Must hash the same field that equals compares, or hash sets and maps lose options.
        return Objects.hash(vaTypeId);
    }
}
