/*
 * Loads attendance file records from the base entity and its F7 selector view, and filters loaded
 * records by date in memory. Most query methods first let AttFileQueryHelper.setQueryParamQFilter
 * build the parameter's own QFilter. They then AND in person-id and bo-id conditions and hand the
 * filter to AttFileQueryHelper, a static HRBaseServiceHelper, or a paged
 * BusinessDataServiceHelper.load. The paged methods run a separate count query with the same
 * filters to fill in the totals. A lazily created singleton is shared, and the only static state
 * is the two helpers, each bound to one entity name.
 */
package kd.wtc.wtbs.business.web.file;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.mobile.MobileCommonServiceHelper;
import kd.wtc.wtbs.common.model.Page;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.util.WTCStringUtils;

/**
 * @see IAttFileQueryService
 */
public class AttFileQueryServiceImpl implements IAttFileQueryService {

    /**
     * Bound to wtp_attfilebase; used for single-record loads and for the total count in the two
     * paged base-entity queries.
     */
    private static final HRBaseServiceHelper helper = new HRBaseServiceHelper("wtp_attfilebase");
    /**
     * Bound to the F7 view entity; used only for the count in queryAttFileF7Count.
     */
    private static final HRBaseServiceHelper helperF7 = new HRBaseServiceHelper("wtp_attfilebasef7");

    /**
     * 单例持有者（线程安全）
     */
    private static class AttFileQueryInstance {
        /**
         * Holder-class idiom: the instance is created when getInstance first touches this class,
         * and JVM class initialization makes that happen once.
         */
        private static final AttFileQueryServiceImpl singleton = new AttFileQueryServiceImpl();
    }

    /**
     * 获取单例实例
     */
    public static AttFileQueryServiceImpl getInstance() {
        return AttFileQueryInstance.singleton;
    }

    @Override
    public List<DynamicObject> queryAttFiles(AttFileQueryParam attFileQueryParam) {
        // Takes the person-id path, the bo-id path or the plain filter path, depending on which
        // sets the parameter carries.
        final List<DynamicObject> fileDyList = getFileDyList(attFileQueryParam);
        // 排序使用bsed，如果传入的查询字段不包含bsed，那么排序会报错
        if (!HRStringUtils.isEmpty(attFileQueryParam.getProperties()) && attFileQueryParam.getProperties().contains("bsed")) {
            // The check is a substring match on the field list; records come back ascending by
            // bsed.
            return fileDyList.stream().sorted(Comparator.comparing(d -> d.getDate("bsed"))).collect(Collectors.toList());
        }
        return fileDyList;
    }

    /**
     * <p>
     * 批量查询任职档案详细信息，
     * 此方法不会对查询结果进行排序。
     * </p>
     *
     * @param attFileQueryParamList 查询参数列表
     */
    @Override
    public List<DynamicObject> queryAttFiles(List<AttFileQueryParam> attFileQueryParamList) {
        if (CollectionUtils.isEmpty(attFileQueryParamList)) {
            return Collections.emptyList();
        }
        // The first parameter's filter becomes the base and every later filter is ORed onto that
        // same object. For parameters A, B and C the query is A or B or C, using only A's field
        // list.
        QFilter qFilter = null;
        String properties = "";
        for (int i = 0; i < attFileQueryParamList.size(); i++) {
            final AttFileQueryParam attFileQueryParam = attFileQueryParamList.get(i);
            // Must run before addPersonAndBoIdQFilter, which reads the QFilter this call sets on
            // the parameter.
            AttFileQueryHelper.setQueryParamQFilter(attFileQueryParam);
            final QFilter paramQFilter = this.addPersonAndBoIdQFilter(attFileQueryParam);
            if (i == 0) {
                qFilter = paramQFilter;
                if (HRStringUtils.isNotEmpty(attFileQueryParam.getProperties())) {
                    properties = attFileQueryParam.getProperties();
                }
                continue;
            }
            // 不等于第一个时，添加QFilter
            if (qFilter != null) {
                // When the first parameter produced no filter, later filters are dropped and the
                // method returns an empty list below.
                qFilter.or(paramQFilter);
            }
        }

        if (qFilter == null) {
            return Collections.emptyList();
        }
        // One database query covers all parameters; results are not sorted.
        return AttFileQueryHelper.baseQueryAttFile(properties, new QFilter[]{qFilter});
    }

    /**
     * ANDs "attperson.id in" and "boid in" onto the parameter's own QFilter object and returns
     * that same object, so the parameter's filter is changed in place. A null or empty set adds no
     * condition.
     */
    private QFilter addPersonAndBoIdQFilter(AttFileQueryParam attFileQueryParam) {
        QFilter paramQFilter = attFileQueryParam.getqFilter();
        final Set<Long> attPersonSetIds = attFileQueryParam.getAttPersonSetIds();
        if (!CollectionUtils.isEmpty(attPersonSetIds)) {
            paramQFilter.and(new QFilter("attperson.id", "in", attPersonSetIds));
        }
        final Set<Long> boIds = attFileQueryParam.getSetBoIds();
        if (!CollectionUtils.isEmpty(boIds)) {
            paramQFilter.and(new QFilter("boid", "in", boIds));
        }
        return paramQFilter;
    }

