/*
 * Builds and opens the summary panel embedded in the "basesummary" container of an entity or bill
 * form, filling custom parameters from the current data entity, the calling view's show
 * parameters, or the current user. The history and view variants share setSummaryFormParam, which
 * fills name, creator, create date and the optional status, enable and datastatus values chosen by
 * the label type; each caller may add a start date before showing. The add and detail variants
 * build their parameters directly. Each variant shortens over-long names the same way, and the two
 * bill variants return the page id of the opened panel.
 */
package kd.wtc.wtbs.business.web;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.domain.util.HisModelEditAuditTool;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.common.enums.SummaryLabelType;

/**
 * hr通用摘要构建表单信息
 */
public class SummaryServiceHelper {
    /**
     * Maximum length of a shown summary name; longer names are cut to this many characters and
     * "..." is appended.
     */
    private static final Integer maxShowLong = 100;

    /**
     * 【单据】打开基础摘要历史展示，只展示版本摘要信息
     */
    public static void showHisSummary(IFormView view, SummaryLabelType tagType) {
        DynamicObject dataEntity = view.getModel().getDataEntity();
        //调用基础摘要
        FormShowParameter formShowParameter = setSummaryFormParam(view, tagType, "wtbs_basesummary2");
        // The start date is formatted as yyyy-MM-dd and added after the shared parameters.
        Date startDate = dataEntity.getDate("startdate");
        formShowParameter.setCustomParam("startdate", HRDateTimeUtils.format(startDate, "yyyy-MM-dd"));
        view.showForm(formShowParameter);
    }

    /**
     * Shared builder for the entity summary panels. It only prepares the parameter and leaves
     * showing it to the caller, so callers can add more parameters first.
     */
    private static FormShowParameter setSummaryFormParam(IFormView view, SummaryLabelType tagType, String formId) {
        DynamicObject dataEntity = view.getModel().getDataEntity();
        FormShowParameter formShowParameter = new FormShowParameter();
        // The panel is embedded in the host form's "basesummary" container rather than opened as a
        // separate window.
        formShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        formShowParameter.getOpenStyle().setTargetKey("basesummary");
        Date createDate = dataEntity.getDate("createtime");
        String creator = dataEntity.getString("creator.name");
        //调用抬头摘要
        formShowParameter.setFormId(formId);
        String summaryName = dataEntity.getString("name");
        // Length is measured after trimming. A trimmed name of 120 characters becomes its first
        // 100 characters plus "...". A name whose trimmed length is exactly 100 is kept as given,
        // surrounding spaces included.
        if (HRStringUtils.isNotEmpty(summaryName) && summaryName.trim().length() > maxShowLong) {
            summaryName = summaryName.trim().substring(0, maxShowLong) + "...";
        }
        formShowParameter.setCustomParam("name", summaryName);
        formShowParameter.setCustomParam("creator", creator);
        formShowParameter.setCustomParam("createdate", HRDateTimeUtils.format(createDate, "yyyy-MM-dd"));
        // Status and enable values are sent only when the label type asks for those labels.
        if (tagType.isShowStatusLabel()) {
            formShowParameter.setCustomParam("status", dataEntity.getString("status"));
        }

        if (tagType.isShowEnableLabel() == true) {
            formShowParameter.setCustomParam("enable", dataEntity.getString("enable"));
        }
        // datastatus is sent only when the entity type declares that property.
        if (dataEntity.getDataEntityType().getProperties().containsKey("datastatus")) {
            formShowParameter.setCustomParam("datastatus", dataEntity.getString("datastatus"));
        }
        formShowParameter.setCustomParam("param_tag_type", tagType);
        return formShowParameter;
    }

