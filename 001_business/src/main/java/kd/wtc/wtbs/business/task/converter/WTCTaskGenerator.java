package kd.wtc.wtbs.business.task.converter;

import kd.wtc.wtbs.business.task.common.WTCSubTaskEntity;
import kd.wtc.wtbs.business.task.common.WTCTaskEntity;

/**
 * 任务对象生成器
 */
public interface WTCTaskGenerator {

    /**
     * 生成一个默认的任务对象
     */
    WTCTaskEntity generateTask();

    /**
     * 生成一个新的子任务对象
     */
    WTCSubTaskEntity generateSubTask();
}
