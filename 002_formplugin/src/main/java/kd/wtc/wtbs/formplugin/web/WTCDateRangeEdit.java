/*
 * Embeds a child condition form (wtbd_daterangeform) in the daterangeflex container of a base-data
 * edit page and stores the condition JSON of its TargetCondition control in wtbd_daterange rows.
 * Each row is keyed by the edited entity's name (metanumber) and a record or version id
 * (basedataid). On bind, the child is opened once per page and any saved conditions are loaded
 * into it. Before save-like operations the JSON is validated, and the operation is cancelled on
 * error. After successful operations the JSON is written for this record and, through
 * updateBoData, for related history versions, and then the child page's status is reset. The
 * cached childpageId is shared state: getTargetCondition works only after afterBindData has stored
 * it.
 */
package kd.wtc.wtbs.formplugin.web;

import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.param.AppParam;
import kd.bos.ext.hr.ruleengine.controls.TargetCondition;
import kd.bos.ext.hr.ruleengine.infos.RuleValidateInfo;
import kd.bos.ext.hr.ruleengine.utils.RuleValidateUtil;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.bos.util.StringUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.wtc.wtbs.business.daterange.access.AccessDto;
import kd.wtc.wtbs.business.daterange.access.ConditionDto;

public class WTCDateRangeEdit extends HRDataBaseEdit {

    private final static Log logger = LogFactory.getLog(WTCDateRangeEdit.class);
    /**
     * Shared by every instance; all reads and writes of wtbd_daterange condition rows in this
     * class go through this helper.
     */
    private static HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtbd_daterange");
    /**
     * Resolved once when the class loads, from the metadata of the wtp app; getAppParam uses it to
     * read that app's parameters.
     */
    private static final String appId = AppMetadataCache.getAppInfo("wtp").getId();


    /**
     * Returns at once when the child page id is already cached, so the embedded condition form is
     * shown only once per page.
     */
    @Override
    public void afterBindData(EventObject e) {
        String childpageId = getPageCache().get("childpageId");
        if (childpageId != null) {
            return;
        }
        String metanumber = getModel().getDataEntity().getDataEntityType().getName();
        Long basedataid = (Long) getModel().getDataEntity().getPkValue();
        FormShowParameter formShowParameter = new FormShowParameter();
        // A pk of 0 (for example, a record that is not saved yet) falls back to the boid field, so
        // the page shows that record's conditions.
        if (basedataid == 0 || basedataid == null) {
            basedataid = getModel().getDataEntity().getLong("boid");
        }
        Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
        Boolean isCopy = (Boolean) customParams.get("iscopy");
        String option = (String) customParams.get("option");
        // When the page is a copy (iscopy true) and option is not insertdata_his, the pk of the
        // record being copied is taken from the BillShowParameter, so the copy starts with the
        // source's conditions; this cast needs the page to have been opened with a
        // BillShowParameter.
        if (isCopy != null && isCopy && !HRStringUtils.equals("insertdata_his", option)) {
            BillShowParameter showParameter = (BillShowParameter) getView().getFormShowParameter();
            basedataid = (Long) showParameter.getPkId();
        }
        formShowParameter.setStatus(getFormStatus());
        DynamicObject dynamicObject = null;
        // With no usable id the query is skipped, and the child form opens with an empty
        // condition.
        if (basedataid != null && basedataid != 0) {
            dynamicObject = serviceHelper.queryOne("conditions", new QFilter[]{new QFilter("metanumber", QCP.equals, metanumber), new QFilter("basedataid", QCP.equals, basedataid)});
        }
        formShowParameter.setFormId("wtbd_daterangeform");
        formShowParameter.getOpenStyle().setTargetKey("daterangeflex");
        formShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        getView().showForm(formShowParameter);
        // The page id is read after showForm and cached, because getTargetCondition resolves the
        // child view through it.
        String pageId = formShowParameter.getPageId();
        getPageCache().put("childpageId", pageId);
        // The value is set only after the child view exists, since the control belongs to that
        // view rather than to this page.
        if (dynamicObject != null) {
            getTargetCondition().setValue(dynamicObject.getString("conditions"));
        }
    }

