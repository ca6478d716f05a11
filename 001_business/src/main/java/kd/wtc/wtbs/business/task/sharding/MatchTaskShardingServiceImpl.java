/*
 * Builds sharding sub-tasks for a task request. Detail rows are grouped by the configured sharding
 * keys, and the shard count is the row count divided by the configured limit, rounded up. Each
 * shard is filled with whole groups in key-set order until it holds at least the limit, so rows of
 * one group always share a shard. Call setTaskRequest before shard, since both the rows and the
 * config lookup use the stored request.
 */
package kd.wtc.wtbs.business.task.sharding;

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

public class MatchTaskShardingServiceImpl extends AbsWTCTaskShardingService {

    private WTCTaskRequest taskRequest;

    @Override
    public List<WTCShardingTask> shard() {
        List<Map<String, Object>> detail = taskRequest.getDetail();
        Map<Object, List<Map<String, Object>>> personGroup = detail.stream().collect(Collectors.groupingBy(taskDetail -> super.getShardingKeys(taskDetail)));
        int count = detail.size();
        int pageSize = getCalTaskSharingConfig().getShardingLimit();
        // Ceiling division: 2500 rows at limit 1000 give (2500 + 999) / 1000 = 3. Zero rows make
        // countStep 0, so the loop adds nothing, and the limit must be positive.
        int countStep = ((count) + pageSize - 1) / pageSize;
        Set<Object> groupKeys = personGroup.keySet();
        List<WTCShardingTask> shardResult = Lists.newArrayListWithExpectedSize(countStep);
        AtomicInteger personSkip = new AtomicInteger();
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
                // Whole groups are added before this check, so a shard can exceed the limit:
                // groups of 600 and 600 at limit 1000 give one shard of 1200.
                if (taskDetails.size() >= pageSize) {
                    break;
                }
            }
            // Each full shard holds at least the limit, so all rows fit within countStep shards.
            // When big groups fill shards early, the trailing iterations come up empty and are
            // left out.
            if (!CollectionUtils.isEmpty(taskDetails)) {
                task.setTaskShardingDetails(listShardingDetails(taskDetails));
                shardResult.add(task);
            }
        }
        return shardResult;
    }

    /**
     * 将任务明细转换为分片明细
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
