/*
 * Opens the shared mobile picker forms as child views of a given IFormView: a modal type list
 * whose caption depends on the page type, a modal type list with no caption, and a floating
 * multi-date picker. The two type-list methods share a throttle stored under "cache_timestamp" in
 * the caller's page cache. A second call from either one within 2000 ms of the last accepted call
 * on the same view does nothing. Each method builds a MobileFormShowParameter, passes its inputs
 * as custom params under fixed keys, attaches the caller's CloseCallBack and hands it to showForm,
 * so results come back only through that callback.
 */
package kd.wtc.wtbs.business.mobile;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.StringUtils;
import kd.wtc.wtbs.common.components.TypeSelCusStyleEnum;

/**
 * 调用移动端公共组件：类型选择、多日期选择
 *
 */
public class ComComponentsHelper {

    /**
     * Private so the only instance is the one held in comComponentsHelper; the class has no
     * instance fields, so all callers share it and any per-view state lives in the view's page
     * cache.
     */
    private ComComponentsHelper() {
    }
    /**
     * Built eagerly when the class loads, so getInstance never creates anything.
     */
    private static ComComponentsHelper comComponentsHelper = new ComComponentsHelper();

     /**
     * 获取实例
     *
     * @return the single instance
     */
    public static ComComponentsHelper getInstance() {
        return comComponentsHelper;
    }
    /**
     * logger
     */
    private static final Log logger = LogFactory.getLog(ComComponentsHelper.class);

    /**
     * 打开类型页面
     *
     * @param headText 标题文本
     * @param pageType 跳转页面标识
     * @param params 参数
     * @param closeCallBack 关闭回调
     */
    public void openTypePage(IFormView view,String headText, String pageType, List<Map<String, String>> params, CloseCallBack closeCallBack) {

        //快速点击2次，不执行
        String timeStamp = view.getPageCache().get("cache_timestamp");
        // The stamp is epoch milliseconds stored as text; a missing or empty value means no
        // earlier accepted call on this view, so the call goes straight on.
        if (StringUtils.isNotEmpty(timeStamp)) {
            long lastTimeStamp = Long.parseLong(timeStamp);
            //超过2秒才能执行下次点击
            if (System.currentTimeMillis() - lastTimeStamp < 2000) {
                // Example: stamp 10000 and now 11500 gives 1500 < 2000, so nothing opens and the
                // stamp is left alone, which means the window counts from the last accepted call
                // rather than the last attempt.
                return;
            }
        }

        // Stamped before the form is built and shown, so a repeat call during this one is already
        // blocked; the key is shared with openNoHelpTypePage, so each method also blocks the
        // other.
        view.getPageCache().put("cache_timestamp", String.valueOf(System.currentTimeMillis()));
        MobileFormShowParameter showParameter = new MobileFormShowParameter();
        showParameter.getOpenStyle().setShowType(ShowType.Modal);

        // The caption is chosen by comparing pageType with each TypeSelCusStyleEnum event string
        // in turn; a null or unmatched pageType falls through to the generic prompt, and pageType
        // is still passed on unchanged.
        if(TypeSelCusStyleEnum.BUSITRIP.getEvent().equals(pageType)) {
            showParameter.setCaption(ResManager.loadKDString("出差类型","ComComponentsHelper_0","wtc-wtbs-business", new Object[0]));
        }else if(TypeSelCusStyleEnum.VAAPPLY.getEvent().equals(pageType)) {
            showParameter.setCaption(ResManager.loadKDString("休假类型","ComComponentsHelper_1","wtc-wtbs-business", new Object[0]));
        }else if(TypeSelCusStyleEnum.SUPSIGN.getEvent().equals(pageType)) {
            showParameter.setCaption(ResManager.loadKDString("补签原因","ComComponentsHelper_2","wtc-wtbs-business", new Object[0]));
        } else if (TypeSelCusStyleEnum.OT.getEvent().equals(pageType)) {
            showParameter.setCaption(ResManager.loadKDString("加班类型","ComComponentsHelper_3","wtc-wtbs-business", new Object[0]));
        }else {
            showParameter.setCaption(ResManager.loadKDString("请选择数据","ComComponentsHelper_4","wtc-wtbs-business", new Object[0]));
        }
        showParameter.setFormId("wtbs_typeselcusstyle");
        // These three key names are what the opened form receives, so renaming one here changes
        // what that form gets.
        showParameter.setCustomParam("headtext", headText);
        showParameter.setCustomParam("pagetype", pageType);
        showParameter.setCustomParam("selcusstyle", params);
        showParameter.setCloseCallBack(closeCallBack);
        view.showForm(showParameter);
    }

    /**
     * 打开无指定类型页面
     *
     * @param headText 标题文本
     * @param pageType 跳转页面标识
     * @param params 参数
     * @param closeCallBack 关闭回调
     */
    public void openNoHelpTypePage(IFormView view,String headText, String pageType, List<Map<String, String>> params, CloseCallBack closeCallBack) {

        //快速点击2次，不执行
        String timeStamp = view.getPageCache().get("cache_timestamp");
        // Same 2000 ms guard and same cache key as openTypePage.
        if (StringUtils.isNotEmpty(timeStamp)) {
            long lastTimeStamp = Long.parseLong(timeStamp);
            //超过2秒才能执行下次点击
            if (System.currentTimeMillis() - lastTimeStamp < 2000) {
                return;
            }
        }

        view.getPageCache().put("cache_timestamp", String.valueOf(System.currentTimeMillis()));
        MobileFormShowParameter showParameter = new MobileFormShowParameter();
        showParameter.getOpenStyle().setShowType(ShowType.Modal);

        // Unlike openTypePage no caption is set and the target form differs; the custom param keys
        // are the same.
        showParameter.setFormId("wtbs_typeselnohelp");
        showParameter.setCustomParam("headtext", headText);
        showParameter.setCustomParam("pagetype", pageType);
        showParameter.setCustomParam("selcusstyle", params);
        showParameter.setCloseCallBack(closeCallBack);
        view.showForm(showParameter);
    }


    /**
     * 多日期选择
     *
     * @param pageType 跳转页面标识
     * @param customParams 参数
     * @param closeCallBack 关闭回调
     */
    public void openMultiSelectDate(IFormView view,String pageType, Map<String, Object> customParams, CloseCallBack closeCallBack) {
        MobileFormShowParameter showParameter = new MobileFormShowParameter();
        // Floating rather than modal, and with no click throttle, so each repeated call opens
        // another form.
        showParameter.getOpenStyle().setShowType(ShowType.Floating);
        showParameter.setFormId("wtbs_dateselcustom");
        showParameter.setCloseCallBack(closeCallBack);
        // The bulk params are set first, so the pagetype set after them wins over any pagetype
        // entry in customParams.
        showParameter.setCustomParams(customParams);
        showParameter.setCustomParam("pagetype", pageType);
        view.showForm(showParameter);
    }
}
