/*
 * Gives scheduled jobs a run-then-poll lifecycle in which progress only moves forward. execute
 * calls executeTask once and then loops. Each round it checks isDone and the platform stop flag,
 * reports the subclass's measureProgress, and sleeps half a second. The loop ends when the job is
 * done, stopped or interrupted, and done is told which of these ended it. Every reportProgress
 * call goes through forwardProgress before anything reaches the platform.
 */
package kd.wtc.wtbs.business.task.executor;

import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.schedule.executor.AbstractTask;

/**
 * @Description 任务抽象类
 */
public abstract class WTCInstrumentedTask extends AbstractTask implements ProgressReporter {

    private static final Log LOGGER = LogFactory.getLog(WTCInstrumentedTask.class);

    /**
     * Poll interval in nanoseconds: 500,000,000 ns is 0.5 s between progress measurements.
     */
    private static final long MEASURE_INTERVAL = 500_000_000L;
    public static final int MAX_PROGRESS = 100;
    private int reportedProgress;

    public WTCInstrumentedTask() {
        reportedProgress = 0;
    }

    @Override
    public void execute(RequestContext requestContext, Map<String, Object> map) throws KDException {
        boolean stopFlag = false;
        boolean interrupted = false;
        // An exception from any step, done included, is logged, passed to error and rethrown, and
        // done is not called on that path.
        try {
            executeTask(requestContext, map);
            //Thread#interrupted() 获取线程状态并且清理掉中断标记（中断是协作机制，线程只是告知别人自己被中断，结束任务的权利还是在自己身上）
            while (!isDone()) {
                // The stop check comes before measuring, so a stop request ends the loop without
                // one more progress report.
                if (isStop()) {
                    LOGGER.info("WTCTask[taskId={}] is stopped, the clean-up is about to take place.", taskId);
                    stopFlag = true;
                    stop();
                    break;
                }
                //根据任务实现的measureProgress方法计算百分比，确保与reportProgress是一致的
                reportProgress(getMeasureProgress());
                if (waitProgressForward()) {
                    LOGGER.info("WTCTask[taskId={}] is interrupted, the clean-up is about to take place.", taskId);
                    interrupted = true;
                    interrupt();
                    break;
                }
            }
            done(stopFlag, interrupted);
        } catch (Exception exp) {
            LOGGER.error(ResManager.loadKDString("任务执行出错，requestContext={}，map={}", "WTCInstrumentedTask_0", "wtc-wtbs-business", new Object[0]),
                    requestContext, map, exp);
            error(exp);
            throw exp;
        }
    }

    private int getMeasureProgress() {
        return Math.min(measureProgress(), MAX_PROGRESS);
    }

    private boolean forwardProgress(int progress) {
        // Lower values are refused and not sent. Equal values pass, so the same progress may be
        // fed back again. Example: with 40 accepted, 35 is refused and 120 is stored as 100.
        if (progress < reportedProgress) {
            LOGGER.info(ResManager.loadKDString("进度报道异常：已被上报进度={}%，当前欲上报进度={}%",
                    "WTCInstrumentedTask_1", "wtc-wtbs-business", new Object[0]), reportedProgress, progress);
            return false;
        }

        // 超过上限的进度调整为100%
        if (progress > MAX_PROGRESS) {
            LOGGER.info(ResManager.loadKDString("进度报道异常：当前欲上报进度={}%，目标进度将调整为 {}。",
                    "WTCInstrumentedTask_2", "wtc-wtbs-business", new Object[0]), progress, MAX_PROGRESS);
            progress = MAX_PROGRESS;
        }

        reportedProgress = progress;
        return true;
    }

    /**
     * 异常情况的回调方法。
     *
     * @param exception 异常
     */
    protected void error(Exception exception) {
    }

    /**
     * 任务结束（任务执行完或者被停止，同时依然在执行时被强行中断）后的回调方法。子类可继承该方法做一些额外处理。
     * 注意，此方式不可作为是否已结束的判断依据，请使用 {@link #isDone() isDone} 进行判断
     *
     * @param stopFlag    任务是否被停止。true，则任务被停止；false，则任务执行完毕
     * @param interrupted 是否执行结束后又被强行中断
     */
    protected void done(boolean stopFlag, boolean interrupted) {
    }

    /**
     * <p>判断任务是否已经结束。
     * <p>使用 {@link #reportedProgress} 判断任务是否执行完毕
     * </p>
     *
     * @return 任务是否结束
     */
    protected boolean isDone() {
        // Default completion is full reported progress; subclasses may add conditions.
        return reportedProgress == MAX_PROGRESS;
    }

    protected abstract void executeTask(RequestContext requestContext, Map<String, Object> params);
    protected abstract int measureProgress();

    /**
     * 中断回调方法
     */
    public void interrupt() {
    }

    /**
     * 强行停止回调方法
     **/
    public void stop() {
    }

    protected boolean waitProgressForward() {
        // parkNanos may return before the interval ends, for example when the thread is
        // interrupted. Thread.interrupted then reports and clears the flag so the loop can exit.
        LockSupport.parkNanos(LockSupport.getBlocker(Thread.currentThread()), MEASURE_INTERVAL);
        //返回后，中断标记被恢复为<code>false</code>
        return Thread.interrupted();
    }

    @Override
    public int getReportedProgress() {
        return reportedProgress;
    }

    @Override
    public void reportProgress(int progress, String description, Map<String, Object> customData) {
        if (forwardProgress(progress)) {
            feedbackProgress(progress, description, customData);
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
        // Custom data bypasses the progress check and is sent as given.
        feedbackCustomdata(customData);
    }
}
