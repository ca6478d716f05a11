package kd.wtc.wtbs.business.web.attperiod;

import java.util.Date;

import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.model.period.PerAttPeriodGenParam;

/**
 * 考勤期间的数据生成接口
 */
public interface IPerAttPeriodGenService {

    /**
     * 是否需要对于传入遍历所需的开始结束时间进行验证 (当传入方法的开始结束时间不需要验证时返回false,否则返回true)
     */
    boolean checkDate();


    /**
     * 获取数据生成的开始时间
     */
    Date getStartDate();

    /**
     * 获取数据生成的结束时间
     */
    Date getEndDate();

    /**
     * 用于生成数据的方法
     *
     * @param perAttPeriodGenParam 生成数据所需要的参数
     */
    PerAttPeriod genPerAttPeriod(PerAttPeriodGenParam perAttPeriodGenParam);

}
