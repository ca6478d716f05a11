// Stand-in for the host platform: replacement of the HR work-role service (hrpi IHRPIWorkRoleService).
// Direct superiors come from the store, entity "hrpi_workrole": depemp (the employment the superior is
// for) and person (the superior's person id).
package kd.bos.service.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class HRPIWorkRoleService {

    /**
     * By employment id: one map per direct superior, holding "person.id".
     */
    public Map<Long, List<Map<String, Object>>> getDirectSuperiorByDepempId(List<Long> depempIds) {
        Map<Long, List<Map<String, Object>>> result = new HashMap<>();
        if (depempIds == null || depempIds.isEmpty()) {
            return result;
        }
        for (DynamicObject row : StubRows.load("hrpi_workrole", new QFilter("depemp.id", "in", depempIds))) {
            Long depemp = StubRows.idOf(row, "depemp");
            Map<String, Object> superior = new HashMap<>();
            superior.put("person.id", StubRows.idOf(row, "person"));
            result.computeIfAbsent(depemp, k -> new ArrayList<>()).add(superior);
        }
        return result;
    }
}
