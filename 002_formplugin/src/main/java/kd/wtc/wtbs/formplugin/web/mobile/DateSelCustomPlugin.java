/*
 * Drives a mobile date-range picker form: a custom calendar control returns a start and end day,
 * and labels let the user pick how each end of the range is taken, optionally with a custom time
 * from a modal time-range form. Shared state lives in the page cache under starttimetype,
 * endtimetype, firsttime, secondtime and isSameDate, and in the model fields startdate, enddate
 * and middate; every click, calendar event and dialog callback reads and rewrites these. On open,
 * custom params pre-fill the calendar and restore an earlier choice. On confirm, the choice is
 * written into a deserialized entry object, validated with BillCommonCheckHelper, and returned to
 * the parent as a string map before the form closes.
 */
package kd.wtc.wtbs.formplugin.web.mobile;

import com.google.common.collect.Sets;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.CloseCallBack;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.web.applybill.service.BillCommonCheckHelper;
import kd.wtc.wtbs.common.components.DateSelCustomConstants;
import kd.wtc.wtbs.common.components.DateSelCustomUtils;
import kd.wtc.wtbs.common.components.TypeSelCusStyleEnum;
import kd.wtc.wtbs.common.enums.ApplyBillCheckEnum;
import kd.wtc.wtbs.common.enums.ApplyBillInfoEnum;
import kd.wtc.wtbs.common.enums.CalendarChooseTypeEnum;
import kd.wtc.wtbs.common.enums.CustomControlInteractEnum;
import kd.wtc.wtbs.common.enums.wtctimerange.WtcTimeRangeBtnTypeEnum;
import kd.wtc.wtbs.common.model.BillResponse;
import kd.wtc.wtbs.common.model.customcontrol.CalendarChooseInitModel;
import kd.wtc.wtbs.common.model.customcontrol.CustomControlInteractModel;

public class DateSelCustomPlugin extends AbstractMobFormPlugin implements RowClickEventListener, DateSelCustomConstants {
    private static final Log logger = LogFactory.getLog(DateSelCustomPlugin.class);

    /**
     * Route clicks: a key in startDateType goes to clickStartDateType, one in endDateType to
     * clickEndDateType. Both sets must match the keys registered in registerListener.
     */
    private static Set<String> startDateType = Sets.newHashSet("labelap3", "labelap4", "labelap5", "labelap6");
    private static Set<String> endDateType = Sets.newHashSet("labelap32", "labelap42", "labelap52", "labelap621");
    /**
     * Map the method codes "0" to "3", the same codes the click handlers write to the page cache,
     * back to a start or end label key, so initTime can highlight the label of a saved method.
     */
    private static Map<String, String> START_LABLE = new HashMap<>(4);
    private static Map<String, String> END_LABLE = new HashMap<>(4);

    static {
        START_LABLE.put("0", "labelap3");
        START_LABLE.put("1", "labelap4");
        START_LABLE.put("2", "labelap5");
        START_LABLE.put("3", "labelap6");
        END_LABLE.put("0", "labelap32");
        END_LABLE.put("1", "labelap42");
        END_LABLE.put("2", "labelap52");
        END_LABLE.put("3", "labelap621");
    }