    /**
     * Person IDs are checked first, so when both sets are filled the bo-id branch is not taken.
     * The plain query runs only when both sets are empty.
     */
    private static List<DynamicObject> getFileDyList(AttFileQueryParam attFileQueryParam) {
        AttFileQueryHelper.setQueryParamQFilter(attFileQueryParam);
        // 按人员ID或boId批量查询
        final Set<Long> attPersonSetIds = attFileQueryParam.getAttPersonSetIds();
        if (!CollectionUtils.isEmpty(attPersonSetIds)) {
            // 按人员ID批量查询
            return AttFileQueryHelper.batchQueryAttFilesByPersonIds(attPersonSetIds, attFileQueryParam);
        }
        // bo id集合
        final Set<Long> setBoIds = attFileQueryParam.getSetBoIds();
        if (!CollectionUtils.isEmpty(setBoIds)) {
            // 按boId批量查询
            return AttFileQueryHelper.batchQueryAttFilesByBoIds(setBoIds, attFileQueryParam);
        }
        return AttFileQueryHelper.baseQueryParamAttFile(attFileQueryParam.getProperties(), attFileQueryParam, null);
    }

    /**
     * <P>
     * 查询一条符合条件的任职档案信息
     * </P>
     *
     * @param attFileQueryParam 查询参数
     */
    @Override
    public DynamicObject queryOneAttFiles(AttFileQueryParam attFileQueryParam) {
        AttFileQueryHelper.setQueryParamQFilter(attFileQueryParam);
        // 指定了查询字段时按bsed升序取第一条
        if (HRStringUtils.isNotEmpty(attFileQueryParam.getProperties())) {
            // With explicit fields, the record with the earliest bsed is returned; without fields,
            // queryOne gets no ordering.
            return helper.queryOriginalOne(attFileQueryParam.getProperties(), new QFilter[]{attFileQueryParam.getqFilter()}, "bsed asc");
        } else {
            return helper.queryOne(new QFilter[]{attFileQueryParam.getqFilter()});
        }
    }

    /**
     * <P>
     * 查询一条符合条件的任职档案信息
     * </P>
     *
     * @param properties 查询字段
     * @param pk         任职档案ID
     * @return 任职档案信息
     */
    @Override
    public DynamicObject queryOneAttFile(String properties, Object pk) {
        if (HRStringUtils.isNotEmpty(properties)) {
            // With a field list only those fields are read; otherwise loadSingle loads the whole
            // object.
            return helper.queryOriginalOne(properties, pk);
        }
        return helper.loadSingle(pk);
    }

    /**
     * <P>
     * 批量查询任职档案信息
     * <p>这个方法的作用是：根据提供的查询属性列表和文件ID列表，批量加载对应的任职档案对象。
     * 如果只有一个文件ID，它会调用 {@link #queryOneAttFile(String, Object)} 方法来加载单个文件；
     * 如果有多个文件ID，它会使用 {@link AttFileQueryHelper#queryAttFileByIds(String, List)} 方法来批量加载文件。
     * </p>
     *
     * @param properties 查询字段
     * @param fileIds    要查询的任职档案ID列表
     * @return 对应的任职档案对象列表
     */
    @Override
    public List<DynamicObject> queryAttFileByIds(String properties, List<Object> fileIds) {
        if (fileIds == null || fileIds.isEmpty()) {
            // A null or empty ID list gives an immutable empty list and no query.
            return Collections.emptyList();
        }

        // 如果只有一个文件ID，那么调用查询单个任职档案信息的方法
        if (fileIds.size() == 1) {
            // A single ID goes through the single-record load, and the result is wrapped in an
            // immutable one-element list.
            return Collections.singletonList(getInstance().queryOneAttFile(properties, fileIds.get(0)));
        }

        // 否则，使用批量查询方法来加载多个任职档案信息
        return AttFileQueryHelper.queryAttFileByIds(properties, fileIds);
    }

