/*
 * Maps a number onto the value bands of a rounding rule and returns status, message and result in
 * a map. Bands come either from a stored wtbd_roundrule record, whose entryentity rows are read as
 * DynamicObjects, or from the Round list of a RoundWrapper. Both paths sort the bands ascending by
 * lower limit and then run the same band arithmetic. The scan starts at the band with the highest
 * lower limit and works down, so the band used is the highest one whose lower bound admits the
 * number. Failure is reported as resultStatus false, the localized no-match message and a null
 * resultValue.
 */
package kd.wtc.wtbs.business.round;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.model.evaluation.Round;
import kd.wtc.wtbs.common.model.evaluation.RoundWrapper;

public class RoundCalculateService {

    private static final String ROUND_LOWERLIMITVALUE = "lowerlimitvalue";
    private static final String ROUND_UPPERLIMITVALUE = "upperlimitvalue";
    private static final String ROUND_CONTAINLOWER = "containlower";
    private static final String ROUND_CONTAINUPPER = "containupper";
    private static final String ROUND_CIRCULATE = "circulate";
    private static final String ROUND_TARGETVALUE = "targetvalue";
    /**
     * These three strings are the keys of the map returned by both calculate variants.
     */
    private static final String ROUND_RESULTSTATUS = "resultStatus";
    private static final String ROUND_RESULTMSG = "resultMsg";
    private static final String ROUND_RESULTVALUE = "resultValue";
    private static final String FIELD_ISORIGINVALUE = "isoriginvalue";

    /**
     * 舍入规则项计算
     * @param id 规则id
     * @param num 舍入项数值
     */
    public static Map<String,Object> roundCalculate(Long id,BigDecimal num){
        // Sorting before calculating matters because calculate scans from the end and expects
        // ascending lower limits.
        DynamicObject dy = queryRoundDate(id);
        DynamicObjectCollection dynamicObjects = dy.getDynamicObjectCollection("entryentity");
        sortRound(dynamicObjects);
        return calculate(dynamicObjects,num);
    }

