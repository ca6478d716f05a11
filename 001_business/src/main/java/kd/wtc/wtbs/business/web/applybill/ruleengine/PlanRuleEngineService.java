/*
 * Runs the rule engine for a batch of plan inputs in one scene and turns the rule references it
 * matches into dated rule entities. batchCallRuleEngine converts the inputs and lets
 * PlanRuleEngineHelper build the scene setup. It then calls the "brm" service
 * IBRMRuleService.callRuleEngine once per item and stores each response on that item.
 * transferResponseParam pulls the match maps out of the responses, and matchResult2Rule loads the
 * rule versions for all matched ids in one query. The requestParamList and initParam fields carry
 * this state from step to step within one batch. getRuleFromRuleEngineParam then picks a plan's
 * rule out of the output list.
 */
package kd.wtc.wtbs.business.web.applybill.ruleengine;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.model.ruleengine.PolicyResult;
import kd.hr.hbp.common.model.ruleengine.RuleEngineResponseUtils;
import kd.hr.hbp.common.model.ruleengine.RuleResult;
import kd.hr.hbp.common.model.ruleengine.SceneResult;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;
import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;
import kd.wtc.wtbs.business.web.file.AttFileQueryHelper;
import kd.wtc.wtbs.common.enums.bill.PlanSceneEnum;
import kd.wtc.wtbs.common.lang.WTCBizException;
import kd.wtc.wtbs.common.model.bill.PlanRuleEngineInParam;
import kd.wtc.wtbs.common.model.bill.PlanRuleEngineInitParam;
import kd.wtc.wtbs.common.model.bill.PlanRuleEngineOutParam;
import kd.wtc.wtbs.common.model.bill.PlanRuleEngineRequestParam;

/**
 * 假勤规则引擎方案规则服务实现类
 *
 */
public class PlanRuleEngineService implements IPlanRuleEngineService {


    /**
     * Private, so instances are only obtained through getInstance.
     */
    private PlanRuleEngineService() {
    }

    /**
     * Returns a new object on every call, so the batch fields of one instance are separate from
     * another's; running two batches on the same instance overwrites them.
     */
    public static PlanRuleEngineService getInstance() {
        return new PlanRuleEngineService();
    }

    private static final Log LOG = LogFactory.getLog(PlanRuleEngineService.class);

    /**
     * 方案规则引擎初始化参数
     */
    private PlanRuleEngineInitParam initParam;

    /**
     * 规则引擎请求参数
     */
    private List<PlanRuleEngineRequestParam> requestParamList;


