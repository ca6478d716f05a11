/*
 * Calculation-task repository bound to the tie task, sub-task and detail entities; everything else
 * is inherited.
 */
package kd.wtc.wtbs.business.task.repository.std;

/**
 * 考勤核算（wtte_tie）任务仓库
 */
public class TieTaskRepository extends WTCCalTaskRepository {

    public TieTaskRepository() {
        super("wtte_tietask", "wtte_tiesubtask", "wtte_tietaskdetail");
    }
}
