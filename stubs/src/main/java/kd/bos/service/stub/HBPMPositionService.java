// Stand-in for the host platform: replacement of the position service (hbpm IPositionService). The
// versions of the positions ("hbpm_positionhr": boid, bsed, bsled, name, ...) valid in the date range.
package kd.bos.service.stub;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class HBPMPositionService {

    /**
     * {"code": 200, "data": {position id: [version maps]}}.
     */
    public Map<String, Object> queryPositionHisVersion(List<Long> positionIds, Date startDate, Date endDate) {
        Map<Long, List<Map<String, Object>>> data = new HashMap<>();
        for (Map.Entry<Long, List<DynamicObject>> e : StubRows.versions("hbpm_positionhr", positionIds, startDate, endDate).entrySet()) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (DynamicObject row : e.getValue()) {
                list.add(StubRows.flat(row));
            }
            data.put(e.getKey(), list);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("code", 200);
        result.put("data", data);
        return result;
    }
}
