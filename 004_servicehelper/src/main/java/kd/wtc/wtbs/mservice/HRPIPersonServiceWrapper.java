package kd.wtc.wtbs.mservice;

/**
 * 人员服务包装实现，ServiceFactory中注册的单例
 */
public class HRPIPersonServiceWrapper implements IHRPIPersonServiceWrapper {
}
