// Stand-in for the host platform: the history-model controller, saving versions in the store.
// A business object of a history entity is one row holding its current data (id = boid,
// iscurrentversion "1") and its version rows (own ids, boid, iscurrentversion "0"; datastatus "1"
// effective, "2" ended). Each row handed over becomes a new version of its business object (its boid,
// else its id, else a new business object):
// - the business object's effective versions end: datastatus "2"; on the time line (hisVersionChange)
//   only those starting before the new version's bsed, and their bsled becomes the day before it;
// - the row is stored as the new version (new id, boid, iscurrentversion "0", datastatus "1"; the
//   handed-over row gets these values too);
// - the business object's current row is replaced by a copy of it (id = boid, iscurrentversion "1",
//   sourcevid = the version's id).
// deleteBo removes every row of the business objects.
package kd.hr.hbp.business.application.impl.newhismodel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hr.hbp.business.domain.model.newhismodel.HisBaseBo;
import kd.hr.hbp.business.domain.model.newhismodel.HisResponse;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamListBo;
import kd.hr.hbp.business.domain.model.newhismodel.VersionChangeRespData;
import kd.hr.hbp.business.history.util.HistoryEntityUtils;
import kd.hr.hbp.common.constants.newhismodel.EnumHisOperateType;

public class HisModelController {

    private static final HisModelController INSTANCE = new HisModelController();

    private HisModelController() {
    }

    public static HisModelController getInstance() {
        return INSTANCE;
    }

    /**
     * Saves versions on the time line (bsed/bsled).
     */
    public HisResponse<VersionChangeRespData> hisVersionChange(HisVersionParamBo param) {
        return change(param, true);
    }

    /**
     * Saves versions without time line.
     */
    public HisResponse<VersionChangeRespData> noLineTimeHisVersionChange(HisVersionParamBo param) {
        return change(param, false);
    }

    /**
     * Saves each change of the batch by its operate type.
     */
    public HisResponse<List<VersionChangeRespData>> batchHisVersionChange(HisVersionParamListBo params) {
        List<VersionChangeRespData> data = new ArrayList<>();
        for (HisVersionParamBo param : params.getListHisVersionParamBo()) {
            if (param.getEventId() == null) {
                param.setEventId(params.getEventId());
            }
            boolean timeLine = !EnumHisOperateType.NO_TIME_SAVE_VERSION.getType().equals(param.getOperateType());
            data.add(change(param, timeLine).getData());
        }
        return new HisResponse<>(true, null, data);
    }

    /**
     * Removes every row of the business objects.
     */
    public HisResponse<Object> deleteBo(HisBaseBo bo) {
        if (bo.getBoIdList() != null && !bo.getBoIdList().isEmpty()) {
            DeleteServiceHelper.delete(bo.getEntityNumber(), new QFilter[]{new QFilter("boid", "in", bo.getBoIdList())});
            DeleteServiceHelper.delete(bo.getEntityNumber(), new QFilter[]{new QFilter("id", "in", bo.getBoIdList())});
        }
        return new HisResponse<>(true, null, null);
    }

    private HisResponse<VersionChangeRespData> change(HisVersionParamBo param, boolean timeLine) {
        DynamicObject[] dys = param.getHisDyns() == null ? new DynamicObject[0] : param.getHisDyns();
        String entity = param.getEntityNumber();
        VersionChangeRespData data = new VersionChangeRespData();
        for (DynamicObject dy : dys) {
            long boId = HistoryEntityUtils.getDynamicObjectFieldId(dy, "boid");
            if (boId == 0L) {
                boId = HistoryEntityUtils.getDynamicObjectFieldId(dy, "id");
            }
            if (boId == 0L) {
                boId = ID.genLongId();
            }
            long versionId = ID.genLongId();
            Date newStart = dy.getDate("bsed");
            List<DynamicObject> toSave = new ArrayList<>();
            // the business object's effective versions end (on the time line: the day before the new
            // version starts)
            DynamicObject[] olds = BusinessDataServiceHelper.load(entity, "id,boid,iscurrentversion,datastatus,bsed,bsled",
                    new QFilter[]{new QFilter("boid", "=", boId), new QFilter("iscurrentversion", "=", "0"),
                        new QFilter("datastatus", "=", "1")});
            for (DynamicObject old : olds) {
                if (timeLine) {
                    Date oldStart = old.getDate("bsed");
                    if (newStart == null || oldStart == null || !oldStart.before(newStart)) {
                        continue;
                    }
                    old.set("bsled", dayBefore(newStart));
                }
                old.set("datastatus", "2");
                toSave.add(old);
            }
            dy.set("id", versionId);
            dy.set("boid", boId);
            dy.set("iscurrentversion", "0");
            dy.set("datastatus", "1");
            toSave.add(dy);
            DynamicObject current = copyOf(dy);
            current.set("id", boId);
            current.set("iscurrentversion", "1");
            current.set("sourcevid", versionId);
            toSave.add(current);
            SaveServiceHelper.save(toSave.toArray(new DynamicObject[0]));
            data.getVersionDys().add(dy);
        }
        return new HisResponse<>(true, null, data);
    }

    private static DynamicObject copyOf(DynamicObject dy) {
        DynamicObject copy = new DynamicObject(dy.getDynamicObjectType());
        for (java.util.Map.Entry<String, Object> e : dy.getValues().entrySet()) {
            copy.set(e.getKey(), e.getValue());
        }
        return copy;
    }

    private static Date dayBefore(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, -1);
        return cal.getTime();
    }
}
