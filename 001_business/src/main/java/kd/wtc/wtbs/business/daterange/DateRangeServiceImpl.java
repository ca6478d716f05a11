/*
 * Decides whether the conditions stored as JSON for a form number and base-data id hold for a
 * given day, shift or overtime interval. Each JSON parses into a list of named conditions plus a
 * boolean expression over those names. Each name is set to true or false by comparing one input
 * value with the condition's operator and value. The expression, with names replaced by 1 and 0,
 * is then evaluated by a small recursive and/or parser. For overtime intervals the shift may first
 * be split by a remote service, segments outside the overtime window are dropped, and the interval
 * matches when any remaining segment satisfies the expression. Date-type-pattern conditions are
 * resolved once per call by loading the pattern record and testing its fixed or weekly windows
 * against the overtime times.
 */
package kd.wtc.wtbs.business.daterange;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.daterange.access.AccessDto;
import kd.wtc.wtbs.business.daterange.access.ConditionDto;
import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;
import kd.wtc.wtbs.common.model.TimeInterval;
import kd.wtc.wtbs.common.model.TimeIntervalResult;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.util.WTCDateUtils;

import org.apache.commons.collections4.CollectionUtils;
import org.jetbrains.annotations.NotNull;

public class DateRangeServiceImpl implements IDateRangeService {

    /**
     * Static query helper over the date-range entity, shared by all instances; each record ties a
     * metanumber and basedataid to its conditions text.
     */
    private static HRBaseServiceHelper dateRangeHelper = new HRBaseServiceHelper("wtbd_daterange");
    /**
     * Loads date-type pattern records by id; a record's datatype selects fixed-time or weekly
     * windows in putTimebucketPositionMap.
     */
    private static HRBaseServiceHelper dateTypePatternHelper = new HRBaseServiceHelper("wtbd_datetypeper");
    private static final Log logger = LogFactory.getLog(DateRangeServiceImpl.class);
    /**
     * Service and method names passed to WTCServiceHelper.invokeBizService to split the interval's
     * shift into time segments.
     */
    private static final String I_SHIFT_SPLIT_SERVICE = "IShiftSplitService";
    private static final String SHIFT_SPLIT_SIMPLE= "shiftSplitSimple";

    /**
     * 判断当前过滤条件是否能匹配或不匹配目标值
     *
     * @param dto        条件相关信息
     * @param bucketProp 当前值
     * @param map        结果集
     */
    private static void putMap(ConditionDto dto,
                               String bucketProp,
                               Map<String, Boolean> map) {
        String name = dto.getName();
        String operators = dto.getOperators();
        String value = dto.getValue();
        logger.info("name ={} , bucketProp = {}, value = {}",name,bucketProp,value);
        // Each operator overwrites the name's entry. An unknown operator leaves whatever the
        // caller put there, which in both matchers is TRUE, so such a condition never fails. For
        // example, "in" with value "1,2" and bucketProp "2" stores true.
        switch (operators) {
            case "==":
                map.put(name, HRStringUtils.equals(value, bucketProp));
                break;
            case "!=":
                map.put(name, !HRStringUtils.equals(value, bucketProp));
                break;
            case "in":
                List<String> list = transformer2List(value);
                map.put(name, list.contains(bucketProp));
                break;
            case "not_in":
                List<String> list1 = transformer2List(value);
                map.put(name, !list1.contains(bucketProp));
                break;
            case "is_null":
                map.put(name, HRStringUtils.isEmpty(bucketProp));
                break;
            case "is_not_null":
                map.put(name, HRStringUtils.isNotEmpty(bucketProp));
                break;
            default:
                break;
        }

    }

    /**
     * 将逗号分割的字符串 转list
     *
     * @param value 逗号分割的字符串
     * @return list集合
     */
    private static List<String> transformer2List(String value) {
        // Splits on commas without trimming, so "1, 2" yields "1" and " 2" and a lookup for "2"
        // fails; String.split also drops trailing empty items.
        String[] split = value.split(",");
        return Arrays.stream(split).collect(Collectors.toList());
    }

    @Override
    public Boolean isSatisfyDateRange(Long dateType, String dateAttribute, String metaNumber, Long pk) {
        // Reads the conditions of the one record for this form number and base-data id.
        DynamicObject dynamicObject = dateRangeHelper.queryOne("conditions",
                new QFilter[]{
                        new QFilter("metanumber", "=", metaNumber),
                        new QFilter("basedataid", "=", pk)
                });
        // No stored record means no restriction, so the answer is TRUE.
        if (dynamicObject == null) {
            return Boolean.TRUE;
        }else {
            String conditionJson = dynamicObject.getString("conditions");
            // No time-bucket sign is known here, so timebucketposition conditions are compared
            // against null.
            return matchDateRange(dateType, dateAttribute, conditionJson, null);
        }
    }

