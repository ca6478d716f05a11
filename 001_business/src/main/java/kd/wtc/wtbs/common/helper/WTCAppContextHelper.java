/*
 * Both resources are read once, when the class loads, into static Properties that every call then
 * shares. The getBean variants all build on getBeanOrNull. The typed form turns a miss into
 * WTCException, the supplier forms fall back to the caller's factory, and the class form takes its
 * name from getSimpleName. On a hit, the class name is looked up, its no-argument constructor is
 * invoked by reflection, and the result is cast to the requested type. ProjectParams wraps the
 * parameter Properties and trims values before returning or parsing them.
 */
package kd.wtc.wtbs.common.helper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.function.Supplier;

import kd.wtc.wtbs.common.lang.WTCException;

/**
 * 程序的 bean 注册表与项目参数。
 * <p>
 * bean 的登记在类路径资源 {@value #BEAN_SETTINGS} 中，每行 "名称=类全名"，
 * 类须有无参构造；每次取用都创建新实例（调用方在取到的 bean 上设置本次调用的请求、类别等状态）。
 * 按类取 bean 时以类的简单名为名称。
 * <p>
 * 项目参数在类路径资源 {@value #PARAM_SETTINGS} 中（可以没有），每行 "参数名=值"，
 * 没有配置的参数取调用方给的默认值。
 */
public class WTCAppContextHelper {

    private static final String BEAN_SETTINGS = "wtc-beans.properties";

    private static final String PARAM_SETTINGS = "wtc-params.properties";

    /**
     * A read error throws during class initialization, so the class fails to load.
     */
    private static final Properties BEAN_CLASSES = load(BEAN_SETTINGS);

    /**
     * A missing resource yields empty Properties, so every parameter takes its default.
     */
    private static final ProjectParams PROJECT_PARAMS = new ProjectParams(load(PARAM_SETTINGS));

    private WTCAppContextHelper() {
    }

    /**
     * 取登记的 bean，没有登记时抛出异常
     */
    public static <T> T getBean(String name, Class<T> type) {
        T bean = getBeanOrNull(name, type);
        if (bean == null) {
            throw new WTCException("no bean named [" + name + "] is registered in " + BEAN_SETTINGS);
        }
        return bean;
    }

    /**
     * 取登记的 bean，没有登记时返回null
     */
    public static <T> T getBeanOrNull(String name, Class<T> type) {
        // Null is checked first because Properties.getProperty throws NullPointerException on a
        // null key.
        if (name == null) {
            return null;
        }
        String className = BEAN_CLASSES.getProperty(name);
        if (className == null) {
            return null;
        }
        // trim drops trailing spaces, which Properties keeps in a value. type.cast throws
        // ClassCastException when the created object is not a type.
        return type.cast(newInstance(name, className.trim()));
    }

    /**
     * 取登记的 bean；没有登记时用 defaultFactory 创建
     */
    public static Object getBean(String name, Supplier<?> defaultFactory) {
        // Object.class accepts any registered class, so this cast cannot fail.
        Object bean = getBeanOrNull(name, Object.class);
        if (bean != null) {
            return bean;
        }
        return defaultFactory.get();
    }

    /**
     * 以类的简单名为名称取 bean，没有登记时用 defaultFactory 创建
     */
    public static <T> T getBean(Class<T> type, Supplier<T> defaultFactory) {
        // For a.b.Foo the lookup name is Foo, so two classes sharing a simple name share one
        // registration.
        return type.cast(getBean(type.getSimpleName(), defaultFactory));
    }

    public static ProjectParams getProjectParams() {
        return PROJECT_PARAMS;
    }

    private static Object newInstance(String name, String className) {
        try {
            // Inaccessible or missing constructors and constructor failures are all
            // ReflectiveOperationException, so each one surfaces as WTCException.
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new WTCException("could not create bean [" + name + "] of class " + className + ": " + e);
        }
    }

    private static Properties load(String resource) {
        Properties properties = new Properties();
        // getResourceAsStream returns null for a missing resource. try-with-resources accepts a
        // null resource and skips closing it.
        try (InputStream in = WTCAppContextHelper.class.getClassLoader().getResourceAsStream(resource)) {
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException e) {
            throw new WTCException("could not read " + resource + ": " + e.getMessage());
        }
        return properties;
    }

    /**
     * 项目参数，参数没有配置或为空时返回默认值
     */
    public static class ProjectParams {

        private final Properties params;

        private ProjectParams(Properties params) {
            this.params = params;
        }

        public String getString(String key, String defaultValue) {
            String value = params.getProperty(key);
            // A blank value such as "  " counts as unset and returns defaultValue. Other values
            // are trimmed, so " 5 " returns "5".
            return value == null || value.trim().isEmpty() ? defaultValue : value.trim();
        }

        public int getIntValue(String key, int defaultValue) {
            String value = getString(key, null);
            // Blank values fall back to the default. A non-numeric value such as "ten" throws
            // NumberFormatException instead of falling back.
            return value == null ? defaultValue : Integer.parseInt(value);
        }

        public long getLong(String key, long defaultValue) {
            String value = getString(key, null);
            // Same rules with Long.parseLong, so "3000000000" parses here but would throw in
            // getIntValue.
            return value == null ? defaultValue : Long.parseLong(value);
        }
    }
}
