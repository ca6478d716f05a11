/*
 * Calculation-task repository bound to the roster task, sub-task and detail entities; everything
 * else is inherited.
 */
package kd.wtc.wtbs.business.task.repository.std;

/**
 * 排班（wts_roster）任务仓库
 */
public class ScheduleTaskRepository extends WTCCalTaskRepository {

    public ScheduleTaskRepository() {
        super("wts_rostertask", "wts_rostersubtask", "wts_rostertaskdetail");
    }
}