    /**
     * <P>查询人员任职档案自定义过滤条件数据，数据权限已处理过
     * </p>
     *
     * @param attFileQueryParam  查询条件
     * @param pageStart          分页起始参数
     * @param pageSize           分页大小
     * @param fuzzyQueryString   模糊查询参数
     * @param containCurrentUser 是否包含当前用户
     * @return DynamicObjectCollection
     */
    @Override
    public DynamicObjectCollection queryAttFileF7(AttFileQueryParam attFileQueryParam,
                                                  int pageStart, int pageSize, String fuzzyQueryString,
                                                  boolean containCurrentUser) {
        // The auth filter is the base that the fuzzy condition, the parameter filter and the
        // current-user exclusion are all ANDed into.
        final QFilter fileF7AuthQFilter = AttFileQueryHelper.getFileF7AuthQFilter();
        final String properties = setFuzzyQFilterAndProperties(attFileQueryParam, fuzzyQueryString, fileF7AuthQFilter,
                this::getF7DefaultProperties);
        // 排除当前用户
        if (!containCurrentUser) {
            // A null or zero user ID leaves the current user in the results.
            Long userId = MobileCommonServiceHelper.getInstance().getUserId();
            if (userId != null && userId != 0L) {
                fileF7AuthQFilter.and(new QFilter("attperson.id", "!=", userId));
            }
        }
        // Reads the F7 view entity in bsed order, limited to the requested page window, then
        // copies the array into a collection.
        final DynamicObject[] load = BusinessDataServiceHelper.load("wtp_attfilebasef7",
                properties, new QFilter[]{fileF7AuthQFilter}, "bsed", pageStart, pageSize);
        final DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection();
        dynamicObjectCollection.addAll(Arrays.asList(load));
        return dynamicObjectCollection;
    }


    /**
     * 设置模糊查询和查询字段
     *
     * @param attFileQueryParam 查询参数
     * @param fuzzyQueryString  模糊查询参数
     * @param filter            要追加条件的过滤器
     * @param getProperties     默认查询字段
     * @return 查询字段
     */
    private String setFuzzyQFilterAndProperties(AttFileQueryParam attFileQueryParam, String fuzzyQueryString, QFilter filter, Supplier<String> getProperties) {
        // The fuzzy condition is ANDed first. A null parameter then skips the parameter filter and
        // falls back to the default field list.
        filter.and(getFuzzyQFilter(fuzzyQueryString));
        if (attFileQueryParam == null) {
            return getProperties.get();
        }
        // The parameter's filter must be built before addPersonAndBoIdQFilter reads and extends
        // it.
        AttFileQueryHelper.setQueryParamQFilter(attFileQueryParam);
        final QFilter paramQFilter = this.addPersonAndBoIdQFilter(attFileQueryParam);
        filter.and(paramQFilter);
        if (HRStringUtils.isEmpty(attFileQueryParam.getProperties())) {
            return getProperties.get();
        }
        return attFileQueryParam.getProperties();
    }

    /**
     * Default F7 fields: the base and person fields joined by commas, plus organization and
     * version-entry fields.
     */
    private String getF7DefaultProperties() {
        String properties = WTCStringUtils.joinStr(
                AttFileQueryParam.baseProperties, ",",
                AttFileQueryParam.attPersonProperties
        );
        String f7ExtraProperties = "org,org.name,attfileversionentry,attfileversionentry.empposorgrelentry,attfileversionentry.empposorgrelentry.adminorg,attfileversionentry.empposorgrelentry.adminorg.name,attfileversionentry.attfile,attfileversionentry.attfile.bsed";
        properties = WTCStringUtils.joinStr(properties, ",", f7ExtraProperties);
        return properties;
    }

    private QFilter getFuzzyQFilter(String fuzzyQueryString) {
        if (HRStringUtils.isEmpty(fuzzyQueryString)) {
            return null;
        }
        // The input is trimmed and wrapped in wildcards, so " Li " becomes "%Li%". It matches
        // person name, person number or file number, and the three are ORed before the caller ANDs
        // them in.
        final String fuzzyQuery = WTCStringUtils.joinStr("%", fuzzyQueryString.trim(), "%");
        QFilter likeQFilter = new QFilter("attperson.name", "like", fuzzyQuery);
        likeQFilter.or(new QFilter("attperson.number", "like", fuzzyQuery));
        likeQFilter.or(new QFilter("number", "like", fuzzyQuery));
        return likeQFilter;
    }

    @Override
    public Page<DynamicObject> queryAttFile(AttFileQueryParam attFileQueryParam, int pageStart, int pageSize, String fuzzyQueryString) {
        // An always-present condition on id, used as the base that the fuzzy and parameter
        // conditions attach to.
        final QFilter qFilter = new QFilter("id", "!=", 0L);
        String properties = setFuzzyQFilterAndProperties(attFileQueryParam, fuzzyQueryString, qFilter, () -> AttFileQueryParam.baseProperties);
        QFilter[] qFilters = new QFilter[]{qFilter};
        final DynamicObject[] load = BusinessDataServiceHelper.load("wtp_attfilebase", properties, qFilters, "bsed", pageStart, pageSize);
        // An empty page is returned without running the count query.
        if (load == null || load.length == 0) {
            return new Page<>();
        }
        // Counts with the same filters but without the page window, giving the total across all
        // pages.
        final int count = helper.count("wtp_attfilebase", qFilters);
        Page<DynamicObject> page = new Page(pageSize, pageStart, Arrays.asList(load));
        // A zero page size skips the division, and the totals stay unset.
        if (count > 0 && pageSize > 0) {
            // Ceiling division, for example 45 records at 20 per page gives (45 + 19) / 20 = 3
            // pages.
            int totalPage = (count + pageSize - 1) / pageSize;
            page.setTotalRecord(count);
            page.setTotalPage(totalPage);
        }
        return page;
    }

