/*
 * Builds the inputs for calls to the scheduling rule engine. getRequestInitParam runs first over a
 * non-empty list of requests: it collects attendance file and person ids, the earliest and latest
 * request dates, and the scene's input and output parameter mappings. loadRequestParams then takes
 * that init param and the same request list. It attaches each plan's policy ids and business-unit
 * number, and bulk-loads schedule, card-mode, person and personnel history records once for the
 * whole range. For every request it then picks the records valid on its date and files them under
 * the scene's input keys. getDyTimeHis is the shared rule for choosing a time-sliced record by
 * date.
 */
package kd.wtc.wtbs.business.web.applybill.ruleengine;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.util.attendperson.AttendPersonHelper;
import kd.wtc.wtbs.business.web.file.schedule.AttFileScheduleServiceImpl;
import kd.wtc.wtbs.business.web.file.schedule.IAttFileScheduleSrevice;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.enums.bill.PlanSceneEnum;
import kd.wtc.wtbs.common.model.bill.PlanRuleEngineInitParam;
import kd.wtc.wtbs.common.model.bill.PlanRuleEngineRequestParam;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.util.WTCStringUtils;

/**
 * 滚动排班 规则引擎工具类
 */

public class PlanRuleEngineHelper {

    private static final Log LOG = LogFactory.getLog(PlanRuleEngineHelper.class);

    /**
     * Shared query helpers, one per entity named in the constructor; wtp_ruleassociation rows link
     * a planid to a ruleset and a policyid.
     */
    private static final HRBaseServiceHelper RULEASSOCIATION_HELPER = new HRBaseServiceHelper("wtp_ruleassociation");
    private static final HRBaseServiceHelper PERSONHELPER = new HRBaseServiceHelper("hrpi_person");
    private static final HRBaseServiceHelper PERSONTSPROP_HELPER = new HRBaseServiceHelper("hrpi_pernontsprop");
    private static final HRBaseServiceHelper SCENE_HELPER = new HRBaseServiceHelper("brm_scene");
    /**
     * Field path of the person reference on hrpi_pernontsprop rows, used both as the filter field
     * and as the map key in getHrpiPersonTSProp.
     */
    private static final String PERSONID = "person.id";