    /**
     * 【单据】打开基础摘要新增信息
     */
    public static void showAddSummary(IFormView view, String summaryName) {
        // For a new record the creator is the current request user and the create date is today,
        // not values read from the entity.
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        formShowParameter.getOpenStyle().setTargetKey("basesummary");
        //调用抬头摘要
        formShowParameter.setFormId("wtbs_basesummary");
        if (HRStringUtils.isNotEmpty(summaryName) && summaryName.trim().length() > maxShowLong) {
            summaryName = summaryName.trim().substring(0, maxShowLong) + "...";
        }
        formShowParameter.setCustomParam("name", summaryName);
        formShowParameter.setCustomParam("creator", RequestContext.get().getUserName());
        formShowParameter.setCustomParam("createdate", HRDateTimeUtils.format(new Date(), "yyyy-MM-dd"));
        view.showForm(formShowParameter);
    }

    /**
     * 【单据】打开基础摘要新增信息
     */
    public static String showAddBillSummary(IFormView view, String summaryName) {
        // The create date comes from the bill's createtime, but the creator is the current request
        // user rather than the bill's creator.
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        formShowParameter.getOpenStyle().setTargetKey("basesummary");
        //调用抬头摘要
        formShowParameter.setFormId("wtbs_billbasesummary");
        if (HRStringUtils.isNotEmpty(summaryName) && summaryName.trim().length() > maxShowLong) {
            summaryName = summaryName.trim().substring(0, maxShowLong) + "...";
        }
        Date createDate = view.getModel().getDataEntity().getDate("createtime");
        OperationStatus status = view.getFormShowParameter().getStatus();
        // Bill status is passed only when the form is not in add-new state.
        if (!OperationStatus.ADDNEW.equals(status)) {
            formShowParameter.setCustomParam("billstatus", view.getModel().getDataEntity().getString("billstatus"));
        }
        String num = view.getModel().getDataEntity().getString("billno");
        formShowParameter.setCustomParam("name", summaryName);
        formShowParameter.setCustomParam("creator", RequestContext.get().getUserName());
        formShowParameter.setCustomParam("createdate", HRDateTimeUtils.format(createDate, "yyyy-MM-dd"));
        formShowParameter.setCustomParam("number", num);
        view.showForm(formShowParameter);
        // The caller receives the page id of the embedded panel.
        return formShowParameter.getPageId();
    }


    public static void showViewSummary(IFormView view, SummaryLabelType tagType) {
        //调用基础摘要
        FormShowParameter formShowParameter = setSummaryFormParam(view, tagType, "wtbs_baseviewsummary");
        view.showForm(formShowParameter);
    }

    public static void showAuditedViewSummary(IFormView view, SummaryLabelType tagType) {
        //调用基础摘要
        FormShowParameter formShowParameter = setSummaryFormParam(view, tagType, "wtbs_basesummary2");
        Date bsed = view.getModel().getDataEntity().getDate("firstbsed");
        // When the record has no firstbsed, the earliest "bsed" among records that share the boid
        // passed to the form is used, because the query sorts bsed ascending and takes one row.
        if (bsed == null) {
            Long boid = (Long) view.getFormShowParameter().getCustomParam("boid");
            // A boid that is null or 0 skips the lookup, leaving the start date empty.
            if (boid != null && !boid.equals(0L)) {
                HRBaseServiceHelper baseServiceHelper = new HRBaseServiceHelper(view.getFormShowParameter().getFormId());
                DynamicObject dataEntity = baseServiceHelper.queryOriginalOne("bsed", new QFilter[]{new QFilter("boid", "=", boid)}, "bsed asc");
                bsed = dataEntity.getDate("bsed");
            }
        }
        // The parameter is always set; it stays an empty string when no date was found.
        String startdate = "";
        if (bsed != null) {
            startdate = HRDateTimeUtils.format(bsed, "yyyy-MM-dd");
        }
        formShowParameter.setCustomParam("startdate", startdate);
        Map<String, Object> customParams = view.getFormShowParameter().getCustomParams();
        // When inserting a history version without a his_action parameter, the shown name becomes
        // the form name with the localized version-insert prefix removed.
        if ("insertdata_his".equals(customParams.get("option")) && !customParams.containsKey("his_action")) {
            formShowParameter.setCustomParam("name", view.getFormShowParameter().getFormName().replace(ResManager.loadKDString("新增数据版本-", "SummaryServiceHelper_0", "wtc-wtbs-business", new Object[0]), ""));
        }
        view.showForm(formShowParameter);
    }

