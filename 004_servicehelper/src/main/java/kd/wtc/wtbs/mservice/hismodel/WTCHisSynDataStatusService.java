package kd.wtc.wtbs.mservice.hismodel;

/**
 * 历史模型同步数据状态服务实现，ServiceFactory中注册的单例
 */
public class WTCHisSynDataStatusService implements IWTCHisSynDataStatusService {
}
