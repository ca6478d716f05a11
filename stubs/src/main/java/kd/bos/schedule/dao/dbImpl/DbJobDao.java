// Stand-in for the host platform: reads schedule job definitions (templates) from the store, or else
// from classpath resource job/<id>.json (a definition that ships with the code).
// Entity "sch_job": id (the job id, a text such as "2QVAJGR+33NC"), number, name, appid,
// taskclassname (the AbstractTask class to run), jobtype (REALTIME/BIZ/SYSTEM; default REALTIME) and
// params (a JSON object text of the job's parameters). Each get gives a new JobInfo.
package kd.bos.schedule.dao.dbImpl;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.FormLayout;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DbJobDao {

    private static final String FIELDS = "id,number,name,appid,taskclassname,jobtype,params";

    /**
     * The job with this id, or null.
     */
    public JobInfo get(String jobId) {
        DynamicObject[] rows = BusinessDataServiceHelper.load("sch_job", FIELDS,
                new QFilter[]{new QFilter("id", "=", jobId)});
        Map<String, Object> row = new HashMap<>();
        if (rows.length > 0) {
            for (String field : FIELDS.split(",")) {
                row.put(field, rows[0].get(field));
            }
        } else {
            row = FormLayout.readResource("job/" + jobId + ".json");
            if (row == null) {
                return null;
            }
        }
        JobInfo job = new JobInfo();
        job.setId(jobId);
        job.setNumber((String) row.get("number"));
        job.setName((String) row.get("name"));
        job.setAppId((String) row.get("appid"));
        job.setTaskClassname((String) row.get("taskclassname"));
        String type = (String) row.get("jobtype");
        job.setJobType(type == null || type.isEmpty() ? JobType.REALTIME : JobType.valueOf(type));
        Map<String, Object> params = new HashMap<>();
        Object stored = row.get("params");
        if (stored instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) stored).entrySet()) {
                params.put(String.valueOf(e.getKey()), e.getValue());
            }
        } else if (stored instanceof String && !((String) stored).trim().isEmpty()) {
            params.putAll(JSON.parseObject((String) stored));
        }
        job.setParams(params);
        return job;
    }

}
