/*
 * Calculation-task repository bound to the sup-sign task, sub-task and detail entities; all
 * behavior is inherited.
 */
package kd.wtc.wtbs.business.task.repository.std;

/**
 * 补签（wtpm_supsign）任务仓库
 */
public class SupSignTaskRepository extends WTCCalTaskRepository {

    public SupSignTaskRepository() {
        super("wtpm_supsigntask", "wtpm_supsignsubtask", "wtpm_supsigntaskdetail");
    }
}