    @Override
    public Boolean isContentDateRange(List<String> contentCondition , String thisCondition) {
        AccessDto selectedDto = null;
        AccessDto thisDto = null;
        try {
            // Each condition set is rewritten into a canonical text by replacing each condition
            // name in its expression with param, operator and value. For example, "A and B" with A
            // = datetype, ==, 5 becomes "datetype==5 and B" before B is expanded. Sets match only
            // when these texts are identical, so the same logic written in another order does not
            // match.
            thisDto = SerializationUtils.fromJsonString(thisCondition, AccessDto.class);
            List<ConditionDto> thisConditionList = thisDto.getConditionList();
            String thisExpressStr = thisDto.getConditionExpressStr();
            for (ConditionDto dto : thisConditionList) {
                String name = dto.getName();
                String param = dto.getParam();
                String operator = dto.getOperators();
                String value = dto.getValue();
                thisExpressStr = thisExpressStr.trim().replace(name,param + operator + value);
            }
            // Returns TRUE at the first stored condition whose expanded text equals this one; an
            // empty list gives FALSE.
            for (String condition : contentCondition) {
                selectedDto = SerializationUtils.fromJsonString(condition, AccessDto.class);
                List<ConditionDto> selectedConditionList = selectedDto.getConditionList();
                String selectedExpressStr = selectedDto.getConditionExpressStr();
                for (ConditionDto dto : selectedConditionList) {
                    String name = dto.getName();
                    String param = dto.getParam();
                    String operator = dto.getOperators();
                    String value = dto.getValue();
                    selectedExpressStr = selectedExpressStr.trim().replace(name,param + operator + value);
                }
                // Candidates of a different length are skipped before the comparison; a stored
                // condition matches when its expression is the same.
                if(thisExpressStr.length() != selectedExpressStr.length() ){
                    continue;
                }
                Boolean flag = thisExpressStr.equals(selectedExpressStr);
                if(flag){
                    return Boolean.TRUE;
                }
            }
        } catch (Exception e) {
            // Any exception while parsing or expanding ends the search, is logged, and falls
            // through to FALSE.
            logger.error("JsonProcessingException:",e.getMessage());
        }
        return  Boolean.FALSE;
    }

    @Override
    public Map<Long, String> queryDateRangeCondition(String pageNumber, Collection<Long> pkIdColl) {
        // Reads every record for the form number whose base-data id is in the collection; ids
        // without a record are absent from the returned map.
        DynamicObject[] dataRangeDys = dateRangeHelper.query("basedataid,conditions", new QFilter[]{
                new QFilter("metanumber", "=", pageNumber),
                new QFilter("basedataid", "in", pkIdColl)});

        // When two records share a base-data id, the one later in the query result wins.
        return Arrays.stream(dataRangeDys).collect(Collectors.toMap(dy->dy.getLong("basedataid"), dy->dy.getString("conditions"), (o1, o2)->o2));

    }

    @Override
    public Boolean isSatisfyDateRange(Long dateType,
                                      String dateAttribute,
                                      String conditionJson) {
        // Evaluates the given JSON directly, with no time-bucket sign.
        return matchDateRange(dateType, dateAttribute, conditionJson, null);
    }

    /**
     * 判断授权条件是否成立
     *
     * @param dateType       日期类型主键
     * @param dateAttribute  休息日属性
     * @param conditionJson  授权条件json字符串
     * @param timeBucketSign 时间段标志
     */
    @NotNull
    private Boolean matchDateRange(Long dateType,
                                   String dateAttribute,
                                   String conditionJson,
                                   String timeBucketSign) {
        AccessDto accessDto = null;
        try {
            // A parse failure is logged and leaves accessDto null, which counts as no restriction
            // and yields TRUE. The getAccessDto callers answer false instead.
            accessDto = SerializationUtils.fromJsonString(conditionJson, AccessDto.class);
        } catch (Exception e) {
            logger.error("JsonProcessingException:",e.getMessage());
        }
        if (accessDto == null) {
            return  Boolean.TRUE ;
        }
        List<ConditionDto> conditionList = accessDto.getConditionList();
        String conditionExpressStr = accessDto.getConditionExpressStr();
        Map<String, Boolean> map = Maps.newHashMapWithExpectedSize(16);
        // Each condition starts as TRUE and is overwritten only when its input is present:
        // datetype needs a non-null, non-zero type and dateattribute a non-empty attribute. A
        // missing input therefore never makes the expression fail, and a condition whose param
        // matches none of the checks stays TRUE.
        for (ConditionDto dto : conditionList) {
            map.put(dto.getName(), Boolean.TRUE);
            // The datetypepattern exclusion is needed because that param also contains "datetype".
            // Patterns are not resolved here, so they stay TRUE.
            if (dto.getParam().contains("datetype") && !dto.getParam().contains("datetypepattern")) {
                if (dateType != null && dateType != 0) {
                    putMap(dto, String.valueOf(dateType), map);
                }
            }
            if (dto.getParam().contains("dateattribute")) {
                if (HRStringUtils.isNotEmpty(dateAttribute)) {
                    putMap(dto, dateAttribute, map);
                }
            }
            // Unlike the other inputs, the time-bucket sign is compared even when null. With no
            // sign, an is_null condition holds.
            if (dto.getParam().contains("timebucketposition")) {
                putMap(dto, timeBucketSign, map);
            }

        }
        return getResult(conditionExpressStr, map);
    }

