package kd.wtc.wtbs.formplugin.task;

import kd.bos.schedule.form.AbstractTaskClick;

/**
 * 定时任务点击处理
 *
 */
public class WTCTaskClick extends AbstractTaskClick {
}
