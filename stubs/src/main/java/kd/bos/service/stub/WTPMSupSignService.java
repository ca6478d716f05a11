// Stand-in for the host platform: replacement of the supplementary-sign service (wtpm ISupSignService).
// Reason policies live in the store, entity "wtpm_reasonpolicy": reason (the sign reason id), policy
// (the policy text) and, optionally, startdate/enddate of its validity.
// savePunchCard writes the cards of an effective bill (its entry rows) as rows of the card list
// entity: "wtpm_supsignlist" for supplementary-sign bills ("wtpm_supsignbatch"), "wtpm_signcardlist"
// for sign-card bills ("wtpm_signcardapply").
package kd.bos.service.stub;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class WTPMSupSignService {

    /**
     * The policy text of the sign reason valid on the date, or null.
     */
    public String getPolicyByReason(Long attFileBoId, Long reasonId, Date chooseDate) {
        for (DynamicObject row : StubRows.load("wtpm_reasonpolicy", new QFilter("reason.id", "=", reasonId))) {
            Date start = row.getDate("startdate");
            Date end = row.getDate("enddate");
            if (chooseDate == null || ((start == null || !start.after(chooseDate)) && (end == null || !end.before(chooseDate)))) {
                return row.getString("policy");
            }
        }
        return null;
    }

    /**
     * Stores one card list row per entry row of the bill (the entry's values, with the bill's head
     * values it lacks and billid/billno); gives back how many.
     */
    public Integer savePunchCard(Long billId, String listEntity) {
        String billEntity = "wtpm_supsignlist".equals(listEntity) ? "wtpm_supsignbatch" : "wtpm_signcardapply";
        DynamicObject bill = BusinessDataServiceHelper.loadSingle(billId, billEntity);
        if (bill == null) {
            return 0;
        }
        int count = 0;
        for (Object value : bill.getValues().values()) {
            if (!(value instanceof Collection)) {
                continue;
            }
            for (Object entry : (Collection<?>) value) {
                if (!(entry instanceof DynamicObject)) {
                    continue;
                }
                DynamicObject card = new DynamicObject(MetadataServiceHelper.getDataEntityType(listEntity));
                copyValues(bill, card);
                copyValues((DynamicObject) entry, card);
                card.set("id", null);
                card.set("billid", billId);
                card.set("billno", bill.getString("billno"));
                SaveServiceHelper.save(new DynamicObject[]{card});
                count++;
            }
        }
        return count;
    }

    private static void copyValues(DynamicObject from, DynamicObject to) {
        for (Map.Entry<String, Object> e : from.getValues().entrySet()) {
            if (!(e.getValue() instanceof Collection)) {
                to.set(e.getKey(), e.getValue());
            }
        }
    }
}
