/*
 * Blocks list operations on records flagged as system preset. Both the toolbar click and the
 * operation itself run the same check, checkSysPreData, and each cancels its event when that check
 * returns true. The check loads the "issyspreset" flag for the selected rows, or for the "boid"
 * custom parameter when no row is selected. The isCancel field records a cancelled click;
 * beforeDoOperation resets it before it checks.
 */
package kd.wtc.wtbs.formplugin.web.model;

import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

public class WTCPresetList extends HRDataBaseList {

    private static final Log log = LogFactory.getLog(WTCPresetList.class);

    /**
     * Set when a toolbar click was cancelled; the next operation clears it.
     */
    private boolean isCancel = false;

    /**
     * Operation keys that the preset check applies to; any other key passes through without a
     * query.
     */
    private static final Set<String> preSetOpList = Sets.newHashSet("delete", "assign", "disable",
            "newhisversion", "confirmchange", "confirmchangenoaudit",
            "his_delete", "his_copy", "revise", "reviserecord", "unaudit", "his_disable");

    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        super.beforeItemClick(evt);
        String operationKey = evt.getOperationKey();
        // A cancelled click also sets isCancel, so an operation that still runs afterwards can
        // tell that its click was refused.
        if (checkSysPreData(operationKey)) {
            evt.setCancel(true);
            this.isCancel = true;
        }
    }


    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // A cancelled click runs no operation, so this operation is checked on its own.
        this.isCancel = false;
        // The event source is cast to FormOperate to read the key, so this handler expects only
        // form operations.
        String operationKey = ((FormOperate) (args.getSource())).getOperateKey();
        boolean sysPreData = checkSysPreData(operationKey);
        if (sysPreData) {
            args.setCancel(true);
        }
    }

    /**
     * Returns true, and shows a tip, only when the operation is in preSetOpList, the view is a
     * list and at least one target record has issyspreset set; every other path, including any
     * exception, returns false.
     */
    private boolean checkSysPreData(String operationKey) {
        try {
            Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
            // 获取勾选数据
            final ListSelectedRowCollection selectedRows = this.getSelectedRows();
            // An empty selection stops the check unless the page was opened with option
            // "showhisversion", where the record comes from the "boid" parameter instead.
            if (CollectionUtils.isEmpty(selectedRows) && !"showhisversion".equals(customParams.get("option"))) {
                return false;
            }
            if (!preSetOpList.contains(operationKey)) {
                return false;
            }
            if (!(getView() instanceof ListView)) {
                return false;
            }
            Object[] primaryKeyValues = selectedRows.getPrimaryKeyValues();
            if (primaryKeyValues == null || primaryKeyValues.length == 0) {
                // With no selected keys, the single "boid" value becomes the id list for the
                // query.
                primaryKeyValues = Collections.singletonList(customParams.get("boid")).toArray();
            }
            HRBaseServiceHelper helper = new HRBaseServiceHelper(((ListView) getView()).getBillFormId());
            DynamicObject[] queryResult = helper.query(
                    "issyspreset", new QFilter[]{new QFilter("id", "in", primaryKeyValues)});
            // One preset record among several selected rows is enough to block the whole
            // operation.
            boolean isSysPreData =
                    Stream.of(queryResult).anyMatch(dynamicObject ->
                            dynamicObject.getBoolean("issyspreset"));
            if (!isSysPreData) {
                return false;
            }
            getView().showTipNotification(ResManager.loadKDString(
                    "预置数据禁止操作", "WTCPresetList_0",
                    "wtc-wtbs-formplugin", new Object[0]));
            return true;
        } catch (Exception e) {
            log.error(e);
            return false;
        }
    }
}
