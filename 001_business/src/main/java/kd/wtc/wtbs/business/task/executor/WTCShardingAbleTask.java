/*
 * Base for scheduled background tasks that may run as shards of a main task. Both execute entry
 * points turn the raw parameter map into a WTCTaskParam, store the sub-task and main task ids,
 * then hand off to executeTask. That method registers the instance in a static map keyed by
 * sub-task id, runs the subclass's execute, records an end state through WTCTaskStateTransfer, and
 * unregisters the instance. While it is registered, other code can use WTCShardingTaskHelper with
 * the sub-task id to report progress or check for a stop. Progress only moves forward and is
 * stored capped at 100.
 */
package kd.wtc.wtbs.business.task.executor;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDException;
import kd.bos.instance.Instance;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.api.ShardingParam;
import kd.bos.schedule.api.ShardingTask;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.schedule.executor.TaskHelper;
import kd.wtc.wtbs.business.caltask.common.WTCCalTaskDetailEntity;
import kd.wtc.wtbs.business.helper.WTCTaskInstanceHelper;
import kd.wtc.wtbs.business.task.WTCTaskObjectFactory;
import kd.wtc.wtbs.business.task.common.WTCSubTaskStatus;
import kd.wtc.wtbs.business.task.common.WTCTaskStateTransfer;
import kd.wtc.wtbs.business.task.repository.std.WTCCalTaskRepository;
import kd.wtc.wtbs.business.task.sharding.std.WTCTaskCalShardingDetail;
import kd.wtc.wtbs.common.util.WTCAssert;
import kd.wtc.wtbs.common.util.WTCSerializationUtils;
import kd.wtc.wtbs.common.util.WTCStrings;

/**
 * 团队考勤后台任务基类
 */
public abstract class WTCShardingAbleTask extends AbstractTask implements ShardingTask, WTCTaskProgressReporter {

    /**
     * Built from the runtime class, so log lines carry the concrete subclass's name.
     */
    protected final Log log = LogFactory.getLog(this.getClass());

    private static final int MAX_PROGRESS = 100;
    /**
     * Error code that marks a stop requested by the user; isUserTerminate compares it with the
     * code of a thrown KDException.
     */
    private static final String TASK_STOPPED_BY_USER = "TASK_STOPED_BY_USER";

    /**
     * Set at the start of executeTask; isStop asserts it is non-null, so calling isStop before
     * execute fails.
     */
    private TaskInfo taskInfo;
    /**
     * Null until end runs; the completion log prints "FINISHED" when it is still null.
     */
    private WTCTaskEndState endState = null;
    private long subTaskId;
    private long mainTaskId;

    /**
     * Highest progress accepted so far, kept between 0 and 100 and never lowered by
     * forwardProgress.
     */
    private int reportedProgress = 0;

    // 分片任务以主任务的停止状态为准
    @Override
    public boolean isStop() throws KDException {
        WTCAssert.nonNull(taskInfo, "taskInfo has no set, the execute method may not executed.");
        if (taskInfo.sharding) {
            if (WTCStrings.isBlank(taskInfo.mainTaskId)) {
                throw new IllegalStateException("mainTaskId has no set, taskInfo=" + taskInfo);
            }
            // A sharded sub-task takes its stop state from the main task id, so stopping the main
            // task stops every shard.
            return TaskHelper.isStop(taskInfo.mainTaskId);
        }
        return super.isStop();
    }

    public void execute(RequestContext requestContext, Map<String, Object> params) throws KDException {
        log.info("receive WTCBizTask, begin parse WTCTaskParam");
        // The non-sharded entry has no ShardingParam, so null is passed through to the task
        // parameter.
        WTCTaskParam taskParam = getDispatchRequest(params, null);
        // The ids must be stored before executeTask, because registration, unregistration and end
        // all use them.
        subTaskId = taskParam.getTaskId();
        mainTaskId = taskParam.getMainTaskId();
        executeTask(requestContext, taskParam);
    }

    public void execute(RequestContext requestContext, Map<String, Object> params, ShardingParam shardingParam) throws KDException {
        log.info("receive WTCBizTask, begin parse WTCTaskParam, params {}", params);
        WTCTaskParam taskParam = getDispatchRequest(params, shardingParam);
        subTaskId = taskParam.getTaskId();
        mainTaskId = taskParam.getMainTaskId();
        executeTask(requestContext, taskParam);
    }

