// Stand-in for the host platform: replacement of the attendance-accounting info service (wtte
// IwtteInfoService), from the store:
// - "wtte_frozenscope": attfile (file boid), startdate, enddate: date ranges frozen for the file;
// - "wtte_fileinfo": attfile (file boid) with the file's accounting state (storageto: stored up to,
//   lockto: locked up to, ...).
package kd.bos.service.stub;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class WTTEInfoService {

    /**
     * By file boid: the frozen ranges, start to end; files without a frozen range are left out.
     */
    public Map<Long, Map<java.util.Date, java.util.Date>> queryFrozenScopeByFileBoIds(List<Long> fileBoIds) {
        Map<Long, Map<java.util.Date, java.util.Date>> result = new HashMap<>();
        if (fileBoIds == null || fileBoIds.isEmpty()) {
            return result;
        }
        for (DynamicObject row : StubRows.load("wtte_frozenscope", new QFilter("attfile.id", "in", fileBoIds))) {
            result.computeIfAbsent(StubRows.idOf(row, "attfile"), k -> new TreeMap<>())
                    .put(row.getDate("startdate"), row.getDate("enddate"));
        }
        return result;
    }

    /**
     * By file boid: the file's accounting state (an empty state, storageto and lockto null, for a file
     * without row).
     */
    public Map<Long, Map<String, Object>> queryAllWtteInfoByFileBoId(List<Long> fileBoIds) {
        Map<Long, Map<String, Object>> result = new HashMap<>();
        if (fileBoIds == null) {
            return result;
        }
        for (Long boId : fileBoIds) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("storageto", null);
            info.put("lockto", null);
            result.put(boId, info);
        }
        if (fileBoIds.isEmpty()) {
            return result;
        }
        for (DynamicObject row : StubRows.load("wtte_fileinfo", new QFilter("attfile.id", "in", fileBoIds))) {
            Long boId = StubRows.idOf(row, "attfile");
            Map<String, Object> info = result.computeIfAbsent(boId, k -> new LinkedHashMap<>());
            info.putAll(StubRows.flat(row));
        }
        return result;
    }
}
