/*
 * Edit page for non-time-bound history data; its binding behaves exactly as in WTCHisNewEdit.
 */
package kd.wtc.wtbs.formplugin.web.history;

import java.util.EventObject;

/**
 * @Description: 非时效的历史数据单据编辑页界面的数据处理。
 */
public class WTCNonTimeHisNewEdit extends WTCHisNewEdit {


    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
    }
}
