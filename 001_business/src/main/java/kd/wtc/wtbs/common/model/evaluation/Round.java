/*
 * Describes one range item of a rounding rule as a serializable bean with a getter and setter for
 * every field. RoundWrapper holds a list of these items.
 */
package kd.wtc.wtbs.common.model.evaluation;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One item of a rounding rule: the value range, whether its bounds count, the target value, and
 * whether the range repeats or the original value is kept.
 */
public class Round implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both limits and the target are null until set, so any comparison against them has to handle
     * a missing value.
     */
    private BigDecimal lowerLimitValue;

    private BigDecimal upperLimitValue;

    private BigDecimal targetValue;

    /**
     * Both contain flags default to false, so a new item has neither bound marked as included
     * until setContainLower or setContainUpper is called.
     */
    private boolean containLower;

    private boolean containUpper;

    private boolean circulate;

    private boolean originValue;

    public BigDecimal getLowerLimitValue() {
        return lowerLimitValue;
    }

    public void setLowerLimitValue(BigDecimal lowerLimitValue) {
        this.lowerLimitValue = lowerLimitValue;
    }

    public BigDecimal getUpperLimitValue() {
        return upperLimitValue;
    }

    public void setUpperLimitValue(BigDecimal upperLimitValue) {
        this.upperLimitValue = upperLimitValue;
    }

    public BigDecimal getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(BigDecimal targetValue) {
        this.targetValue = targetValue;
    }

    public boolean isContainLower() {
        return containLower;
    }

    public void setContainLower(boolean containLower) {
        this.containLower = containLower;
    }

    public boolean isContainUpper() {
        return containUpper;
    }

    public void setContainUpper(boolean containUpper) {
        this.containUpper = containUpper;
    }

    public boolean isCirculate() {
        return circulate;
    }

    public void setCirculate(boolean circulate) {
        this.circulate = circulate;
    }

    public boolean isOriginValue() {
        return originValue;
    }

    public void setOriginValue(boolean originValue) {
        this.originValue = originValue;
    }
}
