/*
 * Contract for reporting a background task's progress, optionally with a description and custom
 * data, and for reading back the reported value.
 */
package kd.wtc.wtbs.business.task.executor;

import java.util.Map;

/**
 * 后台任务进度上报
 */
public interface ProgressReporter {

    /**
     * 已上报的进度（0-100）
     */
    int getReportedProgress();

    void reportProgress(int progress, String description, Map<String, Object> customData);

    void reportProgress(int progress);

    void reportCustomData(Map<String, Object> customData);
}
