// Stand-in for the host platform: replacement of the attendance exception service (wtte
// IExRecordService). Exceptions live in the store, entity "wtte_exrecord": attperson (person id),
// owndate (the day), extype (exception type number) and its other fields.
package kd.bos.service.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class WTTEExRecordService {

    /**
     * The person's exceptions on the day (yyyy-MM-dd), as maps of texts; abnormalConfig, when given,
     * lists (comma separated) the exception types to keep.
     */
    public List<Map<String, String>> getExInfoByPersonDay(Long personId, String chooseDate, String abnormalConfig) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        List<String> types = abnormalConfig == null || abnormalConfig.trim().isEmpty() ? null
                : Arrays.asList(abnormalConfig.replace(" ", "").split(","));
        List<Map<String, String>> result = new ArrayList<>();
        for (DynamicObject row : StubRows.load("wtte_exrecord", new QFilter("attperson.id", "=", personId))) {
            Date day = row.getDate("owndate");
            if (day == null || !fmt.format(day).equals(chooseDate)) {
                continue;
            }
            if (types != null && !types.contains(row.getString("extype"))) {
                continue;
            }
            Map<String, String> map = new HashMap<>();
            for (Map.Entry<String, Object> e : StubRows.flat(row).entrySet()) {
                Object v = e.getValue();
                map.put(e.getKey(), v == null ? null : v instanceof Date ? fmt.format((Date) v) : String.valueOf(v));
            }
            result.add(map);
        }
        return result;
    }
}
