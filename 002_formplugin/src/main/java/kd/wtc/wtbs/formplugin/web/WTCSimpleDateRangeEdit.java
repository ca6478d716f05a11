/*
 * Keeps a date-range condition alongside a business record in an embedded child form holding a
 * rule-engine TargetCondition. Its JSON is stored in wtbd_daterange rows, keyed by the record's
 * entity name (metanumber) and a record id (basedataid). afterBindData opens the child form once,
 * caches its page id and loads any stored JSON. beforeDoOperation validates the JSON before
 * save-like operations, and afterDoOperation writes it back after they succeed, with updateBoData
 * copying it to related rows, then resets the child form's status. Every access to the condition
 * goes through the childpageId cache entry set in afterBindData.
 */
package kd.wtc.wtbs.formplugin.web;

import com.google.common.collect.Sets;

import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.MainEntityType;
import kd.bos.ext.hr.ruleengine.controls.TargetCondition;
import kd.bos.ext.hr.ruleengine.infos.RuleValidateInfo;
import kd.bos.ext.hr.ruleengine.utils.RuleValidateUtil;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.util.StringUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

/**
 * 日期范围属性
 */
public class WTCSimpleDateRangeEdit extends HRDataBaseEdit {
    /**
     * Shared service for wtbd_daterange; each row links one condition JSON string to a metanumber
     * and basedataid pair.
     */
    private final static HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtbd_daterange");
    /**
     * Entity names in this set open wtp_otsimpledaterangeform as the child form instead of the
     * default; only wtp_otbaseset is added.
     */
    private static Set<String> otSet = Sets.newHashSetWithExpectedSize(16);

    static {
        otSet.add("wtp_otbaseset");
    }

    @Override
    public void afterBindData(EventObject e) {
        String childpageId = this.getPageCache().get("childpageId");
        // A cached page id means the child form is already shown for this page, so binding again
        // does not open a second copy.
        if (childpageId != null) {
            return;
        }
        // 1 获取定义此属性的目标元数据
        String metanumber = this.getModel().getDataEntity().getDataEntityType().getName();
        // 获取属性通过数据库反查出来的数据id
        Long basedataid = (Long) this.getModel().getDataEntity().getPkValue();
        // 通过表单唯一标识和主键ID 找到数据库中的值
        FormShowParameter formShowParameter = new FormShowParameter();
        // When the primary key is null or 0, the lookup falls back to the record's boid field.
        if (basedataid == null || basedataid == 0) {
            basedataid = this.getModel().getDataEntity().getLong("boid");
        }
        //如果是复制操作，需要复制日期
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        Boolean isCopy = (Boolean) customParams.get("iscopy");
        String option = (String) customParams.get("option");
        // For a copy, the lookup uses the show parameter's pkId, so the form starts with that
        // record's stored condition; when option is insertdata_his the id chosen above is kept.
        if (isCopy != null && isCopy && !HRStringUtils.equals("insertdata_his", option)) {
            BillShowParameter showParameter = (BillShowParameter) this.getView().getFormShowParameter();
            basedataid = (Long) showParameter.getPkId();
        }

        // The child form's status follows the record status via getFormStatus(), e.g. status A
        // opens it in EDIT, and B or C in VIEW.
        formShowParameter.setStatus(this.getFormStatus());

        DynamicObject dynamicObject = null;
        // With no id left (null or 0) nothing is looked up, and the child form opens empty.
        if (basedataid != null && basedataid != 0) {
            dynamicObject = serviceHelper.queryOne("conditions", new QFilter[]{new QFilter("metanumber", "=", metanumber), new QFilter("basedataid", "=", basedataid)});
        }
        String formId = "wtbd_simpledaterangeform";
        if (otSet.contains(metanumber)) {
            formId = "wtp_otsimpledaterangeform";
        }
        formShowParameter.setFormId(formId);
        // The child form is embedded in the daterangeflex container rather than opened as a
        // separate page.
        formShowParameter.getOpenStyle().setTargetKey("daterangeflex");
        formShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        this.getView().showForm(formShowParameter);
        String pageId = formShowParameter.getPageId();
        // The page id is read after showForm and cached; getTargetCondition and afterDoOperation
        // find the child view only through this entry.
        this.getPageCache().put("childpageId", pageId);
        if (dynamicObject != null) {
            // The value is set only after the page id is cached, because getTargetCondition needs
            // it to reach the child's targetconditionap control.
            this.getTargetCondition().setValue(dynamicObject.getString("conditions"));
        }
    }

