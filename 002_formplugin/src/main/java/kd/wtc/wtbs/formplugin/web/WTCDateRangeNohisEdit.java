/*
 * Keeps a date-range condition for the record this form edits, stored outside the form's own data
 * in wtbd_daterange and matched by the record's entity name (metanumber) plus its basedataid. On
 * first bind it embeds wtbd_daterangeform in the daterangeflex container and loads any stored
 * condition JSON into that child page's targetconditionap control; a record in add status gets a
 * fresh basedataid. Before save, submit or submitandaudit, the JSON goes through three checks: the
 * rule engine, custom rules on datetypepattern and shifttimebucketproperty conditions, and a
 * comparison with the stored ranges of the ids in paramList. Any failed check cancels the
 * operation. After one of those operations succeeds, the JSON is written back by updating or
 * creating the wtbd_daterange row. The embedded page is reached through the page cache key
 * childpageId.
 */
package kd.wtc.wtbs.formplugin.web;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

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
import kd.bos.id.ID;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.wtc.wtbs.business.daterange.DateRangeServiceImpl;
import kd.wtc.wtbs.business.daterange.IDateRangeService;
import kd.wtc.wtbs.business.daterange.access.AccessDto;
import kd.wtc.wtbs.business.daterange.access.ConditionDto;

public class WTCDateRangeNohisEdit extends HRDynamicFormBasePlugin {
    private static final Log logger = LogFactory.getLog(WTCDateRangeNohisEdit.class);
    /**
     * Shared static helper bound to wtbd_daterange, used for every read and write of stored
     * conditions in this class.
     */
    private static HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtbd_daterange");

    /**
     * Id of the wtp app, resolved once when the class loads; getAppParam reads that app's
     * parameters.
     */
    private final static String appId = AppMetadataCache.getAppInfo("wtp").getId();

    @Override
    public void afterBindData(EventObject e) {
        // Guards against showing the child form twice, so its stored condition is loaded only once
        // per page; later binds go straight to the status check below.
        if (Objects.isNull(this.getPageCache().get("childpageId"))) {
            String metanumber = getModel().getDataEntity().getDataEntityType().getName();
            FormShowParameter formShowParameter = new FormShowParameter();
            // The embedded form is opened with the same status as this view.
            formShowParameter.setStatus(getView().getFormShowParameter().getStatus());
            formShowParameter.setFormId("wtbd_daterangeform");
            formShowParameter.getOpenStyle().setTargetKey("daterangeflex");
            formShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
            getView().showForm(formShowParameter);
            // The page id is read after showForm and cached so that getTargetCondition can find
            // the child view later.
            String pageId = formShowParameter.getPageId();
            this.getPageCache().put("childpageId", pageId);
            Long basedataid = getModel().getDataEntity().getLong("basedataid");
            // A zero basedataid means no condition can be stored for this record yet, so the
            // lookup is skipped.
            if (basedataid != 0) {
                DynamicObject dynamicObject = serviceHelper.queryOne("conditions",
                        new QFilter[]{new QFilter("metanumber", "=", metanumber), new QFilter("basedataid", "=", basedataid)});
                if (Objects.nonNull(dynamicObject)) {
                    getTargetCondition().setValue(dynamicObject.getString("conditions"));
                }
            }
        }

        OperationStatus status = getView().getFormShowParameter().getStatus();
        // This sits outside the one-time guard, so every bind in add status assigns another
        // generated id.
        if (status.equals(OperationStatus.ADDNEW)) {
            // 新增日期范围时为基础资料id设置id,此id与wtbd_daterange.basedataid对应
            getModel().setValue("basedataid", ID.genLongId());
        }
    }

    /**
     * Depends on afterBindData having cached childpageId first; returns the condition control of
     * the embedded form.
     */
    private TargetCondition getTargetCondition() {
        String pageId = this.getPageCache().get("childpageId");
        return this.getView().getView(pageId).getControl("targetconditionap");
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs evt) {
        if (evt.getSource() instanceof AbstractOperate) {
            AbstractOperate op = (AbstractOperate) evt.getSource();
            String operateKey = op.getOperateKey();
            // Only these three operation keys are validated; any other operation passes unchanged.
            switch (operateKey) {
                // 保存时
                case "save":
                case "submit":
                case "submitandaudit": {
                    String conditionJson = getTargetCondition().getValue();
                    // Both checks run even if the first one cancels, so the user can see several
                    // notifications; the boolean from validCondition is ignored because cancelling
                    // is carried by evt.
                    this.validCondition(getView(), evt, conditionJson);
                    validSection(getView(), evt, conditionJson);
                }
                break;
            }
        }
    }

