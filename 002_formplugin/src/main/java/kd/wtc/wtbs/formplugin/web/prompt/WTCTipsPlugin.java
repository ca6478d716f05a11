/*
 * Before the form binds its data, it applies page tips to the view through WTCFormUtils, passing
 * no form key, unlike the two list plugins.
 */
package kd.wtc.wtbs.formplugin.web.prompt;

import java.util.EventObject;

import kd.bos.form.plugin.AbstractFormPlugin;
import kd.wtc.wtbs.formplugin.util.WTCFormUtils;

/**
 * <p>WTC动态表单插件</p>
 */
public class WTCTipsPlugin extends AbstractFormPlugin {

    @Override
    public void beforeBindData(EventObject obj) {
        super.beforeBindData(obj);
        WTCFormUtils.setTips(this.getView());
    }

}
