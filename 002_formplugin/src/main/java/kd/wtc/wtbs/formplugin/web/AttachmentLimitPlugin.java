/*
 * After data binding, reads the maximum attachment size, file count and allowed formats from the
 * bill system parameters and pushes them into the metadata of the attachment panel. It then writes
 * one tip with the same three values onto each of the four attachment-related controls present on
 * the form. The parameters are read once per bind, so the control limits and the tips always show
 * the same values.
 */
package kd.wtc.wtbs.formplugin.web;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.text.MessageFormat;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.wtc.wtbs.common.model.bill.BillSystemParam;
import kd.wtc.wtbs.common.util.SystemParamQueryUtil;
import kd.wtc.wtbs.formplugin.util.WTCFormUtils;

public class AttachmentLimitPlugin extends AbstractFormPlugin {
    private static final String ATTACHMENT_PANEL = "attachmentpanel";

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        //获取系统参数中的最大附件大小，附件格式，附件数量
        BillSystemParam billSystemParam = SystemParamQueryUtil.getBillSystemParam();

        Integer maxCapacity = billSystemParam.getMaxcapacity();
        String attachmentFormat = billSystemParam.getAttachmentFormat();
        int maxUploadNums = billSystemParam.getMaxuploadnums();
        //设置附件控件属性
        Map<String, Object> ctrl = Maps.newHashMapWithExpectedSize(3);
        //附件大小（M）
        ctrl.put("maxatmsize", maxCapacity);
        //设置附件数量的最大值
        ctrl.put("maxatmcount", maxUploadNums);
        //附件格式
        ctrl.put("ext", attachmentFormat);
        // The metadata keys are size in M, file count and extensions; the panel key is also one of
        // the tip targets below.
        this.getView().updateControlMetadata(ATTACHMENT_PANEL, ctrl);

        //设置附件提示信息
        Map<String, String> promptMap = Maps.newHashMapWithExpectedSize(16);

        String tip = ResManager.loadKDString("最大附件大小: {0}M\\n最大附件数: {1}\\n支持附件格式: {2}", "AttachmentLimitPlugin_1", "wtc-wtbs-formplugin");
        //附件相关的控件
        List<String> attFileControls = Lists.newArrayList("attachflex", "attflex", ATTACHMENT_PANEL, "attchmentcontentpanel");
        for (String attFileControl : attFileControls) {
            // Controls the current form lacks are skipped; each control found adds its entry to
            // promptMap, and setTips is called again with everything collected so far.
            if (this.getControl(attFileControl) != null) {
                promptMap.put(attFileControl, MessageFormat.format(tip, maxCapacity, maxUploadNums, attachmentFormat));
                //设置控件提示信息
                WTCFormUtils.setTips(this.getView(), promptMap);
            }
        }
    }
}