    /**
     * 转换成boolean运算字符串
     * @param str 未转换的boolean运算字符串
     * @param params 对应的结果集
     * @return 判断是否满足
     */
    public static boolean getResult(String str,Map<String,Boolean> params){
        // 字符转换
        str = str.replaceAll(" +","").replaceAll("and","&").replace("or","|");
        // After spaces are removed and "and" and "or" become & and |, each name is replaced by 1
        // or 0. For example, "A and (B or C)" with A true, B false and C true becomes "1&(0|1)".
        // The evaluator skips any character other than 0, 1, &, |, ( and ).
        Set<Map.Entry<String, Boolean>> entrySet = params.entrySet();
        for(Map.Entry<String,Boolean> entry:entrySet){
            str = str.replace(entry.getKey(),entry.getValue()?"1":"0");
        }
        // Evaluation starts at index 0; the low bits of the result hold the end index and are
        // ignored here.
        int pro = evalExpression(str.toCharArray(),0);
        // 0x8000000 is 1 << 27, the truth bit set by evalExpression().
        return (pro&0x8000000)!=0;
    }


    /**
     * Evaluates an expression already written with 0, 1, &, | and parentheses, with no name
     * substitution.
     */
    public static boolean get(String str){
        int pro = evalExpression(str.toCharArray(),0);
        return (pro&0x8000000)!=0;
    }
    // 判断逻辑表达式的值，返回值第27比特位为0 表达式为false;1 表达式为true，其余位为结束时的索引
    private static int evalExpression(char[] arr,int beginIdx){
        // 当前表达式的值   0表达式为false;1 << 27 表达式为true
        int culResult = 1 << 27;
        // 前一个必然的字符  &  |   先初始化 &,减少一次判断
        char preSign = '&' ;
        // 数组的长度，
        int len = arr.length;
        // 记录了当前层的索引,先临时赋值
        int idx = beginIdx;
        // Terms are read left to right, with preSign as the operator before each term. A 0 after &
        // clears the running value and a 1 after | sets it; a 1 after & or a 0 after | changes
        // nothing. Tracing "1&(0|1)": the recursion from index 3 clears on 0, sets on 1 after |,
        // and returns true|6 at the ')'. The outer loop then reads that as a 1 and ends true at
        // index 7.
        while (idx < len ) {
            char c = arr[idx];
            // 遇到右括号，结束本次递归
            if(c == ')'){
                // 返回此次递归执行的结果
                return culResult | idx;
            }
            if(c == '('){ // 遇到左括号，递归计算子表达式
                // The call returns at the matching ')'. idx is set to that ')' so the loop's idx++
                // steps past it, and c becomes 1 or 0 so the branches below treat the group as one
                // term.
                int pro = evalExpression(arr, idx+1);
                // 拿到递归返回的结果，第27比特位是否为0 0则括号内表达式为false
                int subAns = pro & (1 << 27);
                //  拿到递归后的索引
                int newIdx = pro & ~(1 << 27);
                // 用子表达式的结果作为变量的值
                c = subAns == 0 ? '0' : '1';
                // 重置索引
                idx = newIdx ;
            }
            if(c == '|'){// 遇到|
                preSign = c;
                // 上一个表达式的值culResult 为1,则在该表达式后一直是1，直接越过这些表达式
                if(culResult != 0){
                    // Once true, the rest of this level cannot change the value, so the scan jumps
                    // to this level's ')' or the end. Stepping back one lets idx++ land on the ')'
                    // and return. For example, "1|0&0" jumps from index 1 to the end and stays
                    // true.
                    idx = getIdx4CurLevel(arr, idx+1, false) -1;
                }
            }else if (c == '&'){ // 遇到 &
                // For example, in "0&1|1" the 0 clears the value, this & skips to the | at index
                // 3, and the 1 after it sets true, giving (0&1)|1.
                preSign = c ;
                // 上一个表达式的值culResult 为0,则在该表达式后一直是0，直接越过这些表达式
                if(culResult == 0){
                    // Short-circuit for '&': a false running value stays false up to the next
                    // '|' of this level, so only the rest of this '&' chain is skipped.
                    idx = getIdx4CurLevel(arr,idx+1, true) - 1;
                }
            }else if (c == '1'){ // 遇到变量的值，判断当前表达式的值
                // 如果之前有|两边取一边为true,表达式为true
                if (preSign =='|'){
                    culResult = 1 << 27 ;
                }
            }else if (c == '0'){ // 遇到0
                // 如果有&两边都为true才是true 给culResult重置成false
                if (preSign =='&'){
                    culResult = 0 ;
                }
            }
            idx++;
        }
        // The index shares the int with the truth bit, so results are only exact for expressions
        // shorter than 1 << 27 characters. An unmatched '(' simply runs to the end of the array.
        return culResult | idx;
    }
    // 查找当前层级结束的右括号位置; with stopAtOr, a '|' of this level ends the search as well
    private static int getIdx4CurLevel(char[] arr ,int beginIdx, boolean stopAtOr){
        int len = arr.length ;
        // 当前括号计数
        int count = 0;
        // 定位计数器
        int idx = beginIdx ;
        // Nested groups are stepped over by counting parentheses. The result is the ')' closing
        // the starting level, the first depth-zero '|' when stopAtOr is set, or the array length
        // if neither occurs.
        while (idx < len){
            // 拿到当前字符
            char c = arr[idx];
            if(c=='('){ // 判断是否是( 是就修改括号状态+1
                count++ ;
            }else if (c==')'){
                // 计数为0时即为当前层级的右括号
                if(count == 0){
                    return idx;
                }
                count--;
            }else if (stopAtOr && c=='|' && count == 0){
                return idx;
            }
            ++idx;
        }
        return idx;
    }

