/*
 * Before the list binds its data, it asks WTCFormUtils to apply page tips to this view, keyed by
 * the fixed form id wtbs_task.
 */
package kd.wtc.wtbs.formplugin.web.prompt;

import java.util.EventObject;

import kd.bos.list.plugin.AbstractListPlugin;
import kd.wtc.wtbs.formplugin.util.WTCFormUtils;

/**
 * <p>按算法任务设置页面提示信息</p>
 */
public class TaskTipsPlugin extends AbstractListPlugin {

    @Override
    public void beforeBindData(EventObject obj) {
        super.beforeBindData(obj);
        WTCFormUtils.setTips(this.getView(), "wtbs_task");
    }
}
