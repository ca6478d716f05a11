package kd.wtc.wtbs.common.model;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * One piece of a split shift: its time span, its position among the time buckets and the
 * property of the shift time bucket it falls in.
 */
public class TimeIntervalResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stored as text; this class accepts any value the split writes here.
     */
    private String timeBucketPosition;

    private String shiftTimeBucketProperty;

    /**
     * The piece's own span within the TimeInterval it came from; nothing here checks that start
     * comes before end.
     */
    private LocalDateTime intervalStartDate;

    private LocalDateTime intervalEndDate;

    public String getTimeBucketPosition() {
        return timeBucketPosition;
    }

    public void setTimeBucketPosition(String timeBucketPosition) {
        this.timeBucketPosition = timeBucketPosition;
    }

    public String getShiftTimeBucketProperty() {
        return shiftTimeBucketProperty;
    }

    public void setShiftTimeBucketProperty(String shiftTimeBucketProperty) {
        this.shiftTimeBucketProperty = shiftTimeBucketProperty;
    }

    public LocalDateTime getIntervalStartDate() {
        return intervalStartDate;
    }

    public void setIntervalStartDate(LocalDateTime intervalStartDate) {
        this.intervalStartDate = intervalStartDate;
    }

    public LocalDateTime getIntervalEndDate() {
        return intervalEndDate;
    }

    public void setIntervalEndDate(LocalDateTime intervalEndDate) {
        this.intervalEndDate = intervalEndDate;
    }
}
