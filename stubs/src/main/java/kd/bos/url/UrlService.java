// Stand-in for the host platform: the address the host is reached at (system property "host.url").
package kd.bos.url;

public final class UrlService {

    private UrlService() {
    }

    public static String getDomainContextUrl() {
        return System.getProperty("host.url", "http://localhost:8080/host");
    }
}
