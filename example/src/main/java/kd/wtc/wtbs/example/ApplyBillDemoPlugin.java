package kd.wtc.wtbs.example;

import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.wtc.wtbs.formplugin.web.WTCBaseBillCommon;

/**
 * The calling application's bill plug-in: before save, submit and submiteffect it checks that a person
 * (attendance file) is chosen, with WTCBaseBillCommon (the project has no caller of it).
 */
public class ApplyBillDemoPlugin extends AbstractFormPlugin {

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // Called for every operation; this plug-in does not filter by operation key itself.
        WTCBaseBillCommon.verifyAttFileExist(args, getView());
    }
}
