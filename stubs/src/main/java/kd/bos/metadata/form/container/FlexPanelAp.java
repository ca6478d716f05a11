// Stand-in for the host platform: design-time metadata of a flex panel.
package kd.bos.metadata.form.container;

import kd.bos.form.container.Container;
import kd.bos.metadata.form.ContainerAp;

public class FlexPanelAp extends ContainerAp<Container> {

    public void setWrap(boolean wrap) {
        properties.put("wrap", wrap);
    }

    public void setDirection(String direction) {
        properties.put("direction", direction);
    }

    public void setAlignContent(String alignContent) {
        properties.put("alignContent", alignContent);
    }

    public void setAlignItems(String alignItems) {
        properties.put("alignItems", alignItems);
    }

    public void setJustifyContent(String justifyContent) {
        properties.put("justifyContent", justifyContent);
    }

    @Override
    protected String getType() {
        return "flexpanel";
    }

    @Override
    protected Container newControl() {
        return new Container();
    }
}
