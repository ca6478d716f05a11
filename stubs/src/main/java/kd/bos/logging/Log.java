// Stand-in for the host platform: a logger ("{}" in a message is replaced by the next argument).
package kd.bos.logging;

public interface Log {

    void debug(String msg);

    void debug(String msg, Object... args);

    void info(String msg);

    void info(String msg, Object... args);

    void warn(String msg);

    void warn(String msg, Object... args);

    void warn(String msg, Throwable e);

    void error(String msg);

    void error(String msg, Object... args);

    void error(String msg, Throwable e);

    void error(Throwable e);
}
