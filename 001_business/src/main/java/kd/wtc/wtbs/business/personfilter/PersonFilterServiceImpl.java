/*
 * Filters attendance person ids against a rule condition stored as JSON in wtbd_perfilterconfig
 * and looked up by metanumber and basedataid, and it also saves, updates and reads those configs.
 * filterByPersonIds parses the config and splits the condition params by prefix into
 * attendance-person columns and attendance-file columns. It then works through the ids in batches.
 * For each batch, judgeCondition queries only the needed columns and builds one map of prefixed
 * values per person. judgeByFillData then evaluates every condition and the combined boolean
 * expression for each person. The service is a singleton reached through getInstance, and all
 * helpers and constants are shared static fields.
 */
package kd.wtc.wtbs.business.personfilter;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.bos.ext.hr.ruleengine.infos.ConditionInfo;
import kd.bos.ext.hr.ruleengine.infos.RuleConditionInfo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.personfilter.utils.JudgeConditionHelper;
import kd.wtc.wtbs.business.personfilter.utils.JudgeConditionService;
import kd.wtc.wtbs.business.personfilter.utils.WTCBooleanPareUtils;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.util.WTCStringUtils;

public class PersonFilterServiceImpl implements IPersonFilterService {
    private final static Log logger = LogFactory.getLog(PersonFilterServiceImpl.class);

    /**
     * Eagerly built singleton; the private constructor keeps getInstance as the only way to reach
     * it.
     */
    private static final PersonFilterServiceImpl PERSON_FILTER_SERVICE = new PersonFilterServiceImpl();
    private static HRBaseServiceHelper CONFIG_HELPER = new HRBaseServiceHelper("wtbd_perfilterconfig");
    private static HRBaseServiceHelper ATTPERSON_HELPER = new HRBaseServiceHelper("wtp_attendperson");
    /**
     * A condition param beginning with one of these prefixes picks the source row. For example,
     * attfile.wtp_attfilebase.org is read as column org from the current attendance file.
     */
    private static String ATTFILE_PREFIX = "attfile"+"."+"wtp_attfilebase"+".";
    private static String ATTPERSON_PREFIX = "attperson"+"."+"wtp_attendperson"+".";
    /**
     * With 12000 ids the loop runs three batches of 5000, 5000 and 2000, which bounds the size of
     * each IN query.
     */
    private static Integer BATCH_SIZE = 5000;
    /**
     * The file column that holds the attendance person id; it is used to match file rows back to
     * persons.
     */
    private static String ATT_PERSON ="attperson";

    private PersonFilterServiceImpl() {
    }

    public static PersonFilterServiceImpl getInstance() {
        return PERSON_FILTER_SERVICE;
    }

    /**
     * 根据过滤配置过滤人员
     *
     * @param baseDataId
     * @param entityNumber
     * @param personIds
     * @return
     */
    @Override
    public List<Long> filterByPersonIds(Long baseDataId, String entityNumber, Set<Long> personIds) {
        // Any null argument skips filtering: a copy of personIds is returned, or an empty list
        // when personIds itself is null.
        if (baseDataId == null || entityNumber == null || personIds == null) {
            return personIds == null ? Lists.newArrayList() : new ArrayList<>(personIds);
        }
        logger.info("PersonFilterServiceImpl into param :baseDataId:{},entityNumber:{},personIds.size:{},personIds.size:{}",
                baseDataId, entityNumber, personIds.size(), personIds);
        //获取过滤配置
        RuleConditionInfo ruleCondition = queryConfig(entityNumber,baseDataId);
        // queryConfig throws when no config row exists, so null here means only that the stored
        // JSON failed to parse. In that case every id passes.
        if (ruleCondition == null) {
            return new ArrayList<>(personIds);
        }
        // 获取配置中的属性参数
        List<ConditionInfo> conditionList = ruleCondition.getConditionList();
        List<String> paramsOfPerson = getStrDelPrefix(conditionList, ATTPERSON_PREFIX);
        List<String> paramsOfFile = getStrDelPrefix(conditionList, ATTFILE_PREFIX);
        // The file query must also return the attperson column, or getId2DynObjMap would have no
        // key to group files by person.
        if (paramsOfFile.size() > 0) {
            paramsOfFile.add(ATT_PERSON);
        }
        // 分批填充考勤人员属性并进行条件过滤
        List<Long> totalBatch = new ArrayList<>(personIds);
        List<Long> res = Lists.newArrayList();
        // The batch is the first up to BATCH_SIZE ids. It is taken as a subList view, so it is
        // consumed by judgeCondition before the list shrinks.
        while (totalBatch.size() > 0) {
            List<Long> actualBatch = totalBatch.subList(0,
                    totalBatch.size() > BATCH_SIZE? BATCH_SIZE : totalBatch.size());
            List<Long> batchRes = judgeCondition(actualBatch, ruleCondition,
                    paramsOfPerson, paramsOfFile);
            res.addAll(batchRes);
            // removeAll works by value, and the ids are unique because they came from a Set, so
            // only the processed batch is removed.
            totalBatch.removeAll(actualBatch);
        }
        // Batches are appended in order, but the ids inside a batch follow HashMap iteration in
        // judgeByFillData, not input order.
        return res;
    }

