package kd.wtc.wtbs.common.model.bill;

import java.math.BigDecimal;

/**
 * The duration of a bill in hours and days, with the unit ("A" day, otherwise hour) the bill
 * counts in.
 */
public class BillApplyTimeResult {

    private static final String UNIT_DAY = "A";

    private String unit;

    /**
     * Start at zero so a result from the no-argument constructor returns 0, not null, from both
     * getters.
     */
    private BigDecimal valHour = BigDecimal.ZERO;

    private BigDecimal valDay = BigDecimal.ZERO;

    public BillApplyTimeResult() {
    }

    /**
     * Either value may be passed as null, which then replaces the zero.
     */
    public BillApplyTimeResult(String unit, BigDecimal valHour, BigDecimal valDay) {
        this.unit = unit;
        this.valHour = valHour;
        this.valDay = valDay;
    }

    public String getUnit() {
        return unit;
    }

    public BigDecimal getValHour() {
        return valHour;
    }

    public BigDecimal getValDay() {
        return valDay;
    }

    /**
     * The duration in the bill's unit: days for unit "A", hours otherwise.
     */
    public BigDecimal getTimeByUnit() {
        // Constant first, so a null unit counts as hours instead of throwing; unit null returns
        // valHour.
        return UNIT_DAY.equals(unit) ? valDay : valHour;
    }

    /**
     * The duration in the other unit.
     */
    public BigDecimal getOtherTime() {
        return UNIT_DAY.equals(unit) ? valHour : valDay;
    }
}
