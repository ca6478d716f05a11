/*
 * Opens a modal list picker for attendance files and turns its selection back into field values,
 * with helpers for page-cache row state and building permission records. `openAttFileAuthCommon`
 * fills a `ListShowParameter` and shows it in one of two modes. With no custom page id it uses a
 * fixed-size lookup list. Otherwise it opens a custom bill page whose size can be set as a
 * percentage. The caller's close callback then hands its return data to
 * `dealCallbackSetSelectRows`.
 */
package kd.wtc.wtbs.business.util.attfilef7;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.wtc.wtbs.business.model.attfile.AttFileF7DateScope;
import kd.wtc.wtbs.business.web.WTCAttFileService;
import kd.wtc.wtbs.common.model.attfileauth.AttFileAuth;
import kd.wtc.wtbs.common.model.attfileauth.AttFileInfo;
import kd.wtc.wtbs.common.util.WTCPageCache;

public class AttFileF7Utils {

    private static final Log logger = LogFactory.getLog(AttFileF7Utils.class);
    /**
     * Custom-parameter key that carries the single or multi-select flag to the opened form,
     * alongside the list's own `setMultiSelect` setting.
     */
    private static final String MULTI_TYPE = "multiType";

    /**
     * Resource project used to look up the localized default caption.
     */
    private static final String WTC_WTP_COMMON = "wtc-wtp-common";

    /**
     * 考勤档案F7 适用于所有可切换多选单选模式的考勤档案F7
     *
     * @param percentage 浮窗模式使用自定义尺寸，传值范围（30-99）
     */
    public static void openAttFileAuthCommon(Boolean isMultiSelect, IFormView view, Class<?> aClass, QFilter[] qFilters, Object[] pkIds, String callbackKey, String customPopWindowPageId, String title,AttFileF7DateScope attFileF7DateScope, int percentage) {
        ListShowParameter listShowParameter = new ListShowParameter();
        listShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        // Preselects rows only when at least one key is given, so an empty array leaves the list
        // with no preselection.
        if (pkIds != null && pkIds.length > 0){
            listShowParameter.setSelectedRows(pkIds);
        }
        // A null page id gives the fixed 960x580 lookup form. Any other value opens that page, and
        // `percentage` only matters in that branch.
        if (customPopWindowPageId == null){
            setF7Att(listShowParameter);
        } else{
            setWindowAtt(listShowParameter,customPopWindowPageId,percentage);
        }
        listShowParameter.setCaption(title == null ? ResManager.loadKDString("选择人员", "AttFileF7Utils_0", WTC_WTP_COMMON) : title);
        listShowParameter.setShowTitle(false);
        listShowParameter.setMultiSelect(isMultiSelect);
        // The callback carries the caller's class name and key, so the caller's close handling can
        // tell which picker returned.
        listShowParameter.setCloseCallBack(new CloseCallBack(aClass.getName(), callbackKey));
        listShowParameter.setCustomParam(MULTI_TYPE, isMultiSelect);
        // Filters are set only when supplied, so a null array leaves the list unfiltered.
        if (qFilters != null) {
            ListFilterParameter filterList = new ListFilterParameter(Arrays.asList(qFilters), null);
            listShowParameter.setListFilterParameter(filterList);
        }
        // With no explicit scope, the string cached under "dateScope" in the calling view's page
        // cache is passed on as is, possibly null. Otherwise the given scope object is serialized
        // to JSON.
        if (attFileF7DateScope == null) {
            String dateScope = view.getPageCache().get("dateScope");
            listShowParameter.setCustomParam("dateScope", dateScope);
        } else{
            listShowParameter.setCustomParam("dateScope", JSONArray.toJSONString(attFileF7DateScope));
        }
        listShowParameter.setHasRight(true);
        listShowParameter.setAppId("wtam");
        view.showForm(listShowParameter);
    }

    /**
     * Passes a percentage of 0, which falls outside 30-99, so a custom page opens without an
     * inline size.
     */
    public static void openAttFileAuthCommon(Boolean isMultiSelect, IFormView view, Class<?> aClass, QFilter[] qFilters,
                                             Object[] pkIds, String callbackKey, String customPopWindowPageId, String title, AttFileF7DateScope attFileF7DateScope) {
        openAttFileAuthCommon(isMultiSelect,view,aClass,qFilters,pkIds,callbackKey,customPopWindowPageId,title,attFileF7DateScope,0);
    }

