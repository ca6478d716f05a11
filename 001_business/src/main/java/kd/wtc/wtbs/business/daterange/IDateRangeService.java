package kd.wtc.wtbs.business.daterange;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import kd.wtc.wtbs.common.model.TimeInterval;

/**
 * Date range matching by person, by parsed query pairs, or by time interval with an organisation
 * range; each check returns a Boolean result.
 */
public interface IDateRangeService {
    /**
     * 日期范围是否匹配  人员匹配
     * @param personid
     * @param datescopeid
     * @param datestr
     */
    Boolean isSatisfyDateRange(Long personid, String datescopeid, String datestr, Long orgid);

    /**
     * 日期范围是否匹配  query中解析 json是
     * @param pairList
     * @param datescopeid
     */
    Boolean isContentDateRange(List<String> pairList, String datescopeid);

    /**
     * 通过日期范围id获取日期范围组件查询条件
     * @param datescope 日期范围ID/编号
     * @param selectedPropertys 日期范围组件对应selectFields
     * */
    Map<Long, String> queryDateRangeCondition(String datescope, Collection<Long> selectedPropertys);

    /**
     * 获取日期范围结果集
     * @param dateScopeID   日期范围主键id或编号
     * @param timeInterval   时间区间
     * @param calcRange    组织范围
     * @param isScopeAll   是否可取范围内全量数据
     */
     Boolean isSatisfyDateRange(String dateScopeID,TimeInterval timeInterval,
                                       String calcRange, Long isScopeAll);

    /**
     * Overload keyed by person and organisation range rather than by a date string or time
     * interval.
     */
    Boolean isSatisfyDateRange(Long personid,String dateScopeID,String calcRange);
}