    @Override
    public Boolean isSatisfyDateRange(String matchSource, TimeInterval interval, String metaNumber, Long pkId) {
        // Gives FALSE for a null interval, a null shift spec or no stored conditions. valiteParam
        // already queries the conditions, and getConditions runs the same query again to get the
        // text.
        if (!valiteParam(interval, metaNumber, pkId)) {
            return Boolean.FALSE;
        }
        Optional<String> option = getConditions(metaNumber, pkId);
        if (!option.isPresent()) {
            return Boolean.FALSE;
        }
        logger.info("metaNumber = {}, pkId = {}, option = {}",metaNumber,pkId,option.get());
        //查询主流程
        List<TimeIntervalResult> timeIntervalResultList = Lists.newArrayListWithExpectedSize(16);
        // The shift is split only when the interval has start and end dates, at least one overtime
        // bound, and a condition on time-bucket position or shift time-bucket property. Otherwise
        // a single result from the no-argument constructor stands for the whole interval.
        if(!isNeedQueryShiftSplitSimple(interval, option.get())){
            timeIntervalResultList.add(new TimeIntervalResult());
        }else {
            if(interval.getStartDate() == null || interval.getEndDate() == null ||
                    (interval.getOtStartDate() == null && interval.getOtEndDate() == null) ){
                return Boolean.FALSE;
            }
            logger.info("timeIntervalResultList invoke:rosterDate={}, shiftId = {}, dateType = {}, dateAttribute = {}, startDate = {}, endDate = {}, otStartDate = {}, otEndDate = {}, metaNumber={} ,pkId = {}",
                    interval.getRosterDate(),interval.getShiftSpec().getId(),interval.getDateType(),interval.getDateAttribute(),interval.getStartDate(),interval.getEndDate(),interval.getOtStartDate(),interval.getOtEndDate(),metaNumber,pkId);
            // The remote split service receives the whole interval, and its answer is cast to a
            // list of segments; an empty or null answer gives FALSE.
            timeIntervalResultList = (List<TimeIntervalResult>) WTCServiceHelper.invokeBizService("wtc", "wtes",
                I_SHIFT_SPLIT_SERVICE, SHIFT_SPLIT_SIMPLE, interval);
        }
        if (CollectionUtils.isEmpty(timeIntervalResultList)) {
            return Boolean.FALSE;
        }
        for (TimeIntervalResult timeIntervalResult : timeIntervalResultList) {
            logger.info("timeIntervalResult.getTimeBucketPosition = {}",timeIntervalResult.getTimeBucketPosition());
        }
        //过滤不是加班的时间
        List<TimeIntervalResult> afterFilterOTTime = filterNotInOTTime(timeIntervalResultList, interval);
        //匹配来源为1时按基础日期条件匹配
        if (HRStringUtils.equals(matchSource, "1")) {
            // With match source "1", only date type, date attribute and each segment's time-bucket
            // position are checked. Any other source goes to matchCalculRule, which also checks
            // shift id, the shift's isOff flag, shift time-bucket property and date-type patterns.
            return matchBaseDate(afterFilterOTTime, interval, option.get());
        }
        //否则按计算规则条件匹配
        return matchCalculRule(afterFilterOTTime, interval, option.get());
    }