    /**
     * 核心舍入计算
     * @param dynamicObjects list格式的规则项
     * @param num 舍入项数值
     */
    private static Map<String,Object> calculate(DynamicObjectCollection dynamicObjects,BigDecimal num){
        BigDecimal resultValue = null;
        boolean resultStatus = true;
        String resultMsg = "";
        String msg = ResManager.loadKDString("舍入计算出错。未找到匹配的舍入规则项", "RoundCalculateService_0",
                "wtc-wtbs-business", new Object[0]);
        // Walks from the highest lower limit downward; tempValue and tempNum are reset for each
        // band, so every band is tested against the original num.
        for(int i= dynamicObjects.size()-1;i>=0;i--){
            BigDecimal tempValue = num;
            BigDecimal tempNum = BigDecimal.ZERO;

            DynamicObject dy = dynamicObjects.get(i);
            BigDecimal lowerValue = dy.getBigDecimal(ROUND_LOWERLIMITVALUE);
            BigDecimal upperValue = dy.getBigDecimal(ROUND_UPPERLIMITVALUE);
            boolean containlower = dy.getBoolean(ROUND_CONTAINLOWER);
            boolean containupper = dy.getBoolean(ROUND_CONTAINUPPER);
            boolean circulate = dy.getBoolean(ROUND_CIRCULATE);
            BigDecimal targetValue = dy.getBigDecimal(ROUND_TARGETVALUE);
            // Band width; with circulate set it is the period by which values above the band are
            // folded back into it, and a zero width makes the divide below throw
            // ArithmeticException.
            BigDecimal interValue = upperValue.subtract(lowerValue);
            boolean isOriginalValue = dy.getBoolean(FIELD_ISORIGINVALUE);

            // num is admitted when above the lower limit, or equal to it with containlower set. A
            // num below this band moves on to the next lower band, and failing the bottom band
            // ends with the no-match result.
            if(tempValue.compareTo(lowerValue) >= 0 && !(tempValue.compareTo(lowerValue) == 0 && !containlower)){
                // Above the band, or on an excluded upper limit: without circulate the calculation
                // fails at once without trying lower bands.
                if(tempValue.compareTo(upperValue) > 0 || (tempValue.compareTo(upperValue) == 0 && !containupper)){
                    if(!circulate){
                        resultMsg = msg;
                        resultStatus = false;
                        break;
                    }else {
                        // tempNum counts whole widths above the lower limit, rounded down, and
                        // tempValue is folded back into the band; for band 0 to 30 and num 75,
                        // tempNum is 2 and tempValue is 15.
                        tempNum = tempValue.subtract(lowerValue).divide(interValue,0,BigDecimal.ROUND_DOWN);
                        tempValue = tempValue.subtract(tempNum.multiply(interValue));
                    }
                }
                //取舍后值在上下限
                if(tempValue.compareTo(lowerValue) >= 0 && tempValue.compareTo(upperValue) <= 0){

                    // With isoriginvalue set the result is num itself, not the folded value.
                    if(isOriginalValue){
                        resultValue = num;
                    }else if(tempValue.compareTo(lowerValue) == 0 && containlower){
                        resultValue = targetValue.add(interValue.multiply(tempNum));
                    }else if(tempValue.compareTo(upperValue) == 0 && containupper){
                        resultValue = targetValue.add(interValue.multiply(tempNum));
                    }else if(tempValue.compareTo(lowerValue) > 0 && tempValue.compareTo(upperValue) < 0 ){
                        // Each fold adds one band width to targetValue; for band 0 to 30, target
                        // 30 and num 75, the folded 15 lies strictly inside, so the result is 30 +
                        // 30*2 = 90.
                        resultValue = targetValue.add(interValue.multiply(tempNum));
                    }else if(circulate && containlower && !containupper &&tempValue.compareTo(upperValue) == 0){
                        resultValue = targetValue.add(interValue).add(interValue.multiply(tempNum));
                    }else if(containupper && circulate && tempValue.add(interValue).compareTo(upperValue) == 0){
                        resultValue = targetValue.add(interValue.multiply(tempNum.subtract(new BigDecimal(1))));
                    }
                }
                // If no branch assigned a value, the scan goes on to the next lower band instead
                // of failing here.
                if(resultValue != null){
                    break;
                }
            }else if(i == 0){
                resultMsg = msg;
                resultStatus = false;
                break;
            }
        }
        // Also covers an empty band list, where the loop never runs and the status would otherwise
        // stay true.
        if(resultValue == null){
            resultStatus = false;
            resultMsg = msg;
        }
        Map<String,Object> map = new HashMap<>();
        map.put(ROUND_RESULTSTATUS,resultStatus);
        map.put(ROUND_RESULTMSG,resultMsg);
        map.put(ROUND_RESULTVALUE,resultValue);
        return map;
    }

    /**
     * 根据校验值为DynamicObjectCollection排序
     * @param entryDys DynamicObjectCollection格式的舍入规则
     */
    private static void sortRound(DynamicObjectCollection entryDys){
        // The sort is in place on the loaded entry collection, and calculate's reverse scan
        // depends on the ascending order.
        entryDys.sort(Comparator.comparing(o -> o.getBigDecimal(ROUND_LOWERLIMITVALUE)));
    }

    /**
     * 获取舍入规则含规则项相关数据
     * @param id 规则的id
     * @return DynamicObject
     */
    private static DynamicObject queryRoundDate(Long id){
        // Loads the rule record by id together with the entry rows that roundCalculate reads.
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtbd_roundrule");
        QFilter publicInfoQFilter = new QFilter("id","=",id);
        return serviceHelper.loadDynamicObject(new QFilter[] {publicInfoQFilter});
    }

    /**
     * 舍入规则项计算
     * @param roundWrapper 舍入规则项
     * @param num 舍入项数值
     */
    public static Map<String,Object> roundCalculate(RoundWrapper roundWrapper,BigDecimal num){
        // Sorts the list returned by getRoundList, then applies the same band arithmetic as the
        // overload that loads a record by id.
        List<Round> roundList = roundWrapper.getRoundList();
        sortRound(roundList);
        return calculate(roundList,num);
    }

