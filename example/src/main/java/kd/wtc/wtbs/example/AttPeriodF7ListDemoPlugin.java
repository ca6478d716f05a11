package kd.wtc.wtbs.example;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListView;
import kd.wtc.wtbs.common.util.WTCPageCache;

/**
 * The other application's part of the period picker: the list "wtp_attperiod_f7list" that AttPeriodF7Utils
 * opens. Its "btnok" returns what AttPeriodF7Utils.attPeriodCloseCallBack reads: the chosen rows' keys ("pkVals"),
 * "multiType", and "perperiod", the personal-period ids of those rows, found in the parent's page cache that
 * AttPeriodF7Utils.getCacheAttperiod filled (personal-period id -> {"id": row key, "attperiodid": period}).
 */
public class AttPeriodF7ListDemoPlugin extends AbstractListPlugin {

    /** The user ticks the rows of the personal periods named in the event's args (ids joined by ","). */
    @Override
    public void customEvent(CustomEventArgs e) {
        Map<String, Map<String, Object>> periods = cachedPeriods();
        List<Object> keys = new ArrayList<>();
        // Every id must be in the cached map; the row keys found for them are then selected in the
        // list.
        for (String perPeriodId : e.getEventArgs().split(",")) {
            keys.add(periods.get(perPeriodId).get("id"));
        }
        ((ListView) getView()).select(keys.toArray());
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        if (!"btnok".equals(evt.getItemKey())) {
            return;
        }
        List<Object> pkVals = new ArrayList<>();
        // Primary keys of the ticked rows.
        for (ListSelectedRow row : ((ListView) getView()).getSelectedRows()) {
            pkVals.add(row.getPrimaryKeyValue());
        }
        Map<String, Map<String, Object>> periods = cachedPeriods();
        List<String> perPeriodIds = new ArrayList<>();
        // Maps the chosen row keys back to personal-period ids through the same cache; their order
        // follows the cache map.
        for (Map.Entry<String, Map<String, Object>> entry : periods.entrySet()) {
            if (pkVals.contains(entry.getValue().get("id"))) {
                perPeriodIds.add(entry.getKey());
            }
        }
        Map<String, Object> data = new HashMap<>();
        data.put("pkVals", pkVals.toArray());
        // multiType is passed through from the show parameter unchanged.
        data.put("multiType", getView().getFormShowParameter().getCustomParam("multiType"));
        data.put("perperiod", String.join(",", perPeriodIds));
        // Data is returned before close so the parent's close callback receives it.
        getView().returnDataToParent(data);
        getView().close();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> cachedPeriods() {
        Object personId = getView().getFormShowParameter().getCustomParam("attperson");
        // The periods live in the parent view's page cache under the person id as text, not in
        // this list's cache.
        return new WTCPageCache(getView().getParentView()).get(String.valueOf(personId), Map.class);
    }
}
