/*
 * An overtime interval as two LocalDateTime values with no time zone. Nothing here checks that
 * startTime precedes endTime.
 */
package kd.wtc.wtbs.business.model.worktimebucket;

import java.time.LocalDateTime;

/**
 * 加班时段：开始时间和结束时间
 */
public class OtTimeBucket {

    private LocalDateTime startTime;

    private LocalDateTime endTime;

    public LocalDateTime getStartTime() {
        return startTime;
    }

    public void setStartTime(LocalDateTime startTime) {
        this.startTime = startTime;
    }

    public LocalDateTime getEndTime() {
        return endTime;
    }

    public void setEndTime(LocalDateTime endTime) {
        this.endTime = endTime;
    }
}
