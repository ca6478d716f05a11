/*
 * Confirmation page shown after a mobile application is submitted. It fills two labels with the
 * application name taken from the "name" show parameter. It also listens for clicks on "toapply"
 * and "buttontohome": the first reopens the submitted bill in a floating mobile bill view, and the
 * second opens the "wtss_mobilehomepage" form.
 */
package kd.wtc.wtbs.formplugin.web.mobile;

import java.util.EventObject;
import java.util.Locale;
import java.util.Map;

import kd.bos.bill.MobileBillShowParameter;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * description: 移动端提交提示
 */
public class MobileSubmitFeedbackPlugin extends AbstractMobFormPlugin {

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // These registrations are what route taps on the two controls into click().
        addClickListeners("toapply");
        addClickListeners("buttontohome");
    }

    @Override
    public void afterCreateNewData(EventObject evt) {
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        String applyName = (String) customParams.get("name");

        Label labelSubmitTip = this.getView().getControl("labelsubmittip");
        // The localized template has one %s filled with applyName; if the parameter is missing,
        // String.format prints "null".
        labelSubmitTip.setText(String.format(Locale.ROOT, ResManager.loadKDString("你的%s已提交", "MobileSubmitFeedbackPlugin_0", "wtc-wtbs-formplugin"), applyName));

        Label toApply = this.getView().getControl("toapply");
        toApply.setText(String.format(Locale.ROOT, ResManager.loadKDString("查看我的%s", "MobileSubmitFeedbackPlugin_1", "wtc-wtbs-formplugin"), applyName));
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        if (HRStringUtils.equals("toapply", key)) {
            Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
            String applyFormid = (String) customParams.get("applyFormId");
            // "applyPkid" must be present and boxed as a Long; otherwise the cast or the unboxing
            // throws.
            long applyPkid = (Long) customParams.get("applyPkid");
            openApplyPage(applyFormid, applyPkid);
        } else if (HRStringUtils.equals("buttontohome", key)) {
            openHomePage();
        }
    }


    /**
     * 打开移动端首页
     */
    private void openHomePage() {
        MobileFormShowParameter showParameter = new MobileFormShowParameter();
        showParameter.getOpenStyle().setShowType(ShowType.Floating);
        // Floating, like the bill view below, so it opens over this confirmation page.
        showParameter.setFormId("wtss_mobilehomepage");
        this.getView().showForm(showParameter);
    }


    /***
     * 打开申请界面
     * @param formId 单据标识
     * @param pkid 单据主键值
     */
    private void openApplyPage(String formId, long pkid) {
        MobileBillShowParameter showParameter = new MobileBillShowParameter();
        showParameter.getOpenStyle().setShowType(ShowType.Floating);
        showParameter.setFormId(formId);
        showParameter.setPkId(pkid);
        // The bill opens with flagWorkFlow set to false and under app "wtam", using the form id
        // and primary key passed in by the submitting page.
        showParameter.setCustomParam("flagWorkFlow", false);
        showParameter.setAppId("wtam");
        this.getView().showForm(showParameter);
    }
}
