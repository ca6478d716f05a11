// Stand-in for the host platform: a container control and the controls inside it.
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.Tips;
import kd.bos.form.TipsSupport;
import kd.bos.form.control.Control;

public class Container extends Control implements TipsSupport {

    private final List<Control> items = new ArrayList<>();

    public List<Control> getItems() {
        return items;
    }

    @Override
    public void addTips(Tips tips) {
        record("tips", tips.getContent() == null ? null : tips.getContent().getLocaleValue());
    }
}
