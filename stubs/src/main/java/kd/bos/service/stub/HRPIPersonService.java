// Stand-in for the host platform: replacement of the HR person service (hrpi IHRPIPersonService).
// getPersonModelId gives the person of the current user: the "hrpi_person" row whose user is the
// current user id (the current version, iscurrentversion "1", when the rows have versions).
// The list* methods and getPersonBaseInfo answer the business module's HRPIMServiceImpl from the hrpi_* entities.
package kd.bos.service.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.Store;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class HRPIPersonService {

    /**
     * {"success": true, "message": ..., "data": {"person": person id}}; success false when the user has
     * no person.
     */
    public Map<String, Object> getPersonModelId() {
        long userId = RequestContext.get().getCurrUserId();
        Map<String, Object> result = new HashMap<>();
        DynamicObject person = null;
        for (DynamicObject row : StubRows.load("hrpi_person", new QFilter("user.id", "=", userId))) {
            String current = row.getString("iscurrentversion");
            if (person == null || "1".equals(current) || "true".equals(current)) {
                person = row;
            }
        }
        if (person == null) {
            result.put("success", Boolean.FALSE);
            result.put("message", "no person for user " + userId);
            return result;
        }
        Long personId = StubRows.idOf(person.getPkValue());
        Map<String, Object> data = new HashMap<>();
        data.put("person", personId);
        result.put("success", Boolean.TRUE);
        result.put("message", "success");
        result.put("data", data);
        return result;
    }

    /**
     * The rows of the entity whose keyField is one of ids (and meeting otherFilter), with the fields.
     */
    public List<DynamicObject> listFieldsFilterInfoBatch(String keyField, List<Long> ids, String fields, QFilter otherFilter,
            String entityNumber) {
        return Store.get().select(entityNumber, fields, filters(new QFilter(keyField, "in", ids), otherFilter), null);
    }

    /**
     * The rows of a person's non-versioned attachment entity (e.g. hrpi_fertilityinfo) as plain maps:
     * references under "field" and "field_id", the person under "person_id".
     */
    public List<Map<String, Object>> listBatchPersonAttachs(List<Long> personIds, String fields, String entityNumber) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (DynamicObject row : StubRows.load(entityNumber, new QFilter("person.id", "in", personIds))) {
            Map<String, Object> flat = StubRows.flat(row);
            for (String field : INTEGER_FIELDS) {
                if (flat.get(field) instanceof Long) {
                    flat.put(field, ((Long) flat.get(field)).intValue());
                }
            }
            result.add(flat);
        }
        return result;
    }

    /** The integer fields of the attachment entities (hrpi_pernontsprop.age, hrpi_fertilityinfo.childrennumber). */
    private static final List<String> INTEGER_FIELDS = Arrays.asList("age", "childrennumber");

    /**
     * The versions of the persons' rows of a versioned entity valid in some day of [start, end]
     * (bsed..bsled).
     */
    public List<DynamicObject> listIntersectDataInfo(String entityNumber, String fields, Date startDate, Date endDate,
            List<Long> personIds, QFilter otherFilter, String orderBy) {
        return intersect(entityNumber, personIds, otherFilter, startDate, endDate, "bsed", "bsled");
    }

    /**
     * The persons' rows of a versioned entity whose business period (startdate..enddate) meets
     * [start, end].
     */
    public List<DynamicObject> listIntersectBusinessInfo(String entityNumber, String fields, Date startDate, Date endDate,
            List<Long> personIds, QFilter otherFilter, String orderBy) {
        return intersect(entityNumber, personIds, otherFilter, startDate, endDate, "startdate", "enddate");
    }

    /**
     * The person row as a plain map (headsculpture, name, number, ...), or null when there is none.
     */
    public Map<String, Object> getPersonBaseInfo(Long personId) {
        DynamicObject[] rows = StubRows.load("hrpi_person", new QFilter("id", "=", personId));
        return rows.length == 0 ? null : StubRows.flat(rows[0]);
    }

    private static QFilter[] filters(QFilter filter, QFilter otherFilter) {
        return otherFilter == null ? new QFilter[]{filter} : new QFilter[]{filter, otherFilter};
    }

    /**
     * Versions of the persons' rows (the current copy, id == boid, only when its business object has
     * no other version) whose from..to period meets [start, end]; an empty bound is open.
     */
    private static List<DynamicObject> intersect(String entity, List<Long> personIds, QFilter otherFilter, Date start, Date end,
            String from, String to) {
        DynamicObject[] rows = BusinessDataServiceHelper.load(entity, "id",
                filters(new QFilter("person.id", "in", personIds), otherFilter));
        Map<Long, Integer> versionCount = new HashMap<>();
        for (DynamicObject row : rows) {
            versionCount.merge(boid(row), 1, Integer::sum);
        }
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject row : rows) {
            Long boid = boid(row);
            if (versionCount.get(boid) > 1 && boid.equals(StubRows.idOf(row.getPkValue()))) {
                continue;
            }
            Date rowFrom = row.getDate(from);
            Date rowTo = row.getDate(to);
            if ((rowFrom == null || end == null || !rowFrom.after(end)) && (rowTo == null || start == null || !rowTo.before(start))) {
                result.add(row);
            }
        }
        return result;
    }

    private static Long boid(DynamicObject row) {
        return row.get("boid") == null ? StubRows.idOf(row.getPkValue()) : StubRows.idOf(row, "boid");
    }
}
