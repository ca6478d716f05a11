// Stand-in for the host platform: full URL of a stored image (an image path under the image server).
package kd.hr.hbp.common.util;

public final class HRImageUrlUtil {

    private static final String IMAGE_SERVER = "http://localhost/image/";

    private HRImageUrlUtil() {
    }

    public static String getImageFullUrl(String path) {
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return IMAGE_SERVER + (path.startsWith("/") ? path.substring(1) : path);
    }
}