    /**
     * Removes segments from a new list, so the list passed in keeps its items.
     */
    private List<TimeIntervalResult> filterNotInOTTime(List<TimeIntervalResult> timeIntervalResultList, TimeInterval interval) {
        List<TimeIntervalResult> intervalResults = Lists.newArrayListWithExpectedSize(10);
        intervalResults.addAll(timeIntervalResultList);
        Date otStartDate = HRDateTimeUtils.localDateTime2Date(interval.getOtStartDate());
        Date otEndDate = HRDateTimeUtils.localDateTime2Date(interval.getOtEndDate());
        Iterator<TimeIntervalResult> iterator = intervalResults.iterator();
        while (iterator.hasNext()) {
            TimeIntervalResult timeIntervalResult = iterator.next();
            LocalDateTime intervalStartDate = timeIntervalResult.getIntervalStartDate();
            LocalDateTime intervalEndDate = timeIntervalResult.getIntervalEndDate();
            // Segments missing either bound are kept unchanged.
            if (intervalStartDate == null || intervalEndDate == null) {
                continue;
            }
            Date startDate = HRDateTimeUtils.localDateTime2Date(intervalStartDate);
            Date endDate = HRDateTimeUtils.localDateTime2Date(intervalEndDate);
            // A segment is dropped only when it ends before the overtime starts or starts after it
            // ends, so touching ends count. For example, a 08:00–12:00 segment stays for overtime
            // 12:00–14:00.
            if (endDate.getTime() < otStartDate.getTime() || startDate.getTime() > otEndDate.getTime()) {
                iterator.remove();
            }
        }
        return intervalResults;
    }

