/*
 * Static check run before a bill operation: for save, submit and submiteffect it requires the
 * attfile field to be filled, otherwise it shows a tip, cancels the operation and returns false.
 */
package kd.wtc.wtbs.formplugin.web;

import com.google.common.collect.Sets;

import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;

/**
 * 单据插件公共方法
 */
public class WTCBaseBillCommon {
    /**
     * 需要校验考勤档案的操作
     */
    private static final Set<String> CHECK_ATT_FILE_OP = Sets.newHashSet("save", "submit", "submiteffect");

    /**
     * 校验考勤档案，未选择时取消操作
     */
    public static boolean verifyAttFileExist(BeforeDoOperationEventArgs args, IFormView iFormView) {

        String operateKey = ((FormOperate) args.getSource()).getOperateKey();
        // Any other operation key passes unchecked and returns true.
        if (CHECK_ATT_FILE_OP.contains(operateKey)) {
            if (iFormView.getModel().getValue("attfile") == null) {
                iFormView.showTipNotification(ResManager.loadKDString("请先选择人员。", "WTCBaseBillCommon_0",
                        "wtc-wtbs-formplugin", new Object[0]));
                // Cancelling stops the platform operation, and the false return lets the caller
                // skip its own remaining steps.
                args.setCancel(true);
                return false;
            }
        }
        return true;
    }
}
