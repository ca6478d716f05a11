/*
 * Drives a person's period lookup field on a form. attPersonBeforeF7ProcessBase replaces the
 * platform's default F7 with a modal period list. The list opens with rows preselected, and
 * attPeriodCloseCallBack writes the chosen keys back into the model. The page cache links these
 * steps. getCacheAttperiod or getCacheAttPeriod stores, under the person id, a map from each
 * period-report id to a generated row id and period id. setSelectedRows and
 * setPerPeriodIdByChanged read that map to translate between the comma-separated report ids kept
 * in a text field and the row ids used by the lookup. One of the cache-filling methods must
 * therefore run for the person before the lookup can preselect anything or before removed
 * selections can be mapped back.
 */
package kd.wtc.wtbs.business.web.attperiod;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.exception.KDBizException;
import kd.bos.form.CloseCallBack;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.wtc.wtbs.common.model.period.PerAttPeriodReport;
import kd.wtc.wtbs.common.util.WTCPageCache;

public class AttPeriodF7Utils {




    /**
     * Only the "f7multi" field is handled, and only the first entry of the change set is read.
     * Rows dropped from the old value are found, and their report ids are removed from
     * "perattperiodid".
     */
    public static void changePeriodF7Selected(PropertyChangedArgs evt, String name, IFormView view, Long personId){
        if (!"f7multi".equals(name)) {
            return;
        }
        ChangeData changeSet = evt.getChangeSet()[0];
        List<Long> deletedF7Ids = findDeletedF7Id(changeSet);
        setPerPeriodIdByChanged(view, personId, deletedF7Ids);
    }






    //处理BeforeF7Select事件基类
    public static void attPersonBeforeF7ProcessBase(BeforeF7SelectEvent event, String key_attperf7, IFormView view,Class<?> aClass,String perPeriodKey, Long personId){
        // Events for other fields, and events not raised by a click or a lookup-list request, keep
        // the platform's default behaviour.
        String propertyName = event.getProperty().getName();
        if(!key_attperf7.equals(propertyName)){
            return;
        }
        if (!"click".equals(event.getSourceMethod()) && !"getLookUpList".equals(event.getSourceMethod())) {
            return;
        }
        // The person id is required because it is both the cache key for preselection and a
        // parameter passed to the list page.
        if(personId==null||personId==0){
            throw new KDBizException("personId is not null.");
        }
        Boolean isMulEdit = false;

        // The editor type decides the mode: a MulBasedataEdit source opens the list in
        // multi-select mode, and any other source opens it in single-select mode.
        if(event.getSource() instanceof MulBasedataEdit){
            isMulEdit = true;
        }

        ArrayList<Long> selectedRows = new ArrayList<>();
        // The comma-separated report ids held in perPeriodKey are converted to cached row ids. For
        // example, a value "a,b" with a cache holding only a→{id:7} gives [7].
        setSelectedRows((String) view.getModel().getValue(perPeriodKey),selectedRows,view,personId);
        if(isMulEdit){
            openAttPersonF7(event,true,selectedRows.toArray(),view,aClass,key_attperf7, personId);
        }else{
            openAttPersonF7(event,false,selectedRows.toArray(),view,aClass,key_attperf7, personId);
        }

    }


    //考勤期间f7选择后处理
    public static void attPeriodCloseCallBack(ClosedCallBackEvent evt, IDataModel model, String keyPeriodF7, String keyPerPeriodId) {
        //处理考勤期间多选、单选
        Object returnData = evt.getReturnData();
        // A null return means the list closed without a selection, so the model is left unchanged.
        if(null==returnData){
            return;
        }
        // The return is read as a HashMap with keys "pkVals", "multiType" and "perperiod". In
        // single mode only the first key is written, and an empty array leaves the field
        // untouched. In multi mode the whole array is written.
        Object[] pkVals = (Object[]) ((HashMap)returnData).get("pkVals");
        Boolean multiType= (Boolean)((HashMap) returnData).get("multiType");
        String periodId = (String)((HashMap) returnData).get("perperiod");
        if(!multiType){
            if(pkVals.length>0){
                model.setValue(keyPeriodF7, pkVals[0]);
            }
        }else{
            model.setValue(keyPeriodF7, pkVals);
        }
        model.setValue(keyPerPeriodId, periodId);
    }