    /**
     * Finds the child view by the cached page id and returns its targetconditionap control; it
     * needs afterBindData to have run first.
     */
    private TargetCondition getTargetCondition() {
        String pageId = getPageCache().get("childpageId");
        return (TargetCondition) getView().getView(pageId).getControl("targetconditionap");
    }

    /**
     * For the six save-like operation keys, the current condition JSON is validated, and
     * validCondition cancels evt when a check fails; its boolean result is not used here, and
     * every other key passes through unchecked.
     */
    public void beforeDoOperation(BeforeDoOperationEventArgs evt) {
        if (evt.getSource() instanceof AbstractOperate) {
            AbstractOperate op = ((AbstractOperate) evt.getSource());
            String operateKey = op.getOperateKey();
            switch (operateKey) {
                case "save":
                case "submit":
                case "audit":
                case "submitandaudit":
                case "confirmchange":
                case "confirmchangenoaudit":
                    String conditionJson = getTargetCondition().getValue();
                    validCondition(this.getView(), evt, conditionJson);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Loads the app parameters of the wtp app for the current request's org from the cache and
     * returns the inshiftot entry cast as it is, which is null when the map has no such key.
     */
    private static Boolean getAppParam() {
        AppParam appParam = new AppParam(appId, RequestContext.get().getOrgId());
        Map<String, Object> params = SystemParamServiceHelper.loadAppParameterFromCache(appParam);
        return (Boolean) params.get("inshiftot");
    }

    /**
     * Acts only when an operation result exists and reports success; after the per-key
     * persistence, the child page's status is recomputed and pushed to the client for every
     * successful operation, including keys that have no case here.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        String operateKey = args.getOperateKey();
        if (Objects.nonNull(args.getOperationResult())) {
            if (args.getOperationResult().isSuccess()) {
                switch (operateKey) {
                    case "save":
                    case "submit":
                    case "audit":
                    case "submitandaudit":
                    case "confirmchange":
                    case "confirmchangenoaudit":
                        String metanumber = getModel().getDataEntity().getDataEntityType().getName();
                        Object basedataid = getModel().getDataEntity().getPkValue();
                        String dataJson = getTargetCondition().getValue();
                        // Upsert keyed by entity name and this record's pk: an existing row has
                        // only its conditions replaced; otherwise a new row is built with all
                        // three fields.
                        DynamicObject dynamicObject = serviceHelper.queryOne("conditions,metanumber,basedataid", new QFilter[]{new QFilter("metanumber", QCP.equals, metanumber), new QFilter("basedataid", QCP.equals, basedataid)});
                        if (Objects.nonNull(dynamicObject)) {
                            dynamicObject.set("conditions", dataJson);
                        } else {
                            MainEntityType metaType = MetadataServiceHelper.getDataEntityType("wtbd_daterange");
                            dynamicObject = new DynamicObject(metaType);
                            dynamicObject.set("metanumber", metanumber);
                            dynamicObject.set("basedataid", basedataid);
                            dynamicObject.set("conditions", dataJson);
                        }
                        serviceHelper.saveOne(dynamicObject);
                        // Runs after this record's own row is saved, to copy the same JSON to the
                        // base record or to other versions.
                        updateBoData();
                        break;
                    case "his_disable":
                    case "enable":

                        metanumber = getModel().getDataEntity().getDataEntityType().getName();
                        basedataid = getModel().getDataEntity().getPkValue();
                        dataJson = getTargetCondition().getValue();
                        HRBaseServiceHelper thisService = new HRBaseServiceHelper(metanumber);
                        // For his_disable and enable, the record's sourcevid is read from its own
                        // entity, and a new condition row keyed by it is saved without first
                        // looking for an existing one.
                        DynamicObject thisDy = thisService.queryOne("sourcevid", new QFilter("id", QCP.equals, basedataid));
                        MainEntityType metaType = MetadataServiceHelper.getDataEntityType("wtbd_daterange");
                        dynamicObject = new DynamicObject(metaType);
                        dynamicObject.set("metanumber", metanumber);
                        dynamicObject.set("basedataid", thisDy.getLong("sourcevid"));
                        dynamicObject.set("conditions", dataJson);
                        serviceHelper.saveOne(dynamicObject);
                        break;
                    default:
                        break;
                }
                String pageId = getPageCache().get("childpageId");
                IFormView view = this.getView().getView(pageId);
                // The status is computed from the operation key, so a save that came from a revise
                // page ends in VIEW; setFormStatus then sets the condition control's page state
                // from its lock, and the two calls after it send the changes to the client.
                view.setStatus(getFormStatus(operateKey));
                setFormStatus(getFormStatus(operateKey).getValue());
                this.getView().sendFormAction(view);
                this.getView().updateView(pageId);
            }
        }
    }

    /**
     * 设置条件控件是否可编辑状态
     */
    private void setFormStatus(int status){
        // The status value is compared with the BillOperationStatus values in isLock; a match with
        // the control's lock string makes the condition read-only (VIEW), and anything else leaves
        // it editable (EDIT).
        TargetCondition targetCondition = getTargetCondition();
        if (isLock(status, targetCondition.getLock())) {
            targetCondition.setPageState("VIEW");
        }else {
            targetCondition.setPageState("EDIT");
        }
    }

    /**
     * A null or empty lock never locks; otherwise the status must match one of five states and the
     * lock must contain that state's token, for example EDIT with lock "new,edit" gives true,
     * while VIEW with the same lock gives false.
     */
    private boolean isLock(int status, String lock){
        if (StringUtils.isEmpty(lock)){
            return false;
        }
        return (BillOperationStatus.ADDNEW.getValue() == status && lock.contains("new")) ||
                (BillOperationStatus.EDIT.getValue() == status && lock.contains("edit")) ||
                        (BillOperationStatus.VIEW.getValue() == status && lock.contains("view")) ||
                (BillOperationStatus.SUBMIT.getValue() == status && lock.contains("submit")) ||
                (BillOperationStatus.AUDIT.getValue() == status && lock.contains("audit"));
    }

    /**
     * The branch depends on whether this row's pk differs from boid, that is, whether the row is a
     * version separate from the base record or the base record itself.
     */
    private void updateBoData() {
        if (!Objects.equals(getModel().getDataEntity().getPkValue(), getModel().getDataEntity().get("boid"))) {
            Date bsed = getModel().getDataEntity().getDate("bsed");
            Date bsled = getModel().getDataEntity().getDate("bsled");
            Date currentDate = new Date();
            String metanumber = getModel().getDataEntity().getDataEntityType().getName();
            Long basedataid = getModel().getDataEntity().getLong("boid");
            String dataJson = getTargetCondition().getValue();
            // The range is inclusive at both ends, for example bsed yesterday and bsled tomorrow
            // puts today inside it, so the base record's row (keyed by boid) takes the current
            // JSON; both dates must be set.
            if (bsed.compareTo(currentDate) <= 0 && bsled.compareTo(currentDate) >= 0) {
                // 修改当前版本
                DynamicObject dynamicObject = serviceHelper.queryOne("conditions", new QFilter[]{new QFilter("metanumber", QCP.equals, metanumber), new QFilter("basedataid", QCP.equals, basedataid)});
                if (Objects.nonNull(dynamicObject)) {
                    dynamicObject.set("conditions", dataJson);
                    // An existing row is changed with updateOne; a missing row is created with
                    // saveOne.
                    serviceHelper.updateOne(dynamicObject);
                } else {
                    dynamicObject = new DynamicObject(MetadataServiceHelper.getDataEntityType("wtbd_daterange"));
                    dynamicObject.set("metanumber", metanumber);
                    dynamicObject.set("basedataid", basedataid);
                    dynamicObject.set("conditions", dataJson);
                    serviceHelper.saveOne(dynamicObject);
                }
            }
            // 变更 找出变更后的源数据
            HRBaseServiceHelper hisServiceHelper = new HRBaseServiceHelper(metanumber);
            // Looks for a version of the same boid whose hisversion is greater than this row's; if
            // one is found, a new condition row keyed by its pk gets the same JSON.
            DynamicObject sourceDy = hisServiceHelper.queryOne("id", new QFilter[]{new QFilter("hisversion", QCP.large_than, getModel().getDataEntity().get("hisversion")), new QFilter("boid", QCP.equals, basedataid)});
            if (Objects.nonNull(sourceDy)) {
                MainEntityType metaType = MetadataServiceHelper.getDataEntityType("wtbd_daterange");
                DynamicObject dynamicObject = new DynamicObject(metaType);
                dynamicObject.set("metanumber", metanumber);
                dynamicObject.set("basedataid", sourceDy.getPkValue());
                dynamicObject.set("conditions", dataJson);
                serviceHelper.saveOne(dynamicObject);
            }
        } else {
            // For the base record itself, the JSON is upserted under its sourcevid; a sourcevid of
            // 0 skips the write.
            long sourcevid = getModel().getDataEntity().getLong("sourcevid");
            if (sourcevid != 0) {
                String metanumber = getModel().getDataEntity().getDataEntityType().getName();
                String dataJson = getTargetCondition().getValue();
                DynamicObject dynamicObject = serviceHelper.queryOne("conditions,metanumber,basedataid", new QFilter[]{new QFilter("metanumber", QCP.equals, metanumber), new QFilter("basedataid", QCP.equals, sourcevid)});
                if (Objects.nonNull(dynamicObject)) {
                    dynamicObject.set("conditions", dataJson);
                } else {
                    MainEntityType metaType = MetadataServiceHelper.getDataEntityType("wtbd_daterange");
                    dynamicObject = new DynamicObject(metaType);
                    dynamicObject.set("metanumber", metanumber);
                    dynamicObject.set("basedataid", sourcevid);
                    dynamicObject.set("conditions", dataJson);
                }
                serviceHelper.saveOne(dynamicObject);
            }
        }


    }

    /**
     * Runs the generic rule check first, then the date-range checks (which may cancel and show
     * their own tips), then reports the generic errors; the return value reflects only the generic
     * check, not cancellations made by validConditions.
     */
    public static boolean validCondition(IFormView view, BeforeDoOperationEventArgs args, String conditionJson) {
        RuleValidateInfo info = RuleValidateUtil.validCondition(conditionJson);
        validConditions(view, conditionJson, args);
        return showErrorNotification(view, args, info);
    }

    /**
     * 校验条件
     */
    private static void validConditions(IFormView view, String conditionJson, BeforeDoOperationEventArgs args) {
        Boolean inShiftOt = getAppParam();
        if (!(HRStringUtils.isNotEmpty(conditionJson)) || !(conditionJson.contains("datetypepattern") || (conditionJson.contains("shifttimebucketproperty") && !inShiftOt))) {
            return;
        }
        AccessDto accessDto = null;
        try {
            accessDto = SerializationUtils.fromJsonString(conditionJson, AccessDto.class);
        } catch (Exception e) {
            logger.error("JsonProcessingException:", e);
        }
        if (accessDto == null) {
            return;
        }
        List<ConditionDto> conditionList = accessDto.getConditionList();
        if (conditionList == null) {
            return;
        }
        // Counts datetypepattern conditions. Each one must use "==", and more than one cancels,
        // for example two conditions that both use "==" give count 2 and the duplicate tip.
        int count = 0;
        for (ConditionDto dto : conditionList) {
            if (HRStringUtils.isNotEmpty(dto.getParam()) && dto.getParam().contains("datetypepattern")) {
                count++;
                if (!dto.getOperators().equals("==")) {
                    args.setCancel(true);
                    view.showTipNotification(ResManager.loadKDString("[日期类型时段]仅支持运算符:[等于]。", "WTCDateRangeEdit_0", "wtc-wtbs-formplugin", new Object[0]));
                }
            }
            if (HRStringUtils.isNotEmpty(dto.getParam()) && dto.getParam().contains("shifttimebucketproperty")) {
                String value = dto.getValue();
                // A shifttimebucketproperty value containing 1030_S is rejected unless inshiftot
                // is exactly TRUE; the return ends the loop, so the duplicate count is not checked
                // in that case.
                if (value.contains("1030_S") && !Boolean.TRUE.equals(inShiftOt)) {
                    args.setCancel(true);
                    view.showTipNotification(ResManager.loadKDString("%s:未开启系统参数[班次内加班管控]，不可选择加班出勤时段。", "WTCDateRangeEdit_1", "wtc-wtbs-formplugin", new Object[]{dto.getName()}));
                    return;
                }
            }
        }
        if (count > 1) {
            args.setCancel(true);
            view.showTipNotification(ResManager.loadKDString("请勿重复使用条件:[日期类型时段]。", "WTCDateRangeEdit_2", "wtc-wtbs-formplugin", new Object[0]));
        }
    }


    /**
     * On failure, the operation is cancelled when args is given. If the messages include the
     * "please configure the condition part" text, the whole list is replaced by a single "please
     * select a date range" message, which also becomes the cancel message. The joined list is then
     * shown as a tip, and the method returns the check's success flag.
     */
    private static boolean showErrorNotification(IFormView view, BeforeDoOperationEventArgs args, RuleValidateInfo info) {
        if (!info.isSuccess()) {
            List<String> msgList = info.getMsgList();
            if (args != null) {
                args.setCancel(true);
                if (msgList.contains(ResManager.loadKDString("请配置条件部分", "WTCDateRangeEdit_3", "wtc-wtbs-formplugin", new Object[0]))) {
                    msgList.clear();
                    msgList.add(ResManager.loadKDString("请选择日期范围", "WTCDateRangeEdit_4", "wtc-wtbs-formplugin", new Object[0]));
                    args.setCancelMessage(String.join(",", msgList));
                }
            }
            view.showTipNotification(String.join(",", msgList));
        }
        return info.isSuccess();
    }

    /**
     * Maps the record's status: A gives EDIT, B and C give VIEW, and any other value gives ADDNEW;
     * opening from a revise page, or with his_action open_insert_data_page, forces EDIT.
     */
    private OperationStatus getFormStatus(){
        OperationStatus formStatus;
        String status = getModel().getDataEntity().getString("status");

        String fromPage = (String) this.getView().getFormShowParameter().getCustomParams().get("fromPage");
        String hisAction = (String) this.getView().getFormShowParameter().getCustomParams().get("his_action");
        switch (status) {
            case "A":
                formStatus = OperationStatus.EDIT;
                break;
            case "B":
                formStatus = OperationStatus.VIEW;
                break;
            case "C":
                formStatus = OperationStatus.VIEW;
                break;
            default:
                formStatus = OperationStatus.ADDNEW;
                break;
        }

        if (HRStringUtils.equals(fromPage, "revise") || HRStringUtils.equals(hisAction, "open_insert_data_page")) {
            formStatus = OperationStatus.EDIT;
        }
        return formStatus;
    }

    /**
     * Same status mapping as above, but only fromPage revise forces EDIT, and a save from revise
     * then gives VIEW, for example status A, revise, save gives EDIT and then VIEW.
     */
    private OperationStatus getFormStatus(String operation){
        OperationStatus formStatus;
        String status = getModel().getDataEntity().getString("status");
        String fromPage = (String) this.getView().getFormShowParameter().getCustomParams().get("fromPage");
        switch (status) {
            case "A":
                formStatus = OperationStatus.EDIT;
                break;
            case "B":
                formStatus = OperationStatus.VIEW;
                break;
            case "C":
                formStatus = OperationStatus.VIEW;
                break;
            default:
                formStatus = OperationStatus.ADDNEW;
                break;
        }
        if(HRStringUtils.equals(fromPage, "revise")){
            formStatus = OperationStatus.EDIT;
        }

        if(HRStringUtils.equals(fromPage, "revise") && operation.equals("save")){
            formStatus = OperationStatus.VIEW;
        }
        return formStatus;
    }

}
