/*
 * Refuses delete and disable on a list when selected rows are flagged system preset. Both
 * overridden checks route into one scan of the selected rows, and each flagged row becomes a
 * failure map holding a message, its number and its name.
 */
package kd.wtc.wtbs.example;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.wtc.wtbs.formplugin.web.WTCBaseTipsList;

/**
 * The caller's subclass of the list pre-check base (WTCBaseTipsList has none in the project): delete
 * and disable refuse the selected rows that are system preset.
 */
public class PresetCheckTipsList extends WTCBaseTipsList {

    @Override
    public List<Map<String, String>> checkDelete(BeforeDoOperationEventArgs args) {
        return presetRows("预置数据不能删除：");
    }

    @Override
    public List<Map<String, String>> checkDisableAndEnable(BeforeDoOperationEventArgs args, boolean isEnable) {
        // Enabling is never refused here; only disable goes through the preset scan.
        return isEnable ? new ArrayList<>() : presetRows("预置数据不能禁用：");
    }

    /**
     * Yields one failure map per selected row whose issyspreset flag is true, so a selection with
     * no preset rows gives an empty list. For example, with rows A (preset) and B, the result is a
     * single map: the message prefix plus A's number, A's number, and A's name.
     */
    private List<Map<String, String>> presetRows(String message) {
        List<Map<String, String>> fails = new ArrayList<>();
        for (DynamicObject row : selectDynamicObjects()) {
            if (row.getBoolean("issyspreset")) {
                Map<String, String> fail = new HashMap<>();
                fail.put("message", message + row.getString("number"));
                fail.put("number", row.getString("number"));
                fail.put("name", row.getString("name"));
                fails.add(fail);
            }
        }
        return fails;
    }
}