    /**
     * 设置选中的考勤期间
     */
    private static void setSelectedRows(String perPeriodIdStr, ArrayList<Long> selectedRows,IFormView view,Long personId) {
        if(personId==null){
            personId=100000L;
        }
        WTCPageCache cache = new WTCPageCache(view);
        // When nothing is cached for this person, selectedRows stays empty and the list opens with
        // no preselection.
        Map<String, Map<String, Object>> map = (Map<String, Map<String, Object>>) cache.get(String.valueOf(personId),Map.class);
        if (map == null) {
            return;
        }
        // Ids that have no cache entry are skipped without error.
        String[] perPeriodIds = perPeriodIdStr.split(",");
        for (String perPeriodId : perPeriodIds) {
            Map<String, Object> periodMap = map.get(perPeriodId);
            if(periodMap !=null){
                selectedRows.add((Long) periodMap.get("id"));
            }
        }
    }



    private static void openAttPersonF7( BeforeF7SelectEvent beforeF7SelectEvent, Boolean multiselect,Object[] pkIds, IFormView view,Class<?> aClass,String KEY_ATTPERF7, Long personId ) {

        // The default lookup is cancelled so that only this custom list opens.
        beforeF7SelectEvent.setCancel(true);
        ListShowParameter listShowParameter = new ListShowParameter();
        listShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        listShowParameter.setLookUp(true);
        listShowParameter.setSelectedRows(pkIds);
        listShowParameter.setFormId("wtp_attperiod_f7list");
        //这个参数是弹出页面执行确定时，返回的DynamicObject所属实体
        listShowParameter.setBillFormId("wtp_attperiodf7");
        listShowParameter.setMultiSelect(multiselect);
        listShowParameter.setCaption(ResManager.loadKDString("人员考勤期间","AttPeriodF7Utils_0", "wtc-wtbs-business", new Object[0]));
        StyleCss style = new StyleCss();
        style.setWidth("1000");
        style.setHeight("600");
        listShowParameter.getOpenStyle().setInlineStyleCss(style);
        // The callback carries the caller's class name and uses the field key as its action id,
        // which lets the caller's close handler tell which field the result belongs to.
        listShowParameter.setCloseCallBack(new CloseCallBack(aClass.getName(), KEY_ATTPERF7));
        listShowParameter.setParentPageId(view.getPageId());
        //自定义打开参数，是否单选多选。
        listShowParameter.setCustomParam("multiType",multiselect);
        listShowParameter.setCustomParam("attperson",personId);

        List<QFilter> qFilters = Lists.newArrayList();
        qFilters.add(new QFilter("id", "=",100000L));
        ListFilterParameter filterList = new ListFilterParameter(qFilters, null);

        listShowParameter.setListFilterParameter(filterList);
        listShowParameter.setCustomParam("selectedRows",pkIds);
        view.showForm(listShowParameter);

    }


    /**
     * Old and new rows are compared by "fbasedataid_id" in nested loops. For example, old [1,2,3]
     * and new [2] give [1,3]. Rows that were added are ignored, and an id repeated in the old rows
     * is reported once for each repeat.
     */
    private static List<Long> findDeletedF7Id(ChangeData changeSet) {
        DynamicObjectCollection newDys = (DynamicObjectCollection) changeSet.getNewValue();
        DynamicObjectCollection oldDys = (DynamicObjectCollection) changeSet.getOldValue();
        List<Long> list = new ArrayList<>();
        for (DynamicObject oldDy : oldDys) {
            long oldId = oldDy.getLong("fbasedataid_id");
            boolean flag = false;
            for (DynamicObject newDy : newDys) {
                long newId = newDy.getLong("fbasedataid_id");
                if(newId==oldId){
                    flag = true;
                    break;
                }
            }
            if(!flag){
                list.add(oldId);
            }
        }
        return list;
    }