    /**
     * Cancels the operation when the new condition duplicates a stored range of any record whose
     * basedataid is in paramList and that shares this form's entity name.
     */
    private static void validSection(IFormView view, BeforeDoOperationEventArgs evt, String conditionJson) {
        // paramList is a custom parameter supplied by whoever opened this form; it holds the
        // basedataids to compare against.
        List<Long> paramList = (List<Long>) view.getFormShowParameter().getCustomParam("paramList");
        String metaNumber = view.getModel().getDataEntity().getDataEntityType().getName();
        DynamicObject[] dynamicObjects = serviceHelper.query("conditions", new QFilter[]{new QFilter("metanumber", "=", metaNumber), new QFilter("basedataid", "in", paramList)});
        // With no stored rows there is nothing to compare, so the operation continues.
        if (dynamicObjects == null || dynamicObjects.length == 0) {
            return;
        }
        List<String> conditions = Arrays.stream(dynamicObjects).map(e -> e.getString("conditions")).collect(Collectors.toList());
        IDateRangeService dateRangeService = new DateRangeServiceImpl();
        // The service receives every stored condition string together with the new JSON; a true
        // result is treated as a duplicate.
        Boolean contentDateRange = dateRangeService.isContentDateRange(conditions, conditionJson);
        if (contentDateRange) {
            view.showErrorNotification(ResManager.loadKDString("已存在相同日期范围，请勿重复添加。","WTCDateRangeNohisEdit_0","wtc-wtbs-formplugin"));
            evt.setCancel(true);
        }
    }

    private static Boolean getAppParam() {
        // Parameters are loaded for the wtp app and the org of the current request.
        AppParam appParam = new AppParam(appId, RequestContext.get().getOrgId());
        Map<String, Object> params = SystemParamServiceHelper.loadAppParameterFromCache(appParam);
        // Map.get yields null when the parameter map has no inshiftot entry.
        return (Boolean) params.get("inshiftot");
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        String operateKey = args.getOperateKey();
        // Only a successful operation persists the condition, so a cancelled or failed save leaves
        // the stored row as it was.
        if (Objects.nonNull(args.getOperationResult()) && args.getOperationResult().isSuccess()) {
            // 操作名称
            switch (operateKey) {
                case "save":
                case "submit":
                case "submitandaudit": {
                    String metanumber = this.getModel().getDataEntity().getDataEntityType().getName();
                    Long basedataid = getModel().getDataEntity().getLong("basedataid");
                    String dataJson = getTargetCondition().getValue();
                    // The row with the same entity name and basedataid is updated in place if it
                    // exists; otherwise a new wtbd_daterange object is built from its metadata.
                    DynamicObject dynamicObject = serviceHelper.queryOne("conditions,metanumber,basedataid",
                            new QFilter[]{new QFilter("metanumber", "=", metanumber), new QFilter("basedataid", "=", basedataid)});
                    if (Objects.nonNull(dynamicObject)) {
                        dynamicObject.set("conditions", dataJson);
                    } else {
                        MainEntityType metaType = MetadataServiceHelper.getDataEntityType("wtbd_daterange");
                        dynamicObject = new DynamicObject(metaType);
                        dynamicObject.set("metanumber", metanumber);
                        dynamicObject.set("basedataid", basedataid);
                        dynamicObject.set("conditions", dataJson);
                    }
                    // One save covers both the update and the insert case.
                    serviceHelper.saveOne(dynamicObject);
                }
            }
        }
    }

    /**
     * 校验条件工具方法
     *
     * @param view         视图对象
     * @param args         操作参数
     * @param conditionJson 条件json
     * @return 校验结果, true: 全部校验通过, false: 校验不通过
     */
    public static boolean validCondition(IFormView view, BeforeDoOperationEventArgs args, String conditionJson) {
        // The rule engine result is kept and shown only after the custom checks have run.
        RuleValidateInfo info = RuleValidateUtil.validCondition(conditionJson);
        validConditions(view, conditionJson, args);
        // The returned value reflects only the rule engine result; the custom checks take effect
        // solely through the cancel flag.
        return showErrorNotification(view, args, info);
    }

