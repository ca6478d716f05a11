/*
 * Mobile page that shows the "content" show parameter as HTML in its "content" control before data
 * binding.
 */
package kd.wtc.wtbs.formplugin.web.mobile;

import java.util.EventObject;

import kd.bos.form.control.Html;
import kd.bos.form.plugin.AbstractMobFormPlugin;

/**
 * description: 富文本显示界面 插件
 */
public class RichTextDisplayPlugin extends AbstractMobFormPlugin {
    @Override
    public void beforeBindData(EventObject eventObject) {
        Object content = this.getView().getFormShowParameter().getCustomParam("content");
        // The model calls are wrapped in beginInit/endInit; String.valueOf turns a missing
        // parameter into the text "null".
        getModel().beginInit();
        Html html = this.getView().getControl("content");
        html.setConent(String.valueOf(content));
        getModel().endInit();
    }
}
