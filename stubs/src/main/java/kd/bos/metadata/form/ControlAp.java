// Stand-in for the host platform: design-time metadata of a control. Setters keep their values; createControl
// gives the control's metadata as a map (what updateControlMetadata and loadCustomControlMetas take) and
// buildRuntimeControl the control object.
package kd.bos.metadata.form;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.control.Control;

public abstract class ControlAp<T extends Control> {

    protected final Map<String, Object> properties = new LinkedHashMap<>();

    private String key;

    private String id;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(LocaleString name) {
        properties.put("name", name == null ? null : name.getLocaleValue());
    }

    public void setStyle(Style style) {
        properties.put("style", style);
    }

    public void setWidth(LocaleString width) {
        properties.put("width", width == null ? null : width.getLocaleValue());
    }

    public void setHeight(LocaleString height) {
        properties.put("height", height == null ? null : height.getLocaleValue());
    }

    public void setForeColor(String foreColor) {
        properties.put("foreColor", foreColor);
    }

    public void setBackColor(String backColor) {
        properties.put("backColor", backColor);
    }

    public void setGrow(int grow) {
        properties.put("grow", grow);
    }

    public void setShrink(int shrink) {
        properties.put("shrink", shrink);
    }

    /** The control type name in the metadata map. */
    protected abstract String getType();

    /** A new runtime control of this type. */
    protected abstract T newControl();

    public Map<String, Object> createControl() {
        Map<String, Object> metadata = new LinkedHashMap<>();
        metadata.put("type", getType());
        metadata.put("key", key);
        if (id != null) {
            metadata.put("id", id);
        }
        metadata.putAll(properties);
        return metadata;
    }

    public T buildRuntimeControl() {
        T control = newControl();
        control.setKey(key);
        return control;
    }
}
