/*
 * Calls the rule engine for the plans of an apply bill and caches the output in the shared bill
 * context. getRuleEngine gathers every plan found in the attendance files of the context's results
 * and keeps those whose policy association names the engine rule set. It builds one input per
 * matching plan and result, using that result's current attendance file, and sends all inputs in
 * one batch for the bill's plan scene. The current attendance files are loaded once for all
 * results and are also cached in the context.
 */
package kd.wtc.wtbs.business.web.applybill;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.web.applybill.ruleengine.PlanRuleEngineHelper;
import kd.wtc.wtbs.business.web.applybill.ruleengine.PlanRuleEngineService;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.constants.engine.EngineRuleSetEnum;
import kd.wtc.wtbs.common.enums.bill.PlanSceneEnum;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.model.bill.BillServiceResult;
import kd.wtc.wtbs.common.model.bill.PlanRuleEngineInParam;
import kd.wtc.wtbs.common.model.bill.PlanRuleEngineOutParam;

/**
 * 假勤申请单调用规则引擎的帮助类，结果缓存在单据上下文中
 */
public class WtcApplyBillEngineHelper {

    private final static Log logger = LogFactory.getLog(WtcApplyBillGetResultHelper.class);

    /**
     * Work is done only while the context holds null. Because a null engine answer is stored as an
     * empty list, an empty result is cached too, and the engine is not called again for this
     * context.
     */
    protected List<PlanRuleEngineOutParam> getRuleEngine(WtcAbstractApplyBillService billService) {
        logger.info("WtcApplyBillEngineHelper.getRuleEngine");
        if (billService.getBillInfoContext().getPlanRuleEngineOutParam() == null) {
            List<DynamicObject> contextDutyMatchPlan = getContextAllPlan(billService);
            // Plans are collected from every result in the context, and duplicate plan ids are
            // merged by the set. The association rows name the plan by its boid, as
            // PlanRuleEngineHelper.loadPlanPolicy reads them.
            Set<Long> planIds = contextDutyMatchPlan.stream().map(p -> p.getLong("boid")).collect(Collectors.toSet());
            logger.info("WtcApplyBillEngineHelper.getRuleEngine planIds = {}", JSON.toJSONString(planIds));
            // Association rows for the collected plans. The "ruleset" of each row decides whether
            // its plan goes to the engine.
            List<DynamicObject> ruleAssociationDyList = PlanRuleEngineHelper.getPolicyByPlanIds(planIds);
            Set<Long> needQueryEngine = Sets.newHashSetWithExpectedSize(ruleAssociationDyList.size());
            for (DynamicObject ruleAssociationDy : ruleAssociationDyList) {
                String ruleSet = ruleAssociationDy.getString("ruleset");
                // Only rows with the engine rule set are kept, keyed by their "planid", which is
                // later matched against each plan's "boid".
                if (HRStringUtils.equals(ruleSet, EngineRuleSetEnum.ENGINE.getVal())) {
                    needQueryEngine.add(ruleAssociationDy.getLong("planid"));
                }
            }
            PlanSceneEnum planSceneEnum = billService.getApplyBillInfoEnum().getPlanSceneEnum();
            // Example: if plan 5 uses the engine and appears in the files of two results, two
            // inputs are built, each with its own result's attendance file.
            List<PlanRuleEngineInParam> planIdAndRuleEnginePolicy = getPlanIdAndRuleEnginePolicy(needQueryEngine, billService);
            logger.info("WtcApplyBillEngineHelper.getRuleEngine planSceneEnum = {},planIdAndRuleEnginePolicy.size = {}", planSceneEnum, planIdAndRuleEnginePolicy.size());
            List<PlanRuleEngineOutParam> planRuleEngineOutParams = PlanRuleEngineService.getInstance().batchCallRuleEngine(planSceneEnum, planIdAndRuleEnginePolicy);
            planRuleEngineOutParams = planRuleEngineOutParams == null ? Collections.emptyList() : planRuleEngineOutParams;
            logger.info("WtcApplyBillEngineHelper.getRuleEngine planRuleEngineOutParams.size = {}", planRuleEngineOutParams.size());
            // Only whether each output has rules is logged, not the rules themselves.
            for (PlanRuleEngineOutParam planRuleEngineOutParam : planRuleEngineOutParams) {
                logger.info("WtcApplyBillEngineHelper.getRuleEngine rules is empty = {}", CollectionUtils.isEmpty(planRuleEngineOutParam.getRules()));
            }
            billService.getBillInfoContext().setPlanRuleEngineOutParam(planRuleEngineOutParams);
        }
        return billService.getBillInfoContext().getPlanRuleEngineOutParam();
    }