    /**
     * Registers the eight method labels plus the confirm and clear buttons; a key left out here
     * never reaches click.
     */
    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        addClickListeners("labelap3", "labelap4", "labelap5", "labelap6");
        addClickListeners("labelap32", "labelap42", "labelap52", "labelap621");
        addClickListeners("btndetermine");
        addClickListeners("btnempty");
    }

    @Override
    public void beforeBindData(EventObject eventObject) {
        super.beforeBindData(eventObject);
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        // initCalendar runs first and, with a startdate param, calls setPageDate, which shows
        // flexpanelapnotdis; initTime must run after it so it can hide that panel again and show
        // the one for the saved method.
        this.initCalendar(customParams);
        if (customParams.size() > 0 && customParams.get("startdate") != null) {
            this.initTime(customParams);
        } else {
            // With no startdate param only the calendar is set up and every method panel stays
            // hidden until the calendar sends a range.
            this.getView().setVisible(false, "flexpanelapsta", "flexpanelapallday", "flexpanelapend");
            this.getView().setVisible(false, "alllableflex");
        }
    }

    /**
     * 接收日历控件回传的日期数组 [开始日期, 结束日期]
     *
     * @param cea 自定义控件事件参数
     */
    public void customEvent(CustomEventArgs cea) {
        if ("".equals(cea.getEventArgs())) {
            return;
        }
        // The arguments are a JSON array of date strings; anything other than exactly two entries
        // is ignored.
        List<String> dateChoose = SerializationUtils.fromJsonString(cea.getEventArgs(), List.class);
        if (dateChoose.size() == 2) {
            Map<String, Object> unCheckedMap = this.getUnCheckedMap();
            // A new range drops every earlier choice: the four cache keys are nulled and all eight
            // labels get the unselected style, so no highlight survives from the previous range.
            this.getView().getPageCache().put("firsttime", null);
            this.getView().getPageCache().put("secondtime", null);
            this.getView().getPageCache().put("starttimetype", null);
            this.getView().getPageCache().put("endtimetype", null);
            this.getView().updateControlMetadata("labelap3", unCheckedMap);
            this.getView().updateControlMetadata("labelap4", unCheckedMap);
            this.getView().updateControlMetadata("labelap5", unCheckedMap);
            this.getView().updateControlMetadata("labelap6", unCheckedMap);
            this.getView().updateControlMetadata("labelap32", unCheckedMap);
            this.getView().updateControlMetadata("labelap42", unCheckedMap);
            this.getView().updateControlMetadata("labelap52", unCheckedMap);
            this.getView().updateControlMetadata("labelap621", unCheckedMap);
            // setPageDate below recomputes isSameDate from the two strings, so its final value
            // depends only on whether they are equal.
            this.getView().getPageCache().put("isSameDate", "1");
            // Puts the default caption back on both custom-time labels, replacing any time text
            // shown for the previous range.
            this.setStartOptionDate();
            this.setEndOptionDate();
            //2个日期即可 开始日期  结束日期
            this.setPageDate(dateChoose.get(0), dateChoose.get(1));
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        // Style maps are built fresh on every click; selectMap marks the clicked label and
        // unCheckedMap clears the others.
        Map<String, Object> selectMap = this.getSelectMap();
        Map<String, Object> unCheckedMap = this.getUnCheckedMap();
        if (startDateType.contains(key)) {
            //开始日期类型
            this.clickStartDateType(key, selectMap, unCheckedMap);
        } else if (endDateType.contains(key)) {
            //结束日期类型
            this.clickEndDateType(key, selectMap, unCheckedMap);
        } else {
            switch (key) {
                case "btndetermine":
                    Map<String, String> returnData = new HashMap(16);
                    logger.info("DateSelCustomPlugin.click.DETERMINE.starttime:{}", System.currentTimeMillis());
                    // submitCheck both fills returnData and validates; true means a tip was shown,
                    // so the form stays open and nothing is returned.
                    if (this.submitCheck(returnData)) {
                        return;
                    }
                    logger.info("DateSelCustomPlugin.click.DETERMINE.endtime:{}", System.currentTimeMillis());
                    // The parent receives the map built by setEntityReturnData, keyed startdate,
                    // enddate, startdatestr, enddatestr, startmethod and endmethod, the same keys
                    // initTime reads on reopen.
                    this.getView().returnDataToParent(returnData);
                    this.getView().close();
                    break;
                case "btnempty":
                    // An empty list sent with the DATE_DATA event clears the calendar;
                    // setDateTimeComp then resets labels, method types and model dates. firsttime
                    // and secondtime stay cached until customEvent nulls them for the next range.
                    List<String> dateList = new ArrayList<>(1);
                    this.sendToCustomControl(dateList);
                    this.setDateTimeComp();
                    break;
                default:
            }
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // firstTimeRange answers the start custom label; its return data maps "text" to one time,
        // or to two when the day is shared and the picker returned both ends.
        if (StringUtils.equals(closedCallBackEvent.getActionId(), "firstTimeRange")) {
            if (null != closedCallBackEvent.getReturnData()) {
                Map<String, List<String>> returnData = (Map) closedCallBackEvent.getReturnData();
                List<String> list = returnData.get("text");
                // Index 0 is read on both branches, so the list is expected to hold at least one
                // entry. Example: entries A and B cache firsttime A and secondtime B and show
                // "A-B" on labelap6.
                if (list.size() == 1) {
                    this.getView().getPageCache().put("firsttime", list.get(0));
                } else {
                    this.getView().getPageCache().put("firsttime", list.get(0));
                    this.getView().getPageCache().put("secondtime", list.get(1));
                }
                Label label = (Label) this.getView().getControl("labelap6");
                label.setText(StringUtils.join(list.toArray(), "-"));
            } else {
                // Null return data means the picker closed without a choice, so the custom start
                // is dropped; on a single day the end shares it, so the end method and time are
                // dropped too.
                if ("1".equals(this.getView().getPageCache().get("isSameDate"))) {
                    this.getView().getPageCache().put("starttimetype", null);
                    this.getView().getPageCache().put("endtimetype", null);
                    this.getView().getPageCache().put("firsttime", null);
                    this.getView().getPageCache().put("secondtime", null);
                } else {
                    this.getView().getPageCache().put("starttimetype", null);
                    this.getView().getPageCache().put("firsttime", null);
                }
                this.setStartOptionDate();
            }
        } else if (StringUtils.equals(closedCallBackEvent.getActionId(), "secondTimeRange")) {
            if (null != closedCallBackEvent.getReturnData()) {
                Map<String, List<String>> returnData = (Map) closedCallBackEvent.getReturnData();
                List<String> list = returnData.get("text");
                // Only a one-entry list is cached as secondtime, but the label shows entry 0
                // either way.
                if (list.size() == 1) {
                    this.getView().getPageCache().put("secondtime", list.get(0));
                }
                Label label = (Label) this.getView().getControl("labelap621");
                label.setText(list.get(0));
            } else {
                // Closing without a choice drops the custom end method and time and restores the
                // label caption.
                this.getView().getPageCache().put("endtimetype", null);
                this.getView().getPageCache().put("secondtime", null);
                this.setEndOptionDate();
            }
        }
    }

    private void clickStartDateType(String key, Map<String, Object> selectMap, Map<String, Object> unCheckedMap) {
        // All eight labels are reset, not only the start ones, because a new start method can void
        // the end choice. flexpanelapsta is shown by default; the labelap5 and labelap6 cases swap
        // in their own panel.
        this.getView().updateControlMetadata("labelap3", unCheckedMap);
        this.getView().updateControlMetadata("labelap4", unCheckedMap);
        this.getView().updateControlMetadata("labelap5", unCheckedMap);
        this.getView().updateControlMetadata("labelap6", unCheckedMap);
        this.getView().updateControlMetadata("labelap32", unCheckedMap);
        this.getView().updateControlMetadata("labelap42", unCheckedMap);
        this.getView().updateControlMetadata("labelap52", unCheckedMap);
        this.getView().updateControlMetadata("labelap621", unCheckedMap);
        this.getView().setVisible(true, "flexpanelapsta");
        this.getView().setVisible(false, "flexpanelapend", "flexpanelapallday", "flexpanelapnotdis");
        this.getView().updateControlMetadata(key, selectMap);
        switch (key) {
            case "labelap3":
                this.getView().getPageCache().put("starttimetype", "0");
                // On a single day the end method mirrors the start one. On a range the end choice
                // and both custom times are cleared and both custom labels get their default text,
                // so the end must be picked again.
                if ("1".equals(this.getView().getPageCache().get("isSameDate"))) {
                    this.getView().getPageCache().put("endtimetype", "0");
                } else {
                    this.getView().getPageCache().put("firsttime", null);
                    this.getView().getPageCache().put("endtimetype", null);
                    this.getView().getPageCache().put("secondtime", null);
                    this.setStartOptionDate();
                    this.setEndOptionDate();
                }
                break;
            case "labelap4":
                this.getView().getPageCache().put("starttimetype", "1");
                if ("1".equals(this.getView().getPageCache().get("isSameDate"))) {
                    this.getView().getPageCache().put("endtimetype", "1");
                } else {
                    this.getView().getPageCache().put("firsttime", null);
                    this.getView().getPageCache().put("endtimetype", null);
                    this.getView().getPageCache().put("secondtime", null);
                    this.setStartOptionDate();
                    this.setEndOptionDate();
                }
                break;
            case "labelap5":
                // This method shows flexpanelapallday in place of the default start panel.
                this.getView().setVisible(true, "flexpanelapallday");
                this.getView().setVisible(false, "flexpanelapsta", "flexpanelapend", "flexpanelapnotdis");
                this.getView().getPageCache().put("starttimetype", "2");
                if ("1".equals(this.getView().getPageCache().get("isSameDate"))) {
                    this.getView().getPageCache().put("endtimetype", "2");
                } else {
                    this.getView().getPageCache().put("firsttime", null);
                    this.getView().getPageCache().put("endtimetype", null);
                    this.getView().getPageCache().put("secondtime", null);
                    this.setStartOptionDate();
                    this.setEndOptionDate();
                }
                break;
            case "labelap6":
                //自选时间 手动选择时分秒
                this.getView().setVisible(true, "flexpanelapend");
                this.getView().setVisible(false, "flexpanelapsta", "flexpanelapallday", "flexpanelapnotdis");
                this.getView().getPageCache().put("starttimetype", "3");
                String isSameDate = this.getView().getPageCache().get("isSameDate");
                // On a single day the picker gets timeType "2" and the end method becomes "3" as
                // well, so both times come back through firstTimeRange; on a range it gets "1" and
                // the end choice is cleared.
                String timeType = "1";
                if ("1".equals(isSameDate)) {
                    this.getView().getPageCache().put("endtimetype", "3");
                    timeType = "2";
                } else {
                    this.getView().getPageCache().put("endtimetype", null);
                    this.getView().getPageCache().put("secondtime", null);
                    this.setEndOptionDate();
                }
                // Pre-fills the picker with the cached times in order, so it opens on the last
                // choice; the list is empty when none are cached.
                List<String> timeRange = new ArrayList(2);
                if (this.getView().getPageCache().get("firsttime") != null) {
                    timeRange.add(this.getView().getPageCache().get("firsttime"));
                }
                if (this.getView().getPageCache().get("secondtime") != null) {
                    timeRange.add(this.getView().getPageCache().get("secondtime"));
                }
                CloseCallBack firstCloseCallBack = new CloseCallBack(this, "firstTimeRange");
                this.showTimeRange(timeType, timeRange, firstCloseCallBack);
                break;
            default:
        }
    }

    private void clickEndDateType(String key, Map<String, Object> selectMap, Map<String, Object> unCheckedMap) {
        // Only the end labels are reset, so the start highlight stays. labelap621 also opens the
        // picker with timeType "1" and any cached secondtime, answered through secondTimeRange.
        this.getView().updateControlMetadata("labelap32", unCheckedMap);
        this.getView().updateControlMetadata("labelap42", unCheckedMap);
        this.getView().updateControlMetadata("labelap52", unCheckedMap);
        this.getView().updateControlMetadata("labelap621", unCheckedMap);
        this.getView().updateControlMetadata(key, selectMap);
        switch (key) {
            case "labelap32":
                this.getView().getPageCache().put("endtimetype", "0");
                break;
            case "labelap42":
                this.getView().getPageCache().put("endtimetype", "1");
                break;
            case "labelap52":
                this.getView().getPageCache().put("endtimetype", "2");
                break;
            case "labelap621":
                this.getView().getPageCache().put("endtimetype", "3");
                List<String> timeRange = new ArrayList(2);
                if (this.getView().getPageCache().get("secondtime") != null) {
                    timeRange.add(this.getView().getPageCache().get("secondtime"));
                }
                CloseCallBack secondCloseCallBack = new CloseCallBack(this, "secondTimeRange");
                this.showTimeRange("1", timeRange, secondCloseCallBack);
                break;
            default:
        }
    }

    private void setStartOptionDate() {
        // Restores the localized default caption on labelap6, replacing a shown time;
        // setEndOptionDate does the same for labelap621.
        Label label = (Label) this.getView().getControl("labelap6");
        label.setText(ResManager.loadKDString("自选时间", "DateSelCustomPlugin_0", "wtc-wtbs-formplugin", new Object[0]));
    }

    private void setEndOptionDate() {
        Label label = (Label) this.getView().getControl("labelap621");
        label.setText(ResManager.loadKDString("自选时间", "DateSelCustomPlugin_0", "wtc-wtbs-formplugin", new Object[0]));
    }

    private boolean submitCheck(Map<String, String> returnData) {
        // Returns true when the selection must not be returned, after a tip has been shown.
        // entryentity arrives as a Base64 string of a serialized DynamicObject and is updated in
        // place.
        Long attFileBo = (Long) this.getView().getFormShowParameter().getCustomParam("attFileBo");
        //页面标识
        String pageType = (String) this.getView().getFormShowParameter().getCustomParam("pagetype");
        //子单据数据
        String entryEntityStr = (String) this.getView().getFormShowParameter().getCustomParam("entryentity");
        //返回的单据后续需要更新子单据的信息
        DynamicObject entryEntity = (DynamicObject) SerializationUtils.deSerializeFromBase64(entryEntityStr);
        // The business-trip page uses the startdate and enddate family of entity fields with the
        // BUSITRIP enums; any other pagetype is handled with the entry-prefixed fields and the ABS
        // and VACATION enums.
        if (TypeSelCusStyleEnum.BUSITRIP.getEvent().equals(pageType)) {
            ApplyBillInfoEnum infoEnum = ApplyBillInfoEnum.BUSITRIP;
            ApplyBillCheckEnum checkEnum = ApplyBillCheckEnum.BUSTRIP;
            // This call must come first: the entity dates read by showTipCheck and the helper are
            // only set here.
            this.setEntityReturnData(returnData, entryEntity, "startdate", "enddate", "startdatestr", "enddatestr", "startmethod", "endmethod");
            logger.info("DateSelCustomPlugin.submitCheck.BUSITRIP.attFileBo:{}", attFileBo);
            logger.info("DateSelCustomPlugin.submitCheck.BUSITRIP.entryEntity:{}", entryEntity);
            if (this.showTipCheck(returnData, entryEntity, "startdate", "enddate")) {
                return true;
            }
            BillCommonCheckHelper billCommonCheckHelper = new BillCommonCheckHelper(attFileBo, infoEnum, checkEnum, entryEntity);
            // With a trip type set the checkBaseSet check runs; without one only the start and end
            // dates are checked. Only the first message of a failed response is shown.
            if (entryEntity.get("busitriptype") != null) {
                logger.info("DateSelCustomPlugin.submitCheck.busitriptype.starttime:{}", System.currentTimeMillis());
                BillResponse billResponse = billCommonCheckHelper.checkBaseSet();
                logger.info("DateSelCustomPlugin.submitCheck.busitriptype.endtime:{}", System.currentTimeMillis());
                if (!billResponse.isSuccess()) {
                    this.getView().showTipNotification(billResponse.getMessage().get(0));
                    logger.info("DateSelCustomPlugin.submitCheck.BUSITRIP.Message:{}", billResponse.getMessage().get(0));
                    return true;
                }
            } else {
                BillResponse billResponse = billCommonCheckHelper.checkStartDateAndEndDate();
                logger.info("DateSelCustomPlugin.submitCheck.NOTYPE.billResponse:{}", billResponse);
                if (!billResponse.isSuccess()) {
                    this.getView().showTipNotification(billResponse.getMessage().get(0));
                    logger.info("DateSelCustomPlugin.submitCheck.NOTYPE.Message:{}", billResponse.getMessage().get(0));
                    return true;
                }
            }
        } else {
            ApplyBillInfoEnum infoEnum = ApplyBillInfoEnum.ABS;
            ApplyBillCheckEnum checkEnum = ApplyBillCheckEnum.VACATION;
            this.setEntityReturnData(returnData, entryEntity, "entrystartdate", "entryenddate", "entrystarttimetext", "entryendtimetext", "entrystartmethod", "entryendmethod");
            logger.info("DateSelCustomPlugin.submitCheck.VAAPPLY.attFileBo:{}", attFileBo);
            logger.info("DateSelCustomPlugin.submitCheck.VAAPPLY.entryEntity:{}", entryEntity);
            if (this.showTipCheck(returnData, entryEntity, "entrystartdate", "entryenddate")) {
                return true;
            }
            BillCommonCheckHelper billCommonCheckHelper = new BillCommonCheckHelper(attFileBo, infoEnum, checkEnum, entryEntity);
            // Same split as the business-trip branch, keyed on entryvacationtype.
            if (entryEntity.get("entryvacationtype") != null) {
                logger.info("DateSelCustomPlugin.submitCheck.entryvacationtype.starttime:{}", System.currentTimeMillis());
                BillResponse billResponse = billCommonCheckHelper.checkBaseSet();
                logger.info("DateSelCustomPlugin.submitCheck.entryvacationtype.endtime:{}", System.currentTimeMillis());
                if (!billResponse.isSuccess()) {
                    this.getView().showTipNotification(billResponse.getMessage().get(0));
                    return true;
                }
            } else {
                BillResponse billResponse = billCommonCheckHelper.checkStartDateAndEndDate();
                if (!billResponse.isSuccess()) {
                    this.getView().showTipNotification(billResponse.getMessage().get(0));
                    return true;
                }
            }
        }
        return false;
    }

    private boolean showTipCheck(Map<String, String> returnData, DynamicObject entryEntity, String startDateSign, String endDateSign) {
        // returnData is always read with the fixed keys startdate, enddate, startmethod and
        // endmethod, which setEntityReturnData writes for both page types; the two sign parameters
        // only choose which entity date fields are compared. A missing date or method gives the
        // incomplete-selection tip.
        if (!HRStringUtils.isEmpty(returnData.get("startdate")) && !HRStringUtils.isEmpty(returnData.get("enddate"))) {
            if (!HRStringUtils.isEmpty(returnData.get("startmethod")) && !HRStringUtils.isEmpty(returnData.get("endmethod"))) {
                // The ordering check runs only for a custom start method and compares the entity
                // values set by setEntityReturnData; equal instants pass, since only a strictly
                // later start fails.
                if (WtcTimeRangeBtnTypeEnum.CUSTOM.value.equals(returnData.get("startmethod"))) {
                    Date startDate = entryEntity.getDate(startDateSign);
                    Date endDate = entryEntity.getDate(endDateSign);
                    if (startDate.getTime() > endDate.getTime()) {
                        this.getView().showTipNotification(ResManager.loadKDString("结束时间不能早于开始时间，请重新选择。", "DateSelCustomPlugin_5", "wtc-wtbs-formplugin", new Object[0]));
                        return true;
                    }
                }
            } else {
                this.getView().showTipNotification(ResManager.loadKDString("请选择完整的日期及时间。", "DateSelCustomPlugin_1", "wtc-wtbs-formplugin", new Object[0]));
                return true;
            }
        } else {
            this.getView().showTipNotification(ResManager.loadKDString("请选择完整的日期及时间。", "DateSelCustomPlugin_1", "wtc-wtbs-formplugin", new Object[0]));
            return true;
        }
        return false;
    }

    private void showTimeRange(String timeType, List<String> timeRange, CloseCallBack closeCallBack) {
        // Opens wtbs_timerange modally with the time type and pre-filled times; its result reaches
        // closedCallBack under the action id of the given callback.
        MobileFormShowParameter showParameter = new MobileFormShowParameter();
        showParameter.setFormId("wtbs_timerange");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCustomParam("timeType", timeType);
        showParameter.setCustomParam("timeRange", timeRange);
        showParameter.setCloseCallBack(closeCallBack);
        this.getView().showForm(showParameter);
    }

    private void setEntityReturnData(Map<String, String> returnData, DynamicObject entryEntity, String startDate, String endDate, String startStr, String endStr, String startType, String endType) {
        // Returns without writing anything when either model date is empty, leaving returnData
        // without startdate and enddate so showTipCheck reports an incomplete selection.
        if (this.getModel().getValue("startdate") == null || this.getModel().getValue("enddate") == null) {
            return;
        }
        // The day is written first as a date-only value; a custom method further down replaces it
        // with date and time.
        returnData.put("startdate", this.getModel().getValue("startdate").toString());
        entryEntity.set(startDate, DateSelCustomUtils.transferString2Date(this.getModel().getValue("startdate").toString()));
        returnData.put("enddate", this.getModel().getValue("enddate").toString());
        entryEntity.set(endDate, DateSelCustomUtils.transferString2Date(this.getModel().getValue("enddate").toString()));
        // Custom times and method codes are copied only when cached; an absent one leaves its
        // return key unset.
        if (this.getView().getPageCache().get("firsttime") != null) {
            returnData.put("startdatestr", this.getView().getPageCache().get("firsttime"));
            entryEntity.set(startStr, this.getView().getPageCache().get("firsttime"));
        }
        if (this.getView().getPageCache().get("secondtime") != null) {
            returnData.put("enddatestr", this.getView().getPageCache().get("secondtime"));
            entryEntity.set(endStr, this.getView().getPageCache().get("secondtime"));
        }
        if (this.getView().getPageCache().get("starttimetype") != null) {
            returnData.put("startmethod", this.getView().getPageCache().get("starttimetype"));
            entryEntity.set(startType, this.getView().getPageCache().get("starttimetype"));
            // For a custom start the model date and cached firsttime are joined with a space and
            // parsed as date-time. Example: startdate S and firsttime T give "S T" in returnData
            // and its parsed value in the entity start field.
            if (WtcTimeRangeBtnTypeEnum.CUSTOM.value.equals(this.getView().getPageCache().get("starttimetype"))) {
                returnData.put("startdate", this.getModel().getValue("startdate").toString() + " " + this.getView().getPageCache().get("firsttime"));
                entryEntity.set(startDate, DateSelCustomUtils.transferString2DateTime(this.getModel().getValue("startdate").toString() + " " + this.getView().getPageCache().get("firsttime")));
            }
        }
        if (this.getView().getPageCache().get("endtimetype") != null) {
            returnData.put("endmethod", this.getView().getPageCache().get("endtimetype"));
            entryEntity.set(endType, this.getView().getPageCache().get("endtimetype"));
            // The end gets the same treatment with secondtime, so a custom end date reads as the
            // end day plus that time.
            if (WtcTimeRangeBtnTypeEnum.CUSTOM.value.equals(this.getView().getPageCache().get("endtimetype"))) {
                returnData.put("enddate", this.getModel().getValue("enddate").toString() + " " + this.getView().getPageCache().get("secondtime"));
                entryEntity.set(endDate, DateSelCustomUtils.transferString2DateTime(this.getModel().getValue("enddate").toString() + " " + this.getView().getPageCache().get("secondtime")));
            }
        }
    }

    private void setPageDate(String startDateStr, String endDateStr) {
        // Lays out the summary for a chosen range and writes startdate, enddate and, when days lie
        // between them, middate.
        Date startDate = DateSelCustomUtils.transferString2Date(startDateStr);
        Date endDate = DateSelCustomUtils.transferString2Date(endDateStr);
        long startTime = startDate.getTime();
        long endTime = endDate.getTime();
        // days counts whole days strictly between the ends. Example: ends two days apart differ by
        // 2 * 86400000 ms, so days = 2 - 1 = 1 middle day; neighbouring days give 0 and fall to
        // the last branch.
        int days = (int) ((endTime - startTime) / 86400000L) - 1;
        this.getView().setVisible(true, "alllableflex");
        this.getView().setVisible(true, "flexpanelapnotdis");
        this.getView().setVisible(false, "flexpanelapsta", "flexpanelapallday", "flexpanelapend");
        // isSameDate defaults to "0" and becomes "1" only for identical strings; the click
        // handlers read it to decide whether the end follows the start.
        this.getView().getPageCache().put("isSameDate", "0");
        if (startDateStr.equals(endDateStr)) {
            this.getView().getPageCache().put("isSameDate", "1");
            this.getModel().setValue("startdate", startDateStr);
            this.getModel().setValue("enddate", endDateStr);
            this.getView().setVisible(false, "labelap1", "labelap2", "flexpanelap31", "flexpanelap41", "flexpanelap311", "flexpanelap42");
        } else if (days > 0) {
            this.getView().setVisible(true, "labelap1", "labelap2", "flexpanelap31", "flexpanelap41", "flexpanelap311", "flexpanelap42");
            this.getModel().setValue("startdate", startDateStr);
            this.getModel().setValue("enddate", endDateStr);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendarStr = Calendar.getInstance();
            calendarStr.setTime(startDate);
            // This moves the start forward one day to the first middle day; the -1 below moves the
            // end back to the last middle day.
            calendarStr.add(Calendar.DATE, 1);
            Calendar calendarEnd = Calendar.getInstance();
            calendarEnd.setTime(endDate);
            calendarEnd.add(Calendar.DATE, -1);
            // One middle day is shown alone in middate; more are shown as first~last. Example:
            // ends three days apart give two middle days, shown as a range.
            if (calendarStr.getTime().getTime() == calendarEnd.getTime().getTime()) {
                this.getModel().setValue("middate", dateFormat.format(calendarStr.getTime()));
            } else {
                this.getModel().setValue("middate", dateFormat.format(calendarStr.getTime()) + "~" + dateFormat.format(calendarEnd.getTime()));
            }
        } else {
            // Neighbouring days: all six are shown, then flexpanelap31 and flexpanelap41 are
            // hidden again, so only labelap1, labelap2, flexpanelap311 and flexpanelap42 remain;
            // middate is left as it was.
            this.getView().setVisible(true, "labelap1", "labelap2", "flexpanelap31", "flexpanelap41", "flexpanelap311", "flexpanelap42");
            this.getView().setVisible(false, "flexpanelap31", "flexpanelap41");
            this.getModel().setValue("startdate", startDateStr);
            this.getModel().setValue("enddate", endDateStr);
        }
    }

    private Map<String, Object> getSelectMap() {
        // Builds the nested style map for the highlighted label: top-level fc and bc values, plus
        // per-side border strings nested under s and then b. A new map is returned on each call.
        Map<String, Object> mainMap = new HashMap(3);
        Map<String, Object> sMap = new HashMap(1);
        Map<String, Object> bMap = new HashMap(4);
        //右
        bMap.put("r", "1px_solid_#276FF5");
        //左
        bMap.put("l", "1px_solid_#276FF5");
        //上
        bMap.put("t", "1px_solid_#276FF5");
        //下
        bMap.put("b", "1px_solid_#276FF5");
        sMap.put("b", bMap);
        mainMap.put("fc", "#276FF5");
        mainMap.put("bc", "#F2F9FF");
        mainMap.put("s", sMap);
        return mainMap;
    }

    private Map<String, Object> getUnCheckedMap() {
        // Same shape as getSelectMap with the values for an unselected label, so applying it
        // undoes a highlight.
        Map<String, Object> mainMap = new HashMap(3);
        Map<String, Object> sMap = new HashMap(1);
        Map<String, Object> bMap = new HashMap(4);
        //右
        bMap.put("r", "1px_solid_#F2F2F2");
        //左
        bMap.put("l", "1px_solid_#F2F2F2");
        //上
        bMap.put("t", "1px_solid_#F2F2F2");
        //下
        bMap.put("b", "1px_solid_#F2F2F2");
        sMap.put("b", bMap);
        mainMap.put("fc", "#212121");
        mainMap.put("bc", "#F2F2F2");
        mainMap.put("s", sMap);
        return mainMap;
    }

    private void initCalendar(Map<String, Object> customParams) {
        // Always sends an INIT event for a RANGE calendar; with a startdate param it also
        // preselects both dates, opens on the start month and lays out the summary through
        // setPageDate.
        List<String> value = new ArrayList(2);
        CustomControl customcontrol = (CustomControl) this.getView().getControl("customcalendar");
        CustomControlInteractModel customControlModel = new CustomControlInteractModel();
        customControlModel.setEvent(CustomControlInteractEnum.INIT.getEvent());
        CalendarChooseInitModel calendarChooseInitModel = new CalendarChooseInitModel();
        calendarChooseInitModel.setCalendarType(CalendarChooseTypeEnum.RANGE);
        // enddate is read whenever startdate is present, so the two params must be passed
        // together.
        if (customParams.size() > 0 && customParams.get("startdate") != null) {
            value.add(customParams.get("startdate").toString());
            value.add(customParams.get("enddate").toString());
            calendarChooseInitModel.setDateList(value);
            this.setPageDate(customParams.get("startdate").toString(), customParams.get("enddate").toString());
            calendarChooseInitModel.setCurrentMonth(value.get(0));
        }
        customControlModel.setArgs(calendarChooseInitModel);
        customControlModel.setTimestamp(System.currentTimeMillis());
        customcontrol.setData(customControlModel);
    }

    private void sendToCustomControl(List<String> dateList) {
        // Sends a DATE_DATA event with the given date list and a fresh timestamp; click passes an
        // empty list to clear the calendar.
        CustomControl customcontrol = (CustomControl) this.getView().getControl("customcalendar");
        CustomControlInteractModel customControlModel = new CustomControlInteractModel();
        customControlModel.setEvent(CustomControlInteractEnum.DATE_DATA.getEvent());
        customControlModel.setArgs(dateList);
        customControlModel.setTimestamp(System.currentTimeMillis());
        customcontrol.setData(customControlModel);
    }

    private void setDateTimeComp() {
        // Returns labels, method types, model dates and panel visibility to the same state
        // beforeBindData sets when no startdate is passed.
        Map<String, Object> unCheckedMap = this.getUnCheckedMap();
        this.getView().updateControlMetadata("labelap3", unCheckedMap);
        this.getView().updateControlMetadata("labelap4", unCheckedMap);
        this.getView().updateControlMetadata("labelap5", unCheckedMap);
        this.getView().updateControlMetadata("labelap6", unCheckedMap);
        this.getView().updateControlMetadata("labelap32", unCheckedMap);
        this.getView().updateControlMetadata("labelap42", unCheckedMap);
        this.getView().updateControlMetadata("labelap52", unCheckedMap);
        this.getView().updateControlMetadata("labelap621", unCheckedMap);
        this.setStartOptionDate();
        this.setEndOptionDate();
        this.getView().getPageCache().put("starttimetype", null);
        this.getView().getPageCache().put("endtimetype", null);
        this.getModel().setValue("startdate", null);
        this.getModel().setValue("enddate", null);
        this.getView().setVisible(false, "flexpanelapsta", "flexpanelapallday", "flexpanelapend");
        this.getView().setVisible(false, "alllableflex");
    }

    private void initTime(Map<String, Object> customParams) {
        // Restores an earlier choice from custom params: startdate, enddate, startmethod and
        // endmethod are required, startdatestr when the start is custom and enddatestr when either
        // end is. isSameDate was already set by the setPageDate call in initCalendar; later clicks
        // read it.
        this.getModel().setValue("startdate", customParams.get("startdate").toString());
        this.getModel().setValue("enddate", customParams.get("enddate").toString());
        this.getView().getPageCache().put("starttimetype", customParams.get("startmethod").toString());
        this.getView().getPageCache().put("endtimetype", customParams.get("endmethod").toString());
        if (WtcTimeRangeBtnTypeEnum.CUSTOM.value.equals(customParams.get("startmethod").toString())) {
            this.getView().getPageCache().put("firsttime", customParams.get("startdatestr").toString());
        }
        if (WtcTimeRangeBtnTypeEnum.CUSTOM.value.equals(customParams.get("startmethod").toString()) || WtcTimeRangeBtnTypeEnum.CUSTOM.value.equals(customParams.get("endmethod").toString())) {
            this.getView().getPageCache().put("secondtime", customParams.get("enddatestr").toString());
        }
        Map<String, Object> selectMap = this.getSelectMap();
        // The method codes index START_LABLE and END_LABLE directly, so the saved start and end
        // labels come back highlighted.
        this.getView().updateControlMetadata(START_LABLE.get(customParams.get("startmethod")), selectMap);
        this.getView().updateControlMetadata(END_LABLE.get(customParams.get("endmethod")), selectMap);
        this.getView().setVisible(true, "alllableflex");
        // Hides every method panel, including flexpanelapnotdis shown by setPageDate, before the
        // branches below open the one matching the saved start method.
        this.getView().setVisible(false, "flexpanelapend", "flexpanelapsta", "flexpanelapallday", "flexpanelapnotdis");
        if (customParams.get("startdate").toString().equals(customParams.get("enddate").toString())) {
            // On a single day a custom start shows both times on labelap6 as "start-end", the same
            // format the firstTimeRange callback writes.
            if (customParams.get("startmethod").toString().equals(WtcTimeRangeBtnTypeEnum.CUSTOM.value)) {
                String time = customParams.get("startdatestr") + "-" + customParams.get("enddatestr");
                Label label = (Label) this.getView().getControl("labelap6");
                label.setText(time);
            }
            this.getView().setVisible(false, "labelap1");
        } else if (customParams.get("startmethod").toString().equals(WtcTimeRangeBtnTypeEnum.CUSTOM.value)) {
            Label label = (Label) this.getView().getControl("labelap6");
            label.setText(customParams.get("startdatestr").toString());
            Label label1 = (Label) this.getView().getControl("labelap621");
            label1.setText(customParams.get("enddatestr").toString());
            this.getView().setVisible(true, "flexpanelapend");
        } else if (customParams.get("startmethod").toString().equals(WtcTimeRangeBtnTypeEnum.DAY.value)) {
            this.getView().setVisible(true, "flexpanelapallday");
        } else {
            this.getView().setVisible(true, "flexpanelapsta");
        }
    }
}
