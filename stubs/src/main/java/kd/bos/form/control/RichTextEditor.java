// Stand-in for the host platform: a rich text editor control.
package kd.bos.form.control;

public class RichTextEditor extends Control {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        record("text", text);
    }
}
