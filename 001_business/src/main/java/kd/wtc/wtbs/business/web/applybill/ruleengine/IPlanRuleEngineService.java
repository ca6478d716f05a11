package kd.wtc.wtbs.business.web.applybill.ruleengine;

import java.util.List;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.enums.bill.PlanSceneEnum;
import kd.wtc.wtbs.common.model.bill.PlanRuleEngineInParam;
import kd.wtc.wtbs.common.model.bill.PlanRuleEngineOutParam;

/**
 * 排班规则引擎服务接口
 */
public interface IPlanRuleEngineService {

    /**
     * 调用规则引擎
     *
     * @param planSceneEnum 排班写入场景标识
     * @param inParamList   调用排班规则引擎所需参数
     * @return 规则引擎返回参数
     */
    List<PlanRuleEngineOutParam> batchCallRuleEngine(PlanSceneEnum planSceneEnum, List<PlanRuleEngineInParam> inParamList);

    /**
     * 从规则引擎 调用结果中获取规则
     *
     * @param outParamList 出参
     * @param shiftPlanDy  排班记录
     * @return 排班规则
     */
    Optional<DynamicObject> getRuleFromRuleEngineParam(List<PlanRuleEngineOutParam> outParamList, DynamicObject shiftPlanDy);

}
