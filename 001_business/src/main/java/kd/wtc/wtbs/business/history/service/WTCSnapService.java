/*
 * Validates codes, renders a coloured, bordered status or enable label on a form view, and writes
 * history snapshots. The two label setters pick a colour and localized text from a code. They pass
 * that colour to setLabelStyle for the border, then push the rebuilt label metadata to the view.
 * snapHisSave first retires the current history rows of the given business objects and then saves
 * fresh copies of them as the new current rows.
 */
package kd.wtc.wtbs.business.history.service;

import java.util.Arrays;
import java.util.Date;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.MainEntityType;
import kd.bos.form.IFormView;
import kd.bos.metadata.form.Border;
import kd.bos.metadata.form.Padding;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.control.HRLabelAp;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;

/**
 * 快照属性相关通用控件，特性等处理逻辑
 */
public class WTCSnapService {

    /**
     * Returns false for an empty or all-whitespace value. Otherwise underscores are stripped and
     * what is left must be only ASCII letters and digits, so "ab_12" passes while "a-b" or Chinese
     * text fails. Because the pattern ends in *, a value made only of underscores, such as "__",
     * becomes empty and still passes.
     */
    public static boolean checkNumber(String number) {

        if (number.trim().length() == 0) {
            return false;
        }
        //去掉下划线
        number = number.replaceAll("_", "");
        //不允许有中文的正则,非英文数字的正则
        String alphanumericPattern = "[a-z0-9A-Z]*";

        if (!Pattern.compile(alphanumericPattern).matcher(number).matches()) {
            return false;
        }
        return true;

    }

    /**
     * 设置标签字段状态
     *
     * @param status   状态值
     * @param formView 视图
     */
    public static void setStatusLabel(String status, IFormView formView, String statusName) {
        // The label's key is what updateControlMetadata below refreshes on the view, so the
        // rebuilt control replaces the one with that key.
        LabelAp statusLabel = new HRLabelAp.Builder(statusName).setFontSize(16).build();
        // Light grey is the fallback. A status other than A, B or C keeps it and gets no text set
        // here.
        String color = "#e5e5e5";
        if ("A".equals(status)) {
            color = "#666666";
            statusLabel.setName(new LocaleString(ResManager.loadKDString("暂存", "WTCSnapService_0", "wtc-wtbs-business", new Object[0])));
        }
        if ("B".equals(status)) {
            color = "#5797ff";
            statusLabel.setName(new LocaleString(ResManager.loadKDString("审核中", "WTCSnapService_1", "wtc-wtbs-business", new Object[0])));
        }
        if ("C".equals(status)) {
            color = "#26B175";
            statusLabel.setName(new LocaleString(ResManager.loadKDString("已审核", "WTCSnapService_2", "wtc-wtbs-business", new Object[0])));
        }
        // The border and the text share the chosen colour.
        setLabelStyle(color, statusLabel);
        statusLabel.setForeColor(color);
        formView.updateControlMetadata(statusLabel.getKey(), statusLabel.createControl());
    }

    /**
     * 设置标签字段状态
     *
     * @param enable   状态值
     * @param formView 视图
     */
    public static void setEnableLabel(String enable, IFormView formView, String enableName) {
        LabelAp statusLabel = new HRLabelAp.Builder(enableName).setFontSize(16).build();
        String color = "#e5e5e5";
        // The same scheme as setStatusLabel: "0" and "1" choose a colour and localized text, and
        // any other value keeps the grey fallback with no text.
        if ("0".equals(enable)) {
            color = "#E1453E";
            statusLabel.setName(new LocaleString(ResManager.loadKDString("禁用", "WTCSnapService_3", "wtc-wtbs-business", new Object[0])));
        }
        if ("1".equals(enable)) {
            color = "#26B175";
            statusLabel.setName(new LocaleString(ResManager.loadKDString("可用", "WTCSnapService_4", "wtc-wtbs-business", new Object[0])));
        }
        setLabelStyle(color, statusLabel);
        statusLabel.setForeColor(color);
        formView.updateControlMetadata(statusLabel.getKey(), statusLabel.createControl());
    }

    public static void setLabelStyle(String color, LabelAp statusLabel) {
        // Each side becomes, for example, "1px_solid_#26B175" for the approved colour. Padding is
        // 15px left and right and zero at top and bottom.
        String lineStyle = "1px_solid_";
        Style style = new Style();
        Border border = new Border();
        border.setTop(lineStyle + color);
        border.setBottom(lineStyle + color);
        border.setLeft(lineStyle + color);
        border.setRight(lineStyle + color);
        style.setBorder(border);
        Padding padding = new Padding();
        padding.setLeft("15px");
        padding.setBottom("0px");
        padding.setTop("0px");
        padding.setRight("15px");
        style.setPadding(padding);
        statusLabel.setStyle(style);
    }

    /**
     * Order matters here. Existing current rows are demoted before the new ones are saved;
     * otherwise the query would also match the fresh rows and demote them. One Date serves as both
     * modifytime and createtime, so the demotion and the new snapshot share a timestamp.
     */
    public static void snapHisSave(MainEntityType hisEntityType, HRBaseServiceHelper hisHelper, DynamicObjectCollection currentCollection) {
        Date date = new Date();
        //修改历史对象数据状态为不是当前 datastatus 2
        Set<Long> boIdsSet = currentCollection.stream().map(d -> d.getLong("id")).collect(Collectors.toSet());
        String selects = "status, datastatus,enable,modifytime";
        QFilter[] qFilters = new QFilter[]{new QFilter("bo", "in", boIdsSet),
                new QFilter("datastatus", "=", "1")};
        DynamicObject[] hisObjects = hisHelper.query(selects, qFilters);
        // Only rows still flagged 1 are loaded and switched to 2. When none are found there is
        // nothing to update.
        if (hisObjects != null && hisObjects.length > 0) {
            Arrays.stream(hisObjects).forEach(d -> {
                d.set("datastatus", "2");
                d.set("modifytime", date);
            });

            hisHelper.save(hisObjects);
        }

        //保存历史对象数据
        DynamicObjectCollection hisSaveCollection = new DynamicObjectCollection();
        for (DynamicObject dataEntity : currentCollection) {
            DynamicObject hisObject = new DynamicObject(hisEntityType);

            HRDynamicObjectUtils.copy(dataEntity, hisObject);

            // The copied values are overwritten here so the snapshot is marked current, linked to
            // its source through bo and stamped with this save's time.
            hisObject.set("datastatus", "1");
            hisObject.set("bo", dataEntity.get("id"));
            hisObject.set("createtime", date);
            hisSaveCollection.add(hisObject);
        }
        hisHelper.save(hisSaveCollection);
    }
}