    /**
     * Expects initParam from getRequestInitParam built over this same list, since its id sets and
     * date range bound every bulk query; a request outside them finds no record. Each query runs
     * once for the whole batch, so the per-request loop does only map lookups. Results land on
     * each request through setPolicyIdList, setBuNumber and setRequestParamMap.
     */
    public static void loadRequestParams(PlanRuleEngineInitParam initParam, List<PlanRuleEngineRequestParam> requestParamList) {
        loadPlanPolicy(requestParamList);
        LOG.info("PlanRuleEngineHelper.loadRequestParams loadPlanPolicy success");
        List<Long> personIdList = Lists.newArrayList(initParam.getAttPersonBoIds());
        LOG.info("PlanRuleEngineHelper.loadRequestParams personIdList={}", personIdList);
        Map<Long, List<DynamicObject>> wsListMap = getWS(initParam.getAttFileBoIds(), initParam.getBeginDate(), initParam.getEndDate());
        Map<Long, List<DynamicObject>> cardModelListMap = getCardModel(initParam.getAttFileBoIds(), initParam.getBeginDate(), initParam.getEndDate());
        Map<Long, DynamicObject> personMap = getHrpiPerson(personIdList);
        LOG.info("PlanRuleEngineHelper.loadRequestParams personMap.size={}", personMap.size());
        Map<Long, DynamicObject> personTsProp = getHrpiPersonTSProp(personIdList);
        LOG.info("PlanRuleEngineHelper.loadRequestParams personTsProp.size={}", personTsProp.size());
        // The four history maps are read below with attPersonBoId, so they are grouped by person
        // id; each list holds time slices that are resolved against the request date.
        Map<Long, List<DynamicObject>> employeeHisMap = AttendPersonHelper.getHisMap("person.id", "hrpi_employee", personIdList);
        Map<Long, List<DynamicObject>> depEmpHisMap = AttendPersonHelper.getHisMap("person.id", "hrpi_depemp", personIdList);
        Map<Long, List<DynamicObject>> empJobHisMap = AttendPersonHelper.getHisMap("person.id", "hrpi_empjobrel", personIdList);
        Map<Long, List<DynamicObject>> trialPeriodHisMap = AttendPersonHelper.getHisMap("person.id", "hrpi_trialperiod", personIdList);

        Map<String, String> sceneInputParamMap = initParam.getSceneInputParamMap();
        for (PlanRuleEngineRequestParam requestParam : requestParamList) {
            // Sized for the eight objects putRequestParam may add, though objects whose entity the
            // scene does not take are dropped.
            Map<String, DynamicObject> requestParamMap = Maps.newHashMapWithExpectedSize(8);
            // Writing ws and mode onto a fresh object keeps each request's date-specific values
            // off the shared attendance file object, which several requests for different dates
            // may reference.
            DynamicObject attFileDy = new DynamicObject(requestParam.getAttFile().getDynamicObjectType());
            HRDynamicObjectUtils.copy(requestParam.getAttFile(), attFileDy, false);
            long attFileBoId = attFileDy.getLong("boid");
            long attPersonBoId = attFileDy.getLong("attperson.id");
            // Overwrites the ws field of this request's copy of the file with the work schedule of
            // the record valid on the request date, or null when none covers that date.
            DynamicObject wsDy = getDyTimeHis(wsListMap.get(attFileBoId), requestParam.getDate());
            attFileDy.set("ws", wsDy == null ? null : wsDy.get("ws"));
            DynamicObject cardModeDy = getDyTimeHis(cardModelListMap.get(attFileBoId), requestParam.getDate());
            // The mode is only replaced when a card-mode record covers the date; otherwise the
            // file's own mode remains.
            if (cardModeDy != null) {
                attFileDy.set("mode", cardModeDy.get("mode"));
            }
            // If two objects share an entity name they get the same input key, and the later put
            // overwrites the earlier one.
            putRequestParam(requestParamMap, sceneInputParamMap, attFileDy);
            putRequestParam(requestParamMap, sceneInputParamMap, shift2ShiftDy(requestParam.getShift()));
            // Person and its property record are taken as loaded, whatever the request date; only
            // the four history maps are resolved by date.
            putRequestParam(requestParamMap, sceneInputParamMap, personMap.get(attPersonBoId));
            putRequestParam(requestParamMap, sceneInputParamMap, personTsProp.get(attPersonBoId));
            putRequestParam(requestParamMap, sceneInputParamMap, getDyTimeHis(employeeHisMap.get(attPersonBoId), requestParam.getDate()));
            putRequestParam(requestParamMap, sceneInputParamMap, getDyTimeHis(depEmpHisMap.get(attPersonBoId), requestParam.getDate()));
            putRequestParam(requestParamMap, sceneInputParamMap, getDyTimeHis(empJobHisMap.get(attPersonBoId), requestParam.getDate()));
            putRequestParam(requestParamMap, sceneInputParamMap, getDyTimeHis(trialPeriodHisMap.get(attPersonBoId), requestParam.getDate()));
            requestParam.setRequestParamMap(requestParamMap);
        }
    }

