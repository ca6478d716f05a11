/*
 * Launches a task: setRequest supplies the request before dispatch runs.
 */
package kd.wtc.wtbs.business.task;

import kd.wtc.wtbs.business.task.common.WTCTaskRequest;

public interface WTCTaskService {
    void dispatch();

    void setRequest(WTCTaskRequest request);
}
