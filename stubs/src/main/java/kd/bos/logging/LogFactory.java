// Stand-in for the host platform: loggers that write to standard error.
package kd.bos.logging;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class LogFactory {

    private LogFactory() {
    }

    public static Log getLog(Class<?> clazz) {
        return new StdErrLog(clazz.getName());
    }

    public static Log getLog(String name) {
        return new StdErrLog(name);
    }

    private static final class StdErrLog implements Log {

        private final String name;

        StdErrLog(String name) {
            this.name = name;
        }

        private void write(String level, String msg, Object[] args) {
            Throwable error = null;
            StringBuilder sb = new StringBuilder();
            String text = String.valueOf(msg);
            int argIndex = 0;
            int from = 0;
            int at;
            while ((at = text.indexOf("{}", from)) >= 0 && args != null && argIndex < args.length) {
                sb.append(text, from, at).append(args[argIndex++]);
                from = at + 2;
            }
            sb.append(text.substring(from));
            if (args != null && args.length > argIndex && args[args.length - 1] instanceof Throwable) {
                error = (Throwable) args[args.length - 1];
            }
            String time = new SimpleDateFormat("HH:mm:ss.SSS").format(new Date());
            System.err.println(time + " " + level + " " + name + " - " + sb);
            if (error != null) {
                error.printStackTrace();
            }
        }

        @Override
        public void debug(String msg) {
            write("DEBUG", msg, null);
        }

        @Override
        public void debug(String msg, Object... args) {
            write("DEBUG", msg, args);
        }

        @Override
        public void info(String msg) {
            write("INFO", msg, null);
        }

        @Override
        public void info(String msg, Object... args) {
            write("INFO", msg, args);
        }

        @Override
        public void warn(String msg) {
            write("WARN", msg, null);
        }

        @Override
        public void warn(String msg, Object... args) {
            write("WARN", msg, args);
        }

        @Override
        public void warn(String msg, Throwable e) {
            write("WARN", msg, new Object[]{e});
        }

        @Override
        public void error(String msg) {
            write("ERROR", msg, null);
        }

        @Override
        public void error(String msg, Object... args) {
            write("ERROR", msg, args);
        }

        @Override
        public void error(String msg, Throwable e) {
            write("ERROR", msg, new Object[]{e});
        }

        @Override
        public void error(Throwable e) {
            write("ERROR", String.valueOf(e), new Object[]{e});
        }

    }
}
