// Stand-in for the host platform: design-time metadata of an image.
package kd.bos.metadata.form.control;

import kd.bos.form.control.Image;
import kd.bos.metadata.form.ControlAp;

public class ImageAp extends ControlAp<Image> {

    public void setImgHeight(String imgHeight) {
        properties.put("imgHeight", imgHeight);
    }

    public void setImgWidth(String imgWidth) {
        properties.put("imgWidth", imgWidth);
    }

    public void setRadius(String radius) {
        properties.put("radius", radius);
    }

    public void setImageKey(String imageKey) {
        properties.put("imageKey", imageKey);
    }

    public void setClickable(boolean clickable) {
        properties.put("clickable", clickable);
    }

    @Override
    protected String getType() {
        return "image";
    }

    @Override
    protected Image newControl() {
        return new Image();
    }
}