    /**
     * 核心舍入计算
     * @param roundList list格式的规则项
     * @param num 舍入项数值
     */
    private static Map<String,Object> calculate(List<Round> roundList,BigDecimal num){
        BigDecimal resultValue = null;
        boolean resultStatus = true;
        String resultMsg = "";
        String msg = ResManager.loadKDString("舍入计算出错。未找到匹配的舍入规则项", "RoundCalculateService_0",
                "wtc-wtbs-business", new Object[0]);
        // Same scan and arithmetic as the DynamicObject variant, with band values read from Round
        // getters; a change to one variant has to be repeated in the other for both entry points
        // to give the same results.
        for(int i = roundList.size()-1;i>=0;i--){
            BigDecimal tempValue = num;
            BigDecimal tempNum = BigDecimal.ZERO;

            Round round = roundList.get(i);
            BigDecimal lowerValue = round.getLowerLimitValue();
            BigDecimal upperValue = round.getUpperLimitValue();
            boolean containlower = round.isContainLower();
            boolean containupper = round.isContainUpper();
            boolean circulate = round.isCirculate();
            BigDecimal targetValue = round.getTargetValue();
            BigDecimal interValue = upperValue.subtract(lowerValue);
            boolean isOriginalValue = round.isOriginValue();

            if(tempValue.compareTo(lowerValue) >= 0 && !(tempValue.compareTo(lowerValue) == 0 && !containlower)){
                //取舍后值不在上下限
                if(tempValue.compareTo(upperValue) > 0 || (tempValue.compareTo(upperValue) == 0 && !containupper)){
                    if(!circulate){
                        resultMsg = msg;
                        resultStatus = false;
                        break;
                    }else {
                        // The fold keeps tempValue inside the band, e.g. band 10 to 20 and num 47:
                        // tempNum = floor(37 / 10) = 3, tempValue = 47 - 30 = 17.
                        tempNum = tempValue.subtract(lowerValue).divide(interValue,0,BigDecimal.ROUND_DOWN);
                        tempValue = tempValue.subtract(tempNum.multiply(interValue));
                    }
                }
                //取舍后值在上下限
                if(tempValue.compareTo(lowerValue) >= 0 && tempValue.compareTo(upperValue) <= 0){
                    if(isOriginalValue){
                        resultValue = num;
                    }else if(tempValue.compareTo(lowerValue) == 0 && containlower){
                        resultValue = targetValue.add(interValue.multiply(tempNum));
                    }else if(tempValue.compareTo(upperValue) == 0 && containupper){
                        resultValue = targetValue.add(interValue.multiply(tempNum));
                    }else if(tempValue.compareTo(lowerValue) > 0 && tempValue.compareTo(upperValue) < 0 ){
                        resultValue = targetValue.add(interValue.multiply(tempNum));
                    }else if(!containupper && containlower && circulate && tempValue.compareTo(upperValue) == 0){
                        resultValue = targetValue.add(interValue).add(interValue.multiply(tempNum));
                    }else if(containupper && circulate && tempValue.add(interValue).compareTo(upperValue) == 0){
                        resultValue = targetValue.add(interValue.multiply(tempNum.subtract(new BigDecimal(1))));
                    }
                }
                if(resultValue != null){
                    break;
                }
            }else if(i == 0){
                resultMsg = msg;
                resultStatus = false;
                break;
            }
        }
        // With no band assigned a value, the failure status and message are set here.
        if(resultValue == null){
            resultStatus = false;
            resultMsg = msg;
        }
        Map<String,Object> map = new HashMap<>();
        map.put(ROUND_RESULTSTATUS,resultStatus);
        map.put(ROUND_RESULTMSG,resultMsg);
        map.put(ROUND_RESULTVALUE,resultValue);
        return map;
    }

    /**
     * 根据校验值为list排序
     * @param roundList list格式的舍入规则
     */
    private static void sortRound(List<Round> roundList){
        // Full BigDecimal comparison, as for loaded rules; a null lower limit throws.
        roundList.sort(Comparator.comparing(Round::getLowerLimitValue));
    }
}
