/*
 * Static helpers for form plugins, grouped around two flows. In the first, an "addentry" operation
 * opens a multi-select base-data list filtered by the header's effective date ("bsed"). That list
 * carries the callback id "addentry", and addEntryClosedCallBack matches the same id to write the
 * returned selection back into the entry rows. In the second, field prompt text is loaded into the
 * view's PromptCache and applied as Tips to controls, entry columns and list columns. getPromptMap
 * and getPageTips each fill their part of that cache on first use and reuse it on later calls.
 */
package kd.wtc.wtbs.formplugin.util;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.Tips;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FieldTip;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.TipsSupport;
import kd.bos.form.container.AdvContainer;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.fieldtip.DeleteRule;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.lang.Lang;
import kd.bos.list.IListView;
import kd.bos.list.ListColumn;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListGridView;
import kd.bos.list.ListShowParameter;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.filter.FilterContainerAp;
import kd.bos.metadata.form.BillFormAp;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.control.EntryAp;
import kd.bos.metadata.list.ListColumnAp;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.wtc.wtbs.business.prompt.PromptService;
import kd.wtc.wtbs.common.enums.WTCCommonMessages;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCMaps;
import kd.wtc.wtbs.formplugin.web.prompt.PromptCache;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * WTC表单帮助类
 *
 */
public class WTCFormUtils {

    /**
     * Private constructor: the class only offers static methods.
     */
    private WTCFormUtils() {
    }

    /**
     * 获取表单ID
     *
     * @param view 视图
     * @return 表单 ID
     */
    public static String getFormId(IFormView view) {
        return view.getFormShowParameter().getFormId();
    }

    /**
     * 获取基础参数
     *
     * @param formId   表单 ID
     * @param pkId     主键
     * @param showType 显示类型
     * @param status   操作状态
     * @return 基础参数
     */
    public static BaseShowParameter getBaseShowParameter(String formId, Object pkId, ShowType showType, OperationStatus status) {
        // Builds a fresh parameter for each call, so callers may change it further without
        // touching other forms; showForm opens it directly.
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setFormId(formId);
        parameter.setPkId(pkId);
        parameter.getOpenStyle().setShowType(showType);
        parameter.setStatus(status);
        return parameter;
    }

