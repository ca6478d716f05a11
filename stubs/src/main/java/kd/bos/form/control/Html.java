// Stand-in for the host platform: an HTML control (the host spells its setter setConent).
package kd.bos.form.control;

public class Html extends Control {

    private String content;

    public String getConent() {
        return content;
    }

    public void setConent(String content) {
        this.content = content;
        record("html", content);
    }
}
