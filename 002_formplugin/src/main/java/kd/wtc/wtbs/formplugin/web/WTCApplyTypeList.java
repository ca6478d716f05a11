/*
 * List plugin that opens a new apply-type bill in a main tab after a successful newowner or
 * newother operation. For newowner it resolves the logged-in user's person through the HRPI person
 * service and queries that person's current attendance files of any status. It passes the first
 * file's id, the person id and all file ids to the new form with applytyperadio 0; newother passes
 * 1 and nulls. The custom parameter keys must match the ones WTCApplyTypeEdit reads.
 */
package kd.wtc.wtbs.formplugin.web;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;

public class WTCApplyTypeList extends HRDataBaseList {

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        OperationResult operationResult = afterDoOperationEventArgs.getOperationResult();
        // A missing OperationResult counts as failure, so neither branch below runs.
        boolean success = false;
        if (operationResult != null) {
            success = operationResult.isSuccess();
        }
        if (success && "newowner".equals(operateKey)) {
            Long userId = getUserId();
            if (Objects.nonNull(userId)) {
                //获取考勤档案
                AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
                attFileQueryParam.setAttPersonId(userId);
                attFileQueryParam.setAttStatus(null);
                attFileQueryParam.setBeCurrent(Boolean.TRUE);
                List<DynamicObject> dynamicObjects = AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam);
                // With no current file the user gets a tip instead of a form. Example: files with
                // ids 11 and 12 give idList [11, 12] and attfile 11, the first returned, so the
                // new form shows the change-person label.
                if (!CollectionUtils.isEmpty(dynamicObjects)) {
                    List<Long> idList = dynamicObjects.stream().map(item -> item.getLong("id")).collect(Collectors.toList());
                    Long attfileBo = (Long) dynamicObjects.get(0).getPkValue();
                    showAddNewForm("0", attfileBo, userId, idList);
                } else {
                    this.getView().showTipNotification(ResManager.loadKDString("您未创建考勤档案，请先创建考勤档案。", "WTCApplyTypeList_0", "wtc-wtbs-formplugin"));
                }
            } else {
                this.getView().showTipNotification(ResManager.loadKDString("您未完成入职，请先完成入职。", "WTCApplyTypeList_1", "wtc-wtbs-formplugin"));
            }
        }
        if (success && "newother".equals(operateKey)) {
            // Bills for another person start with no file, person or id list; the edit plugin
            // fills fields only for value 0.
            showAddNewForm("1", null, null, null);
        }
    }

    /**
     * Returns the person id from the service reply only when the reply reports success and carries
     * data, otherwise null, which the caller reports as incomplete onboarding.
     */
    public Long getUserId() {
        //获取当前登陆人的人员
        Map<String, Object> userInfo = (Map<String, Object>) WTCServiceHelper.invokeHRMPService("hrpi", "IHRPIPersonService", "getPersonModelId", new Object[0]);
        if (userInfo != null && (Boolean) userInfo.get("success") && userInfo.get("data") != null) {

            Map<String, Object> userData = (Map<String, Object>) userInfo.get("data");
            //人员
            return (Long) userData.get("person");
        }
        return null;
    }

    private void showAddNewForm(final String param, final Long attfileBo, final Long personId, final List<Long> idList) {
        BillShowParameter showParameter = new BillShowParameter();
        // 先取pagecache中的formid
        String billEntityFormId = this.getPageCache().get("billentityformid");
        if (HRStringUtils.isEmpty(billEntityFormId)) {
            // 如果billentityformid为null，再取当前默认的formid
            billEntityFormId = ((ListView) this.getView()).getBillFormId();
        }
        showParameter.setFormId(billEntityFormId);
        showParameter.setBillStatus(BillOperationStatus.ADDNEW);
        showParameter.setCustomParam("applytyperadio", param);
        showParameter.setCustomParam("attfile", attfileBo);
        showParameter.setCustomParam("personid", personId);
        showParameter.setCustomParam("idList", idList);
        showParameter.setStatus(OperationStatus.ADDNEW);
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);

        // The caption is the localized "new" template with the entity's display name substituted
        // for %s.
        MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(billEntityFormId);
        String entityName = dataEntityType.getDisplayName().getLocaleValue();
        showParameter.setCaption(ResManager.loadKDString("新增%s", "WTCApplyTypeList_2", "wtc-wtbs-formplugin", entityName));
        this.getView().showForm(showParameter);
    }
}
