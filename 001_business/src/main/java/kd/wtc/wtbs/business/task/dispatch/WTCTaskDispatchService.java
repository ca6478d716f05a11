package kd.wtc.wtbs.business.task.dispatch;

/**
 * 子任务分发服务
 */
public interface WTCTaskDispatchService {

    /**
     * 分发一个分片
     *
     * @param dispatchRequest 分发请求
     * @return 分发信息
     */
    DispatchInfo dispatch(WTCTaskDispatchRequest dispatchRequest);
}