    /**
     * An empty or null input returns an empty list before any field is set. Failures inside the
     * try (engine call, response parsing, rule query) are rethrown as WTCBizException. Failures in
     * the setup steps before the try propagate unwrapped.
     */
    @Override
    public List<PlanRuleEngineOutParam> batchCallRuleEngine(PlanSceneEnum planSceneEnum, List<PlanRuleEngineInParam> inParamList) {

        if (CollectionUtils.isEmpty(inParamList)) {
            return Collections.emptyList();
        }

        LOG.info("PlanRuleEngineService.batchCallRuleEngine.begin");

        // One map is reused for every item; buNumber, executePolicyIds and inputParams are
        // overwritten on each pass of the loop.
        Map<String, Object> baseRequestMap = new HashMap<>(16);
        baseRequestMap.put("bizApp", "wtp");
        baseRequestMap.put("sceneNumber", planSceneEnum.getSceneNumber());
        LOG.info("PlanRuleEngineService.batchCallRuleEngine initBaseRequestMap success");

        requestParamList = convertRequestParam(inParamList);
        LOG.info("PlanRuleEngineService.batchCallRuleEngine convertRequestParam success");

        // convertRequestParam sets only attFile, shift, plan and date. The loop reads buNumber,
        // requestParamMap and policyIdList after these two helper calls, so the order must stay as
        // it is.
        initParam = PlanRuleEngineHelper.getRequestInitParam(planSceneEnum, requestParamList);
        LOG.info("PlanRuleEngineService.batchCallRuleEngine getRequestInitParam success");

        PlanRuleEngineHelper.loadRequestParams(initParam, requestParamList);
        LOG.info("PlanRuleEngineService.batchCallRuleEngine loadRequestParams success");

        try {
            for (PlanRuleEngineRequestParam planRuleEngineParam : requestParamList) {
                baseRequestMap.put("buNumber", planRuleEngineParam.getBuNumber());
                Map<String, DynamicObject> requestParamMap = planRuleEngineParam.getRequestParamMap();
                // An item with no input map or no policy ids gets no engine call and no response
                // map. It finds no rules later but still appears in the output list.
                if (CollectionUtils.isEmpty(requestParamMap)) {
                    LOG.info("PlanRuleEngineService.batchCallRuleEngine requestParamMap is empty");
                    continue;
                }
                List<Long> policyIdList = planRuleEngineParam.getPolicyIdList();
                if (CollectionUtils.isEmpty(policyIdList)) {
                    LOG.info("PlanRuleEngineService.batchCallRuleEngine policyIdList is empty");
                    continue;
                }
                baseRequestMap.put("executePolicyIds", policyIdList);
                baseRequestMap.put("inputParams", requestParamMap);
                LOG.info("PlanRuleEngineService.batchCallRuleEngine.requestMap:{}", baseRequestMap);

                Map<String, Object> responseMap = (Map<String, Object>) WTCServiceHelper.invokeHRMPService("brm",
                        "IBRMRuleService", "callRuleEngine", baseRequestMap);
                LOG.info("PlanRuleEngineService.batchCallRuleEngine.responseMap:{}", responseMap);
                // Each response is kept on its own item, because transferResponseParam reads it
                // from there after the loop.
                planRuleEngineParam.setResponseMap(responseMap);
            }
            transferResponseParam();
        } catch (Exception ex) {
            LOG.error("PlanRuleEngineService.batchCallRuleEngine.error:", ex);
            throw new WTCBizException(ex);
        }

        return transferOutputParam();
    }

    /**
     * Builds one output per request item, in input order, including skipped items. rules holds
     * every loaded version, and rule holds the one that PlanRuleEngineHelper.getDyTimeHis picks
     * for the item's date.
     */
    private List<PlanRuleEngineOutParam> transferOutputParam() {
        List<PlanRuleEngineOutParam> outParamList = new ArrayList<>(requestParamList.size());
        for (PlanRuleEngineRequestParam requestParam : requestParamList) {
            PlanRuleEngineOutParam outParam = new PlanRuleEngineOutParam();
            outParam.setPlan(requestParam.getPlan());
            outParam.setDate(requestParam.getDate());
            outParam.setRules(requestParam.getRule());
            DynamicObject dyTime = PlanRuleEngineHelper.getDyTimeHis(requestParam.getRule(), requestParam.getDate());
            outParam.setRule(dyTime);
            outParamList.add(outParam);
        }
        return outParamList;
    }

    /**
     * Copies only these four fields into each request item; the remaining fields are left to the
     * helper calls in batchCallRuleEngine.
     */
    private List<PlanRuleEngineRequestParam> convertRequestParam(List<PlanRuleEngineInParam> inParamList) {
        List<PlanRuleEngineRequestParam> requestParamList = new ArrayList<>(inParamList.size());
        for (PlanRuleEngineInParam inParam : inParamList) {
            PlanRuleEngineRequestParam requestParam = new PlanRuleEngineRequestParam();
            requestParam.setAttFile(inParam.getAttFile());
            requestParam.setShift(inParam.getShift());
            requestParam.setPlan(inParam.getPlan());
            requestParam.setDate(inParam.getDate());
            requestParamList.add(requestParam);
        }
        return requestParamList;
    }


