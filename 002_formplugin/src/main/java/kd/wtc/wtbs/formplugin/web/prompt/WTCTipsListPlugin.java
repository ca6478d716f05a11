/*
 * Before the list binds its data, it applies page tips through WTCFormUtils. The tips are keyed by
 * the bill form id, read after casting the view to IListView.
 */
package kd.wtc.wtbs.formplugin.web.prompt;

import java.util.EventObject;

import kd.bos.list.IListView;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.wtc.wtbs.formplugin.util.WTCFormUtils;

/**
 * <p>WTC列表提示插件</p>
 */
public class WTCTipsListPlugin extends AbstractListPlugin {

    @Override
    public void beforeBindData(EventObject obj) {
        super.beforeBindData(obj);
        WTCFormUtils.setTips(this.getView(), ((IListView) this.getView()).getBillFormId());
    }

}
