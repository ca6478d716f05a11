/*
 * Calculation-task repository bound to the card-match task, sub-task and detail entities; all
 * behavior is inherited.
 */
package kd.wtc.wtbs.business.task.repository.std;

/**
 * 取卡匹配（wtpm_match）任务仓库
 */
public class CardMatchTaskRepository extends WTCCalTaskRepository {

    public CardMatchTaskRepository() {
        super("wtpm_cardmatchtask", "wtpm_cardmatchsubtask", "wtpm_cardmatchtaskdetail");
    }
}
