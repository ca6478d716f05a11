/*
 * Builds the input for the bill-context engine from plain maps and turns the answers of the engine
 * service back into text lines. context creates one init info per bill, with one entry per row,
 * and each entry carries its start and end methods as expand info. report walks the same maps, so
 * the ids it queries are the ids that were passed to context. Ids and types must be Numbers, and
 * dates and methods must be strings; values of other types throw ClassCastException.
 */
package kd.wtc.wtbs.example;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.web.applybill.WtcAbstractApplyBillService;
import kd.wtc.wtbs.common.model.bill.BillAdvanceAfterErrorInfo;
import kd.wtc.wtbs.common.model.bill.BillApplyServiceEntryInitInfo;
import kd.wtc.wtbs.common.model.bill.BillApplyServiceInitInfo;
import kd.wtc.wtbs.common.model.bill.BillExpandInfo;
import kd.wtc.wtbs.common.model.bill.BillInfoContext;

/**
 * What the calling applications of the bill-context engine do around it: bills given as
 * {"id", "attfile", "entries": [{"id", "start", "end", "type", "startmethod", "endmethod"}]} become the
 * context, and the engine's results are read back per bill and entry, one line each.
 */
final class ApplyBills {

    private ApplyBills() {
    }

    static BillInfoContext context(List<Map<String, Object>> bills) {
        List<BillApplyServiceInitInfo> infos = new ArrayList<>();
        for (Map<String, Object> bill : bills) {
            List<BillApplyServiceEntryInitInfo> entries = new ArrayList<>();
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> rows = (List<Map<String, Object>>) bill.get("entries");
            for (Map<String, Object> row : rows) {
                // The type is read as a number, like the ids; start and end go through date, so
                // each may be a day text or a text with minutes.
                BillApplyServiceEntryInitInfo entry = new BillApplyServiceEntryInitInfo(toLong(row.get("id")),
                        date(row.get("start")), date(row.get("end")), toLong(row.get("type")));
                entry.setExpandInfo(new BillExpandInfo((String) row.get("startmethod"), (String) row.get("endmethod")));
                entries.add(entry);
            }
            infos.add(new BillApplyServiceInitInfo(toLong(bill.get("id")), toLong(bill.get("attfile")), entries));
        }
        return new BillInfoContext(infos);
    }

    /** Per bill: file permission and types; per entry: duty dates and what the engine matched on each. */
    static List<String> report(WtcAbstractApplyBillService service, List<Map<String, Object>> bills) {
        List<String> lines = new ArrayList<>();
        for (Map<String, Object> bill : bills) {
            long file = toLong(bill.get("attfile"));
            lines.add("bill " + bill.get("id") + " file " + file + " auth=" + service.haveAttFileAuth(file)
                    + " types=" + numbers(service.getAllType(file)));
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> rows = (List<Map<String, Object>>) bill.get("entries");
            for (Map<String, Object> row : rows) {
                Long id = toLong(row.get("id"));
                Tuple<List<Date>, ?> duty = service.getDutyDate(id);
                List<String> dates = new ArrayList<>();
                // item1 holds the duty dates of the entry; item2 is printed as it stands as the
                // error part.
                for (Date d : duty.item1) {
                    dates.add(day(d));
                }
                lines.add("entry " + id + " duty=" + dates + " error=" + duty.item2
                        + " plan=" + byDay(service.getPlanDy(id), ApplyBills::number)
                        + " rule=" + byDay(service.getRuleDy(id), ApplyBills::number)
                        + " baseset=" + byDay(service.getBaseSetDy(id), ApplyBills::number)
                        + " changeset=" + byDay(service.getChangeSetDy(id), ApplyBills::number)
                        + " shift=" + byDay(service.getShift(id), s -> s == null ? null : s.getNumber())
                        + " frozen=" + byDay(service.getBillFrozenInfo(id), t -> t == null || t.item1 == null ? "no" : day(t.item1) + ".." + day(t.item2))
                        + " notSuspended=" + byDay(service.verifyNotInSuspend(id), b -> b)
                        + " advanceAfter=" + byDay(service.getAdvanceAndAfterInfo(id), ApplyBills::limit)
                        + " dutyAuth=" + byDay(service.getDutyAuth(id), b -> b));
            }
        }
        return lines;
    }

    private static String limit(BillAdvanceAfterErrorInfo info) {
        // A null info means no advance or after-the-fact limit was broken and prints as "ok";
        // otherwise the line shows the direction, then the number and unit joined without a space.
        return info == null ? "ok" : info.getAdvanceOrAfter() + " " + info.getFailCheckAdvanceAfterNum()
                + info.getFailCheckAdvanceAfterUnit();
    }

    private static <V> String byDay(Map<Date, V> values, Function<V, Object> show) {
        // A TreeMap keyed on the yyyy-MM-dd text orders the entries by day, because that format
        // sorts the same way as the dates; two dates on the same day share one key, and the one
        // iterated last wins.
        Map<String, Object> sorted = new TreeMap<>();
        // A null map prints as "{}".
        if (values != null) {
            values.forEach((d, v) -> sorted.put(day(d), show.apply(v)));
        }
        return sorted.toString();
    }

    private static String numbers(List<DynamicObject> rows) {
        List<String> list = new ArrayList<>();
        if (rows != null) {
            rows.forEach(row -> list.add(number(row)));
        }
        return list.toString();
    }

    private static String number(DynamicObject row) {
        return row == null ? null : row.getString("number");
    }

    static String day(Date date) {
        // A new formatter is made on each call, so no SimpleDateFormat, which is not thread-safe,
        // is shared.
        return date == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    private static Long toLong(Object value) {
        // Any Number is narrowed to long, so Integer and Long values both work; null stays null.
        return value == null ? null : ((Number) value).longValue();
    }

    private static Date date(Object text) {
        if (text == null) {
            return null;
        }
        String s = (String) text;
        try {
            // A text longer than ten characters is read with minutes, as in a 16-character
            // "yyyy-MM-dd HH:mm" value; a bare 10-character day uses the day pattern and gives
            // midnight.
            return new SimpleDateFormat(s.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd").parse(s);
        } catch (ParseException e) {
            // Unparseable text fails with the text itself as the message, and the parse error is
            // kept as the cause.
            throw new IllegalArgumentException(s, e);
        }
    }
}
