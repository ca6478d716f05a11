// Stand-in for the host platform: the remote services of other applications. Each (application,
// service) the code calls by name (DispatchServiceHelper.invokeBizService, HRMServiceHelper.invokeBizService,
// ServiceLookup's DispatchService) maps to a replacement class in this package; the method of the same
// name and argument count is called on a new instance, and computes its answer from the store.
// A call to a service without replacement fails with a KDBizException naming it.
package kd.bos.service.stub;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import kd.bos.exception.KDBizException;

public final class ServiceRegistry {

    private static final Map<String, Class<?>> SERVICES = new HashMap<>();

    static {
        // HR configuration centre (permissions, field prompts)
        SERVICES.put("hrcs/IHRCSDataPermissionService", HRCSDataPermissionService.class);
        SERVICES.put("hrcs/IHRCSBizDataPermissionService", HRCSBizDataPermissionService.class);
        SERVICES.put("hrcs/IHRCSService", HRCSService.class);
        // HR master data
        SERVICES.put("hrpi/IHRPIPersonService", HRPIPersonService.class);
        SERVICES.put("hrpi/IHRPIWorkRoleService", HRPIWorkRoleService.class);
        SERVICES.put("haos/IHAOSBatchAdminOrgInfoQueryService", HAOSBatchAdminOrgInfoQueryService.class);
        SERVICES.put("hbpm/IPositionService", HBPMPositionService.class);
        SERVICES.put("hbjm/IHBJMVersionInfoService", HBJMVersionInfoService.class);
        // rule engine
        SERVICES.put("brm/IBRMRuleService", BRMRuleService.class);
        // attendance applications
        SERVICES.put("wtp/IAttFileService", WTPAttFileService.class);
        SERVICES.put("wtte/IwtteInfoService", WTTEInfoService.class);
        SERVICES.put("wtte/IExRecordService", WTTEExRecordService.class);
        SERVICES.put("wtpm/ISupSignService", WTPMSupSignService.class);
        SERVICES.put("wtes/IShiftSplitService", WTESShiftSplitService.class);
    }

    private ServiceRegistry() {
    }

    /**
     * Calls the method of the application's service with the arguments.
     */
    public static Object invoke(String appId, String serviceName, String methodName, Object... args) {
        Object[] params = args == null ? new Object[0] : args;
        Class<?> type = SERVICES.get(appId + "/" + serviceName);
        if (type == null) {
            throw new KDBizException("no service " + serviceName + " in application " + appId);
        }
        Method method = find(type, methodName, params);
        if (method == null) {
            throw new KDBizException("no method " + methodName + " with " + params.length + " arguments in service "
                    + appId + "/" + serviceName);
        }
        try {
            Object target = type.getDeclaredConstructor().newInstance();
            return method.invoke(target, convert(method.getParameterTypes(), params));
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new KDBizException("service " + appId + "/" + serviceName + "." + methodName + " failed: " + cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot call service " + appId + "/" + serviceName + "." + methodName, e);
        }
    }

    private static Method find(Class<?> type, String name, Object[] args) {
        Method found = null;
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length && m.getDeclaringClass() != Object.class) {
                if (accepts(m.getParameterTypes(), args)) {
                    return m;
                }
                found = m;
            }
        }
        return found;
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        for (int i = 0; i < types.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                if (types[i].isPrimitive()) {
                    return false;
                }
                continue;
            }
            Class<?> t = wrap(types[i]);
            if (!t.isInstance(arg) && !(Number.class.isAssignableFrom(t) && arg instanceof Number)) {
                return false;
            }
        }
        return true;
    }

    private static Object[] convert(Class<?>[] types, Object[] args) {
        Object[] out = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            Class<?> t = wrap(types[i]);
            if (arg instanceof Number && !t.isInstance(arg)) {
                Number n = (Number) arg;
                if (t == Long.class) {
                    arg = n.longValue();
                } else if (t == Integer.class) {
                    arg = n.intValue();
                }
            } else if (arg instanceof String && (t == Long.class || t == Integer.class) && !((String) arg).isEmpty()) {
                arg = t == Long.class ? (Object) Long.valueOf((String) arg) : (Object) Integer.valueOf((String) arg);
            }
            out[i] = arg;
        }
        return out;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == long.class) {
            return Long.class;
        }
        if (type == int.class) {
            return Integer.class;
        }
        if (type == boolean.class) {
            return Boolean.class;
        }
        if (type == double.class) {
            return Double.class;
        }
        return type;
    }
}
