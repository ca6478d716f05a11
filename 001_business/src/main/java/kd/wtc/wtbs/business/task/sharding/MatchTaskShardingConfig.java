/*
 * Sharding config whose per-shard detail limit comes from the project parameter
 * "matchShardingLimit", default 1000; the other settings are inherited unchanged.
 */
package kd.wtc.wtbs.business.task.sharding;

import java.io.Serializable;

import kd.wtc.wtbs.common.helper.WTCAppContextHelper;

public class MatchTaskShardingConfig extends WTCTaskShardingConfig implements Serializable {

    private static final long serialVersionUID = 9127385010810174796L;

    @Override
    public int getShardingLimit() {
        return WTCAppContextHelper.getProjectParams().getIntValue("matchShardingLimit", 1000);
    }
}
