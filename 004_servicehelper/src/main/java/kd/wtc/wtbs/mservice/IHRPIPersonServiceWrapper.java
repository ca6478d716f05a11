package kd.wtc.wtbs.mservice;

/**
 * 人员服务包装接口，由ServiceFactory按简单类名取得实现
 */
public interface IHRPIPersonServiceWrapper {
}
