/*
 * Adds hour, minute, second and an extra offset into one second total at construction, then
 * formats that total as a clock time.
 */
package kd.wtc.wtbs.common.util;

/**
 * 一天中的时刻：时、分、秒再加上若干秒，可按 "HH:mm" 输出
 */
public class TimeUtils {

    private static final int SECONDS_OF_DAY = 24 * 3600;

    private final int totalSeconds;

    public TimeUtils(int hour, int minute, int second, int seconds) {
        this.totalSeconds = hour * 3600 + minute * 60 + second + seconds;
    }

    /**
     * 时分串，如 30600 秒为 "08:30"；超过一天的部分按次日时刻输出
     */
    public String getHourMinuteString() {
        // floorMod keeps the value in 0..86399 even for negatives: -1800 gives 84600, "23:30".
        int secondsOfDay = Math.floorMod(totalSeconds, SECONDS_OF_DAY);
        return String.format("%02d:%02d", secondsOfDay / 3600, secondsOfDay % 3600 / 60);
    }
}