    /**
     * Same as queryAttFile except that the caller's sort expression comes first, so "name desc"
     * becomes "name desc,bsed".
     */
    public Page<DynamicObject> queryAttFileOrderBy(AttFileQueryParam attFileQueryParam, int pageStart, int pageSize, String fuzzyQueryString, String orderBy) {
        final QFilter qFilter = new QFilter("id", "!=", 0L);
        String properties = setFuzzyQFilterAndProperties(attFileQueryParam, fuzzyQueryString, qFilter, () -> AttFileQueryParam.baseProperties);
        QFilter[] qFilters = new QFilter[]{qFilter};
        final DynamicObject[] load = BusinessDataServiceHelper.load("wtp_attfilebase", properties, qFilters, orderBy + "," + "bsed", pageStart, pageSize);
        if (load == null || load.length == 0) {
            return new Page<>();
        }
        final int count = helper.count("wtp_attfilebase", qFilters);
        Page<DynamicObject> page = new Page(pageSize, pageStart, Arrays.asList(load));
        if (count > 0 && pageSize > 0) {
            int totalPage = (count + pageSize - 1) / pageSize;
            page.setTotalRecord(count);
            page.setTotalPage(totalPage);
        }
        return page;
    }

    @Override
    public Page<DynamicObject> queryAttFileF7Count(AttFileQueryParam attFileQueryParam,
                                                   String fuzzyQueryString, int pageSize, boolean containCurrentUser) {
        final QFilter fileF7AuthQFilter = AttFileQueryHelper.getFileF7AuthQFilter();
        // The returned field list is ignored here because only the count is needed.
        setFuzzyQFilterAndProperties(attFileQueryParam, fuzzyQueryString, fileF7AuthQFilter, this::getF7DefaultProperties);
        // 排除当前用户
        if (!containCurrentUser) {
            Long userId = MobileCommonServiceHelper.getInstance().getUserId();
            if (userId != null && userId != 0L) {
                fileF7AuthQFilter.and(new QFilter("attperson.id", "!=", userId));
            }
        }
        // The page carries only totals, with no records.
        final int count = helperF7.count("wtp_attfilebasef7", new QFilter[]{fileF7AuthQFilter});
        Page<DynamicObject> page = new Page<>();
        if (count > 0 && pageSize > 0) {
            int totalPage = (count + pageSize - 1) / pageSize;
            page.setTotalRecord(count);
            page.setTotalPage(totalPage);
        }
        return page;
    }

    /**
     * Keeps records whose two periods (startdate to enddate and bsed to bsled) both overlap the
     * given range. For a range of day 10 to day 20, a record running from day 5 to day 12 on both
     * periods is kept, while one ending on day 8 is dropped.
     */
    @Override
    public List<DynamicObject> filterAttFileByDateRange(List<DynamicObject> attFileList, Date startDate, Date endDate) {
        // 数据为空时直接返回原列表
        if (attFileList == null || attFileList.isEmpty()) {
            // Returns the same list object, which may be null.
            return attFileList;
        }

        // 如果startDate和endDate都为空，则不进行筛选
        if (startDate == null && endDate == null) {
            return attFileList;
        }

        // 根据条件过滤数据
        if (startDate == null) {
            // With only an end date, both periods must begin on or before it.
            return attFileList.stream()
                    .filter(item -> item.getDate("startdate").compareTo(endDate) <= 0 && item.getDate("bsed").compareTo(endDate) <= 0)
                    .collect(Collectors.toList());
        } else if (endDate == null) {
            // With only a start date, both periods must end on or after it.
            return attFileList.stream()
                    .filter(item -> item.getDate("enddate").compareTo(startDate) >= 0 && item.getDate("bsled").compareTo(startDate) >= 0)
                    .collect(Collectors.toList());
        } else {
            return attFileList.stream()
                    .filter(item -> item.getDate("startdate").compareTo(endDate) <= 0
                            && item.getDate("bsed").compareTo(endDate) <= 0
                            && item.getDate("enddate").compareTo(startDate) >= 0
                            && item.getDate("bsled").compareTo(startDate) >= 0)
                    .collect(Collectors.toList());
        }
    }


}
