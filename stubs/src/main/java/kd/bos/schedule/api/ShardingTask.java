// Stand-in for the host platform: a task that the scheduler runs with a sharding parameter.
package kd.bos.schedule.api;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;

public interface ShardingTask {

    void execute(RequestContext requestContext, Map<String, Object> params, ShardingParam shardingParam) throws KDException;
}