    /**
     * Runs matchAllPlan first if the context lacks it. The list joins the plans of all results and
     * may repeat a plan.
     */
    private List<DynamicObject> getContextAllPlan (WtcAbstractApplyBillService billService) {
        if (!billService.getBillInfoContext().isHasMatchAllPlanInAttFile()) {
            billService.matchAllPlan();
        }
        List<DynamicObject> contextPlan = Lists.newArrayListWithExpectedSize(10);
        List<BillServiceResult> billServiceInfoList = billService.getBillInfoContext().getBillServiceInfoList();
        for (BillServiceResult billServiceResult : billServiceInfoList) {
            contextPlan.addAll(billServiceResult.getAllPlanInAttFile());
        }
        return contextPlan;
    }

    private List<PlanRuleEngineInParam> getPlanIdAndRuleEnginePolicy(Set<Long> needEnginePlanIds, WtcAbstractApplyBillService billService) {
        // Normally already satisfied, since getContextAllPlan ran the same check earlier in
        // getRuleEngine.
        if (!billService.getBillInfoContext().isHasMatchAllPlanInAttFile()) {
            billService.matchAllPlan();
        }
        List<PlanRuleEngineInParam> result = Lists.newArrayListWithExpectedSize(10);
        List<BillServiceResult> billServiceInfoList = billService.getBillInfoContext().getBillServiceInfoList();
        for (BillServiceResult billServiceResult : billServiceInfoList) {
            for (DynamicObject planDy : billServiceResult.getAllPlanInAttFile()) {
                if (needEnginePlanIds.contains(planDy.getLong("boid"))) {
                    PlanRuleEngineInParam planRuleEngineInParam = new PlanRuleEngineInParam();
                    // The attendance-file map is built on the first call and read from the context
                    // afterwards. If the current-file query did not return this result's file, the
                    // input gets null.
                    planRuleEngineInParam.setAttFile(getAttFileBoIdAndDy(billService).get(billServiceResult.getAttFileBoId()));
                    planRuleEngineInParam.setPlan(planDy);
                    // The engine is evaluated as of the current time, not as of any bill date.
                    planRuleEngineInParam.setDate(new Date());
                    result.add(planRuleEngineInParam);
                }
            }
        }
        return result;
    }

    /**
     * Cached in the context. The map is built once from the distinct attendance-file boids of all
     * results, querying only current records, and is keyed by boid. If two records share a boid,
     * the later one in the query list wins.
     */
    private Map<Long, DynamicObject> getAttFileBoIdAndDy(WtcAbstractApplyBillService billService) {
        if (billService.getBillInfoContext().getAttFileBoIdAndDy() == null) {
            Set<Long> attFileBoIds = billService.getBillInfoContext().getBillServiceInfoList().stream().map(BillServiceResult::getAttFileBoId).collect(Collectors.toSet());
            AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
            attFileQueryParam.setBeCurrent(Boolean.TRUE);
            attFileQueryParam.setSetBoIds(attFileBoIds);
            logger.info("WtcApplyBillEngineHelper.getAttFileBoIdAndDy attFileQueryParam = {}",JSON.toJSONString(attFileQueryParam));
            List<DynamicObject> attFileDys = AttFileQueryServiceImpl.getInstance().queryAttFiles(attFileQueryParam);
            Map<Long, DynamicObject> boIdAndDy = Maps.newHashMapWithExpectedSize(attFileDys.size());
            for (DynamicObject attFileDy : attFileDys) {
                boIdAndDy.put(attFileDy.getLong("boid"), attFileDy);
            }
            billService.getBillInfoContext().setAttFileBoIdAndDy(boIdAndDy);
        }
        return billService.getBillInfoContext().getAttFileBoIdAndDy();
    }
    
}