    /**
     * 保存过滤配置
     *
     * @param entityNumber
     * @param configJson
     * @param baseDataId
     * @return
     */
    @Override
    public Map<String, Object> saveConfig(String entityNumber, String configJson, Long baseDataId) {
        //校验配置信息是否满足规则要求
        Map<String, Object> resMap = JudgeConditionService.checkConfigJson(configJson);
        // Validation runs first. A failing check result is returned unchanged, even when the other
        // arguments are also missing.
        if (resMap.get("isSucess") == Boolean.FALSE) {
            return resMap;
        }
        // The validation map is reused, and the error flag and message are added to it.
        if (HRStringUtils.isEmpty(entityNumber) || baseDataId == null) {
            resMap.put("isSucess", Boolean.FALSE);
            resMap.put("errorMsg", ResManager.loadKDString("请按照要求传入参数", "PersonFilterServiceImpl_0", "wtc-wtbs-business", new Object[0]));
            return resMap;
        }
        DynamicObject configDyn = CONFIG_HELPER.generateEmptyDynamicObject();
        configDyn.set("metanumber", entityNumber);
        configDyn.set("basedataid", baseDataId);
        //设置过滤配置
        configDyn.set("conditions", configJson);
        // When saveOne returns null, the map goes back as the validation produced it, with no
        // pkid.
        DynamicObject res = (DynamicObject) CONFIG_HELPER.saveOne(configDyn);
        if (res != null) {
            resMap.put("isSucess", Boolean.TRUE);
            resMap.put("pkid", res.getPkValue());
        }
        return resMap;
    }

    /**
     * 更新过滤配置
     *
     * @param entityNumber
     * @param configJson
     * @param baseDataId
     * @return
     */
    @Override
    public Map<String, Object> updateConfig(String entityNumber, String configJson, Long baseDataId) {
        //校验配置信息是否满足规则
        Map<String, Object> resMap = JudgeConditionService.checkConfigJson(configJson);
        if (resMap.get("isSucess") == Boolean.FALSE) {
            return resMap;
        }
        QFilter qFilter = new QFilter("metanumber", "=", entityNumber);
        QFilter qFilter1 = new QFilter("basedataid", "=", baseDataId);
        // A config is looked up by the same metanumber and basedataid pair that saveConfig writes.
        DynamicObject configDyn = CONFIG_HELPER.loadDynamicObject(new QFilter[]{qFilter, qFilter1});
        // With no existing row, the call becomes a save, so it runs validation again and also
        // checks entityNumber and baseDataId.
        if (configDyn == null) {
            //如果不存在过滤配置信息则新增,直接返回
            return saveConfig(entityNumber,configJson,baseDataId);
        }
        //设置过滤配置
        configDyn.set("conditions", configJson);
        //更新配置
        DynamicObject res = (DynamicObject) CONFIG_HELPER.updateOne(configDyn);
        if (res != null) {
            resMap.put("isSucess", Boolean.TRUE);
            resMap.put("pkid", res.getPkValue());
        }
        return resMap;
    }

    /**
     * 根据配置id查询该项配置
     *
     * @param pkid
     * @return
     */
    @Override
    public String queryConfig(Long pkid) {
        DynamicObject dyn = CONFIG_HELPER.queryOne(pkid);
        // An unknown pkid yields an empty string, not null.
        return dyn == null ? "" : dyn.getString("conditions");
    }