    /**
     * 获取列表参数
     *
     * @param formId   表单ID
     * @param showType 显示类型
     * @return 列表参数
     */
    public static ListShowParameter getListShowParameter(String formId, ShowType showType) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(formId);
        parameter.getOpenStyle().setShowType(showType);
        return parameter;
    }

    public static void showForm(IFormView view, String formId, Object pkId, ShowType showType, OperationStatus status) {
        view.showForm(getBaseShowParameter(formId, pkId, showType, status));
    }

    /**
     * 分录新增行操作前，按生效日期过滤打开基础资料多选列表
     *
     * @param plugin          操作所在插件
     * @param args            操作事件参数
     * @param baseDataField   分录中的基础资料字段
     */
    public static void showAddEntryF7ListBsed(AbstractFormPlugin plugin, BeforeDoOperationEventArgs args, String baseDataField) {
        // The event source is cast to AbstractOperate. Any operation other than "addentry" passes
        // through untouched.
        String key = ((AbstractOperate)args.getSource()).getOperateKey();
        if (!"addentry".equals(key)) {
            return;
        }
        IFormView view = plugin.getView();
        IDataModel model = view.getModel();
        // Without an effective date no filter can be built, so the operation is cancelled and no
        // blank row is added.
        Object date = model.getValue("bsed");
        if (date == null) {
            view.showTipNotification(WTCCommonMessages.BSED_EMPTY.load());
            args.setCancel(true);
            return;
        }
        ListFilterParameter filter = new ListFilterParameter();
        // Keeps only base data whose firstbsed is on or before the effective date. For example,
        // with bsed 2024-03-01 a record first effective on 2024-05-01 is hidden.
        filter.setFilter(new QFilter("firstbsed", "<=", date));
        showAddEntryF7List(plugin, baseDataField, filter);
    }

    /**
     * F7基础资料参数构造函数
     * @param plugin          操作所在插件
     * @param baseDataField   关联多选基础资料字段
     * @param filter          列表过滤条件
     * @param customParams    范围条件参数
     * @return  多选基础资料列表数据源
     */
    public static ListShowParameter getListShowParameterAddEntry(AbstractFormPlugin plugin,
                                                                 String baseDataField,
                                                                 ListFilterParameter filter,
                                                                 Map<String, Object> customParams) {
        IFormView view = plugin.getView();
        // 关联的基础资料字段
        BasedataEdit edit = ((BasedataEdit) view.getControl(baseDataField));
        // Assumes the control is a BasedataEdit bound to a BasedataProp; any other control type
        // fails here with a ClassCastException.
        BasedataProp prop = (BasedataProp) edit.getProperty();
        // 关联表单
        String formId = prop.getBaseEntityId();
        // 基础参数
        ListShowParameter parameter = WTCFormUtils.getListShowParameter(formId, ShowType.Modal);
        // The bill form id names the base entity to list, while the form id is overridden so that
        // the generic "bos_listf7" list form hosts it.
        parameter.setFormId("bos_listf7");
        // Custom parameters are passed on only when the map is non-empty; null or empty leaves the
        // parameter's defaults.
        if(WTCMaps.isNotEmpty(customParams)){
            parameter.setCustomParams(customParams);
        }

        // 样式
        StyleCss styleCss = new StyleCss();
        styleCss.setHeight("580");
        styleCss.setWidth("960");
        parameter.getOpenStyle().setInlineStyleCss(styleCss);

        // 基础设置
        parameter.setLookUp(true);
        parameter.setShowTitle(false);
        parameter.setMultiSelect(true);

        // 分录中已选中的数据
        parameter.setSelectedRows(WTCFormUtils.getChosenIds(view, baseDataField));

        // 设置过滤条件
        if (filter != null) {
            parameter.setListFilterParameter(filter);
        }

        // The action id "addentry" must match the check in addEntryClosedCallBack, or the
        // selection is ignored on return.
        parameter.setCloseCallBack(new CloseCallBack(plugin, "addentry"));

        // 是否有权限控制
        parameter.setHasRight(true);
        return parameter;
    }

    public static void showAddEntryF7List(AbstractFormPlugin plugin,
                                             String baseDataField,
                                             ListFilterParameter filter) {
        // Opens the list with no custom parameters.
        ListShowParameter parameter = getListShowParameterAddEntry(plugin,baseDataField,filter,null);
        // 输出
        plugin.getView().showForm(parameter);
    }

    /**
     * Variant that takes the entry key explicitly. Rows whose field is empty are skipped, and IDs
     * come back in row order.
     */
    public static List<Long> getChosenIds(IDataModel model, String keyEntryEntity, String baseDataField) {
        return model.getEntryEntity(keyEntryEntity).stream().filter(entryRow -> entryRow.get(baseDataField) != null)
                .map(entryRow -> entryRow.getDynamicObject(baseDataField).getLong("id"))
                .collect(Collectors.toList());
    }

    public static Long[] getChosenIds(IFormView view, String baseDataField) {
        IDataModel model = view.getModel();
        // The entry key is taken from the entity that owns the field's property, so callers only
        // need the field key.
        String entryKey = ((BasedataEdit)view.getControl(baseDataField)).getProperty().getParent().getName();
        return model.getEntryEntity(entryKey).stream().filter(entryRow -> entryRow.get(baseDataField) != null)
                .map(entryRow -> entryRow.getDynamicObject(baseDataField).getLong("id"))
                .toArray(Long[]::new);
    }

    /**
     * Resizes the entry to exactly the selection size, then writes one selected key per row. For
     * example, 5 rows and 3 selections deletes rows 3 and 4; 2 rows and 4 selections creates 2 new
     * rows.
     */
    public static void setSelectedRows(IFormView view, String baseDataField, ListSelectedRowCollection selectedRows) {
        IDataModel model = view.getModel();
        model.beginInit();
        String entryKey = ((BasedataEdit)view.getControl(baseDataField)).getProperty().getParent().getName();
        DynamicObjectCollection entity = model.getEntryEntity(entryKey);
        if (entity.size() > selectedRows.size()) {
            // Trailing rows are removed. The rows kept are overwritten in place, so their other
            // columns keep their old values.
            model.deleteEntryRows(entryKey, IntStream.range(selectedRows.size(), entity.size()).toArray());
        } else if (entity.size() < selectedRows.size()) {
            model.batchCreateNewEntryRow(entryKey, selectedRows.size() - entity.size());
        }
        for (int i = 0; i < selectedRows.size(); i++) {
            // Row i receives the i-th selected primary key, so the entry follows the selection
            // order.
            model.setValue(baseDataField, selectedRows.get(i).getPrimaryKeyValue(), i);
        }
        model.endInit();
        // Values were set between beginInit and endInit, so the entry grid is refreshed explicitly
        // here.
        view.updateView(entryKey);
    }

    /**
     * 分录新增行 - 多选基础资料回调
     * @param view                视图
     * @param baseDataField       字段Key
     * @param event               回调事件
     */
    public static void addEntryClosedCallBack(IFormView view,String baseDataField,ClosedCallBackEvent event){
        // Only the callback registered as "addentry" by getListShowParameterAddEntry is handled.
        if (!"addentry".equals(event.getActionId())) {
            return;
        }
        // 获取得到的数据
        ListSelectedRowCollection returnData = (ListSelectedRowCollection) event.getReturnData();
        // A null or empty selection leaves the entry unchanged instead of clearing it.
        if (WTCCollections.isNotEmpty(returnData)) {
            WTCFormUtils.setSelectedRows(view, baseDataField, returnData);
        }
    }

    public static void beforeF7SelectBsed(AbstractFormPlugin plugin,
                                          BeforeF7SelectEvent event, String baseDataField) {
        // Only the F7 of the given field is handled; other fields keep their default lookup.
        String key = ((Control) event.getSource()).getKey();
        if (!StringUtils.equals(baseDataField, key)) {
            return;
        }
        IFormView view = plugin.getView();
        // 生效日期为空，不允许选择
        Object date = view.getModel().getValue("bsed");
        if (date == null) {
            view.showTipNotification(WTCCommonMessages.BSED_EMPTY.load());
            event.setCancel(true);
            return;
        }
        // Excludes IDs already in the entry to avoid duplicate rows, and applies the same
        // firstbsed filter as the add-entry list.
        List<QFilter> filters = Arrays.asList(
                new QFilter("id", "not in",
                        WTCFormUtils.getChosenIds(view, baseDataField)),
                new QFilter("firstbsed", "<=", date)
        );
        event.setCustomQFilters(filters);
    }

    /**
     * 获取表单元数据ID
     *
     * @param formId 表单ID
     * @return 元数据ID
     */
    public static String getEntityId(String formId) {
        // Resolves the metadata id from the form number; getFormMetaData and getListMetaData both
        // start from it.
        return MetadataDao.getIdByNumber(formId, MetaCategory.Form);
    }

    /**
     * 获取表单的MetaData类
     *
     * @param formId 表单ID
     * @return 表单的MetaData类
     */
    public static FormMetadata getFormMetaData(String formId) {
        return (FormMetadata) MetadataDao.readRuntimeMeta(getEntityId(formId), MetaCategory.Form);
    }

    /**
     * 获取列表页面的MetaData类
     *
     * @param formId 表单ID
     * @return 列表页面的MetaData类
     */
    public static FormMetadata getListMetaData(String formId) {
        // Assumes the form's root is a BillFormAp and returns the list layout stored under it.
        return ((BillFormAp) ((FormMetadata) MetadataDao.readRuntimeMeta(getEntityId(formId),
                MetaCategory.Form)).getRootAp()).getListMeta();
    }

    /**
     * 获取字段说明，优先从缓存中读取
     *
     * @param view       表单
     * @param controlKey 字段
     * @return 字段说明
     */
    public static Tips getTips(IFormView view, String controlKey) {
        // Cache lookup by control key. A blank cached prompt counts as a miss.
        String prompt = PromptCache.getPrompt(view, controlKey);
        // 非空则返回
        if (StringUtils.isNotBlank(prompt)) {
            return newTips(prompt, null);
        }
        // On a miss, the service is queried with the form id, the control key and the current data
        // entity. Only the first prompt returned is cached and used; when none is found the result
        // is null.
        List<String> promptList = PromptService.queryPromptForString(getFormId(view), controlKey, view.getModel().getDataEntity());
        if (WTCCollections.isNotEmpty(promptList)) {
            prompt = promptList.get(0);
            PromptCache.put(view, controlKey, prompt);
            return newTips(prompt, null);
        }
        return null;
    }

    /**
     * 构造或者设置新的Tips
     *
     * @param prompt      提示内容
     * @param defaultTips 默认Tips
     * @return Tips
     */
    public static Tips newTips(String prompt, Tips defaultTips) {
        // Without a default, a new "text" Tips is created. Otherwise only the content of the given
        // Tips is replaced, keeping its type, icon and placement; that object is changed in place.
        if (defaultTips == null) {
            Tips tips = new Tips();
            tips.setType("text");
            tips.setContent(new LocaleString(prompt));
            return tips;
        }
        defaultTips.setContent(new LocaleString(prompt));
        return defaultTips;
    }

    /**
     * 根据表单ID批量设置字段说明，优先从缓存中读取
     *
     * @param view 表单
     */
    public static void setTips(IFormView view) {
        // Prompts for the view's own form are applied to that same view.
        Map<String, String> promptMap = getPromptMap(view);
        setTips(view, promptMap);
    }

    /**
     * 根据字段Key批量设置字段说明，优先从缓存中读取
     *
     * @param source 源表单
     * @param target 目标表单
     */
    public static void setTips(IFormView source, IFormView target) {
        // Prompts are read from the source view's cache and query, but applied to the target's
        // controls.
        Map<String, String> promptMap = getPromptMap(source);
        setTips(target, promptMap);
    }

    /**
     * 根据字段Key批量设置字段说明，优先从缓存中读取
     *
     * @param view 表单
     * @param formId 需要查询的字段的表单
     */
    public static void setTips(IFormView view, String formId) {
        // Queries prompts of another form id. If the view's cache already holds prompts, that
        // cached map is returned and the form id is not queried.
        Map<String, String> promptMap = getPromptMap(view, createControlMap(formId), null, null, null, null);
        setTips(view, promptMap);
    }

    /**
     * 根据表单ID批量获取字段说明，优先从缓存中读取
     *
     * @param view 表单
     * @return 字段说明
     */
    public static Map<String, String> getPromptMap(IFormView view) {
        // All defaults: the view's own form, its current data entity, no key mapping and plain
        // text.
        return getPromptMap(view, null, null, null, null, null);
    }

    /**
     * 根据表单ID批量获取字段说明，优先从缓存中读取
     *
     * @param view       表单
     * @param controlMap 字段Key
     * @param dataMap    数据
     * @param keyMap     key Map
     * @param richText   富文本标记
     * @param queryApi   是否重新调用API
     * @return 字段说明
     */
    @SuppressWarnings("Duplicates")
    public static Map<String, String> getPromptMap(IFormView view, Map<String, Set<String>> controlMap,
                                                   Map<String, DynamicObject> dataMap,
                                                   Map<String, Map<String, String>> keyMap,
                                                   Boolean richText,
                                                   Boolean queryApi) {
        // 从缓存中读取提示文字
        PromptCache cache = PromptCache.get(view);
        // This is the cache's own map, so entries added below change the cached content directly.
        Map<String, String> promptMap = cache.getPromptMap();
        // The query runs only when nothing is cached or the caller forces it with queryApi;
        // otherwise the cached map is returned as is.
        if (promptMap.isEmpty() || Boolean.TRUE.equals(queryApi)) {
            // By default the view's own form id is queried with an empty key set, built by
            // createControlMap.
            Map<String, Set<String>> queryControlMap = WTCMaps.isEmpty(controlMap) ?
                    createControlMap(WTCFormUtils.getFormId(view)) : controlMap;
            Map<String, DynamicObject> dataModelMap = WTCMaps.isEmpty(dataMap) ? createDataModelMap(view) : dataMap;
            Map<String, Map<String, Set<String>>> resp;
            // richText chooses the content query over the plain-string query; null or false uses
            // the plain-string query.
            if (Boolean.TRUE.equals(richText)) {
                resp = PromptService.batchQueryPromptContent(queryControlMap, dataModelMap);
            } else {
                resp = PromptService.batchQueryPromptForString(queryControlMap, dataModelMap);
            }
            // An empty response returns the current map without writing the cache back, so the
            // next call queries again.
            if (WTCMaps.isEmpty(resp)) {
                return promptMap;
            }
            // Prompts of every form returned are merged into one map; where keys repeat, the form
            // handled later wins.
            resp.forEach((formId, pagePrompts) -> setPromptMap(view, promptMap, pagePrompts, formId, keyMap));
            // 加入缓存
            PromptCache.put(view, cache);
        }
        return promptMap;
    }

    /**
     * 创建Control Map 结构
     *
     * @param formIds 表单Ids
     * @return ControlMap
     */
    public static Map<String, Set<String>> createControlMap(String... formIds) {
        // Each form id maps to its own empty set; repeated ids collapse into one entry.
        final Map<String, Set<String>> map = Maps.newHashMapWithExpectedSize(formIds.length);
        for (String id : formIds) {
            map.put(id, Sets.newHashSet());
        }
        return map;
    }

    private static Map<String, DynamicObject> createDataModelMap(IFormView view) {
        // Maps the view's form id to its current data entity; the map is immutable.
        return Collections.singletonMap(view.getFormShowParameter().getFormId(), view.getModel().getDataEntity());
    }

    /**
     * 设置页面的Prompt
     * 参数的含义参考：getPromptMap
     */
    @SuppressWarnings("Duplicates")
    private static void setPromptMap(IFormView view, Map<String, String> promptMap, Map<String, Set<String>> pagePrompts,
                                     String sourceId, Map<String, Map<String, String>> keyMap) {
        // Forms with no prompts add nothing to the map.
        if (WTCMaps.isEmpty(pagePrompts)) {
            return;
        }
        // keyMap maps each form id to pairs of local key and prompt key. For example, {"f1":
        // {"name": "remark"}} with prompts {"remark": {"A"}} stores name=A.
        Map<String, String> formKeyMap = WTCMaps.isEmpty(keyMap) ? null : keyMap.get(sourceId);
        if (null != formKeyMap && !formKeyMap.isEmpty()) {
            formKeyMap.forEach((key, value) -> {
                Set<String> tips = pagePrompts.get(value);
                if (!CollectionUtils.isEmpty(tips) && tips.iterator().hasNext()) {
                    // Only the first element of each prompt set is used; which one that is depends
                    // on the set's iteration order.
                    promptMap.put(key, tips.iterator().next());
                }
            });
        } else {
            // Without a key mapping, prompt keys are used as control keys unchanged.
            pagePrompts.forEach((key, value) -> {
                if (value.iterator().hasNext()) {
                    promptMap.put(key, value.iterator().next());
                }
            });
        }

        // 列表页面特殊处理：只保留“list_”前缀的Key，并去掉前缀
        if (view instanceof ListView) {
            // For example, {"list_name": "A", "bill": "B"}: "bill" is dropped, "name"=A is added,
            // then "list_name" is removed, leaving {"name": "A"}.
            promptMap.keySet().removeIf(key -> !StringUtils.startsWith(key, "list_"));
            // Iterates over a copy of the key set, because the loop adds keys to the map it reads
            // from.
            new HashSet<>(promptMap.keySet()).forEach(
                    key -> promptMap.put(StringUtils.substringAfter(key, "list_"), promptMap.get(key))
            );
            promptMap.keySet().removeIf(key -> StringUtils.startsWith(key, "list_"));
        }
    }

    /**
     * 根据字段Key设置字段Tips，会覆盖页面原有Tips
     *
     * @param view      视图
     * @param promptMap 字段Key
     */
    public static void setTips(IFormView view, Map<String, String> promptMap) {
        // A null or empty map changes nothing.
        if (WTCMaps.isEmpty(promptMap)) {
            return;
        }
        // 缓存原控件Tips
        Map<String, Tips> pageTips = getPageTips(view);
        // 获取分录控件
        Map<String, List<String>> entryFiledApMap = getEntryFiledApMap(view);

        for (Map.Entry<String, String> entry : promptMap.entrySet()) {
            // Prompt keys that match no control, or a control without Tips support, are skipped
            // here, but may still reach entry or list columns below.
            Control control = view.getControl(entry.getKey());
            if (control instanceof TipsSupport) {
                // The control's original Tips from metadata is used as the base, so its styling
                // survives and only the content changes.
                Tips tips = newTips(entry.getValue(), pageTips.get(entry.getKey()));
                if (control instanceof AdvContainer) {
                    // AdvContainer tips are sent as a control metadata update instead of through
                    // addTips.
                    setAdvContainerTips(view, entry.getKey(), tips);
                } else {
                    ((TipsSupport) control).addTips(tips);
                }
            }
            // 如果分录控件不为空,则设置分录字段Tips
            if (WTCMaps.isNotEmpty(entryFiledApMap)) {
                // Entry column tips are looked up in the full prompt map, by field key.
                setEntryTips(view, entryFiledApMap, promptMap);
            }
        }

        // 列表页面特殊处理，设置列表列的Tips
        if (view instanceof IListView) {
            // List views also get tips on their grid columns.
            setGridViewTips(view, promptMap, pageTips);
        }
    }

    /**
     * 设置AdvContainer中的CtrTips
     *
     * @param view       视图
     * @param controlKey 控件Key
     * @param tips       Tips
     */
    public static void setAdvContainerTips(IFormView view, String controlKey, Tips tips) {
        // Mirrors the Tips fields in a plain map for updateControlMetadata. Content carries only
        // the zh_CN and en_US values.
        Map<String, Object> tipsMap = new HashMap<>();
        tipsMap.put("type", tips.getType());
        LocaleString content = tips.getContent();
        Map<String, Object> contentMap = new HashMap<>();
        contentMap.put(Lang.zh_CN.toString(), content.getLocaleValue());
        contentMap.put(Lang.en_US.toString(), content.getLocaleValue_en());
        tipsMap.put("content", contentMap);
        tipsMap.put("iconClassName", tips.getIconClassName());
        tipsMap.put("triggerType", tips.getTriggerType());
        tipsMap.put("place", tips.getPlace());
        tipsMap.put("showIcon", tips.isShowIcon());
        Map<String, Object> fieldMap = new HashMap<>();
        fieldMap.put("tips", tipsMap);
        view.updateControlMetadata(controlKey, fieldMap);
    }

    /**
     * 设置GridView相关控件Tips
     *
     * @param view      视图
     * @param promptMap Prompt
     * @param pageTips  原控件Tips
     */
    private static void setGridViewTips(IFormView view, Map<String, String> promptMap, Map<String, Tips> pageTips) {
        // Only a ListGridView under the key "gridview" is handled; any other control leaves list
        // columns as they are.
        Control gridView = view.getControl("gridview");
        if (!(gridView instanceof ListGridView)) {
            return;
        }
        // Columns are keyed by list field key. Collectors.toMap throws IllegalStateException if
        // two columns share a key.
        Map<String, ListColumn> columnMap = ((ListGridView) gridView).getItems().stream()
                .filter(col -> col instanceof ListColumn)
                .collect(Collectors.toMap(col -> ((ListColumn) col).getListFieldKey(), col -> (ListColumn) col));
        for (Map.Entry<String, String> entry : promptMap.entrySet()) {
            ListColumn column = columnMap.get(entry.getKey());
            if (column != null) {
                // The original Tips is looked up by the prompt key, the same key used to find the
                // column.
                Tips tips = newTips(entry.getValue(), pageTips.get(entry.getKey()));
                column.setCtlTips(tips);
            }
        }
    }

    /**
     * 获取表单中的分录及其可支持设置Tips的字段
     *
     * @param view 视图
     * @return 分录Key与字段Key
     */
    public static Map<String, List<String>> getEntryFiledApMap(IFormView view) {
        // Maps each entry grid on the form to the keys of its child controls that support Tips.
        // Grids with no such child are left out.
        Map<String, List<String>> map = new HashMap<>(16);
        // 获取表单元数据
        FormMetadata formMetaData = WTCFormUtils.getFormMetaData(WTCFormUtils.getFormId(view));
        // 获取所有分录元数据
        List<EntryAp> entryAps = formMetaData.getItems()
                .stream()
                .filter(item -> item instanceof EntryAp)
                .map(item -> ((EntryAp) item))
                .collect(Collectors.toList());

        for (EntryAp entryAp : entryAps) {
            String key = entryAp.getKey();
            // 获取分录控件
            EntryGrid entryGrid = view.getControl(key);
            if (entryGrid == null) {
                continue;
            }

            // 保存所有可支持设置Tips的字段
            List<String> list = entryGrid.getControls()
                    .stream()
                    .filter(control -> control instanceof TipsSupport)
                    .map(Control::getKey)
                    .collect(Collectors.toList());

            if (CollectionUtils.isEmpty(list)) {
                continue;
            }
            map.put(key, list);
        }
        return map;
    }


    /**
     * 设置分录字段文本提示
     *
     * @param view          视图
     * @param entryFieldMap 分录字段数据
     * @param promptMap     文本数据
     */
    public static void setEntryTips(IFormView view, Map<String, List<String>> entryFieldMap, Map<String, String> promptMap) {
        // 遍历分录
        for (Map.Entry<String, List<String>> entry : entryFieldMap.entrySet()) {
            String entryKey = entry.getKey();
            List<String> entryFields = entry.getValue();
            // 遍历分录中可支持设置Tips的字段
            for (String field : entryFields) {
                String prompt = promptMap.get(field);
                // Fields with no prompt, or an empty one, keep their current column tip.
                if (StringUtils.isEmpty(prompt)) {
                    continue;
                }
                EntryGrid entryGrid = view.getControl(entryKey);
                Map<String, Object> tips = new HashMap<>(16);
                Map<String, Object> content = new HashMap<>(16);
                // Only zh_CN content is set here, unlike setAdvContainerTips, which also sends
                // en_US.
                content.put("zh_CN", prompt);
                tips.put("content", content);
                tips.put("type", "text");
                entryGrid.setColumnProperty(field, "tips", tips);
            }
        }

    }

    /**
     * 获取页面Tips
     *
     * @param view 视图
     * @return Map of Tips
     */
    public static Map<String, Tips> getPageTips(IFormView view) {
        // The original Tips are read from metadata once per view and then served from the cache.
        // If none are found, the map stays empty and metadata is read again on the next call.
        PromptCache cache = PromptCache.get(view);
        Map<String, Tips> pageTips = cache.getPageTips();
        if (pageTips.isEmpty()) {
            List<ControlAp<?>> controlAps = new ArrayList<>();
            if (view instanceof IListView) {
                // List views read the list layout of their bill form; other views read their own
                // form metadata, where null is tolerated.
                FormMetadata listMetaData = WTCFormUtils.getListMetaData(((IListView) view).getBillFormId());
                controlAps.addAll(listMetaData.getItems());
            } else {
                FormMetadata formMetaData = WTCFormUtils.getFormMetaData(WTCFormUtils.getFormId(view));
                if (formMetaData != null) {
                    controlAps.addAll(formMetaData.getItems());
                }
            }
            for (ControlAp<?> ap : controlAps) {
                try {
                    // Reflection is used because getCtlTips is looked up on the runtime class of
                    // each item. Items without it throw NoSuchMethodException, which is ignored
                    // below.
                    Method method = ap.getClass().getMethod("getCtlTips");
                    Object tips = method.invoke(ap);
                    if (tips instanceof Tips) {
                        String tipsName;
                        if (ap instanceof FilterContainerAp) {
                            // Filter containers share one fixed key, list columns use their list
                            // field id, and all other controls use their own key.
                            tipsName = "filtercontainerap";
                        } else if (ap instanceof ListColumnAp) {
                            tipsName = ((ListColumnAp) ap).getListFieldId();
                        } else {
                            tipsName = ap.getKey();
                        }
                        pageTips.put(tipsName, (Tips) tips);
                    }
                } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                    // 控件不支持Tips时忽略
                }
            }
            PromptCache.put(view, cache);
        }
        return pageTips;
    }

    /**
     * 创建字段非空提示
     *
     * @param fieldKey 字段Key
     * @param tips    提示
     * @return FieldTip
     */
    public static FieldTip newFieldTip(final String fieldKey, final String tips) {
        // Builds an error-level "not null" tip with a delete rule of action "isChange" on the same
        // field.
        FieldTip fieldTip = new FieldTip();
        fieldTip.setFieldKey(fieldKey);
        fieldTip.setLevel(FieldTip.FieldTipsLevel.Error);
        fieldTip.setTip(tips);
        fieldTip.setTipsType(FieldTip.FieldTipsTypes.notNull);
        DeleteRule deleteRule = new DeleteRule();
        deleteRule.setAction("isChange");
        deleteRule.setFields(Collections.singletonList(fieldKey));
        fieldTip.setDeleteRule(deleteRule);
        return fieldTip;
    }

    /**
     * 字段显示提示信息，避免使用showMessage出现大框提示
     *
     * @param view      表单
     * @param tips      提示内容
     * @param fieldKeys 需要提供提示信息的字段
     */
    public static void showFieldTips(IFormView view, String tips, String... fieldKeys) {
        // A null or empty key list does nothing; otherwise every key gets the same message.
        if (ArrayUtils.isEmpty(fieldKeys)) {
            return;
        }
        for (String key : fieldKeys) {
            FieldTip fieldTip = newFieldTip(key, tips);
            view.showFieldTip(fieldTip);
        }
    }

    /**
     * 显示字段非空提示信息，避免使用showMessage出现大框提示
     *
     * @param view      表单
     * @param fieldKeys 需要提供提示信息的字段
     */
    public static void showFieldEmptyWarning(IFormView view, String... fieldKeys) {
        IDataModel model = view.getModel();
        // A string counts as empty when blank; any other value only when null, so a numeric 0 is
        // not flagged.
        String[] emptyKeys = Stream.of(fieldKeys).filter(key -> {
            Object value = model.getValue(key);
            return value instanceof String ? StringUtils.isBlank((String) value) : value == null;
        }).toArray(String[]::new);
        // If no field is empty, the array is empty and showFieldTips returns without showing
        // anything.
        showFieldTips(view, WTCCommonMessages.NON_NULL.load(), emptyKeys);
    }

    /**
     * 是否是保存按钮操作
     *
     * @param key Operate Key
     * @return bool
     */
    public static boolean isSave(final String key) {
        // True only for the listed save and submit keys; a null key returns false.
        return StringUtils.equalsAny(key,
                "save",
                "saveandnew",
                "submit",
                "submitandaudit",
                "confirmchangenoaudit",
                "confirmchange"
        );
    }
}
