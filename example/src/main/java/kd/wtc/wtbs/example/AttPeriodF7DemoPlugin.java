package kd.wtc.wtbs.example;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.wtc.wtbs.business.web.attperiod.AttPeriodF7Utils;
import kd.wtc.wtbs.common.model.period.PerAttPeriodReport;
import kd.wtc.wtbs.common.util.WTCPageCache;

/**
 * The caller's part of the period picker: a form plug-in of another application forwarding its events to
 * AttPeriodF7Utils, as its comments ask. The person comes from the custom param "attperson"; the picker field is
 * "f7multi" and the chosen personal periods are kept in "perattperiodid".
 */
public class AttPeriodF7DemoPlugin extends AbstractFormPlugin implements BeforeF7SelectListener {

    @Override
    public void registerListener(EventObject e) {
        // The picker's before-F7 event must reach this plug-in so it can be handed to
        // AttPeriodF7Utils.
        BasedataEdit edit = getControl("f7multi");
        edit.addBeforeF7SelectListener(this);
    }

    @Override
    public void afterBindData(EventObject e) {
        if (personId() == null) {
            return; // no person chosen yet: nothing to cache
        }
        // This fills the page cache under the person id, which customEvent and the list plug-in
        // read back.
        PerAttPeriodReport earliest = AttPeriodF7Utils.getCacheAttperiod(personId(), new WTCPageCache(getView()));
        // With no cached period the field is set to an empty string, not null.
        getModel().setValue("perattperiodid", earliest == null ? "" : earliest.getId());
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        AttPeriodF7Utils.attPersonBeforeF7ProcessBase(evt, "f7multi", getView(), getClass(), "perattperiodid", personId());
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent evt) {
        // Only the picker opened for f7multi is handled; other callbacks are left alone.
        if ("f7multi".equals(evt.getActionId())) {
            AttPeriodF7Utils.attPeriodCloseCallBack(evt, getModel(), "f7multi", "perattperiodid");
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        AttPeriodF7Utils.changePeriodF7Selected(e, e.getProperty().getName(), getView(), personId());
    }

    /** The user takes the rows of these personal periods (ids joined by ",") out of the picker field. */
    @Override
    public void customEvent(CustomEventArgs e) {
        @SuppressWarnings("unchecked")
        Map<String, Map<String, Object>> periods = new WTCPageCache(getView()).get(String.valueOf(personId()), Map.class);
        List<Object> keep = new ArrayList<>();
        // Starts from the rows now in the field; fbasedataid_id is each row's base-data key.
        for (DynamicObject row : (DynamicObjectCollection) getModel().getValue("f7multi")) {
            keep.add(row.get("fbasedataid_id"));
        }
        for (String perPeriodId : e.getEventArgs().split(",")) {
            // Every id in the args must be in the cache; remove drops the first equal key only.
            keep.remove(periods.get(perPeriodId).get("id"));
        }
        // The field is set to the keys that remain.
        getModel().setValue("f7multi", keep.toArray());
    }

    private Long personId() {
        Object personId = getView().getFormShowParameter().getCustomParam("attperson");
        // The custom param may arrive as a number or as text, so it is parsed from its string
        // form.
        return personId == null ? null : Long.valueOf(personId.toString());
    }
}