    /**
     * 配置过滤方法
     * @param personIds
     * @param ruleCondition
     * @param paramsOfPerson
     * @param paramsOfFile
     * @return
     */
    private List<Long> judgeCondition(List<Long> personIds, RuleConditionInfo ruleCondition, List<String> paramsOfPerson, List<String> paramsOfFile) {
        Map<Long, Map<String, Object>> packAgeDatas = Maps.newHashMapWithExpectedSize(personIds.size());
        List<ConditionInfo> conditionList = ruleCondition.getConditionList();
        Map<Long, DynamicObject> personIdMap =  Maps.newHashMap();
        // Each source is queried only when some condition refers to it, so configs that use only
        // one prefix avoid the other query.
        if (paramsOfPerson.size() > 0) {
            //查询考勤业务人员
            List<DynamicObject> persons = getAttperson(personIds, String.join(",", paramsOfPerson));
            personIdMap = getId2DynObjMap(persons, "id");
        }
        Map<Long, DynamicObject> fileOfPersonIdMap = Maps.newHashMap();
        if (paramsOfFile.size() > 0) {
            //查询当前生效的考勤档案
            List<DynamicObject> files = getActiveAttFile(personIds, String.join(",", paramsOfFile));
            fileOfPersonIdMap = getId2DynObjMap(files, ATT_PERSON);
        }
        // Every id gets an entry even when no person or file row was found; its map then lacks
        // those keys and the conditions see missing values.
        for (Long personId : personIds) {
            //把业务人员或考勤业务人员转变为t表
            Map<String, Object> packAgeData = Maps.newHashMapWithExpectedSize(paramsOfPerson.size() + paramsOfFile.size());
            DynamicObject person = personIdMap.get(personId);
            DynamicObject file = fileOfPersonIdMap.get(personId);
            fillPackAgeData(packAgeData, person, paramsOfPerson, ATTPERSON_PREFIX);
            fillPackAgeData(packAgeData, file, paramsOfFile, ATTFILE_PREFIX);
            packAgeDatas.put(personId, packAgeData);
        }
        logger.info("PersonFilterServiceImpl judgeByFillData packAgeDatas:{}", packAgeDatas);
        List<Long> filterPersonIds = judgeByFillData(ruleCondition, packAgeDatas, conditionList);
        logger.info("PersonFilterServiceImpl expressStr:{}, filterPersonIds.size:{}, filterPersonIds:{} ",ruleCondition.getConditionExpressStr(),filterPersonIds.size(),filterPersonIds);
        return filterPersonIds;
    }

    /**
     * 根据t表数据进行过滤然后返回过滤后的人员id
     * @param ruleCondition
     * @param packAgeDatas
     * @param conditionList
     * @return
     */
    private List<Long> judgeByFillData(RuleConditionInfo ruleCondition, Map<Long, Map<String, Object>> packAgeDatas,
                                       List<ConditionInfo> conditionList) {
        List<Long> filterPersonIds = Lists.newArrayListWithCapacity(packAgeDatas.size());
        // Each person is judged on their own. One person's failure never removes another person
        // from the result.
        packAgeDatas.forEach((personId, data) -> {
            Map<String, Boolean> resultMap = Maps.newHashMapWithExpectedSize(data.size());
            conditionList.forEach(conditionDto -> {
                try {
                    // A condition that throws is logged and skipped, so its result may be missing
                    // from resultMap when the expression is built.
                    JudgeConditionHelper.judgeCondition(data, resultMap, conditionDto);
                } catch (Exception e1) {
                    logger.error("PersonFilterServiceImpl judgeCondition error personId:{},data:{},error{}", personId, data, e1);
                }
            });
            // The condition results are substituted into the configured expression list to form a
            // boolean expression string for this person.
            StringBuilder expressStr = JudgeConditionService.getExpressStr(resultMap,
                    ruleCondition.getConditionExpressList());
            try{
                // Only a true evaluation admits the person. A parse or evaluation error is logged
                // and leaves the person out.
                if (WTCBooleanPareUtils.dealBrackets(String.valueOf(expressStr))){
                    //如果规则条件满足,把这个人员id加入到返回结果中
                    filterPersonIds.add(personId);
                }
            } catch (Exception e) {
                logger.error("PersonFilterServiceImpl dealBrackets error personId:{},expressStr:{},error{}", personId, expressStr, e);
            }

        });
        return filterPersonIds;
    }