    /**
     * Applies rules the rule engine does not check: datetypepattern conditions may only use "=="
     * and may appear at most once, and shift time bucket values are limited while inshiftot is
     * off.
     */
    private static void validConditions(IFormView view, String conditionJson, BeforeDoOperationEventArgs args) {
        Boolean inShiftOt = getAppParam();
        // Because && binds tighter than ||, the block runs when the JSON mentions datetypepattern,
        // or when it mentions shifttimebucketproperty while inShiftOt is false.
        if (HRStringUtils.isNotEmpty(conditionJson) && (conditionJson.contains("datetypepattern") || conditionJson.contains("shifttimebucketproperty") && !inShiftOt)) {
            AccessDto accessDto = new AccessDto();
            try {
                // If parsing fails, the error is logged and the empty AccessDto created above is
                // used instead.
                accessDto = SerializationUtils.fromJsonString(conditionJson, AccessDto.class);
            } catch (Exception exception) {
                logger.error("JsonProcessingException", exception);
            }
            List<ConditionDto> conditionList = accessDto.getConditionList();
            int count = 0;
            for (ConditionDto dto : conditionList) {
                // Any condition whose param contains datetypepattern is counted, whatever its
                // operator.
                if (HRStringUtils.isNotEmpty(dto.getParam()) && dto.getParam().contains("datetypepattern")) {
                    count++;
                    // A non-equal operator cancels and shows a tip, but the loop goes on to check
                    // the remaining conditions.
                    if (!dto.getOperators().equals("==")) {
                        args.setCancel(true);
                        view.showTipNotification(ResManager.loadKDString("[日期类型时段]仅支持运算符:[等于]。","WTCDateRangeNohisEdit_1","wtc-wtbs-formplugin"));
                    }

                }
                if (HRStringUtils.isNotEmpty(dto.getParam()) && dto.getParam().contains("shifttimebucketproperty")) {
                    String value = dto.getValue();
                    // While inshiftot is off, a value containing 1030_S cancels and returns at once,
                    // so the later conditions and the repeat check are skipped for this save.
                    if (!Boolean.TRUE.equals(inShiftOt) && value.contains("1030_S")) {
                        args.setCancel(true);
                        view.showTipNotification(ResManager.loadKDString("%s:未开启系统参数[班次内加班管控]，不可选择加班出勤时段。","WTCDateRangeNohisEdit_2","wtc-wtbs-formplugin", dto.getName()));
                        return;
                    }
                }
            }
            // For example, two datetypepattern conditions that both use "==" give count 2 and are
            // rejected here as a repeated condition.
            if (count > 1) {
                args.setCancel(true);
                view.showTipNotification(ResManager.loadKDString("请勿重复使用条件:[日期类型时段]。","WTCDateRangeNohisEdit_3","wtc-wtbs-formplugin"));
            }
        }
    }

    /**
     * 校验条件工具方法
     *
     * @param view          视图对象
     * @param args          操作参数
     * @param info          校验结果
     * @return 校验结果, true: 全部校验通过, false: 校验不通过
     */
    private static boolean showErrorNotification(IFormView view, BeforeDoOperationEventArgs args, RuleValidateInfo info) {
        // On success nothing is shown and true is returned.
        if (!info.isSuccess()) {
            List<String> msgList = info.getMsgList();
            // With null args no operation is cancelled; the messages are only displayed.
            if (args != null) {
                // 取消本次操作
                args.setCancel(true);
                // 改变提示消息
                if (msgList.contains(ResManager.loadKDString("请配置条件部分", "WTCDateRangeNohisEdit_4", "wtc-wtbs-formplugin"))) {
                    // The whole list is replaced by the single date-range message, so any other
                    // rule engine messages are dropped.
                    msgList.clear();
                    msgList.add(ResManager.loadKDString("请选择日期范围", "WTCDateRangeNohisEdit_5", "wtc-wtbs-formplugin"));
                    // A cancel message is set only in this replacement case; otherwise only the
                    // cancel flag is set.
                    args.setCancelMessage(String.join(",", msgList));
                }
            }
            // All remaining messages are shown in one tip, joined with commas.
            view.showTipNotification(String.join(",", msgList));
        }
        return info.isSuccess();
    }

}
