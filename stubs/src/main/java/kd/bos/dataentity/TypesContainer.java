// Stand-in for the host platform: creates classes by name, one instance per class name (made on first use).
package kd.bos.dataentity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TypesContainer {

    private static final Map<String, Object> SINGLETONS = new ConcurrentHashMap<>();

    private TypesContainer() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T getOrRegisterSingletonInstance(String className) {
        Object instance = SINGLETONS.get(className);
        if (instance == null) {
            // made outside the map's lock: a constructor may ask for another singleton
            Object created = createInstance(className);
            instance = SINGLETONS.putIfAbsent(className, created);
            if (instance == null) {
                instance = created;
            }
        }
        return (T) instance;
    }

    private static Object createInstance(String className) {
        try {
            Class<?> clazz = Class.forName(className);
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + className, e);
        }
    }
}
