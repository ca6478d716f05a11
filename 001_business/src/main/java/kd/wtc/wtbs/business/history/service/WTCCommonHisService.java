/*
 * Saves history-model records through the platform history controller, either versioned on a time
 * line, without a time line, or as a batch, and deletes business objects. Each public method fills
 * in a parameter object and then calls the controller inside TX.required(). If the call throws
 * anything, the handle is marked for rollback and the exception is rethrown, so the controller's
 * writes are not committed. The private builder sets the shared fields (atomic transaction,
 * immediate effect, entity number, records and a fresh event id). Callers then add the operation
 * type and the main BO id.
 */
package kd.wtc.wtbs.business.history.service;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.id.ID;
import kd.bos.orm.ORM;
import kd.hr.hbp.business.application.impl.newhismodel.HisModelController;
import kd.hr.hbp.business.domain.model.newhismodel.HisBaseBo;
import kd.hr.hbp.business.domain.model.newhismodel.HisResponse;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamBo;
import kd.hr.hbp.business.domain.model.newhismodel.HisVersionParamListBo;
import kd.hr.hbp.business.domain.model.newhismodel.VersionChangeRespData;
import kd.hr.hbp.common.constants.newhismodel.EnumHisOperateType;

/**
 * <h3>历史数据服务帮助类</h3>
 *
 **/
public class WTCCommonHisService {

    /**
     * <h2>调用历史模型保存数据</h2>
     *
     * @param hisDys       历史数据
     * @param entityNumber 实体编码
     * @param mainBoId     主BO id
     * @param resetId      是否重新生成id
     * @return 版本变更结果
     */
    public static HisResponse<VersionChangeRespData> saveTimeHisModelData(
            DynamicObject[] hisDys,
            String entityNumber,
            Long mainBoId, Boolean resetId) {

        HisModelController hisModelController = HisModelController.getInstance();

        // resetId is unboxed, so passing null throws NullPointerException. When it is true, one id
        // is generated per record for entityNumber and assigned in array order, replacing any
        // existing "id". For example, three records receive ids[0], ids[1] and ids[2] in turn.
        if (resetId) {
            long[] ids = ORM.create().genLongIds(entityNumber, hisDys.length);

            for (int i = 0; i < hisDys.length; i++) {
                DynamicObject dynamicObject = hisDys[i];
                dynamicObject.set("id", ids[i]);
            }
        }

        HisVersionParamBo hisVersionParamBo = getHisVersionParamBo(hisDys, entityNumber);
        // SAVE_VERSION pairs with hisVersionChange, the time-line path. mainBoId is passed through
        // unchanged, with no default applied here.
        hisVersionParamBo.setOperateType(EnumHisOperateType.SAVE_VERSION.getType());
        hisVersionParamBo.setMainBoId(mainBoId);
        // TX.required() is closed by try-with-resources. The inner catch marks rollback before
        // rethrowing, so a failure inside the controller does not leave partial changes committed.
        try (TXHandle txh = TX.required()) {
            try {
                return hisModelController.hisVersionChange(hisVersionParamBo);
            } catch (Throwable ex) {
                txh.markRollback();
                throw ex;
            }
        }
    }

    /**
     * Fields shared by both single-save paths. Callers must still set the operation type and the
     * main BO id.
     */
    private static HisVersionParamBo getHisVersionParamBo(DynamicObject[] hisDys, String entityNumber) {
        HisVersionParamBo hisVersionParamBo = new HisVersionParamBo();
        hisVersionParamBo.setAtomicTrans(true);
        hisVersionParamBo.setEffImmediately(true);
        hisVersionParamBo.setEntityNumber(entityNumber);
        // Each call gets its own event id, so two saves never share an event.
        hisVersionParamBo.setEventId(ID.genLongId());
        hisVersionParamBo.setHisDyns(hisDys);
        return hisVersionParamBo;
    }

