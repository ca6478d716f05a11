/*
 * Standard calculation-task sharding: it cuts a task request's detail rows into sub-tasks of about
 * the configured limit each, never splitting one sharding-key group (by default one person) across
 * sub-tasks. Rows are grouped with getShardingKeys, and the planned shard count is the number of
 * rows divided by the limit, rounded up. Each shard then takes whole groups in key-set order until
 * it reaches the limit. setTaskRequest must run before shard, which reads the stored request for
 * both the rows and the config.
 */
package kd.wtc.wtbs.business.task.sharding.std;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import kd.bos.id.IDService;
import kd.bos.orm.util.CollectionUtils;
import kd.wtc.wtbs.business.helper.WTCTaskInstanceHelper;
import kd.wtc.wtbs.business.task.common.WTCTaskRequest;
import kd.wtc.wtbs.business.task.sharding.AbsWTCTaskShardingService;
import kd.wtc.wtbs.business.task.sharding.WTCShardingTask;
import kd.wtc.wtbs.business.task.sharding.WTCTaskShardingConfig;

/**
 * @desc 标准的计算任务分片处理（含有一个必填属性：“人员id”）
 */
public class WTCCalTaskShardingServiceImpl extends AbsWTCTaskShardingService {

    private WTCTaskRequest taskRequest;

    @Override
    public List<WTCShardingTask> shard() {
        List<Map<String, Object>> detail = taskRequest.getDetail();
        Map<Object, List<Map<String, Object>>> personGroup = detail.stream().collect(Collectors.groupingBy(taskDetail -> super.getShardingKeys(taskDetail)));
        int count = detail.size();
        int pageSize = getCalTaskSharingConfig().getShardingLimit();
        int countStep = ((count) + pageSize - 1) / pageSize;
        Set<Object> groupKeys = personGroup.keySet();
        List<WTCShardingTask> shardResult = Lists.newArrayListWithExpectedSize(countStep);
        AtomicInteger personSkip = new AtomicInteger();
        // One sub-task id per planned shard is fetched up front; a shard that turns out empty
        // leaves its id unused.
        long[] ids = IDService.get().genLongIds(countStep);

        for (int val = 0; val < countStep; val++) {
            WTCShardingTask task = new WTCShardingTask();
            task.setTaskId(taskRequest.getTaskId());
            task.setSubTaskId(ids[val]);
            task.setIndex(val + 1);
            List<Map<String, Object>> taskDetails = Lists.newArrayList();
            //按照人聚合，确保一个人只分配到一个分片中
            List<Object> matchIds = groupKeys.stream().skip(personSkip.get()).collect(Collectors.toList());
            for (Object groupKey : matchIds) {
                personSkip.getAndIncrement();
                taskDetails.addAll(personGroup.get(groupKey));
                // The check follows the add, so a shard may go over the limit: limit 1000 with
                // groups of 700 and 700 gives 1400.
                if (taskDetails.size() >= pageSize) {
                    break;
                }
            }
            // Every earlier shard holds at least the limit, so all groups are placed within
            // countStep shards; iterations after the last group produce nothing and are skipped.
            if (!CollectionUtils.isEmpty(taskDetails)) {
                task.setTaskShardingDetails(listShardingDetails(taskDetails));
                shardResult.add(task);
            }
        }
        return shardResult;
    }

    /**
     * 标准计算任务分片（考勤契约）
     */
    public List<Object> listShardingDetails(List<Map<String, Object>> taskDetails) {
        return taskDetails.stream().map(this::shardingDetail).collect(Collectors.toList());
    }

    @Override
    public boolean isShardingNecessary() {
        return true;
    }

    @Override
    public void setTaskRequest(WTCTaskRequest taskRequest) {
        this.taskRequest = taskRequest;
    }

    @Override
    protected WTCTaskShardingConfig getCalTaskSharingConfig() {
        return WTCTaskInstanceHelper.getObjectFactory(taskRequest).getShardingConfig();
    }
}