    /**
     * 返回值转换
     */
    private void transferResponseParam() {
        if (CollectionUtils.isEmpty(requestParamList)) {
            return;
        }
        for (PlanRuleEngineRequestParam planRuleEngineParam : requestParamList) {
            Map<String, Object> responseMap = planRuleEngineParam.getResponseMap();
            SceneResult sceneResult = RuleEngineResponseUtils.transferToSceneResult(responseMap);
            // An item is used only when the scene result is non-null, its response code equals the
            // String "200" (an Integer 200 would not match) and it has policy results. Any other
            // item keeps no match list.
            if (sceneResult == null) {
                continue;
            }
            Object responseCode = sceneResult.getResponseCode();
            if (responseCode == null || !"200".equals(responseCode)) {
                continue;
            }
            List<PolicyResult> policyResults = sceneResult.getPolicyResults();
            if (CollectionUtils.isEmpty(policyResults)) {
                continue;
            }
            planRuleEngineParam.setMatchResultList(getMatchResults(policyResults));
        }

        // Runs once after all items are parsed, even when nothing matched; it returns early on
        // empty state.
        matchResult2Rule();
    }

    /**
     * 取每个方案中对应的规则的参数
     */
    private List<Map<String, Object>> getMatchResults(List<PolicyResult> policyResults) {
        // Flattens the match maps of all policies into one list. A policy contributes its
        // non-empty rule match maps; if it has none, it contributes its default results; if those
        // are empty too, it contributes nothing. Example: policy A has two rules with matches and
        // one without, and policy B matches nothing but has defaults, giving A's 2 maps plus B's
        // defaults, 3 maps in all.
        LOG.info("PlanRuleEngineService.getMatchResults.begin");
        List<Map<String, Object>> allMatchResultList = new ArrayList<>(policyResults.size());
        for (PolicyResult policyResult : policyResults) {
            List<Map<String, Object>> matchResultList = new ArrayList<>(8);
            List<RuleResult> ruleResults = policyResult.getRuleResults();
            for (RuleResult ruleResult : ruleResults) {
                Map<String, Object> matchResults = ruleResult.getMatchResults();
                if (CollectionUtils.isEmpty(matchResults)) {
                    continue;
                }
                matchResultList.add(matchResults);
            }

            if (CollectionUtils.isEmpty(matchResultList)) {
                Map<String, Object> defaultResults = policyResult.getDefaultResults();
                if (CollectionUtils.isEmpty(defaultResults)) {
                    continue;
                }
                matchResultList.add(defaultResults);
            }
            if (CollectionUtils.isEmpty(matchResultList)) {
                continue;
            }

            allMatchResultList.addAll(matchResultList);

        }
        LOG.info("PlanRuleEngineService.getMatchResults.end");
        return allMatchResultList;
    }

    /**
     * 把接口返回参数转换成规则引擎BO的id
     * 根据规则引擎BO的id批量取业务实体
     */
    private void matchResult2Rule() {
        if (CollectionUtils.isEmpty(requestParamList)) {
            return;
        }
        LOG.info("PlanRuleEngineService.matchResult2Rule.begin");
        String resultKey = null;
        String entityId = null;
        // Only the last entry of the scene output map, in iteration order, is kept. resultKey is
        // used only to test for an empty map, and entityId names the entity queried for the rule
        // versions.
        for (Map.Entry<String, String> entry : initParam.getSceneOutputParamMap().entrySet()) {
            resultKey = entry.getKey();
            entityId = entry.getValue();
        }
        LOG.info("PlanRuleEngineService.matchResult2Rule.resultKey={},entityId={}", resultKey, entityId);
        if (HRStringUtils.isEmpty(resultKey)) {
            return;
        }
        // Works in two passes. It first gathers each item's rule ids and their union, then loads
        // all versions with one query and hands each item its own versions.
        Set<Long> ruleIdSet = Sets.newHashSetWithExpectedSize(requestParamList.size());
        for (PlanRuleEngineRequestParam requestParam : requestParamList) {
            Set<Long> ruleSetForRequestParam = Sets.newHashSetWithExpectedSize(requestParamList.size());
            List<Map<String, Object>> matchResultList = requestParam.getMatchResultList();
            if (CollectionUtils.isEmpty(matchResultList)) {
                continue;
            }
            for (Map<String, Object> matchResult : matchResultList) {
                getMatchRule(matchResult, ruleSetForRequestParam);
            }
            requestParam.setRuleBoIds(ruleSetForRequestParam);
            ruleIdSet.addAll(ruleSetForRequestParam);
        }
        if (CollectionUtils.isEmpty(ruleIdSet)) {
            return;
        }
        Map<Long, List<DynamicObject>> ruleMap = getRuleList(ruleIdSet, initParam.getBeginDate(), initParam.getEndDate(), entityId);
        for (PlanRuleEngineRequestParam requestParam : requestParamList) {
            Set<Long> ruleBoIds = requestParam.getRuleBoIds();
            if (CollectionUtils.isEmpty(ruleBoIds)) {
                continue;
            }

            List<DynamicObject> ruleDys = Lists.newArrayListWithExpectedSize(ruleBoIds.size());
            for (Long ruleBoId : ruleBoIds) {
                // Id 0 is skipped. An id with no version in the date range adds nothing, while an
                // id with several versions adds all of them to the item.
                if (ruleBoId != 0) {
                    ruleDys.addAll(ruleMap.getOrDefault(ruleBoId, Collections.emptyList()));
                }
            }
            requestParam.setRule(ruleDys);
        }

        LOG.info("PlanRuleEngineService.matchResult2Rule.end");
    }