    /**
     * Every cached entry is scanned for each deleted row id, and the matching report key is
     * removed from the field's list. List.remove(Object) drops only the first occurrence. For
     * example, the value "p1,p2" with the cache {p1:{id:5}, p2:{id:6}} and deleted [5] becomes
     * "p2".
     */
    private static  void setPerPeriodIdByChanged(IFormView view, Long personId, List<Long> deletedF7Ids) {
        String value = (String) view.getModel().getValue("perattperiodid");
        List<String> strings = Lists.newArrayList(value.split(","));
        WTCPageCache cache = new WTCPageCache(view);
        Map<String, Map<String, Object>> perPeriodMap = (Map<String, Map<String, Object>>) cache.get(String.valueOf(personId), Map.class);
        List<String> perPeriodIds = Lists.newArrayList();
        for (Long deletedF7Id : deletedF7Ids) {
            for (Map.Entry<String, Map<String, Object>> entry : perPeriodMap.entrySet()) {
                Map<String, Object> periodMap = entry.getValue();
                // Long.equals matches only when the cached "id" value is a Long, which is the type
                // the cache-filling methods store.
                if(deletedF7Id.equals(periodMap.get("id"))){
                    strings.remove(entry.getKey());
                }
            }
        }
        view.getModel().setValue("perattperiodid",listToString(strings));
    }



    public static String listToString(List<String> strs) {
        // An empty list gives an empty string, and a single element is returned without any comma.
        return String.join(",", strs);
    }



    //设置参数，返回最早未归档考勤期间报表实体数据
    public static PerAttPeriodReport getCacheAttperiod(Long personId, WTCPageCache cache){
        // The person's period reports are loaded and merged into any map already cached. Existing
        // keys get new row ids on every call. The method returns the report flagged "1" as
        // earliest not stored, or null when none is flagged.
        PerAttPeriodReport periodReportResult = null;
        List<PerAttPeriodReport> periodReportList = PerAttPeriodService.getPerAttPeriodReportByPersonId(personId);
        Map<String, Map<String,Long>> map = (Map<String, Map<String,Long>>) cache.get(String.valueOf(personId),Map.class);
        if (map == null) {
            map = Maps.newLinkedHashMapWithExpectedSize(16);
        }
        // One global id is generated per report, and vernier advances with the loop, so each
        // report gets its own id in list order.
        long[] ids = DB.genGlobalLongIds(periodReportList.size());
        int vernier =0 ;
        for (PerAttPeriodReport periodReport : periodReportList) {
            HashMap<String, Long> periodMap = Maps.newHashMapWithExpectedSize(2);
            periodMap.put("id",ids[vernier++]);
            periodMap.put("attperiodid",periodReport.getAttPeriodId());
            map.put(periodReport.getId(),periodMap);
            // A later flagged report overwrites an earlier one, so the last match is returned.
            if ("1".equals(periodReport.getEarliestNoStoragePeriod())){
                periodReportResult = periodReport;
            }
        }
        // The report list is cached under personId + "entity". The map is cached under the plain
        // person id, which is the key that setSelectedRows and setPerPeriodIdByChanged read.
        cache.put(personId  + "entity" , periodReportList);
        cache.put(String.valueOf(personId), map);
        return periodReportResult;
    }

    //设置参数，返回 指定期间 考勤期间报表实体数据
    public static PerAttPeriodReport getCacheAttPeriod(Long personId, WTCPageCache cache,Long periodId){
        // The cache is filled the same way as in getCacheAttperiod, but the report returned is the
        // one whose period id equals periodId. An empty periodId returns null, yet the cache is
        // still refreshed.
        PerAttPeriodReport periodReportResult = null;
        List<PerAttPeriodReport> periodReportList = PerAttPeriodService.getPerAttPeriodReportByPersonId(personId);
        Map<String, Map<String,Long>> map = (Map<String, Map<String,Long>>) cache.get(String.valueOf(personId),Map.class);
        if (map == null) {
            map = Maps.newLinkedHashMapWithExpectedSize(16);
        }

        long[] ids = DB.genGlobalLongIds(periodReportList.size());
        int vernier =0 ;
        for (PerAttPeriodReport periodReport : periodReportList) {
            HashMap<String, Long> periodMap = Maps.newHashMapWithExpectedSize(2);
            periodMap.put("id",ids[vernier++]);
            periodMap.put("attperiodid",periodReport.getAttPeriodId());
            map.put(periodReport.getId(),periodMap);

            // When several reports share the period id, the last one in the list wins.
            if (!HRObjectUtils.isEmpty(periodId) && Objects.equals(periodId,periodReport.getAttPeriodId())){
                periodReportResult = periodReport;
            }

        }
        cache.put(personId  + "entity" , periodReportList);
        cache.put(String.valueOf(personId), map);

        return periodReportResult;
    }
}