    /**
     * Runs in two phases: first each request gets the policy ids associated with its plan's boid,
     * then the business-unit number of the first of those policies. Requests whose plan has no
     * association are skipped, keeping whatever policy list and BU number they already had.
     */
    private static void loadPlanPolicy(List<PlanRuleEngineRequestParam> requestParamList) {
        Set<Long> planIdSet = requestParamList.stream().map(param->param.getPlan().getLong("boid")).collect(Collectors.toSet());
        List<DynamicObject> policyList = getPolicyByPlanIds(planIdSet);
        Map<Long, List<DynamicObject>> planIdGroupMap = policyList.stream()
                .collect(Collectors.groupingBy(dy -> dy.getLong("planid")));
        List<Long> allPolicyIdList=new ArrayList<>(16);
        for (PlanRuleEngineRequestParam planRuleEngineParam : requestParamList) {
            List<DynamicObject> planPolicyList = planIdGroupMap.get(planRuleEngineParam.getPlan().getLong("boid"));
            if (CollectionUtils.isEmpty(planPolicyList)){
                continue ;
            }
            List<Long> policyIdLIst = planPolicyList.stream().map(dy -> dy.getLong("policyid")).collect(Collectors.toList());
            planRuleEngineParam.setPolicyIdList(policyIdLIst);
            allPolicyIdList.addAll(policyIdLIst);
        }
        HRBaseServiceHelper baseServiceHelper = new HRBaseServiceHelper("brm_policy_edit");
        // One query covers the policies of all requests; a policy shared by several plans appears
        // more than once in the list, which the in-filter tolerates.
        QFilter qFilter = new QFilter("id", "in", allPolicyIdList);
        DynamicObject[] dynamicObjects = baseServiceHelper.queryOriginalArray("id,entrybulist.entitybu.number", qFilter.toArray());
        if (dynamicObjects==null || dynamicObjects.length== 0) {
            return;
        }
        // Rows with the same id collapse, keeping the later one, so a policy with several BU
        // entries yields a single BU number.
        Map<Long, DynamicObject> policyMap = Arrays.stream(dynamicObjects).collect(Collectors.toMap(item -> item.getLong("id"), Function.identity(), (key1, key2) -> key2));
        for (PlanRuleEngineRequestParam planRuleEngineParam : requestParamList) {
            List<Long> policyIdList = planRuleEngineParam.getPolicyIdList();
            if (CollectionUtils.isEmpty(policyIdList)){
                continue;
            }
            // Only the first policy id decides the BU number: policy ids [7, 9] take the number of
            // policy 7, or none at all if 7 was not returned, even when 9 was.
            DynamicObject dynamicObject = policyMap.get(policyIdList.get(0));
            if (dynamicObject==null){
                continue;
            }
            planRuleEngineParam.setBuNumber(dynamicObject.getString("entrybulist.entitybu.number"));
        }
    }

    /**
     * Adds objDy under the input key the scene assigns to its entity name. Null objects, such as a
     * missing history slice or a null shift, and entities the scene does not take are skipped
     * without error.
     */
    private static void putRequestParam(Map<String, DynamicObject> requestParam, Map<String, String> sceneInputParamMap, DynamicObject objDy) {
        if (objDy == null) {
            return;
        }
        String entityId = objDy.getDataEntityType().getName();
        String inputKey = sceneInputParamMap.get(entityId);
        if (HRStringUtils.isEmpty(inputKey)) {
            return;
        }
        requestParam.put(inputKey, objDy);
    }