    private void executeTask(RequestContext requestContext, WTCTaskParam taskParam) {
        taskInfo = toTaskInfo(taskParam);
        log.info("WTCBizTask start to execute taskInfo:{}", taskInfo);
        Throwable throwable = null;
        long startTime = System.nanoTime();
        // The instance is registered before the subclass runs and removed in finally, so lookups
        // by sub-task id work only during execution.
        try {
            // 登记进度上报器
            WTCShardingTaskHelper.holder.put(subTaskId, this);
            execute(requestContext, taskParam);
            // Reached only when the subclass returns normally; end itself never throws, so a
            // failed state update cannot turn success into an error.
            end(WTCTaskEndState.FINISHED, null);
        } catch (Throwable e) {
            // A KDException carrying the user-stop code becomes TERMINATED; anything else,
            // including runtime errors, becomes ERROR.
            if (isUserTerminate(e)) {
                end(WTCTaskEndState.TERMINATED, e);
            } else {
                end(WTCTaskEndState.ERROR, e);
            }
            throwable = e;
            // The original throwable is rethrown after the sub-task state is recorded, so the
            // scheduler still sees the failure.
            throw e;
        } finally {
            // 注销进度上报器
            WTCShardingTaskHelper.holder.remove(subTaskId);
            // Nanoseconds divided by 100_000 give tenths of a millisecond, e.g. a 2.5 s run
            // (2_500_000_000 ns) logs Elapsed=25000.
            long elapsed = System.nanoTime() - startTime;
            if (throwable == null) {
                log.info("WTCBizTask [{}] {}, Elapsed={}, AppName={}, InstanceId={}, taskInfo={}",
                        taskParam.getTaskCategory(),
                        WTCStrings.toStr(endState, "FINISHED"),
                        elapsed / 100_000,
                        Instance.getAppName(),
                        Instance.getInstanceId(),
                        taskParam);
            } else {
                log.warn("WTCBizTask [{}] {}, Elapsed={}, AppName={}, InstanceId={}, taskInfo={}",
                        taskParam.getTaskCategory(),
                        WTCStrings.toStr(endState, "FINISHED"),
                        elapsed / 100_000,
                        Instance.getAppName(),
                        Instance.getInstanceId(),
                        taskParam,
                        throwable
                );
            }
        }
    }

    private boolean isUserTerminate(Throwable e) {
        return e instanceof KDException && TASK_STOPPED_BY_USER.equals(((KDException) e).getErrorCode().getCode());
    }

    /**
     * Failures in the state transfer or in doEnd are logged and attached as suppressed to the
     * task's throwable, not thrown, so the task's own exception stays the one that propagates.
     */
    private void end(WTCTaskEndState endState, Throwable e) {
        this.endState = endState;
        try {
            switch (endState) {
                case FINISHED:
                    WTCTaskStateTransfer.transferToSpecialStateSub(subTaskId, mainTaskId, WTCSubTaskStatus.FINISHED, taskInfo.taskCategory);
                    break;
                case TERMINATED:
                    WTCTaskStateTransfer.transferToSpecialStateSub(subTaskId, mainTaskId, WTCSubTaskStatus.TERMINATED, taskInfo.taskCategory);
                    break;
                case ERROR:
                    WTCTaskStateTransfer.transferToSpecialStateSub(subTaskId, mainTaskId, WTCSubTaskStatus.ERROR, taskInfo.taskCategory);
                    break;
                default:
                    // With the three current enum values this branch is not taken; it marks the
                    // sub-task FINISHED and logs the unexpected state.
                    WTCTaskStateTransfer.transferToSpecialStateSub(subTaskId, mainTaskId, WTCSubTaskStatus.FINISHED, taskInfo.taskCategory);
                    log.error("unsupported end state {}", endState);
                    break;
            }

            // The subclass hook runs only after the sub-task state has been updated, and it is
            // skipped if that update throws.
            doEnd(endState);
        } catch (Exception ex) {
            if (e != null) {
                e.addSuppressed(ex);
            }
            log.error("WTCBizTask [{}] unknown error occur, AppName={}, InstanceId={}, taskInfo={}",
                    taskInfo.taskCategory, Instance.getAppName(), Instance.getInstanceId(), taskInfo, ex);
        }
    }

    // 钩子方法
    public void doEnd(WTCTaskEndState endState) {
    }

    /**
     * Subclass work. Throwing a KDException with the user-stop code ends the task as TERMINATED,
     * and any other throw ends it as ERROR.
     */
    public abstract void execute(RequestContext requestContext, WTCTaskParam taskParam);

