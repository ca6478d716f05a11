// Stand-in for the host platform: design-time metadata of a container and its items.
package kd.bos.metadata.form;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.form.container.Container;
import kd.bos.form.control.Control;

public abstract class ContainerAp<T extends Container> extends ControlAp<T> {

    private final List<ControlAp<?>> items = new ArrayList<>();

    public List<ControlAp<?>> getItems() {
        return items;
    }

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> metadata = super.createControl();
        List<Map<String, Object>> children = new ArrayList<>();
        for (ControlAp<?> item : items) {
            children.add(item.createControl());
        }
        metadata.put("items", children);
        return metadata;
    }

    @Override
    public T buildRuntimeControl() {
        T container = super.buildRuntimeControl();
        for (ControlAp<?> item : items) {
            Control child = item.buildRuntimeControl();
            container.getItems().add(child);
            if (child instanceof Container) {
                container.getItems().addAll(((Container) child).getItems());
            }
        }
        return container;
    }
}