    public static HisResponse<VersionChangeRespData> saveNotTimeHisModelData(
            DynamicObject[] hisDys,
            String entityNumber) {

        HisModelController hisModelController = HisModelController.getInstance();

        HisVersionParamBo hisVersionParamBo = getHisVersionParamBo(hisDys, entityNumber);
        hisVersionParamBo.setOperateType(EnumHisOperateType.NO_TIME_SAVE_VERSION.getType());
        // The main BO id here is always freshly generated. The list overload below can keep a
        // caller-supplied id instead.
        hisVersionParamBo.setMainBoId(ID.genLongId());
        try (TXHandle txh = TX.required()) {
            try {
                // The non-time-line operation type must pair with noLineTimeHisVersionChange
                // rather than hisVersionChange.
                return hisModelController.noLineTimeHisVersionChange(hisVersionParamBo);
            } catch (Throwable ex) {
                txh.markRollback();
                throw ex;
            }
        }
    }

    public static void saveNotTimeHisModelData(
            List<DynamicObject> newCollection,
            List<DynamicObject> editCollection,
            String entityNumber
    ) {
        // 0L tells the next overload to generate the main BO id itself.
        saveNotTimeHisModelData(newCollection, editCollection, entityNumber, 0L);
    }

    public static void saveNotTimeHisModelData(
            List<DynamicObject> newCollection,
            List<DynamicObject> editCollection,
            String entityNumber,
            Long mainBoId
    ) {
        // Records are merged with new ones first, then edited ones, and null or empty lists are
        // skipped. If both lists are empty, the method returns before any controller call or
        // transaction. For example, new=[a,b] with edit=null saves [a,b].
        List<DynamicObject> hisDysList = Lists.newArrayListWithExpectedSize(16);
        if (newCollection != null && !newCollection.isEmpty()) {
            hisDysList.addAll(newCollection);
        }
        if (editCollection != null && !editCollection.isEmpty()) {
            hisDysList.addAll(editCollection);
        }

        if (hisDysList.isEmpty()) {
            return;
        }

        HisModelController hisModelController = HisModelController.getInstance();

        HisVersionParamBo hisVersionParamBo = getHisVersionParamBo(hisDysList.toArray(new DynamicObject[0]), entityNumber);
        // Checking null before comparing with 0 avoids unboxing a null Long. Both null and 0 lead
        // to a generated id.
        if (mainBoId == null || mainBoId == 0) {
            hisVersionParamBo.setMainBoId(ID.genLongId());
        } else {
            hisVersionParamBo.setMainBoId(mainBoId);
        }

        hisVersionParamBo.setOperateType(EnumHisOperateType.NO_TIME_SAVE_VERSION.getType());
        try (TXHandle txh = TX.required()) {
            try {
                // Unlike the array overload, this one discards the controller's response.
                hisModelController.noLineTimeHisVersionChange(hisVersionParamBo);
            } catch (Throwable ex) {
                txh.markRollback();
                throw ex;
            }
        }
    }

    /**
     * <h2>批量同步数据</h2>
     *
     * @param listHisVersionParamBo 版本参数集合
     * @param eventId               事件id
     */
    public static void batchSaveTimeHisModelData(
            List<HisVersionParamBo> listHisVersionParamBo,
            Long eventId) {

        HisModelController instance = HisModelController.getInstance();
        // Only the event id and the list are set here. Each HisVersionParamBo in the list must
        // already carry its own entity, records and operation type.
        HisVersionParamListBo hisVersionParamListBo = new HisVersionParamListBo();
        hisVersionParamListBo.setEventId(eventId);
        hisVersionParamListBo.setListHisVersionParamBo(listHisVersionParamBo);

        try (TXHandle txh = TX.required()) {
            try {
                instance.batchHisVersionChange(hisVersionParamListBo);
            } catch (Throwable ex) {
                txh.markRollback();
                throw ex;
            }
        }
    }

    public static void deleteBo(String entityNumber, List<Long> boIdList) {
        // Every BO id in the list is deleted for the given entity in one controller call, inside
        // the same rollback-on-failure transaction.
        HisBaseBo hisBaseBo = new HisBaseBo();
        hisBaseBo.setEntityNumber(entityNumber);
        hisBaseBo.setBoIdList(boIdList);
        HisModelController instance = HisModelController.getInstance();
        try (TXHandle txh = TX.required()) {
            try {
                instance.deleteBo(hisBaseBo);
            } catch (Throwable ex) {
                txh.markRollback();
                throw ex;
            }
        }
    }

}
