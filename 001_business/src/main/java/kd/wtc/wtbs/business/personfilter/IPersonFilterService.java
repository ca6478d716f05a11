package kd.wtc.wtbs.business.personfilter;

import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Filters attendance person ids by a per-entity, per-base-data condition configuration, and
 * maintains those configurations.
 */
public interface IPersonFilterService {

    /**
     * 根据全局配置过滤核心人力云考勤人员id
     * @param baseDataId
     * @param entityNumber
     * @param personIds
     * @return
     */
    List<Long> filterByPersonIds(Long baseDataId, String entityNumber, Set<Long> personIds);

    /**
     * 保存配置
     * @param entityNumber
     * @param configJson
     * @param baseDataId
     * @return
     */
    Map<String, Object> saveConfig(String entityNumber, String configJson, Long baseDataId);

    /**
     * 更新配置
     * @param entityNumber
     * @param configJson
     * @param baseDataId
     * @return
     */
    Map<String, Object> updateConfig(String entityNumber, String configJson, Long baseDataId);

    /**
     * 查询配置
     * @param pkid
     * @return
     */
    String queryConfig(Long pkid);

    /**
     * 批量查询配置
     * @param entityNumber
     * @param baseDataId
     * @return
     */
    List<DynamicObject> batchQueryConfig(String entityNumber, List<Long> baseDataId);
}
