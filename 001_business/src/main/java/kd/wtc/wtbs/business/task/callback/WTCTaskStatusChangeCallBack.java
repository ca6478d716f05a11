/*
 * Callback contract for a task's status change: given task id, new status, repository and row
 * maps, it returns a result map.
 */
package kd.wtc.wtbs.business.task.callback;

import java.util.List;
import java.util.Map;

import kd.wtc.wtbs.business.task.common.WTCTaskStatus;
import kd.wtc.wtbs.business.task.repository.WTCTaskRepository;

public interface WTCTaskStatusChangeCallBack {
	Map<String, Object> statusChangeCallBack(Long taskId, WTCTaskStatus newWTCTaskStatus, WTCTaskRepository wtcTaskRepository, List<Map<String, Object>> boList);
	
}
