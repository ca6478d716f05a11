/*
 * Before the bound data is shown, disables the edit, save, change, status and delete buttons for a
 * record whose issyspreset flag is true. Entities without that property, or with the flag false,
 * keep their buttons as they are.
 */
package kd.wtc.wtbs.formplugin.web;

import java.util.EventObject;

import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * 系统预置业务单据编辑
 */
public class WTCPresetEdit extends HRDataBaseEdit {

    @Override
    public void beforeBindData(EventObject e) {
        if (this.getModel().getDataEntity().containsProperty("issyspreset")) {
            boolean isSysPreset = this.getModel().getDataEntity().getBoolean("issyspreset");
            if (isSysPreset) {
                this.getView().setEnable(
                        false,"bar_modify","insertdatabtn","confirmchange","save","modify","bar_changesave","bar_auditconfirmchange",
                        "bar_changesave","bar_disable","bar_revise","bar_enable","unaudit","bar_delete",
                        "bar_unaudit","bar_save","bar_change");
            }
        }
    }
}
