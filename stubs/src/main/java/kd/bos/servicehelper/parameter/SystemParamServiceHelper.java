// Stand-in for the host platform: application parameters, read from the store.
// Entity "sys_appparam" holds one parameter a row: app (the application id, as AppParam's appId),
// org (organisation id; 0 or empty for every organisation), key (the parameter name) and value.
// A row for the asked organisation wins over one for every organisation.
package kd.bos.servicehelper.parameter;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.param.AppParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SystemParamServiceHelper {

    private SystemParamServiceHelper() {
    }

    /**
     * All parameters of the application for the organisation, by name.
     */
    public static Map<String, Object> loadAppParameterFromCache(AppParam appParam) {
        DynamicObject[] rows = BusinessDataServiceHelper.load("sys_appparam", "id,app,org,key,value",
                new QFilter[]{new QFilter("app", "=", appParam.getAppId())});
        long orgId = appParam.getOrgId() == null ? 0L : appParam.getOrgId();
        Map<String, Object> params = new HashMap<>();
        // rows for every organisation first, then the organisation's own rows over them
        for (DynamicObject row : rows) {
            if (row.get("org") == null || row.getLong("org.id") == 0L) {
                params.put(row.getString("key"), row.get("value"));
            }
        }
        for (DynamicObject row : rows) {
            if (row.get("org") != null && row.getLong("org.id") != 0L && row.getLong("org.id") == orgId) {
                params.put(row.getString("key"), row.get("value"));
            }
        }
        return params;
    }

    public static Object loadAppParameterFromCache(AppParam appParam, String paramName) {
        return loadAppParameterFromCache(appParam).get(paramName);
    }
}
