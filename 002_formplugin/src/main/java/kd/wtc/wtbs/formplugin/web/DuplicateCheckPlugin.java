/*
 * Before save, submit or submit-and-audit, searches the current entity for enabled records whose
 * status is not LD, whose boid differs, and whose name or number equals the data being saved. On a
 * match it shows an error notification and cancels the operation. Rows sharing the current boid
 * are never reported, so only other business objects can clash. Other operations pass through
 * unchecked.
 */
package kd.wtc.wtbs.formplugin.web;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.common.enums.DataEnable;

import org.apache.commons.lang3.StringUtils;

/**
 * <h1>字段查重</h1>
 */
public class DuplicateCheckPlugin extends HRDataBaseEdit {

    @Override
    public void beforeDoOperation (BeforeDoOperationEventArgs args) {
        // 获取当前操作的operateKey
        String operateKey = ( (FormOperate) args.getSource() ).getOperateKey();
        // 如果不是 保存、提交、提交并审核则不做校验
        if (!StringUtils.equalsAny(operateKey, "save", "submit", "submitandaudit")) {
            return;
        }
        // 获取当前表单的 FormId
        String entityId = this.getView().getEntityId();
        // 获取当前数据的 boId
        Long boId = getModel().getDataEntity().getLong("boid");
        // 获取当前数据的 名称 和 编码
        String name = getModel().getDataEntity().getString("name");
        String number = getModel().getDataEntity().getString("number");
        // 构造HrHbp数据服务对象
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entityId);
        // 需要查询的字段
        String queryField = "id, name, number";
        // 查询条件，启用，状态不是LD，名称 或 编码 之一相同， boId不是当前数据的boId
        QFilter filter = new QFilter("enable", "=", DataEnable.ENABLED.code);
        filter.and(new QFilter("status", "!=", "LD"));
        // The name and number conditions are ORed and then ANDed with the rest, so one equal field
        // is enough for a hit.
        filter.and(new QFilter("name", "=", name).or(new QFilter("number", "=", number)));
        filter.and(new QFilter("boid", "!=", boId));
        // 查询满足条件的数据
        DynamicObject[] queryResults = helper.query(queryField, new QFilter[]{filter});
        // Only the first returned record decides: within it a number match beats a name match, and
        // the loop stops after one notification. Example: saving name X with number 01 while a
        // record holds name X and number 02 gives the name message; a record with number 01 gives
        // the number message whatever its name.
        for (DynamicObject dyObject : queryResults) {
            String nameRes = dyObject.getString("name");
            String numberRes = dyObject.getString("number");

            // 编码重复时优先提示：编码已存在，请修改
            if (StringUtils.equals(number, numberRes)) {
                String errMsg = ResManager.loadKDString("编码已存在，请修改", "DuplicateCheckPlugin_0", "wtc-wtbs-formplugin");
                this.getView().showErrorNotification(errMsg);
                args.setCancel(true);
                break;
            }
            if (StringUtils.equals(nameRes, name)) {
                String errMsg = ResManager.loadKDString("名称已存在，请修改", "DuplicateCheckPlugin_1", "wtc-wtbs-formplugin");
                this.getView().showErrorNotification(errMsg);
                args.setCancel(true);
                break;
            }
        }
    }
}
