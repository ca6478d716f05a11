package kd.wtc.wtbs.mservice.hismodel;

/**
 * 历史模型同步数据状态服务接口，由ServiceFactory按简单类名取得实现
 */
public interface IWTCHisSynDataStatusService {
}