    /**
     * Must run after afterBindData has cached childpageId, since the child view is found only
     * through that id.
     */
    private TargetCondition getTargetCondition() {
        String pageId = this.getPageCache().get("childpageId");
        return (TargetCondition) this.getView().getView(pageId).getControl("targetconditionap");
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs evt) {
        if (evt.getSource() instanceof AbstractOperate) {
            AbstractOperate op = (AbstractOperate) evt.getSource();
            String operateKey = op.getOperateKey();
            // Only these six operation keys are validated; any other operation runs without
            // checking the condition.
            switch (operateKey) {
                case "save":
                case "submit":
                case "audit":
                case "submitandaudit":
                case "confirmchange":
                case "confirmchangenoaudit":
                    String conditionJson = this.getTargetCondition().getValue();
                    // validCondition cancels the operation through evt when the JSON is empty or
                    // fails the rule-engine check; its boolean result is not needed here.
                    validCondition(this.getView(), evt, conditionJson);
                    break;
            }
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        String operateKey = args.getOperateKey();
        // Nothing is written, and the child status is not reset, unless the operation returned a
        // successful result.
        if (Objects.nonNull(args.getOperationResult()) && args.getOperationResult().isSuccess()) {
            switch (operateKey) {
                case "save":
                case "submit":
                case "audit":
                case "submitandaudit":
                case "confirmchange":
                case "confirmchangenoaudit": {
                    String metanumber = this.getModel().getDataEntity().getDataEntityType().getName();
                    Object basedataid = this.getModel().getDataEntity().getPkValue();
                    String dataJson = this.getTargetCondition().getValue();
                    // Upsert: an existing row for this entity name and primary key gets the new
                    // JSON; otherwise a new wtbd_daterange object is filled with all three fields
                    // before saveOne.
                    DynamicObject dynamicObject = serviceHelper.queryOne("conditions,metanumber,basedataid", new QFilter[]{new QFilter("metanumber", "=", metanumber), new QFilter("basedataid", "=", basedataid)});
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
                    //将具体日期范围信息更新到有效期限
                    updateBoData();
                    break;
                }

                case "his_disable":
                // For his_disable and enable, no existing row is looked up; a new row is always
                // saved, keyed by the sourcevid value read back from the record's own entity
                // rather than by its primary key.
                case "enable": {
                    String metanumber = this.getModel().getDataEntity().getDataEntityType().getName();
                    Object basedataid = this.getModel().getDataEntity().getPkValue();
                    String dataJson = this.getTargetCondition().getValue();
                    HRBaseServiceHelper thisService = new HRBaseServiceHelper(metanumber);
                    DynamicObject thisDy = thisService.queryOne("sourcevid", new QFilter("id", "=", basedataid));
                    MainEntityType metaType = MetadataServiceHelper.getDataEntityType("wtbd_daterange");
                    DynamicObject dynamicObject = new DynamicObject(metaType);
                    dynamicObject.set("metanumber", metanumber);
                    dynamicObject.set("basedataid", thisDy.getLong("sourcevid"));
                    dynamicObject.set("conditions", dataJson);
                    serviceHelper.saveOne(dynamicObject);
                    break;
                }
                default:
                    break;
            }
            // After any successful operation, including keys not listed above, the child view gets
            // the status from getFormStatus(operateKey), and its condition control is set to VIEW
            // or EDIT from the lock settings. The form action is then sent and the page refreshed
            // so the client shows the change.
            String pageId = this.getPageCache().get("childpageId");
            IFormView view = this.getView().getView(pageId);
            view.setStatus(getFormStatus(operateKey));
            setFormStatus(getFormStatus(operateKey).getValue());
            this.getView().sendFormAction(view);
            this.getView().updateView(pageId);
        }
    }

    /**
     * Passes the status number and the control's lock string to isLock: a locked status shows the
     * condition read-only (VIEW), any other status leaves it editable (EDIT).
     */
    private void setFormStatus(int status) {
        TargetCondition targetCondition = this.getTargetCondition();
        if (isLock(status, targetCondition.getLock())) {
            targetCondition.setPageState("VIEW");
        } else {
            targetCondition.setPageState("EDIT");
        }
    }

    private boolean isLock(int status, String lock) {
        // An empty lock string locks nothing.
        if (StringUtils.isEmpty(lock)) {
            return false;
        } else {
            // The lock string is checked by substring for the keyword matching the status, e.g.
            // status EDIT with lock "edit,audit" gives true, while ADDNEW with the same lock gives
            // false because it holds no "new".
            return BillOperationStatus.ADDNEW.getValue() == status && lock.contains("new") || BillOperationStatus.EDIT.getValue() == status && lock.contains("edit") || BillOperationStatus.VIEW.getValue() == status && lock.contains("view") || BillOperationStatus.SUBMIT.getValue() == status && lock.contains("submit") || BillOperationStatus.AUDIT.getValue() == status && lock.contains("audit");
        }
    }

    /**
     * Runs after a successful save-like operation and copies the condition JSON beyond the
     * record's own row. Depending on whether the primary key equals boid, the copy goes to the row
     * for boid and a later version, or to the row for sourcevid.
     */
    private void updateBoData() {
        //如果元数据和业务对象的ID不一致，则表示提交的是变更后的单据，但并没有区分变更单是否在其生效时间内。
        //如果变更单中的记录在其有效时间内，需要将详细日期范围信息更新到对应的有效期字段中
        if (!Objects.equals(this.getModel().getDataEntity().getPkValue(), this.getModel().getDataEntity().get("boid"))) {
            Date bsed = getModel().getDataEntity().getDate("bsed");
            Date bsled = getModel().getDataEntity().getDate("bsled");
            String metanumber = this.getModel().getDataEntity().getDataEntityType().getName();
            Long basedataid = this.getModel().getDataEntity().getLong("boid");
            String dataJson = this.getTargetCondition().getValue();
            Date currentDate = new Date();
            //如果当前时间有效，则修改
            if (bsed.compareTo(currentDate) <= 0 && bsled.compareTo(currentDate) >= 0) {
                DynamicObject dynamicObject = serviceHelper.queryOne("conditions", new QFilter[]{new QFilter("metanumber", "=", metanumber), new QFilter("basedataid", "=", basedataid)});
                if (Objects.nonNull(dynamicObject)) {
                    dynamicObject.set("conditions", dataJson);
                    // An existing row goes through updateOne here, while a missing one is created
                    // with saveOne.
                    serviceHelper.updateOne(dynamicObject);
                } else {
                    dynamicObject = new DynamicObject(MetadataServiceHelper.getDataEntityType("wtbd_daterange"));
                    dynamicObject.set("metanumber", metanumber);
                    dynamicObject.set("basedataid", basedataid);
                    dynamicObject.set("conditions", dataJson);
                    serviceHelper.saveOne(dynamicObject);
                }
            }
            //根据变更后单据的版本号和BOID查询出后续变更单的单据ID，将新的变更数据保存到其中
            HRBaseServiceHelper hisServiceHelper = new HRBaseServiceHelper(metanumber);
            // The query looks for a later version (higher hisversion) of the same business object.
            DynamicObject sourceDy = hisServiceHelper.queryOne("id", new QFilter[]{new QFilter("hisversion", ">", getModel().getDataEntity().get("hisversion")), new QFilter("boid", "=", basedataid)});
            // Only the row queryOne returns among later versions gets a new wtbd_daterange row
            // with this JSON; no existing row for that id is looked up first.
            if (Objects.nonNull(sourceDy)) {
                MainEntityType metaType = MetadataServiceHelper.getDataEntityType("wtbd_daterange");
                DynamicObject dynamicObject = new DynamicObject(metaType);
                dynamicObject.set("metanumber", metanumber);
                dynamicObject.set("basedataid", sourceDy.getPkValue());
                dynamicObject.set("conditions", dataJson);
                serviceHelper.saveOne(dynamicObject);
            }

            //如果元数据和业务对象的ID一致，则表示提交的是源单对象，而源单对象改变的必定为生效单据，无论单据是否在有效期内，都需要更新对应信息
        } else {
            long sourcevid = getModel().getDataEntity().getLong("sourcevid");
            // When sourcevid is 0 nothing more is written; otherwise the row for sourcevid is
            // updated or created, whatever bsed and bsled hold.
            if (sourcevid != 0) {
                String metanumber = this.getModel().getDataEntity().getDataEntityType().getName();
                String dataJson = this.getTargetCondition().getValue();
                DynamicObject dynamicObject = serviceHelper.queryOne("conditions,metanumber,basedataid", new QFilter[]{new QFilter("metanumber", "=", metanumber), new QFilter("basedataid", "=", sourcevid)});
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
     * Public static, needing only the view and event passed in. An empty condition shows a tip and
     * cancels; otherwise the rule engine's result decides, and the return is true only when the
     * JSON passes.
     */
    public static boolean validCondition(IFormView view, BeforeDoOperationEventArgs args, String conditionJson) {
        if (HRStringUtils.isEmpty(conditionJson)) {
            view.showTipNotification(ResManager.loadKDString("请填写日期范围。", "WTCSimpleDateRangeEdit_0", "wtc-wtbs-formplugin", new Object[0]));
            args.setCancel(true);
            return false;
        } else {
            RuleValidateInfo info = RuleValidateUtil.validCondition(conditionJson);
            return showErrorNotification(view, args, info);
        }
    }

    private static boolean showErrorNotification(IFormView view, BeforeDoOperationEventArgs args, RuleValidateInfo info) {
        // On failure the operation is cancelled when args is given; with a null args only the tip
        // is shown.
        if (!info.isSuccess()) {
            List<String> msgList = info.getMsgList();
            if (args != null) {
                args.setCancel(true);
                // When the messages include the WTCSimpleDateRangeEdit_1 text, the list is
                // replaced by the single WTCSimpleDateRangeEdit_2 text, and only then is it also
                // set as the cancel message.
                if (msgList.contains(ResManager.loadKDString("请配置条件部分", "WTCSimpleDateRangeEdit_1", "wtc-wtbs-formplugin", new Object[0]))) {
                    msgList.clear();
                    msgList.add(ResManager.loadKDString("请选择日期范围", "WTCSimpleDateRangeEdit_2", "wtc-wtbs-formplugin", new Object[0]));
                    args.setCancelMessage(String.join(",", msgList));
                }
            }

            // Messages are joined with commas, e.g. messages a and b show as "a,b".
            view.showTipNotification(String.join(",", msgList));
        }

        return info.isSuccess();
    }

    /**
     * Maps the record's status code to the child form status: A gives EDIT, B and C give VIEW, and
     * anything else gives ADDNEW. A fromPage of revise or a his_action of open_insert_data_page
     * forces EDIT.
     */
    private OperationStatus getFormStatus() {
        String status = this.getModel().getDataEntity().getString("status");
        String fromPage = (String) this.getView().getFormShowParameter().getCustomParams().get("fromPage");
        String hisAction = (String) this.getView().getFormShowParameter().getCustomParams().get("his_action");
        OperationStatus formStatus;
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
        }

        if (HRStringUtils.equals(fromPage, "revise") || HRStringUtils.equals(hisAction, "open_insert_data_page")) {
            formStatus = OperationStatus.EDIT;
        }

        return formStatus;
    }

    /**
     * The same mapping used after an operation, without the his_action check. fromPage revise
     * forces EDIT, except after save, when it gives VIEW, e.g. saving from a revise page leaves
     * the child view in VIEW.
     */
    private OperationStatus getFormStatus(String operation) {
        String status = this.getModel().getDataEntity().getString("status");
        String fromPage = (String) this.getView().getFormShowParameter().getCustomParams().get("fromPage");
        OperationStatus formStatus;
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
        }

        if (HRStringUtils.equals(fromPage, "revise")) {
            formStatus = OperationStatus.EDIT;
        }
        if (HRStringUtils.equals(fromPage, "revise") && operation.equals("save")) {
            formStatus = OperationStatus.VIEW;
        }
        return formStatus;
    }
}
