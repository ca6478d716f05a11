/*
 * Turns a request into a saved task, then hands a fully wired dispatcher to a thread pool, taking
 * every collaborator from the object factory chosen for that request. setRequest must be called
 * before dispatch.
 */
package kd.wtc.wtbs.business.task;

import kd.bos.threads.ThreadPools;
import kd.wtc.wtbs.business.helper.WTCTaskInstanceHelper;
import kd.wtc.wtbs.business.task.common.WTCTaskEntity;
import kd.wtc.wtbs.business.task.common.WTCTaskRequest;
import kd.wtc.wtbs.business.task.converter.WTCTaskConverter;
import kd.wtc.wtbs.business.task.dispatch.WTCTaskDispatchService;
import kd.wtc.wtbs.business.task.repository.WTCTaskRepository;
import kd.wtc.wtbs.business.task.sharding.WTCTaskShardingService;

@Deprecated
public class WTCTaskServiceImpl implements WTCTaskService {

    private WTCTaskRequest request;

    @Override
    public void dispatch() {
        WTCTaskObjectFactory wtcTaskObjectFactory = WTCTaskInstanceHelper.getObjectFactory(request);
        WTCTaskConverter converter = wtcTaskObjectFactory.getConverter();
        WTCTaskShardingService shardingService = wtcTaskObjectFactory.getShardingService();
        // The sharding service receives the request here, before it is passed to the dispatcher.
        shardingService.setTaskRequest(request);
        WTCTaskDispatchService dispatchService = wtcTaskObjectFactory.getDispatchService();
        WTCTaskRepository repository = wtcTaskObjectFactory.getRepository();
        // A null from any factory getter fails at its first use, here or below, with a
        // NullPointerException.
        WTCTaskEntity task = converter.convert2Task(request);
        // 保存任务，持久化
        repository.saveTask(task);

        // 任务调度
        WTCTaskDispatcher dispatcher = wtcTaskObjectFactory.getTaskDispatcher();
        dispatcher.setTask(task);
        dispatcher.setRequest(request);
        dispatcher.setTaskConverter(converter);
        dispatcher.setShardingService(shardingService);
        dispatcher.setDispatchService(dispatchService);
        dispatcher.setRepository(repository);

        // The key joins the category and the task id; for example, wtte_tie with id 1001 gives
        // wtte_tie1001.
        ThreadPools.executeOnce(request.getCategory() + task.getTaskId(), dispatcher);
    }

    @Override
    public void setRequest(WTCTaskRequest request) {
        this.request = request;
    }

}
