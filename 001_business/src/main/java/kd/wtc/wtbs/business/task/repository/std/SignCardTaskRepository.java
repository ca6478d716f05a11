/*
 * Calculation-task repository bound to the sign-card task, sub-task and detail entities; all
 * behavior is inherited.
 */
package kd.wtc.wtbs.business.task.repository.std;

/**
 * 签卡（wtpm_signcard）任务仓库
 */
public class SignCardTaskRepository extends WTCCalTaskRepository {

    public SignCardTaskRepository() {
        super("wtpm_signcardtask", "wtpm_signcardsubtask", "wtpm_signcardtaskdetail");
    }
}