    /**
     * Needs a non-empty list, as request 0 seeds the date range; an empty list throws
     * IndexOutOfBoundsException at get(0). Request dates of the 5th, 3rd and 9th give begin 3rd
     * and end 9th, comparing full Date values including time. Ids collect into sets, so a repeated
     * file or person counts once.
     */
    public static PlanRuleEngineInitParam getRequestInitParam(PlanSceneEnum planSceneEnum, List<PlanRuleEngineRequestParam> requestParamList) {
        Set<Long> attFileBoIdSet = Sets.newHashSetWithExpectedSize(requestParamList.size());
        Set<Long> attPersonBoIdSet = Sets.newHashSetWithExpectedSize(requestParamList.size());
        PlanRuleEngineRequestParam param0 = requestParamList.get(0);
        Date startDate = param0.getDate();
        Date endDate = param0.getDate();
        for (PlanRuleEngineRequestParam requestParam : requestParamList) {
            DynamicObject attFileDy = requestParam.getAttFile();
            attFileBoIdSet.add(attFileDy.getLong("boid"));
            attPersonBoIdSet.add(attFileDy.getLong("attperson.id"));

            if (startDate.compareTo(requestParam.getDate()) > 0) {
                startDate = requestParam.getDate();
            }

            if (endDate.compareTo(requestParam.getDate()) < 0) {
                endDate = requestParam.getDate();
            }
        }
        LOG.info("PlanRuleEngineHelper.getRequestInitParam beginDate={},endDate={}", startDate, endDate);
        PlanRuleEngineInitParam initParam = new PlanRuleEngineInitParam();
        initParam.setAttFileBoIds(attFileBoIdSet);
        initParam.setAttPersonBoIds(attPersonBoIdSet);
        initParam.setBeginDate(startDate);
        initParam.setEndDate(endDate);
        // The scene record is found by the number the scene enum supplies.
        DynamicObject sceneDy = getScene(planSceneEnum.getSceneNumber());
        DynamicObjectCollection sceneInputParams = sceneDy.getDynamicObjectCollection("sceneinputparams");
        Map<String, String> inputParamMap = Maps.newHashMapWithExpectedSize(sceneInputParams.size());
        for (DynamicObject inputParam : sceneInputParams) {
            String paramType = inputParam.getString("inputparamstype");
            // Only object-typed parameters are mapped, because putRequestParam matches objects by
            // entity name; other input types are left out.
            if ("dynamicObject".equals(paramType) || "basedata".equals(paramType)) {
                String objNumber = inputParam.getDynamicObject("inputobject").getString("number");
                // Input map runs from entity number to input number, the direction putRequestParam
                // needs to place an object under its key.
                inputParamMap.put(objNumber, inputParam.getString("inputnumber"));
            }
        }
        initParam.setSceneInputParamMap(inputParamMap);
        LOG.info("PlanRuleEngineHelper.getRequestInitParam inputParamMap={}", inputParamMap);
        DynamicObjectCollection sceneOutputParams = sceneDy.getDynamicObjectCollection("sceneoutputparams");
        Map<String, String> outputParamMap = Maps.newHashMapWithExpectedSize(sceneOutputParams.size());
        for (DynamicObject outputParma : sceneOutputParams) {
            String paramType = outputParma.getString("outputparamstype");
            if ("dynamicObject".equals(paramType) || "basedata".equals(paramType)) {
                String objNumber = outputParma.getDynamicObject("outputobject").getString("number");
                // Output map runs the other way, from output number to entity number, so a result
                // key can be traced back to its entity.
                outputParamMap.put(outputParma.getString("outputnumber"), objNumber);
            }
        }
        initParam.setSceneOutputParamMap(outputParamMap);
        LOG.info("PlanRuleEngineHelper.getRequestInitParam outputParamMap={}", outputParamMap);
        return initParam;
    }

    /**
     * Builds a wtbd_shift object from the evaluation Shift with only number, bsed, bsled, type,
     * all-day hours, off flag and id filled. A null shift yields null, which putRequestParam then
     * skips.
     */
    public static DynamicObject shift2ShiftDy(Shift shift) {
        DynamicObject shiftDy = new HRBaseServiceHelper("wtbd_shift").generateEmptyDynamicObject();
        if (shift != null) {
            shiftDy.set("number", shift.getNumber());
            shiftDy.set("bsed", shift.getBsed());
            shiftDy.set("bsled", shift.getBsled());
            shiftDy.set("shifttype", shift.getShiftType());
            shiftDy.set("alldayhour", shift.getShiftMiddleRule().getAlldayhour());
            shiftDy.set("isoff", shift.isOff());
            shiftDy.set("id", shift.getId());
            return shiftDy;
        } else {
            return null;
        }
    }

