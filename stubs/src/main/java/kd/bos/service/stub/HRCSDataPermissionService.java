// Stand-in for the host platform: replacement of the HR data-permission service (hrcs
// IHRCSDataPermissionService). Data rules live in the store, entity "hrcs_datarule": user (user id),
// entity (entity number), permitem (optional), prop (optional: the base-data property the rule is for),
// field, op, value. A user's rule for an entity is the AND of his matching rows as
// QFilter(field, op, value); no row means no restriction (null).
package kd.bos.service.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class HRCSDataPermissionService {

    public QFilter getDataRule(Long userId, String appId, String entityNumber, String permItemId, Map<String, Object> customParam) {
        return rule(userId, entityNumber, permItemId, null);
    }

    public QFilter getDataRuleForBdProp(Long userId, String appId, String entityNumber, String propKey, String permItemId,
            Map<String, Object> customParam) {
        return rule(userId, entityNumber, permItemId, propKey);
    }

    /**
     * For each row of the entity meeting the filter: its id and whether the user's rule lets it through.
     */
    public Map<Object, Boolean> matchDataRule(Long userId, String appId, String entityNumber, String permItemId, QFilter filter,
            Map<String, Object> customParam) {
        QFilter rule = rule(userId, entityNumber, permItemId, null);
        Map<Object, Boolean> result = new HashMap<>();
        for (DynamicObject row : StubRows.load(entityNumber, filter)) {
            result.put(row.getPkValue(), rule == null || rule.test(row));
        }
        return result;
    }

    private QFilter rule(Long userId, String entityNumber, String permItemId, String propKey) {
        List<QFilter> parts = new ArrayList<>();
        for (DynamicObject row : StubRows.load("hrcs_datarule", new QFilter("user.id", "=", userId),
                new QFilter("entity", "=", entityNumber))) {
            String item = row.getString("permitem");
            String prop = row.getString("prop");
            boolean itemMatches = item == null || item.isEmpty() || permItemId == null || item.equals(permItemId);
            boolean propMatches = propKey == null ? (prop == null || prop.isEmpty()) : propKey.equals(prop);
            if (itemMatches && propMatches) {
                parts.add(new QFilter(row.getString("field"), row.getString("op"), row.get("value")));
            }
        }
        QFilter rule = null;
        for (QFilter part : parts) {
            rule = rule == null ? part : rule.and(part);
        }
        return rule;
    }
}