    /**
     * 收集匹配结果中单个或多个规则对象的id
     */
    private void getMatchRule(Map<String, Object> matchResult, Set<Long> ruleIdSet) {
        // Every value of the match map is scanned whatever its key. A single DynamicObject adds
        // its id, a DynamicObjectCollection adds the id of each element, and other value types are
        // ignored. Repeated ids collapse in the set.
        for (Map.Entry<String, Object> entry : matchResult.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof DynamicObject) {
                DynamicObject rule = (DynamicObject) value;
                long ruleBoId = rule.getLong("id");
                ruleIdSet.add(ruleBoId);
            }
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection valueDyCollection = (DynamicObjectCollection) value;
                for (DynamicObject valDy : valueDyCollection) {
                    long ruleBoId = valDy.getLong("id");
                    ruleIdSet.add(ruleBoId);
                }
            }
        }
    }


    /**
     * 根据boId批量取对应版本的业务实体
     */
    private Map<Long, List<DynamicObject>> getRuleList(Set<Long> ruleIdSet, Date startDate, Date endDate, String entityType) {
        // Returns an empty map for no ids or no entity type. Otherwise it keeps records with a
        // valid data status and boid in the id set that pass the date filter over the batch begin
        // and end dates and the isCurrentVersion(false) filter. It then groups them by boid, so
        // all versions of one rule share one list.
        LOG.info("PlanRuleEngineService.getRuleList.begin.entityType:{}", entityType);
        if (CollectionUtils.isEmpty(ruleIdSet) || HRStringUtils.isEmpty(entityType)) {
            return Collections.emptyMap();
        }

        QFilter qFilter = WTCHisServiceHelper.dataStatusValidQFilter();
        qFilter.and("boid", "in", ruleIdSet);
        QFilter dateFilter = AttFileQueryHelper.getDateQFilter(startDate, endDate, true);
        qFilter.and(dateFilter);
        qFilter.and(WTCHisServiceHelper.isCurrentVersion(false));
        LOG.info("PlanRuleEngineService.getRuleList.qFilter:{}", qFilter);
        DynamicObject[] dynamicObjects = new HRBaseServiceHelper(entityType).loadDynamicObjectArray(qFilter.toArray());
        return Arrays.stream(dynamicObjects).collect(Collectors.groupingBy(dy -> dy.getLong("boid")));
    }

    /**
     * Matches on the plan id, so planDy must be non-null. If several outputs share that plan (for
     * example, the same plan on two dates), findAny does not promise which one is returned. A
     * match whose rule is null yields an empty Optional.
     */
    @Override
    public Optional<DynamicObject> getRuleFromRuleEngineParam(List<PlanRuleEngineOutParam> outParamList, DynamicObject planDy) {
        if (CollectionUtils.isEmpty(outParamList)) {
            return Optional.empty();
        }
        long planId = planDy.getLong("id");
        Optional<PlanRuleEngineOutParam> resultOptional = outParamList.stream().
                filter(outParam -> planId == outParam.getPlan().getLong("id")).findAny();
        if (resultOptional.isPresent()) {
            return Optional.ofNullable(resultOptional.get().getRule());
        }
        return Optional.empty();
    }


}