    /**
     * The main task id is kept as a string because TaskHelper.isStop takes it in that form.
     */
    private TaskInfo toTaskInfo(WTCTaskParam taskParam) {
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.mainTaskId = String.valueOf(taskParam.getMainTaskId());
        taskInfo.sharding = taskParam.isSharding();
        taskInfo.trialTask = taskParam.isTrialTask();
        taskInfo.taskId = taskParam.getTaskId();
        taskInfo.shardingIndex = taskParam.getShardingIndex();
        taskInfo.numOfSharding = taskParam.getNumOfSharding();
        taskInfo.taskVersion = taskParam.getTaskVersion();
        taskInfo.taskSource = taskParam.getTaskSource();
        taskInfo.taskCategory = taskParam.getTaskCategory();
        return taskInfo;
    }

    /**
     * Snapshot of the parsed parameters, used for stop checks, the end-state transfer category and
     * log output.
     */
    private static class TaskInfo {

        String mainTaskId;
        long taskId;
        String taskVersion;
        boolean trialTask;
        String taskSource;
        String taskCategory;
        boolean sharding;
        int shardingIndex;
        int numOfSharding;

        @Override
        public String toString() {
            return "TaskInfo{" +
                    "mainTaskId=" + mainTaskId +
                    ", taskId=" + taskId +
                    ", taskVersion='" + taskVersion + '\'' +
                    ", trialTask=" + trialTask +
                    ", taskSource='" + taskSource + '\'' +
                    ", taskCategory='" + taskCategory + '\'' +
                    ", sharding=" + sharding +
                    ", shardingIndex=" + shardingIndex +
                    ", numOfSharding=" + numOfSharding +
                    '}';
        }
    }

    /**
     * 获取分布式请求实体
     */
    private WTCTaskParam getDispatchRequest(Map<String, Object> params, ShardingParam shardingParam) {
        // Each known key is removed from params, so the map later set by setParams holds only the
        // remaining business parameters. A missing numeric key yields the text "null", and
        // parseLong or parseInt then throws NumberFormatException; a missing flag parses as false.
        WTCTaskParam taskParam = new WTCTaskParam();
        taskParam.setSharding(Boolean.parseBoolean(String.valueOf(params.remove("sharding"))));
        taskParam.setMainTaskId(Long.parseLong(String.valueOf(params.remove("mainTaskId"))));
        taskParam.setTaskId(Long.parseLong(String.valueOf(params.remove("subTaskId"))));
        taskParam.setCreatorId(Long.parseLong(String.valueOf(params.remove("creatorId"))));
        taskParam.setShardingIndex(Integer.parseInt(String.valueOf(params.remove("index"))));
        taskParam.setNumOfSharding(Integer.parseInt(String.valueOf(params.remove("numOfSharding"))));
        taskParam.setTaskVersion(String.valueOf(params.remove("version")));
        taskParam.setTrialTask(Boolean.parseBoolean(String.valueOf(params.remove("trial"))));
        taskParam.setTaskSource(String.valueOf(params.remove("source")));
        taskParam.setTaskCategory(String.valueOf(params.remove("category")));

        // 传递分片参数信息
        taskParam.setShardingParam(shardingParam);

        // The inline detail JSON is also removed, so it does not appear in the leftover params.
        Object taskShardingDetailListJsonStr = params.remove("taskShardingDetailListJsonStr");
        // 请求未携带分片明细时，按主任务和子任务查询分片明细
        boolean isSlimRequest = taskShardingDetailListJsonStr == null;
        List<Object> shardingDetailList;
        if (isSlimRequest) {
            shardingDetailList = getSlimShardingDetailList(taskParam.getMainTaskId(), taskParam.getTaskId(), taskParam.getTaskCategory());
        } else {
            shardingDetailList = getShardingDetailList(String.valueOf(taskShardingDetailListJsonStr));
        }
        taskParam.setTaskShardingDetails(shardingDetailList);
        // Passes the same map instance, now without the dispatch keys removed above.
        taskParam.setParams(params);
        return taskParam;
    }


    /**
     * The subclass hook is tried first. When it returns null, the details are loaded from the
     * repository for the category's object factory and each entity is converted to a sharding
     * detail. The cast requires that repository to be a WTCCalTaskRepository.
     */
    private List<Object> getSlimShardingDetailList(long mainTaskId, long subTaskId, String category) {
        List<Object> shardingDetailList = queryShardingDetailList(mainTaskId, subTaskId);
        if (shardingDetailList == null) {
            WTCTaskObjectFactory objectFactory = WTCTaskInstanceHelper.getObjectFactory(category);
            WTCCalTaskRepository repository = (WTCCalTaskRepository) objectFactory.getRepository();
            List<WTCCalTaskDetailEntity> detailList = repository.batchLoadTaskDetailByTaskIdAndSubTaskId(mainTaskId, subTaskId, null);
            shardingDetailList = detailList.stream()
                    .map(detail -> repository.getWTCCalTaskConverter().convert2ShardingDetail(detail))
                    .collect(Collectors.toList());
        }
        return shardingDetailList;
    }

