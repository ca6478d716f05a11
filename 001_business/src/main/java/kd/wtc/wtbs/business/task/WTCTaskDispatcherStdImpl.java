/*
 * Extends the slim dispatcher through its two hooks. Before sub-tasks are saved, it turns each
 * shard's detail entries into detail entities and saves them in one batch. Before the parent task
 * is updated, it sums attendance file and person counts from the sub-tasks and resets the run
 * counters. Both hooks cast the task, request, converter, repository and sub-tasks to their
 * calculation-task types, so they work only when those types are supplied.
 */
package kd.wtc.wtbs.business.task;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.wtc.wtbs.business.caltask.common.WTCCalSubTaskEntity;
import kd.wtc.wtbs.business.caltask.common.WTCCalTaskDetailEntity;
import kd.wtc.wtbs.business.caltask.common.WTCCalTaskEntity;
import kd.wtc.wtbs.business.caltask.common.WTCTaskRequestStd;
import kd.wtc.wtbs.business.task.common.WTCSubTaskEntity;
import kd.wtc.wtbs.business.task.common.WTCTaskEntity;
import kd.wtc.wtbs.business.task.common.WTCTaskRequest;
import kd.wtc.wtbs.business.task.converter.std.WTCCalTaskConverter;
import kd.wtc.wtbs.business.task.repository.std.WTCCalTaskRepository;
import kd.wtc.wtbs.business.task.sharding.WTCShardingTask;

/**
 * 标准实现，与简易实现不同的地方：<p>
 * 1. 保留 【明细】 信息 <p>
 * 2. 从子任务统计主任务信息
 */
public class WTCTaskDispatcherStdImpl extends WTCSlimTaskDispatcherImpl {
    @Override
    public void beforeBatchSaveSubTask(List<WTCShardingTask> shardingTaskList,
        List<WTCSubTaskEntity> subTaskList) {
        // 1. 数据明细信息
        List<WTCCalTaskDetailEntity> taskDetailList = new ArrayList<>(shardingTaskList.size());
        for (WTCShardingTask sharding : shardingTaskList) {
            long taskId = sharding.getTaskId();
            long subTaskId = sharding.getSubTaskId();
            // Each detail carries its shard's task id and sub-task id, which links it to the
            // sub-task saved right after this hook.
            List<WTCCalTaskDetailEntity>  collect = sharding.getTaskShardingDetails().stream().map(shardingDetail -> ((WTCCalTaskConverter) getConverter())
                    .convert2TaskDetail(taskId, subTaskId, shardingDetail)).collect(Collectors.toList());
            taskDetailList.addAll(collect);
        }
        ((WTCCalTaskRepository) getRepository()).batchSaveTaskDetail(taskDetailList);
    }

    @Override
    public void statisticsTask(WTCTaskEntity task, WTCTaskRequest request,
        List<WTCSubTaskEntity> subTaskList) {
        WTCCalTaskEntity calTask = (WTCCalTaskEntity) task;
        WTCTaskRequestStd requestStd = (WTCTaskRequestStd) request;
        /*
         * 从子任务获取
         */
        int totalAttFile = 0;
        int totalAttPerson = 0;
        // Totals are plain int sums; for example, sub-tasks with 10 and 15 attendance files give
        // totalAttFile 25.
        for (int i = 0; i < subTaskList.size(); i++) {
            WTCCalSubTaskEntity subTask = (WTCCalSubTaskEntity) subTaskList.get(i);
            totalAttFile += subTask.getTotalAttFile();
            totalAttPerson += subTask.getTotalAttPerson();
        }
        calTask.setTotalAttFile(totalAttFile);
        // Run, succeeded, failed and not-run counts start at zero because this runs before any
        // request has been dispatched.
        calTask.setRunAttFile(0);
        calTask.setSucceedAttFile(0);
        calTask.setFailedAttFile(0);
        calTask.setNotRunAttFile(0);
        calTask.setTotalAttPerson(totalAttPerson);
        calTask.setRunAttPerson(0);
        calTask.setSucceedAttPerson(0);
        calTask.setFailedAttPerson(0);
        calTask.setNotRunAttPerson(0);
        calTask.setCalStartDate(requestStd.getStartDate());
        calTask.setCalEndDate(requestStd.getEndDate());
    }
}
