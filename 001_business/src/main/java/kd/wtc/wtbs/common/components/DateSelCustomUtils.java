package kd.wtc.wtbs.common.components;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * Date parsing for the mobile date-selection page. A text that does not parse gives the current
 * time, as the type-selection page does.
 */
public class DateSelCustomUtils {

    private static final Log logger = LogFactory.getLog(DateSelCustomUtils.class);

    private DateSelCustomUtils() {
    }

    /**
     * "yyyy-MM-dd" to midnight of that day.
     */
    public static Date transferString2Date(String str) {
        return parse(str, "yyyy-MM-dd");
    }

    /**
     * "yyyy-MM-dd HH:mm" to that minute.
     */
    public static Date transferString2DateTime(String str) {
        return parse(str, "yyyy-MM-dd HH:mm");
    }

    private static Date parse(String str, String pattern) {
        // Starts at now, so a failed parse returns the current time with only the message logged.
        Date date = new Date();
        try {
            // A new formatter per call, since SimpleDateFormat is not thread-safe. It is lenient,
            // so 02-30 rolls into March. A null str is not caught.
            date = new SimpleDateFormat(pattern).parse(str);
        } catch (ParseException e) {
            logger.error(e.getMessage());
        }
        return date;
    }
}
