package kd.wtc.wtbs.business.task.converter;

import kd.wtc.wtbs.business.task.converter.std.WTCTaskConverterStd;

/**
 * 排班、考勤结果推送等任务的转换器：与考勤计算任务标准转换器一致（子任务执行端按计算任务明细读取分片）
 */
public class WTCTaskConverterImpl extends WTCTaskConverterStd {
}