    private List<String> getStrDelPrefix(List<ConditionInfo> conditionList, String prefix) {
        // The prefix test is case-sensitive startsWith, and each matching param is collected with
        // its prefix still attached.
        List<String> prefixStrs = conditionList.stream()
                .map(ConditionInfo::getParam)
                .filter(param -> param.startsWith(prefix))
                .collect(Collectors.toList());
        List<String> params = Lists.newArrayListWithCapacity(prefixStrs.size());
        for(String prefixStr : prefixStrs) {
            params.add(WTCStringUtils.delPrefixWithIgnoreCase(prefixStr,prefix));
        }
        // Params repeated across conditions become one column, so a field used by two conditions
        // is queried once.
        return params.stream().distinct().collect(Collectors.toList());
    }

    private Map<Long, DynamicObject> getId2DynObjMap(List<DynamicObject> dynamicObjects, String idColumn) {
        Map<Long, DynamicObject> personIdMap = Maps.newHashMap();
        if (dynamicObjects != null) {
            // Rows are grouped by the given long column, and only the first row per key is kept. A
            // person with several matching rows gets just one.
            personIdMap = dynamicObjects.stream().collect(
                    Collectors.groupingBy(dynamicObject -> dynamicObject.getLong(idColumn),
                            Collectors.collectingAndThen(Collectors.toList(), value -> value.get(0))));
        }
        return personIdMap;
    }

    private void fillPackAgeData(Map<String, Object> packAgeData, DynamicObject dynamicObject, List<String> params,
                                 String prefix) {
        // A person with no row adds nothing, so no keys from that source appear in their map.
        if (dynamicObject == null) {
            return;
        }
        for (String param : params) {
            // The prefix is added back so the key matches the original condition param. For
            // example, org becomes attfile.wtp_attfilebase.org.
            packAgeData.put(prefix + param, dynamicObject.get(param));
        }
    }

    private List<DynamicObject> getAttperson(List<Long> personIds, String columns) {
        QFilter qFilter = new QFilter("id", "in", personIds);
        // Only the requested columns are loaded for the batch ids. The array result is wrapped as
        // a fixed-size list.
        return Arrays.asList(ATTPERSON_HELPER.query(columns, new QFilter[]{qFilter}));
    }

    private List<DynamicObject> getActiveAttFile(List<Long> personIds, String columns) {
        AttFileQueryParam queryParam = new AttFileQueryParam();
        queryParam.setProperties(columns);
        // Only files flagged as current are asked for, limited to this batch's persons.
        queryParam.setBeCurrent(Boolean.TRUE);
        queryParam.setAttPersonSetIds(new HashSet<>(personIds));
        return AttFileQueryServiceImpl.getInstance().queryAttFiles(queryParam);
    }

    /**
     * 依据模型标识，实体标识查询配置信息
     *
     * @param entityNumber
     * @param baseDataId
     * @return
     */
    private RuleConditionInfo queryConfig(String entityNumber, Long baseDataId) {
        // Only the conditions column is loaded, because the lookup needs nothing else.
        DynamicObject query = CONFIG_HELPER.queryOne("conditions",
                new QFilter[]{new QFilter("metanumber", "=", entityNumber),
                        new QFilter("basedataid", "=", baseDataId)});
        // A missing config is a business error, not a pass-through. This is why filterByPersonIds
        // throws for an unconfigured entity and base data id.
        if (query == null) {
            throw new KDBizException(ResManager.loadKDString("当前过滤配置不存在", "PersonFilterServiceImpl_1", "wtc-wtbd-business", new Object[0]));
        }
        String conditions = query.getString("conditions");
        try {
            // The conditions column holds JSON for a RuleConditionInfo. A parse failure is logged
            // and the method returns null.
            return SerializationUtils.fromJsonString(conditions, RuleConditionInfo.class);
        } catch (Exception e) {
            logger.error("JsonProcessingException:", e.getMessage());
        }
        return null;
    }

    @Override
    public List<DynamicObject> batchQueryConfig(String entityNumber, List<Long> baseDataId) {
        // Returns the config rows for one entity whose basedataid is any of the given ids. Ids
        // without a config simply have no row in the result.
        return Arrays.asList(CONFIG_HELPER.query("conditions,basedataid,metanumber",
                new QFilter[]{new QFilter("metanumber", "=", entityNumber),
                        new QFilter("basedataid", "in", baseDataId)}));
    }
}
