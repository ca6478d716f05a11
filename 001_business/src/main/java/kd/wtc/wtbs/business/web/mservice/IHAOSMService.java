package kd.wtc.wtbs.business.web.mservice;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 行政组织服务（haos）
 */
public interface IHAOSMService {

    /**
     * 批量获取行政组织在日期区间内的版本
     *
     * @return 组织ID -> 版本信息列表
     */
    Map<Long, List<Map<String, Object>>> batchGetOrgInfo(Date startDate, Date endDate, List<Long> orgList);
}