    /**
     * The subclass parser is tried first. When it returns null, the JSON is read as a list of
     * WTCTaskCalShardingDetail and widened to Object.
     */
    private List<Object> getShardingDetailList(String taskShardingDetailListJsonStr) {
        List<Object> shardingDetailList = convert2ShardingDetailList(taskShardingDetailListJsonStr);
        if (shardingDetailList == null) {
            shardingDetailList = WTCSerializationUtils.fromJsonStringToList(taskShardingDetailListJsonStr, WTCTaskCalShardingDetail.class)
                    .stream()
                    .map(obj -> (Object) obj)
                    .collect(Collectors.toList());
        }
        return shardingDetailList;
    }

    /**
     * Returning null, the default, selects the repository lookup in getSlimShardingDetailList.
     */
    protected List<Object> queryShardingDetailList(long mainTaskId, long subTaskId) {
        return null;
    }

    /**
     * Returning null, the default, selects the standard WTCTaskCalShardingDetail deserialization.
     */
    public List<Object> convert2ShardingDetailList(String taskShardingDetailListJsonStr) {
        return null;
    }


    @Override
    public int getReportedProgress() {
        return reportedProgress;
    }

    @Override
    public void reportProgress(int progress, String desc, Map<String, Object> customData) {
        // Progress is sent only when forwardProgress accepts it; the description and custom data
        // are dropped along with a rejected value.
        if (forwardProgress(progress)) {
            feedbackProgress(progress, desc, customData);
        }
    }

    @Override
    public void reportProgress(int progress) {
        if (forwardProgress(progress)) {
            feedbackProgress(progress);
        }
    }

    @Override
    public void reportCustomData(Map<String, Object> customData) {
        // Custom data bypasses the progress check and is always forwarded.
        feedbackCustomdata(customData);
    }

    /**
     * 节点间进度逐级上升，进度越级上报校正。
     *
     * @param progress 上报进度
     * @return 是否上报进度
     */
    private boolean forwardProgress(int progress) {
        // Lower values are rejected, while equal values are accepted and sent again. For example,
        // with 40 stored, 30 returns false, 40 returns true, and 150 is stored as 100 and returns
        // true.
        if (progress < reportedProgress) {
            log.info("进度报道异常：已被上报进度={}%，当前欲上报进度={}%", reportedProgress, progress);
            return false;
        }
        if (progress > MAX_PROGRESS) {
            log.info("进度报道异常：当前欲上报进度={}%，目标进度将调整为 {}。", progress, MAX_PROGRESS);
            progress = MAX_PROGRESS;
        }
        reportedProgress = progress;
        return true;
    }


    // 按子任务id查找进度上报器
    public static final class WTCShardingTaskHelper {

        /**
         * Shared by every task instance in the process and safe for concurrent access. Entries
         * exist only while executeTask runs for that sub-task id.
         */
        private static final Map<Long, WTCTaskProgressReporter> holder = new ConcurrentHashMap<>();

        /**
         * Throws IllegalArgumentException when no task with this id is running here, for example
         * after it has finished or when it runs on another instance.
         */
        private static WTCTaskProgressReporter getReporter(long subTaskId) {
            WTCTaskProgressReporter reporter = holder.get(subTaskId);
            if (reporter == null) {
                throw new IllegalArgumentException(ResManager.loadKDString("不存在subTaskId=%s的任务", "WTCShardingAbleTask_0", "wtc-wtbs-business", subTaskId));
            }
            return reporter;
        }

        public static int getReportedProgress(long subTaskId) {
            return getReporter(subTaskId).getReportedProgress();
        }

        public static void reportProgress(long subTaskId, int progress) {
            getReporter(subTaskId).reportProgress(progress);
        }

        public static void reportProgress(long subTaskId, int progress, String desc, Map<String, Object> customData) {
            getReporter(subTaskId).reportProgress(progress, desc, customData);
        }

        public static void reportCustomData(long subTaskId, Map<String, Object> customData) {
            getReporter(subTaskId).reportCustomData(customData);
        }

        /**
         * Goes through the registered task's isStop, so a sharded sub-task answers with its main
         * task's stop state.
         */
        public static boolean isStop(long subTaskId) {
            return getReporter(subTaskId).isStop();
        }
    }
}
