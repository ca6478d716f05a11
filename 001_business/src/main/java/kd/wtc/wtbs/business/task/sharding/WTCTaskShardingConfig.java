/*
 * Default sharding settings, each read from project parameters on every call. They are the
 * per-shard detail limit "shardingLimit" (default 1000), the "enableShardingThreadHold" value
 * (default 500), and "shardingKeys", a JSON array of field names that defaults to attPersonId
 * alone.
 */
package kd.wtc.wtbs.business.task.sharding;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

import kd.wtc.wtbs.common.helper.WTCAppContextHelper;

/**
 * @desc 考勤计算阶段任务分片配置参数类
 */
public class WTCTaskShardingConfig implements Serializable {

    private static final long serialVersionUID = 9127385010840174796L;
    /**
     * 每个分片的明细数量上限
     */
    public int getShardingLimit() {
        return WTCAppContextHelper.getProjectParams().getIntValue("shardingLimit", 1000);
    }

    /**
     * 分片时，人数超过多少启用分片流程
     */
    public int getEnableShardingThreadHold() {
        return WTCAppContextHelper.getProjectParams().getIntValue("enableShardingThreadHold", 500);
    }

    /**
     * 分片关键字
     */
    public List<String> getShardingKeys() {
        List<String> shardingKeys = JSONObject.parseObject(WTCAppContextHelper.getProjectParams().getString("shardingKeys", "[\"attPersonId\"]"), List.class);
        return shardingKeys;
    }

}