    public static void showViewDetailSummary(IFormView view, String summaryName) {
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        formShowParameter.getOpenStyle().setTargetKey("basesummary");
        //调用抬头摘要
        formShowParameter.setFormId("wtbs_basesummary3");
        if (HRStringUtils.isNotEmpty(summaryName) && summaryName.trim().length() > maxShowLong) {
            summaryName = summaryName.trim().substring(0, maxShowLong) + "...";
        }
        // When bill edits need audit, the entity's real status is sent; otherwise the literal
        // string "status" is sent.
        if (HisModelEditAuditTool.getNeedAuditForBillEdit(view.getModel(), view)) {
            formShowParameter.setCustomParam("status", view.getModel().getDataEntity().getString("status"));
        } else {
            formShowParameter.setCustomParam("status", "status");
        }
        formShowParameter.setCustomParam("name", summaryName);
        formShowParameter.setCustomParam("enable", view.getModel().getDataEntity().getString("enable"));
        // Creator is sent only when the entity has a creator object.
        if (!HRObjectUtils.isEmpty(view.getModel().getDataEntity().getDynamicObject("creator"))) {
            formShowParameter.setCustomParam("creator", view.getModel().getDataEntity().getDynamicObject("creator").getString("name"));
        }
        formShowParameter.setCustomParam("createdate", HRDateTimeUtils.format(view.getModel().getDataEntity().getDate("createtime"), "yyyy-MM-dd"));
        view.showForm(formShowParameter);
    }

    /**
     * Unlike the other variants, every value is packed into a single "showMap" parameter.
     */
    public static String showBillDetailSummary(IFormView view, String summaryName) {
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        formShowParameter.getOpenStyle().setTargetKey("basesummary");
        //调用抬头摘要
        formShowParameter.setFormId("wtbs_billdetailsummary");
        if (HRStringUtils.isNotEmpty(summaryName) && summaryName.trim().length() > maxShowLong) {
            summaryName = summaryName.trim().substring(0, maxShowLong) + "...";
        }
        // Self-apply defaults to false. When the entity has applytyperadio, the value "1" means
        // false and any other value means true.
        Boolean isSelfApply = false;
        DynamicObject dataEntity = view.getModel().getDataEntity();
        if (dataEntity.containsProperty("applytyperadio")) {
            String applytyperadio = dataEntity.getString("applytyperadio");
            if (HRStringUtils.equals(applytyperadio, "1")) {
                isSelfApply = false;
            } else {
                isSelfApply = true;
            }
        }
        DynamicObject attPerson = dataEntity.getDynamicObject("personid");
        // A missing attendance person counts as id 0, which can match only a creator whose id is
        // 0.
        long attPersonId = attPerson == null ? 0 : attPerson.getLong("id");
        long creatorId = dataEntity.getDynamicObject("creator").getLong("id");
        // A matching person and creator force self-apply regardless of applytyperadio; for
        // example, applytyperadio "1" with person id 42 and creator id 42 gives true.
        if (attPersonId == creatorId) {
            isSelfApply = true;
        }
        String billno = dataEntity.getString("billno");
        String billstatus = dataEntity.getString("billstatus");
        HashMap<String, Object> stringObjectHashMap = new HashMap<>();
        stringObjectHashMap.put("name", summaryName);
        stringObjectHashMap.put("isselfapply", isSelfApply);
        stringObjectHashMap.put("billno", billno);
        stringObjectHashMap.put("billstatus", billstatus);
        stringObjectHashMap.put("creator", dataEntity.getDynamicObject("creator").getString("name"));
        stringObjectHashMap.put("createdate", HRDateTimeUtils.format(dataEntity.getDate("createtime"), "yyyy-MM-dd"));
        formShowParameter.setCustomParam("showMap", stringObjectHashMap);
        view.showForm(formShowParameter);
        return formShowParameter.getPageId();
    }
}
