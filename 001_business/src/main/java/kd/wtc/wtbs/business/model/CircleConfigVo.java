/*
 * Holds a cycle rule's settings as a serializable bean and checks them before use. Callers fill it
 * through setters and then call checkParam. checkParam tests fields in a fixed order and throws a
 * KDBizException with a localized message at the first failure, so each call reports only one
 * problem. Only the list forms cirValue and interval are checked; the string forms cirValueStr and
 * intervalStr are stored but not read here.
 */
package kd.wtc.wtbs.business.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.util.CollectionUtils;
import kd.wtc.wtbs.business.cirenum.AssignTypeEnum;
import kd.wtc.wtbs.business.cirenum.AssignUnitEnum;
import kd.wtc.wtbs.business.cirenum.CircleBeginDateTypeEnum;
import kd.wtc.wtbs.business.cirenum.CircleTypeEnum;
import kd.wtc.wtbs.business.cirenum.CircleUnitEnum;

/**
 * 循环规则
 */
public class CircleConfigVo implements Serializable {
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -4708584711650330640L;
    //主键
    private Long id;
    //名称
    private String name;
    //开始日期类型
    private CircleBeginDateTypeEnum beginDateType;
    //开始日期ID
    private Long beginDateId;
    //开始日期
    private Date beginDate;
    //结束日期
    private Date endDate;
    //选择日期
    private Date selDate;
    //循环次数
    private Integer count;
    //循环类型
    private CircleTypeEnum circleType;
    //循环单位
    private CircleUnitEnum circleUnit;
    //循环值
    private String cirValueStr;
    //循环值
    private List<Integer> cirValue;
    //是否指定循环的结束日期
    private boolean appointDate;
    //指定循环的结束日期(周)
    private Integer weekDate;
    //指定循环的结束日期(月)
    private Integer monthDate;
    //指定循环的结束日期(年)
    private String yearDate;
    /**
     * month and date are the two values circleYearCheck requires when the unit is year; yearDate
     * is not read by any check.
     */
    private Integer month;
    private Integer date;

    //间隔值
    private String intervalStr;
    //间隔值(集合)
    private List<Integer> interval;
    //间隔单位
    private CircleUnitEnum intervalUnit;

    //指定分配日期
    private boolean assign;
    //指定分配日期类型
    private AssignTypeEnum assignType;
    //指定分配日期单位
    private AssignUnitEnum assignUnit;

    /**
     * Checks run in this order: beginDate, count, a non-empty cirValue, then the unit-specific
     * end-date check only when appointDate is true, then interval for types B and D. endDate,
     * selDate, the assign settings and intervalUnit are not checked. A passing call returns
     * normally and changes no state.
     */
    public void checkParam() {
        // 非空校验
        if (beginDate == null) {
            throw new KDBizException(ResManager.loadKDString("开始日期配置错误！", "CircleConfigVo_0", "wtc-wtbs-business", new Object[0]));
        }
        // Only presence is checked, so a count of zero or a negative count passes.
        if (count == null) {
            throw new KDBizException(ResManager.loadKDString("循环次数配置错误！", "CircleConfigVo_1", "wtc-wtbs-business", new Object[0]));
        }
        // CollectionUtils.isEmpty rejects both a null list and an empty one. The contents are not
        // checked, so a list holding null elements passes.
        if (CollectionUtils.isEmpty(cirValue)) {
            throw new KDBizException(ResManager.loadKDString("循环值配置错误！", "CircleConfigVo_2", "wtc-wtbs-business", new Object[0]));
        }
        // When appointDate is false the end-date fields are ignored. Any unit other than week,
        // month or year, including null, also skips these checks even when appointDate is true.
        if (appointDate) {
            if (circleUnit == CircleUnitEnum.CIRCLE_UNIT_WEEK) {
                if (circleWeekCheck()) {
                    throw new KDBizException(ResManager.loadKDString("指定到周配置错误！", "CircleConfigVo_3", "wtc-wtbs-business", new Object[0]));
                }
            } else if (circleUnit == CircleUnitEnum.CIRCLE_UNIT_MONTH) {
                if (circleMonthCheck()) {
                    throw new KDBizException(ResManager.loadKDString("指定到月配置错误！", "CircleConfigVo_4", "wtc-wtbs-business", new Object[0]));
                }
            } else if (circleUnit == CircleUnitEnum.CIRCLE_UNIT_YEAR) {
                if (circleYearCheck()) {
                    throw new KDBizException(ResManager.loadKDString("指定到年配置错误！", "CircleConfigVo_5", "wtc-wtbs-business", new Object[0]));
                }
            }
        }

        // Types other than B and D may leave interval null or empty.
        if (CircleTypeEnum.CIRCLE_TYPE_B == circleType || CircleTypeEnum.CIRCLE_TYPE_D == circleType) {
            if (CollectionUtils.isEmpty(interval)) {
                throw new KDBizException(ResManager.loadKDString("间隔值配置错误！", "CircleConfigVo_6", "wtc-wtbs-business", new Object[0]));
            }
        }
    }

