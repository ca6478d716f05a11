/*
 * Duplicate check keyed on the primary key instead of boid. Before save, submit or
 * submit-and-audit, it looks for other rows of the current entity that are not in status LD and
 * whose name or number matches. Only the row with the current id is excluded. A match cancels the
 * operation with an error notification. There is no enable condition, so disabled rows also count
 * as duplicates.
 */
package kd.wtc.wtbs.formplugin.web;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

import org.apache.commons.lang3.StringUtils;

/**
 * description: 附带不需要历史版本的查重
 */
public class DuplicateCheckWithNoHisPlugin extends HRDataBaseEdit {

    @Override
    public void beforeDoOperation(final BeforeDoOperationEventArgs args) {
        // 获取当前操作的operateKey
        final String operateKey = ((FormOperate) args.getSource()).getOperateKey();
        // 如果不是 保存、提交、提交并审核则不做校验
        if (!StringUtils.equalsAny(operateKey, "save", "submit", "submitandaudit")) {
            return;
        }
        // 获取当前表单的 FormId
        final String entityId = this.getView().getEntityId();
        // 获取当前数据主键id
        final Long pkValue = (Long) getModel().getDataEntity().getPkValue();
        // 获取当前数据的 名称 和 编码
        final String name = getModel().getDataEntity().getString("name");
        final String number = getModel().getDataEntity().getString("number");
        // 构造HrHbp数据服务对象
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entityId);
        // 需要查询的字段
        String queryField = "id, name, number";
        // 查询条件，状态不是LD，名称 或 编码 之一相同，且不是当前数据
        QFilter filter = new QFilter("status", "!=", "LD");
        filter.and(new QFilter("name", "=", name).or(new QFilter("number", "=", number)));
        // Because only the current id is excluded, any other row, even one with the same business
        // object, is reported as a duplicate.
        filter.and(new QFilter("id", "!=", pkValue));
        DynamicObject[] queryResults = helper.query(queryField, new QFilter[]{filter});
        // The first returned row decides; a number match in it takes precedence over a name match,
        // and the loop stops after the first notification.
        for (DynamicObject dyObject : queryResults) {
            String nameRes = dyObject.getString("name");
            String numberRes = dyObject.getString("number");

            // 编码重复时优先提示：编码已存在，请修改
            if (StringUtils.equals(number, numberRes)) {
                String errMsg = ResManager.loadKDString("编码已存在，请修改",
                        "DuplicateCheckWithNoHisPlugin_0", "wtc-wtbs-formplugin");
                this.getView().showErrorNotification(errMsg);
                args.setCancel(true);
                break;
            }
            if (StringUtils.equals(nameRes, name)) {
                String errMsg = ResManager.loadKDString("名称已存在，请修改",
                        "DuplicateCheckWithNoHisPlugin_1", "wtc-wtbs-formplugin");
                this.getView().showErrorNotification(errMsg);
                args.setCancel(true);
                break;
            }
        }
    }
}