    /**
     * 是否切分班次
     *
     * @param interval      切分班次入参
     * @param conditionJson 条件对比项
     * @return
     */
    private boolean isNeedQueryShiftSplitSimple(TimeInterval interval, String conditionJson) {
        // Needs both shift dates and at least one overtime bound; unparsable condition JSON also
        // means no split.
        if (interval.getStartDate() != null && interval.getEndDate() != null
                && (interval.getOtStartDate()!= null || interval.getOtEndDate() != null)) {
            Optional<AccessDto> optional = getAccessDto(conditionJson);
            if (!optional.isPresent()) {
                return false;
            }
            List<ConditionDto> conditionList = optional.get().getConditionList();
            // A split is only useful when some condition reads a per-segment value: time-bucket
            // position or shift time-bucket property.
            List<ConditionDto> result = conditionList.stream()
                    .filter(dto -> dto.getParam().contains("timebucketposition") || dto.getParam().contains("shifttimebucketproperty"))
                    .collect(Collectors.toList());
            if (CollectionUtils.isEmpty(result)) {
                //没有时段标识的混合班次日期类型条件，则使用排版日的日期类型判断是否匹配
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }

    }
    /**
     * 校验入参
     * @param interval
     * @param metaNumber
     * @param pkId
     * @return
     */
    private boolean valiteParam(TimeInterval interval, String metaNumber, Long pkId) {
        // The shift spec check must come before the log line, because that line reads the shift's
        // id.
        if (interval == null) {
            return false;
        }
        Optional<String> option = getConditions(metaNumber, pkId);
        if (!option.isPresent()) {
            return false;
        }
        if (interval.getShiftSpec() == null) {
            return false;
        }
        logger.info("input param:rosterDate={}, shiftId = {}, dateType = {}, dateAttribute = {}, startDate = {}, endDate = {}, otStartDate = {}, otEndDate = {}, metaNumber={} ,pkId = {}",
                interval.getRosterDate(),interval.getShiftSpec().getId(),interval.getDateType(),interval.getDateAttribute(),interval.getStartDate(),interval.getEndDate(),interval.getOtStartDate(),interval.getOtEndDate(),metaNumber,pkId);
        return true;
    }

    private boolean matchBaseDate(List<TimeIntervalResult> timeIntervalResultList, TimeInterval interval, String conditionJson) {
        //比较授权条件
        for (TimeIntervalResult timeIntervalResult : timeIntervalResultList) {
            logger.info("matchBaseDate query result:timeBucketPosition = {}",timeIntervalResult.getTimeBucketPosition());
            // Date type and attribute are the same for every segment, so only the time-bucket
            // position varies. The first matching segment gives true, and an empty list gives
            // false.
            boolean isMatch = matchDateRange(interval.getDateType(), interval.getDateAttribute(), conditionJson, timeIntervalResult.getTimeBucketPosition());
            if (isMatch) {
                return true;
            }
        }
        return false;
    }

    /**
     * 比较条件设置
     *
     * @param timeIntervalResultList 比较使用设置列表
     * @param interval               入参
     * @param conditionJson          授权条件
     * @return
     */
    private boolean matchCalculRule(List<TimeIntervalResult> timeIntervalResultList, TimeInterval interval, String conditionJson) {
        // Unlike the plain matcher, unparsable conditions give false here.
        Optional<AccessDto> optional = getAccessDto(conditionJson);
        if (!optional.isPresent()) {
            return false;
        }
        // Pattern conditions depend only on the roster date and overtime times, not on the
        // segment, so they are resolved once, before the loop.
        Map<String, Boolean> timebucketPositionMap = matchTimebucketPosition(optional.get(), interval);
        //按授权条件，比较混合班次拆分结果
        for (TimeIntervalResult timeIntervalResult : timeIntervalResultList) {
            logger.info("matchCalculRule query result:timeBucketPosition = {}, shiftTimeBucketProperty = {}",timeIntervalResult.getTimeBucketPosition(), timeIntervalResult.getShiftTimeBucketProperty());
            boolean isMatch = matchDateRange(timeIntervalResult, optional.get(), timebucketPositionMap, interval);
            if (isMatch) {
                return true;
            }
        }
        return false;
    }

    /**
     * 取授权条件
     * @param metaNumber
     * @param pkId
     * @return
     */
    private static Optional<String> getConditions(String metaNumber, Long pkId) {
        // Returns the conditions text of this form number and base-data id, or an empty Optional
        // when no record exists.
        DynamicObject dynamicObject = dateRangeHelper.queryOne("conditions",
                new QFilter[]{
                        new QFilter("metanumber", "=", metaNumber),
                        new QFilter("basedataid", "=", pkId)
                });
        if (dynamicObject == null) {
           return Optional.empty();
        }else {
            return Optional.of(dynamicObject.getString("conditions"));
        }
    }

    /**
     *判断比较的结果
     *
     * @param intervalResult
     * @param accessDto
     * @param timebucketPositionMap
     * @param interval
     * @return
     */
    private Boolean matchDateRange(TimeIntervalResult intervalResult,
                                   AccessDto accessDto,
                                   Map<String, Boolean> timebucketPositionMap,
                                   TimeInterval interval) {
        List<ConditionDto> conditionList = accessDto.getConditionList();
        String conditionExpressStr = accessDto.getConditionExpressStr();
        Map<String, Boolean> map = Maps.newHashMapWithExpectedSize(16);
        Long dateType = interval.getDateType();
        String dateAttribute = interval.getDateAttribute();
        String timeBucketPosition = intervalResult.getTimeBucketPosition();
        String shiftTimeBucketProperty = intervalResult.getShiftTimeBucketProperty();
        Shift shiftSpec = interval.getShiftSpec();
        // isOff becomes "true" or "false", and an off condition's value is compared with that
        // string.
        String isOff = shiftSpec == null ? Boolean.FALSE.toString() : String.valueOf(shiftSpec.isOff());
        for (ConditionDto dto : conditionList) {
            map.put(dto.getName(), Boolean.TRUE);
            // This substring test also matches datetypepattern params. Those are first compared
            // with the date type and then overwritten by the pattern branch below, which must stay
            // after this one.
            if (dto.getParam().contains("datetype")) {
                if (dateType != null && dateType != 0) {
                    putMap(dto, String.valueOf(dateType), map);
                }
            }
            if (dto.getParam().contains("dateattribute")) {
                if (HRStringUtils.isNotEmpty(dateAttribute)) {
                    putMap(dto, dateAttribute, map);
                }
            }
            if (dto.getParam().contains("datetypepattern")) {
                // Takes the precomputed pattern result. If the pattern record was not found, the
                // condition counts as not matched.
                map.put(dto.getName(), timebucketPositionMap.getOrDefault(dto.getName(), Boolean.FALSE));
            }
            if (dto.getParam().contains("off")) {
                if (shiftSpec != null) {
                    putMap(dto, isOff, map);
                }
            }
            if (dto.getParam().contains("shiftspec")) {
                // A shift id of 0 leaves the condition TRUE.
                if (shiftSpec != null && shiftSpec.getId() != 0L) {
                    putMap(dto, String.valueOf(shiftSpec.getId()), map);
                }
            }
            if (dto.getParam().contains("timebucketposition")) {
                // Segment values are compared even when null, so is_null conditions hold on a
                // segment that lacks them.
                putMap(dto, timeBucketPosition, map);
            }
            if (dto.getParam().contains("shifttimebucketproperty")) {
                putMap(dto, shiftTimeBucketProperty, map);
            }

        }
        return getResult(conditionExpressStr, map);
    }

    /**
     * 取每个时间类型的比较结果
     * @param accessDto
     * @param interval
     * @return
     */
    private Map<String, Boolean> matchTimebucketPosition(AccessDto accessDto, TimeInterval interval) {
        List<ConditionDto> conditionList = accessDto.getConditionList();
        // Only datetypepattern conditions are evaluated, each against the roster date and the
        // overtime start and end.
        List<ConditionDto> result = conditionList.stream().filter(dto -> dto.getParam().contains("datetypepattern")).collect(Collectors.toList());
        Map<String, Boolean> map = Maps.newHashMapWithExpectedSize(16);
        for (ConditionDto conditionDto : result) {
            if (conditionDto.getParam().contains("datetypepattern")) {
                putTimebucketPositionMap(map, conditionDto, interval.getRosterDate(), interval.getOtStartDate(), interval.getOtEndDate());
            }
        }
        return map;
    }

    /**
     * 取授权条件对象
     * @param conditionJson
     * @return
     */
    private Optional<AccessDto> getAccessDto(String conditionJson) {
        try {
            // A null parse result makes Optional.of throw NullPointerException, which the catch
            // turns into an empty Optional, as with bad JSON.
            return Optional.of(SerializationUtils.fromJsonString(conditionJson, AccessDto.class));
        } catch (Exception e) {
            logger.error("JsonProcessingException:",e.getMessage());
            return Optional.empty();
        }
    }

    /**
     * 计算时间类型结果
     * @param map
     * @param dto
     * @param shiftDate
     * @param startTime
     * @param endTime
     */
    private void putTimebucketPositionMap(Map<String, Boolean> map, ConditionDto dto, LocalDate shiftDate, LocalDateTime startTime, LocalDateTime endTime) {
        Boolean flag = Boolean.FALSE;
        String value = dto.getValue();
        // The condition value is parsed as the pattern record's id, so a non-numeric value throws
        // NumberFormatException out of this method. A missing record leaves the name out of the
        // map.
        DynamicObject dynamicObject = dateTypePatternHelper.loadDynamicObject(new QFilter("id", "=", Long.parseLong(value)));
        if (dynamicObject == null) {
            return;
        }
        logger.info("dynamicObject.id = {}",dynamicObject.get("id") );
        String datatype = dynamicObject.getString("datatype");
        // Datatype "2" uses the fixed-time entries and "3" the weekly entries; any other type
        // stores false.
        if (HRStringUtils.equals(datatype, "2")) {
            flag = fixIntersect(startTime, endTime, shiftDate, dynamicObject);
        } else if (HRStringUtils.equals(datatype, "3")) {
            flag = weekIntersect(startTime, endTime, shiftDate, dynamicObject);
        }
        map.put(dto.getName(), flag);
    }

    /**
     * 计算固定时段的比较结果
     *
     * @param startTime     比较开始时间
     * @param endTime        比较结束时间
     * @param shiftDate      日期
     * @param dynamicObject  时间类型设置
     * @return  时间类型计算的结果，true or false
     */
    private boolean fixIntersect(LocalDateTime startTime, LocalDateTime endTime, LocalDate shiftDate, DynamicObject dynamicObject) {
        boolean flag = false;
        DynamicObjectCollection fixtimeentity = dynamicObject.getDynamicObjectCollection("fixtimeentity");
        // Each entry gives start and end as seconds after midnight of the roster date; a tag of
        // "C" moves that bound one day later and "Q" one day earlier. For example, begintime 79200
        // untagged and endtime 21600 with etagdate "C" give 22:00 to 06:00 the next day. The first
        // overlapping entry wins, and no entries give false.
        for (DynamicObject fixtime : fixtimeentity) {
            String stagdate = fixtime.getString("stagdate");
            int begintime = fixtime.getInt("begintime");
            String etagdate = fixtime.getString("etagdate");
            int endtime = fixtime.getInt("endtime");
            LocalDateTime enableStart = shiftDate.atStartOfDay().plusSeconds(begintime);
            LocalDateTime enableEnd = shiftDate.atStartOfDay().plusSeconds(endtime);
            if (stagdate.equals("C")) {
                enableStart = enableStart.plusDays(1);
            } else if (stagdate.equals("Q")) {
                enableStart = enableStart.plusDays(-1);
            }
            if (etagdate.equals("C")) {
                enableEnd = enableEnd.plusDays(1);
            } else if (etagdate.equals("Q")) {
                enableEnd = enableEnd.plusDays(-1);
            }
            logger.info("enableStart={}, enableEnd={}, startTime={}, endTime{}",enableStart, enableEnd, startTime, endTime);
            flag = timeIntersect(enableStart, enableEnd, startTime, endTime);
            if (flag) {
                break;
            }

        }
        return flag;
    }

    /**
     * 计算按周设置的比较结果
     *
     * @param startTime     比较开始时间
     * @param endTime        比较结束时间
     * @param shiftDate      日期
     * @param dynamicObject  时间类型设置
     * @return  时间类型计算的结果，true or false
     */
    private boolean weekIntersect(LocalDateTime startTime, LocalDateTime endTime, LocalDate shiftDate, DynamicObject dynamicObject) {
        boolean flag = false;
        DayOfWeek dayOfWeek = shiftDate.getDayOfWeek();
        DynamicObjectCollection weekentry = dynamicObject.getDynamicObjectCollection("weekentry");
        // DayOfWeek.getValue numbers Monday 1 through Sunday 7, and weekday is compared with that
        // digit as a string. Only the first enabled entry for the day is used; no such entry gives
        // false.
        List<DynamicObject> dayenable = weekentry.stream().filter(e -> e.getBoolean("dayenable") && e.getString("weekday").equals(String.valueOf(dayOfWeek.getValue()))).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(dayenable)) {
            DynamicObject currentWeekDay = dayenable.get(0);
            String timetype = currentWeekDay.getString("timetype");
            // Timetype "1" takes the whole roster day, from midnight to the end returned by
            // WTCDateUtils.getDayLastDate; other types use the numbered start and end pairs.
            if (timetype.equals("1")) {
                LocalDateTime enableStart = shiftDate.atStartOfDay();
                LocalDateTime enableEnd = WTCDateUtils.toLocalDateTime(WTCDateUtils.getDayLastDate(WTCDateUtils.toDate(shiftDate)));
                flag = timeIntersect(enableStart, enableEnd, startTime, endTime);
            } else {
                flag = defineIntersect(startTime, endTime, shiftDate, currentWeekDay);
            }
        }
        return flag;
    }

