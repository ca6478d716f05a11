// Stand-in for the host platform: replacement of the admin-organisation query service (haos
// IHAOSBatchAdminOrgInfoQueryService). The versions of the organisations ("haos_adminorghr": boid,
// bsed, bsled, name, ...) valid in the date range, as plain maps by organisation.
package kd.bos.service.stub;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class HAOSBatchAdminOrgInfoQueryService {

    public Map<Long, List<Map<String, Object>>> batchGetOrgInfo(Date startDate, Date endDate, List<Long> orgIds) {
        Map<Long, List<Map<String, Object>>> result = new HashMap<>();
        for (Map.Entry<Long, List<DynamicObject>> e : StubRows.versions("haos_adminorghr", orgIds, startDate, endDate).entrySet()) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (DynamicObject row : e.getValue()) {
                list.add(StubRows.flat(row));
            }
            result.put(e.getKey(), list);
        }
        return result;
    }
}