    /**
     * Acts only when the return data is a `ListSelectedRowCollection`; any other value leaves the
     * model untouched. It writes the rows' primary keys as an array, so two rows with keys 5 and 9
     * set the field to [5, 9].
     */
    public static void dealCallbackSetSelectRows(IDataModel dataModel, Object returnData, String fieldName){
        if (returnData instanceof ListSelectedRowCollection) {
            ListSelectedRowCollection selectRows = (ListSelectedRowCollection) returnData;
            Object[] selectIdArr = selectRows.stream().map(ListSelectedRow::getPrimaryKeyValue).toArray();
            dataModel.setValue(fieldName, selectIdArr);
        }
    }

    private static void setF7Att(ListShowParameter listShowParameter){
        StyleCss style = new StyleCss();
        style.setWidth("960");
        style.setHeight("580");
        listShowParameter.getOpenStyle().setInlineStyleCss(style);
        listShowParameter.setFormId("wtp_attfileorgtreelistf7");
        listShowParameter.setBillFormId("wtp_attfilebasef7");
        // Lookup mode, unlike the custom-page branch, which turns it off.
        listShowParameter.setLookUp(true);
    }

    private static void setWindowAtt(ListShowParameter listShowParameter, String popWindowPage,int percentage){
        int minPercentage = 30;
        int maxPercentage = 99;
        // Both bounds are inclusive: 80 becomes "80%" for width and height, while 29 or 100 skips
        // the inline style entirely.
        if (percentage >= minPercentage && percentage <= maxPercentage){
            StyleCss cs = new StyleCss();
            String percentageStr = percentage + "%";
            cs.setWidth(percentageStr);
            cs.setHeight(percentageStr);
            listShowParameter.getOpenStyle().setInlineStyleCss(cs);
        }
        listShowParameter.setFormId("wtp_fileorgtreelistextend");
        listShowParameter.setBillFormId(popWindowPage);
        listShowParameter.setLookUp(false);
    }

    /**
     * 获取多行编辑时当前行的索引，如果不涉及叫空
     *
     * @param view 视图
     * @return 当前行索引或空
     */
    public static Integer getRowIndex(IFormView view) {
        WTCPageCache cache = new WTCPageCache(view);
        // Reads the index another step stored under "rowIndex"; the Javadoc says the result is
        // empty when no multi-row edit is involved.
        return cache.get("rowIndex", Integer.class);
    }


    /**
     * 获取档案权限信息
     *
     * @param primaryIds 档案ID列表 {@link List}
     * @return 档案权限信息列表 {@link List}
     */
    public static List<AttFileAuth> getAttFileAuthList(List<Long> primaryIds) {
        // Returns an empty list without querying when there are no ids.
        if (CollectionUtils.isEmpty(primaryIds)) {
            return Collections.emptyList();
        }
        // Large id lists are only logged; the query below still receives the whole list in one
        // call.
        if (primaryIds.size() > 1000) {
            logger.info("getAttFileAuthList primaryIds size {}", primaryIds.size());
        }
        List<AttFileInfo> attFileInfoList = WTCAttFileService.queryAttFileInfoByIds(primaryIds);
        if (CollectionUtils.isEmpty(attFileInfoList)) {
            return Collections.emptyList();
        }
        // Capacity follows the id count, but the list gets one entry per info the query returns,
        // in the query's order.
        List<AttFileAuth> attFileAuthList = new ArrayList<>(primaryIds.size());
        for (AttFileInfo attFileInfo : attFileInfoList) {
            AttFileAuth attFileAuth = new AttFileAuth();
            // The record's boid is copied from the attendance file inside the info, next to the
            // file object itself.
            attFileAuth.setBoid(attFileInfo.getAttFile().getBoid());
            attFileAuth.setAttFile(attFileInfo.getAttFile());
            attFileAuth.setAttPerson(attFileInfo.getAttPerson());
            attFileAuth.setAssign(attFileInfo.getAssign());
            attFileAuth.setCmpEmp(attFileInfo.getCmpEmp());
            attFileAuth.setComputeCheck(attFileInfo.getComputeCheck());
            attFileAuthList.add(attFileAuth);
        }
        return attFileAuthList;
    }
}