    /**
     * 按周配置检查
     */
    private boolean circleWeekCheck(){
        // Returns true when the value is invalid. The accepted range is 0 to 7 inclusive: 0 and 7
        // pass, while 8, -1 and null fail.
        return null == weekDate || weekDate > 7 || weekDate < 0;
    }

    /**
     * 按月配置检查
     */
    private boolean circleMonthCheck(){
        // Returns true when the value is invalid. Accepted values are -1 and 1 through 28: 28 and
        // -1 pass, while 29, 0, -2 and null fail.
        return null == monthDate || monthDate > 28 || monthDate < -1 || monthDate == 0;
    }

    /**
     * 按年配置检查
     */
    private boolean circleYearCheck(){
        // Returns true when either value is null. Neither value is range-checked, so month 13 with
        // date 40 passes.
        return null == month || null == date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CircleBeginDateTypeEnum getBeginDateType() {
        return beginDateType;
    }

    public void setBeginDateType(CircleBeginDateTypeEnum beginDateType) {
        this.beginDateType = beginDateType;
    }

    public Long getBeginDateId() {
        return beginDateId;
    }

    public void setBeginDateId(Long beginDateId) {
        this.beginDateId = beginDateId;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public CircleTypeEnum getCircleType() {
        return circleType;
    }

    public void setCircleType(CircleTypeEnum circleType) {
        this.circleType = circleType;
    }

    public CircleUnitEnum getCircleUnit() {
        return circleUnit;
    }

    public void setCircleUnit(CircleUnitEnum circleUnit) {
        this.circleUnit = circleUnit;
    }

    public String getCirValueStr() {
        return cirValueStr;
    }

    public void setCirValueStr(String cirValueStr) {
        this.cirValueStr = cirValueStr;
    }

    public List<Integer> getCirValue() {
        return cirValue;
    }

    /**
     * The list is stored by reference, so later changes the caller makes to it are seen by
     * checkParam.
     */
    public void setCirValue(List<Integer> cirValue) {
        this.cirValue = cirValue;
    }

    public boolean getAppointDate() {
        return appointDate;
    }

    public void setAppointDate(boolean appointDate) {
        this.appointDate = appointDate;
    }

    public Integer getWeekDate() {
        return weekDate;
    }

    public void setWeekDate(Integer weekDate) {
        this.weekDate = weekDate;
    }

    public Integer getMonthDate() {
        return monthDate;
    }

    public void setMonthDate(Integer monthDate) {
        this.monthDate = monthDate;
    }

    public String getYearDate() {
        return yearDate;
    }

    public void setYearDate(String yearDate) {
        this.yearDate = yearDate;
    }

    public Integer getMonth() {
        return month;
    }

    public void setMonth(Integer month) {
        this.month = month;
    }

    public Integer getDate() {
        return date;
    }

    public void setDate(Integer date) {
        this.date = date;
    }

    public String getIntervalStr() {
        return intervalStr;
    }

    public void setIntervalStr(String intervalStr) {
        this.intervalStr = intervalStr;
    }

    public List<Integer> getInterval() {
        return interval;
    }

    public void setInterval(List<Integer> interval) {
        this.interval = interval;
    }

    public CircleUnitEnum getIntervalUnit() {
        return intervalUnit;
    }

    public void setIntervalUnit(CircleUnitEnum intervalUnit) {
        this.intervalUnit = intervalUnit;
    }

    public boolean getAssign() {
        return assign;
    }

    public void setAssign(boolean assign) {
        this.assign = assign;
    }

    public AssignTypeEnum getAssignType() {
        return assignType;
    }

    public void setAssignType(AssignTypeEnum assignType) {
        this.assignType = assignType;
    }

    public AssignUnitEnum getAssignUnit() {
        return assignUnit;
    }

    public void setAssignUnit(AssignUnitEnum assignUnit) {
        this.assignUnit = assignUnit;
    }

    public Date getSelDate() {
        return selDate;
    }

    public void setSelDate(Date selDate) {
        this.selDate = selDate;
    }
}
