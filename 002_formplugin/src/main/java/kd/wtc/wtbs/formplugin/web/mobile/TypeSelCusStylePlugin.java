/*
 * Mobile list picker for a type or reason. The caller passes a list of maps under "selcusstyle", a
 * heading under "headtext" and a page kind under "pagetype". afterCreateNewData copies each map
 * into a row of the "entryentity" card entry and sets a caption chosen by page kind. Tapping a row
 * returns that row's original map to the parent, and the close control returns {"id":"0"}. The
 * help vector opens a floating rich-text description for the focused row, read from an attendance
 * policy record or, for supplementary signing, from the wtpm ISupSignService.
 */
package kd.wtc.wtbs.formplugin.web.mobile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.Vector;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.util.StringUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.common.components.DateSelCustomUtils;
import kd.wtc.wtbs.common.components.TypeSelCusStyleConstants;
import kd.wtc.wtbs.common.components.TypeSelCusStyleEnum;

/**
 * description: 选择范围 控件插件
 */
public class TypeSelCusStylePlugin extends AbstractMobFormPlugin implements RowClickEventListener, TypeSelCusStyleConstants {
    private static final Log logger = LogFactory.getLog(TypeSelCusStylePlugin.class);

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);

        // The row-click listener is what makes entryRowClick fire when a card row is tapped.
        CardEntry entryGrid = this.getView().getControl("entryentity");
        // 注册卡片分录的行点击事件
        entryGrid.addRowClickListener(this);

        // The "help" vector gets this plugin as a click listener directly and "close" is added by
        // key; both arrive in click().
        Vector vector = getControl("help");
        vector.addClickListener(this);
        this.addClickListeners("close");
    }

    @Override
    public void click(EventObject eventObject) {
        Control control = (Control) eventObject.getSource();
        String key = control.getKey();
        if ("close".equals(key)) {
            Map<String, String>  typeMap = new HashMap<>(1);
            // The parent gets a map whose id is "0" instead of one of the row maps passed in.
            typeMap.put("id", "0");
            this.getView().returnDataToParent(typeMap);
            this.getView().close();
        } else if ("help".equals(key)) {
            // 查看说明
            openSystemPage();
        }
    }

    @Override
    public void entryRowClick(RowClickEvent evt) {
        RowClickEventListener.super.entryRowDoubleClick(evt);
        // Row n maps to list item n because setType creates rows in list order. The parent
        // therefore gets the full map the caller passed, not the values shown in the row.
        int row = evt.getRow();
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        List<Map<String, String>> typeList = (List<Map<String, String>>) showParameter.getCustomParam("selcusstyle");
        //返回给主页面数据
        this.getView().returnDataToParent(typeList.get(row));
        this.getView().close();
    }

    @Override
    public void afterCreateNewData(EventObject eventObject) {
        super.afterCreateNewData(eventObject);

        FormShowParameter showParameter = this.getView().getFormShowParameter();
        Label label = this.getView().getControl("labtype");
        label.setText((String) showParameter.getCustomParam("headtext"));
        // "selcusstyle" must not be null; its size decides how many rows are created.
        List<Map<String, String>> typeList = (List<Map<String, String>>) showParameter.getCustomParam("selcusstyle");
        setType(typeList);

        // 设置控件的caption
        setPageCaption();

    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // The caption is applied again after a child form closes, such as the description opened
        // with the "selcusstyle" callback.
        setPageCaption();
    }

    /***
     * 设置控件的caption
     */
    private void setPageCaption() {
        String pageType = (String) this.getView().getFormShowParameter().getCustomParam("pagetype");

        String title;
        // Page kinds are compared with the enum's event string; a missing or unknown kind gets the
        // generic "please select" caption.
        if (TypeSelCusStyleEnum.BUSITRIP.getEvent().equals(pageType)) {
            title = ResManager.loadKDString("出差类型", "TypeSelCusStylePlugin_4", "wtc-wtbs-formplugin");
        } else if (TypeSelCusStyleEnum.VAAPPLY.getEvent().equals(pageType)) {
            title = ResManager.loadKDString("休假类型", "TypeSelCusStylePlugin_5", "wtc-wtbs-formplugin");
        } else if (TypeSelCusStyleEnum.SUPSIGN.getEvent().equals(pageType)) {
            title = ResManager.loadKDString("补签原因", "TypeSelCusStylePlugin_6", "wtc-wtbs-formplugin");
        } else if (TypeSelCusStyleEnum.OT.getEvent().equals(pageType)) {
            title = ResManager.loadKDString("加班类型", "TypeSelCusStylePlugin_7", "wtc-wtbs-formplugin");
        } else {
            title = ResManager.loadKDString("请选择", "TypeSelCusStylePlugin_8", "wtc-wtbs-formplugin");
        }
        // The caption is applied on the client through the "setCaption" command, with the title as
        // its single argument.
        this.getView().executeClientCommand("setCaption", new Object[]{title});
    }

    /***
     * 设置类型信息
     * @param typeList 类型信息集合
     */
    private void setType(List<Map<String, String>> typeList) {
        IDataModel dataModel = this.getModel();
        // All rows are created first and then filled by index, mapping "text" to type, "id" to
        // pkid and the "select" and "formid" keys to fields of the same name.
        dataModel.batchCreateNewEntryRow("entryentity",typeList.size());

        for (int index = 0; index < typeList.size(); index++) {
            Map<String, String> typeMap = typeList.get(index);
            dataModel.setValue("select", typeMap.get("select"), index);
            dataModel.setValue("type", typeMap.get("text"), index);
            dataModel.setValue("pkid", typeMap.get("id"), index);
            dataModel.setValue("formid", typeMap.get("formid"), index);
        }
    }

    /***
     * 打开说明界面
     */
    public void openSystemPage() {
        CardEntry entryGrid = this.getView().getControl("entryentity");
        // The description follows the card entry's focused row, not a row passed in by the click,
        // so the focus row must be a valid index into the entry.
        int focusRow = entryGrid.getEntryState().getFocusRow();

        //当前焦点行数据
        DynamicObject focusRowData = this.getView().getModel().getDataEntity(true).getDynamicObjectCollection("entryentity").get(focusRow);
        // 获取页面类型
        String pageType = (String) this.getView().getFormShowParameter().getCustomParam("pagetype");
        logger.info("TypeSelCusStylePlugin.openSystemPage.formid:{}",focusRowData.get("formid"));
        // 如果有“关联制度”ID，直接展示
        if (null != focusRowData.get("formid") && StringUtils.isNotEmpty(focusRowData.get("formid").toString())) {
            String content = null;
            String name = null;
            if (TypeSelCusStyleEnum.BUSITRIP.getEvent().equals(pageType)) {
                HRBaseServiceHelper typeHelper = new HRBaseServiceHelper("wtbd_attpolicy");
                DynamicObject dynamicObject = typeHelper.queryOne(focusRowData.get("formid"));
                // When the record is not found, content and name stay null and the rich-text form
                // still opens.
                if (dynamicObject != null) {
                    content = dynamicObject.get("content") != null ? dynamicObject.getString("content") : null;
                    name = dynamicObject.get("name") != null ? dynamicObject.getString("name") : null;
                    logger.info("TypeSelCusStylePlugin.openSystemPage.BUSITRIP.content:{}",content);
                }
            } else if (TypeSelCusStyleEnum.VAAPPLY.getEvent().equals(pageType)) {
                HRBaseServiceHelper typeHelper = new HRBaseServiceHelper("wtbd_attpolicy");
                DynamicObject dynamicObject = typeHelper.queryOne(focusRowData.get("formid"));
                if (dynamicObject != null) {
                    content = dynamicObject.get("content") != null ? dynamicObject.getString("content") : null;
                    name = dynamicObject.get("name") != null ? dynamicObject.getString("name") : null;
                    logger.info("TypeSelCusStylePlugin.openSystemPage.VAAPPLY.content:{}",content);
                }
            } else if (TypeSelCusStyleEnum.OT.getEvent().equals(pageType)) {
                HRBaseServiceHelper typeHelper = new HRBaseServiceHelper("wtbd_attpolicy");
                DynamicObject dynamicObject = typeHelper.queryOne(focusRowData.get("formid"));
                if (dynamicObject != null) {
                    content = dynamicObject.get("content") != null ? dynamicObject.getString("content") : null;
                    name = dynamicObject.get("name") != null ? dynamicObject.getString("name") : null;
                    logger.info("TypeSelCusStylePlugin.openSystemPage.OT.content:{}",content);
                }
            }
            MobileFormShowParameter showParameter = new MobileFormShowParameter();
            showParameter.getOpenStyle().setShowType(ShowType.Floating);
            showParameter.setCustomParam("content", content);
            showParameter.setCaption(name);
            showParameter.setFormId("wtbs_richtextdisplay");
            // The close callback tagged "selcusstyle" brings control back to closedCallBack when
            // the description closes.
            showParameter.setClientParam("requestBeforeClose", Boolean.TRUE);
            CloseCallBack callBack = new CloseCallBack(this, "selcusstyle");
            showParameter.setCloseCallBack(callBack);
            this.getView().showForm(showParameter);
        } else if (TypeSelCusStyleEnum.SUPSIGN.getEvent().equals(pageType)) {
            // 如果是补签需要查看策略查询政策说明
            List<Map<String, String>> typeList = (List<Map<String, String>>) this.getView().getFormShowParameter().getCustomParam("selcusstyle");
            // Supplementary signing reads the attendance file boid and the chosen date from the
            // first map only, so the caller must put them on the first entry. attFileBoId and the
            // row's pkid must parse as longs.
            String attFileBoId = typeList.get(0).get("attFileBoId");
            String data = typeList.get(0).get("chooseDate");
            // The date is converted by DateSelCustomUtils, not by this class's own
            // transferString2Date.
            Date chooseDate = DateSelCustomUtils.transferString2Date(data);
            logger.info("TypeSelCusStylePlugin.openSystemPage.attFileBoId:{}",attFileBoId);
            logger.info("TypeSelCusStylePlugin.openSystemPage.data:{}",data);
            logger.info("TypeSelCusStylePlugin.openSystemPage.pkid:{}",focusRowData.get("pkid"));
            // Asks the signing service for the policy text matching the file, the reason and the
            // date; empty text shows a tip instead of opening a form.
            String text = (String) DispatchServiceHelper.invokeBizService("wtc", "wtpm", "ISupSignService",
                    "getPolicyByReason", new Object[]{Long.parseLong(attFileBoId), Long.parseLong(focusRowData.get("pkid").toString()),chooseDate});
            if (HRStringUtils.isNotEmpty(text)) {
                logger.info("TypeSelCusStylePlugin.openSystemPage.text:{}",text);
                MobileFormShowParameter showParameter = new MobileFormShowParameter();
                showParameter.getOpenStyle().setShowType(ShowType.Floating);
                showParameter.setCustomParam("content", text);
                // The caption template's %s is filled with the focused row's type text.
                showParameter.setCaption(ResManager.loadKDString("%s说明", "TypeSelCusStylePlugin_1", "wtc-wtbs-formplugin", focusRowData.get("type")));
                showParameter.setFormId("wtbs_richtextdisplay");
                this.getView().showForm(showParameter);
            } else {
                this.getView().showTipNotification(ResManager.loadKDString("暂无关联说明", "TypeSelCusStylePlugin_2", "wtc-wtbs-formplugin"));
            }
        } else {
            // Reached only when the row has no formid and the page is not supplementary signing.
            this.getView().showTipNotification(ResManager.loadKDString("暂无关联制度", "TypeSelCusStylePlugin_3", "wtc-wtbs-formplugin"));
        }
    }


    /**
     * String装换为Date时间（yyyy-MM-dd）
     * @param str 字符类型日期
     * */
    public static Date transferString2Date(String str) {
        // The date starts as the current time, so an unparsable string such as "abc" logs the
        // parse error and returns the moment of the call instead of throwing.
        Date date = new Date();
        try {
            date = new SimpleDateFormat("yyyy-MM-dd").parse(str);
        } catch (ParseException e) {
            logger.error(e.getMessage());
        }
        return date;
    }
}
