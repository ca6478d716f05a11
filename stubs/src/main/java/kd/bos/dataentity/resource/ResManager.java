// Stand-in for the host platform: resource texts. It gives back the text it is handed
// (formatted with the arguments when there are any).
package kd.bos.dataentity.resource;

public final class ResManager {

    private ResManager() {
    }

    public static String loadKDString(String text, String resId, String project, Object... args) {
        return format(text, args);
    }

    public static String loadResFormat(String text, String resId, String project, Object... args) {
        return format(text, args);
    }

    private static String format(String text, Object[] args) {
        if (text == null || args == null || args.length == 0) {
            return text;
        }
        return String.format(text, args);
    }
}
