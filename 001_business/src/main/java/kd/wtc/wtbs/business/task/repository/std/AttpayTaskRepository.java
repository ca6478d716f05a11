/*
 * Calculation-task repository bound to the wtis_attpay task, sub-task and detail entities;
 * everything else is inherited.
 */
package kd.wtc.wtbs.business.task.repository.std;

/**
 * wtis_attpay 类任务仓库
 */
public class AttpayTaskRepository extends WTCCalTaskRepository {

    public AttpayTaskRepository() {
        super("wtis_attpaytask", "wtis_attpaysubtask", "wtis_attpaytaskdetail");
    }
}
