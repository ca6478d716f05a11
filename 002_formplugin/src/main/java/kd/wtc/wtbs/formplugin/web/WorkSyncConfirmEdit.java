/*
 * Confirmation dialog plugin for a calendar rule change. The opener can pass the custom parameter
 * confirmsync with the value PAGE_CALL_BACK_FROM_CHANGEMODAL. In that case, before binding, the
 * plugin rebuilds the confirm button and three labels with localized texts through
 * updateControlMetadata. Otherwise the form keeps its designed controls. Once the confirmsync
 * operation succeeds, it returns "confirmsync" to the parent form and closes.
 */
package kd.wtc.wtbs.formplugin.web;

import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.metadata.form.control.ButtonAp;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * @Description 日历规则变更修改确认
 */
public class WorkSyncConfirmEdit extends HRDataBaseEdit {
    /**
     * Marker value the opener must place under the confirmsync custom parameter to switch on the
     * change-confirmation texts.
     */
    private final static String PAGE_CALL_BACK_FROM_CHANGEMODAL = "PAGE_CALL_BACK_FROM_CHANGEMODAL";
    /**
     * Used as the control key, operation key, custom-parameter key and the value returned to the
     * parent.
     */
    private static final String OPERATE_CONFIRM = "confirmsync";

    @Override
    public void beforeBindData(EventObject env) {
        super.beforeBindData(env);

        Map<String, Object> cusMap = this.getView().getFormShowParameter().getCustomParams();

        // With no custom params, or any other value under confirmsync, the designed texts stay.
        if (!CollectionUtils.isEmpty(cusMap) && PAGE_CALL_BACK_FROM_CHANGEMODAL.equals(cusMap.get(OPERATE_CONFIRM))) {
            ButtonAp buttonAp = new ButtonAp();
            buttonAp.setKey(OPERATE_CONFIRM);
            buttonAp.setOperationKey(OPERATE_CONFIRM);
            buttonAp.setName(new LocaleString(ResManager.loadKDString("确认变更", "WorkSyncConfirmEdit_0", "wtc-wtbs-formplugin", new Object[0])));
            // Each control is built from its metadata object and pushed to the view under the same
            // key, replacing the designed text.
            this.getView().updateControlMetadata(OPERATE_CONFIRM, buttonAp.createControl());

            LabelAp confirmAp = new LabelAp();
            confirmAp.setKey("labelap2");
            confirmAp.setName(new LocaleString(ResManager.loadKDString("变更确认", "WorkSyncConfirmEdit_1", "wtc-wtbs-formplugin", new Object[0])));
            this.getView().updateControlMetadata("labelap2", confirmAp.createControl());

            LabelAp text = new LabelAp();
            text.setKey("labelap");
            // The message is split across labelap and labelap1 as two lines of one sentence.
            text.setName(new LocaleString(ResManager.loadKDString("变更后已选的日历生成规则将替换当前工作日程", "WorkSyncConfirmEdit_2", "wtc-wtbs-formplugin", new Object[0])));
            this.getView().updateControlMetadata("labelap", text.createControl());

            LabelAp textLine = new LabelAp();
            textLine.setKey("labelap1");
            textLine.setName(new LocaleString(ResManager.loadKDString("表中的日历生成规则，请确认是否继续变更。", "WorkSyncConfirmEdit_3", "wtc-wtbs-formplugin", new Object[0])));
            this.getView().updateControlMetadata("labelap1", textLine.createControl());
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);

        String operateKey = afterDoOperationEventArgs.getOperateKey();
        if (HRStringUtils.equals(OPERATE_CONFIRM, operateKey) &&
                afterDoOperationEventArgs.getOperationResult().isSuccess()) {
                this.getView().returnDataToParent(OPERATE_CONFIRM);
                this.getView().close();
        }
    }
}