    /**
     * Work-schedule slices for the given files over the range, read by loadRequestParams with a
     * file boid as key.
     */
    public static Map<Long, List<DynamicObject>> getWS(Set<Long> attFileBoIdSet, Date beginDate, Date endDate) {
        IAttFileScheduleSrevice scheduleService = new AttFileScheduleServiceImpl();
        return scheduleService.queryFileScheduleByFileBoidAndDate(Lists.newArrayList(attFileBoIdSet), AttFileScheduleEnum.WS,
                beginDate, endDate);
    }

    /**
     * Same query as getWS but with the MODE type, giving card-mode slices whose mode field
     * replaces the file's own.
     */
    public static Map<Long, List<DynamicObject>> getCardModel(Set<Long> attFileBoIdSet, Date beginDate, Date endDate) {
        IAttFileScheduleSrevice scheduleService = new AttFileScheduleServiceImpl();
        return scheduleService.queryFileScheduleByFileBoidAndDate(Lists.newArrayList(attFileBoIdSet), AttFileScheduleEnum.MODE,
                beginDate, endDate);
    }

    /**
     * Returns association rows carrying planid, ruleset and policyid for the given plan ids;
     * loadPlanPolicy groups them by planid.
     */
    public static List<DynamicObject> getPolicyByPlanIds(Collection<Long> planIds) {
        QFilter qFilter = new QFilter("planid", "in", planIds);
        DynamicObject[] dynamicObjects = RULEASSOCIATION_HELPER.query(WTCStringUtils.joinOnComma("planid", "ruleset", "policyid"), qFilter.toArray());
        return Lists.newArrayList(dynamicObjects);
    }

    /**
     * Loads full person objects keyed by id. An empty result gives an immutable empty map, and
     * repeated ids keep the later object.
     */
    private static Map<Long, DynamicObject> getHrpiPerson(Collection<Long> personIds) {
        QFilter qFilter = new QFilter("id", "in", personIds);
        DynamicObject[] personArr = PERSONHELPER.loadDynamicObjectArray(qFilter.toArray());
        if (personArr == null || personArr.length == 0) {
            return Collections.emptyMap();
        }
        return Arrays.stream(personArr)
                .collect(Collectors.toMap(info -> info.getLong("id"), Function.identity(), (oldValue, newValue) -> newValue));
    }

    /**
     * Keyed by the referenced person id rather than the row id, so it can be looked up with the
     * attendance person's id; repeated persons keep the later row.
     */
    private static Map<Long, DynamicObject> getHrpiPersonTSProp(Collection<Long> personIds) {
        QFilter qFilter = new QFilter(PERSONID, "in", personIds);
        DynamicObject[] personTsPropArr = PERSONTSPROP_HELPER.loadDynamicObjectArray(qFilter.toArray());
        if (personTsPropArr == null || personTsPropArr.length == 0) {
            return Collections.emptyMap();
        }
        return Arrays.stream(personTsPropArr)
                .collect(Collectors.toMap(info -> info.getLong(PERSONID), Function.identity(), (oldValue, newValue) -> newValue));
    }

    /**
     * Loads the scene whose number matches; its sceneinputparams and sceneoutputparams entries
     * drive both parameter maps.
     */
    private static DynamicObject getScene(String number) {
        QFilter qFilter = new QFilter("number", "=", number);
        return SCENE_HELPER.loadDynamicObject(qFilter);
    }

    /**
     * Returns a slice whose bsed and bsled bounds both include date. For example, a slice running
     * from day 1 to day 31 matches day 1 and day 31 but not day 32. A null or empty list gives
     * null, as does a date no slice covers. When slices overlap, findAny does not fix which
     * matching slice comes back.
     */
    public static DynamicObject getDyTimeHis(List<DynamicObject> dyList, Date date) {
        if (CollectionUtils.isEmpty(dyList)) {
            return null;
        }
        Optional<DynamicObject> any = dyList.stream().filter(dy ->
                date.compareTo(dy.getDate("bsed")) >= 0 && date.compareTo(dy.getDate("bsled")) <= 0
        ).findAny();
        if (any.isPresent()) {
            return any.get();
        }
        return null;
    }


}
