// Stand-in for the host platform: replacement of the job version service (hbjm IHBJMVersionInfoService).
// The versions of the jobs ("hbjm_jobhr": boid, bsed, bsled, number, name, ...) valid in the date range.
package kd.bos.service.stub;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class HBJMVersionInfoService {

    /**
     * {"code": 200, "data": the version rows (each with boid)}.
     */
    public Map<String, Object> getJobVersionChangeInfoByEventId(Date startDate, Date endDate, List<Long> boIds) {
        DynamicObjectCollection data = new DynamicObjectCollection();
        for (Map.Entry<Long, List<DynamicObject>> e : StubRows.versions("hbjm_jobhr", boIds, startDate, endDate).entrySet()) {
            for (DynamicObject row : e.getValue()) {
                if (row.get("boid") == null) {
                    row.set("boid", e.getKey());
                }
                data.add(row);
            }
        }
        Map<String, Object> result = new HashMap<>();
        result.put("code", 200);
        result.put("data", data);
        return result;
    }
}
