// Stand-in for the host platform: reads schedule job definitions (templates) from the store.
// Entity "sch_job": id (the job id, a text such as "2QVAJGR+33NC"), number, name, appid,
// taskclassname (the AbstractTask class to run), jobtype (REALTIME/BIZ/SYSTEM; default REALTIME) and
// params (a JSON object text of the job's parameters). Each get gives a new JobInfo.
package kd.bos.schedule.dao.dbImpl;

import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DbJobDao {

    /**
     * The job with this id, or null.
     */
    public JobInfo get(String jobId) {
        DynamicObject[] rows = BusinessDataServiceHelper.load("sch_job", "id,number,name,appid,taskclassname,jobtype,params",
                new QFilter[]{new QFilter("id", "=", jobId)});
        if (rows.length == 0) {
            return null;
        }
        DynamicObject row = rows[0];
        JobInfo job = new JobInfo();
        job.setId(jobId);
        job.setNumber(row.getString("number"));
        job.setName(row.getString("name"));
        job.setAppId(row.getString("appid"));
        job.setTaskClassname(row.getString("taskclassname"));
        String type = row.getString("jobtype");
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