    /**
     * 计算自定义时段的比较结果
     *
     * @param startTime     比较开始时间
     * @param endTime        比较结束时间
     * @param shiftDate      日期
     * @param currentWeekDay  时间类型设置
     * @return  时间类型计算的结果，true or false
     */
    private boolean defineIntersect(LocalDateTime startTime, LocalDateTime endTime, LocalDate shiftDate, DynamicObject currentWeekDay) {
        boolean flag = false;
        // Up to five pairs, in seconds after the roster date's midnight. A pair with both values 0
        // is treated as unused, and the first overlapping pair returns true.
        for (int i = 1; i <= 5; i++) {
            int startSecond = currentWeekDay.getInt("start" + i);
            int endSecond = currentWeekDay.getInt("end" + i);
            if (startSecond != 0 || endSecond != 0) {
                LocalDateTime enableStart = shiftDate.atStartOfDay().plusSeconds(startSecond);
                LocalDateTime enableEnd = shiftDate.atStartOfDay().plusSeconds(endSecond);
                flag = timeIntersect(enableStart, enableEnd, startTime, endTime);
                if (flag) {
                    return flag;
                }
            }
        }
        return flag;
    }

    /**
     * 时间段比较计算
     *
     * @param startTime      时段开始时间
     * @param endTime        时段结束时间
     * @param otStartTime    比较开始时间
     * @param otendTime     比较结束时间
     * @return
     */
    private boolean timeIntersect(LocalDateTime startTime, LocalDateTime endTime, LocalDateTime otStartTime, LocalDateTime otendTime) {
        if (startTime != null && endTime != null && otStartTime != null && otendTime != null) {
            // The window overlaps when it starts strictly before the other range ends and does not
            // end before it starts, so the two ends are treated unevenly. Window 18:00–20:00
            // overlaps 20:00–22:00, but window 22:00–23:00 does not.
            return startTime.isBefore(otendTime) && !(endTime.isBefore(otStartTime));
        }
        return false;
    }

}
