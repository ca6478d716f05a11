// Stand-in for the host platform: a QR code control.
package kd.bos.form.control;

public class QRCode extends Control {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
        record("url", url);
    }
}
