// Stand-in for the host platform: a form's plainest layout, from classpath resource form/<formId>.json
// or handed over by the start (register). Shape:
//   {"entity": "<entity name, default the form id>", "displayName": "<the entity's display name>",
//    "permissionItems": ["<permission item id>", ...],  the permission items the entity declares
//    "plugins": ["<form plug-in class>", ...],          plug-ins of the form (edit page)
//    "listPlugins": ["<list plug-in class>", ...],      plug-ins of the form's list, when shown as a list
//    "controls": {"<key>": "<Type>" | {"type": "<Type>", "entity": "<referenced entity>", "op": "<operation key>"}},
//                                                        ("items": ["<value>", ...]: a drop-down field's options)
//    "entries": {"<entry key>": ["<field>", ...]},      which fields live in which entry
//    "listColumns": ["<field>", ...],                    the columns of the form's list
//    "defaults": {"<field>": value, ...},                values of a new record (an object is a row:
//                                                        "_entity" names the stored entity it refers to)
//    "operations": {"<opKey>": ["<operation plug-in class>", ...]}}
// A control type is a simple class name looked up in the host's control packages, or a full class name.
package kd.bos.mvc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.entity.operate.OperationPlugIns;

public final class FormLayout {

    private static final String[] CONTROL_PACKAGES = {"kd.bos.form.control.", "kd.bos.form.field.",
        "kd.bos.form.container.", "kd.bos.form.cardentry.", "kd.bos.list.", "kd.bos.ext.form.control.",
        "kd.bos.ext.hr.ruleengine.controls."};

    private static final Map<String, FormLayout> REGISTERED = new ConcurrentHashMap<>();

    private static final Map<String, FormLayout> FROM_FILES = new ConcurrentHashMap<>();

    private static final FormLayout NONE = new FormLayout(null, new JSONObject());

    private final String formId;

    private final JSONObject json;

    private FormLayout(String formId, JSONObject json) {
        this.formId = formId;
        this.json = json;
    }

    /** Hands over the layout of a form the project does not ship (a scenario's "forms"). */
    public static void register(String formId, JSONObject json) {
        FormLayout layout = new FormLayout(formId, json);
        REGISTERED.put(formId, layout);
        Map<String, List<String>> operations = new LinkedHashMap<>();
        JSONObject ops = json.getJSONObject("operations");
        if (ops != null) {
            for (String key : ops.keySet()) {
                operations.put(key, ops.getJSONArray(key).toJavaList(String.class));
            }
        }
        OperationPlugIns.register(formId, operations);
    }

    /** Forgets the layouts handed over (a new run of the start). */
    public static void reset() {
        for (String formId : REGISTERED.keySet()) {
            OperationPlugIns.unregister(formId);
        }
        REGISTERED.clear();
    }

    /** The layout of the form, or null when neither registered nor shipped. */
    public static FormLayout get(String formId) {
        if (formId == null) {
            return null;
        }
        FormLayout layout = REGISTERED.get(formId);
        if (layout == null) {
            layout = FROM_FILES.computeIfAbsent(formId, FormLayout::read);
        }
        return layout == NONE ? null : layout;
    }

    private static FormLayout read(String formId) {
        JSONObject json = readResource("form/" + formId + ".json");
        return json == null ? NONE : new FormLayout(formId, json);
    }

    /** A JSON object from a classpath resource (a layout or other definition shipped with the code), or null when absent. */
    public static JSONObject readResource(String path) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = FormLayout.class.getClassLoader();
        }
        try (InputStream in = loader.getResourceAsStream(path)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            return JSON.parseObject(new String(buf.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + path, e);
        }
    }

    public String getFormId() {
        return formId;
    }

    public String getEntity() {
        String entity = json.getString("entity");
        return entity == null ? formId : entity;
    }

    /** The entity's display name ("displayName"), or null. */
    public String getDisplayName() {
        return json.getString("displayName");
    }

    /** The permission items the entity declares ("permissionItems"). */
    public List<String> getPermissionItems() {
        return strings("permissionItems");
    }

    public List<String> getPlugins() {
        return strings("plugins");
    }

    public List<String> getListPlugins() {
        return strings("listPlugins");
    }

    /** Field values a new record starts with. */
    public Map<String, Object> getDefaults() {
        JSONObject defaults = json.getJSONObject("defaults");
        return defaults == null ? Collections.emptyMap() : defaults;
    }

    /** The list's column field keys. */
    public List<String> getListColumns() {
        return strings("listColumns");
    }

    /** Control key to its spec: {"type": ..., "entity": ..., "op": ...}. */
    public Map<String, JSONObject> getControls() {
        Map<String, JSONObject> controls = new LinkedHashMap<>();
        JSONObject obj = json.getJSONObject("controls");
        if (obj != null) {
            for (Map.Entry<String, Object> entry : obj.entrySet()) {
                Object spec = entry.getValue();
                JSONObject specObj = spec instanceof JSONObject ? (JSONObject) spec : new JSONObject();
                if (!(spec instanceof JSONObject)) {
                    specObj.put("type", String.valueOf(spec));
                }
                controls.put(entry.getKey(), specObj);
            }
        }
        return controls;
    }

    /** The fields of an entry, as the layout lists them. */
    public List<String> getEntryFields(String entryKey) {
        JSONObject entries = json.getJSONObject("entries");
        JSONArray fields = entries == null ? null : entries.getJSONArray(entryKey);
        return fields == null ? Collections.emptyList() : fields.toJavaList(String.class);
    }

    /** The entry holding the field, or null when the layout does not say. */
    public String getEntryOf(String field) {
        JSONObject entries = json.getJSONObject("entries");
        if (entries != null) {
            for (String entryKey : entries.keySet()) {
                JSONArray fields = entries.getJSONArray(entryKey);
                if (fields != null && fields.contains(field)) {
                    return entryKey;
                }
            }
        }
        return null;
    }

    /** The control class for a layout type name. */
    public static Class<?> controlClass(String type) {
        if (type.indexOf('.') > 0) {
            return load(type);
        }
        for (String pkg : CONTROL_PACKAGES) {
            try {
                return Class.forName(pkg + type);
            } catch (ClassNotFoundException e) {
                // next package
            }
        }
        throw new IllegalArgumentException("unknown control type " + type);
    }

    private static Class<?> load(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("class not found: " + className, e);
        }
    }

    private List<String> strings(String key) {
        JSONArray arr = json.getJSONArray(key);
        return arr == null ? Collections.emptyList() : new ArrayList<>(arr.toJavaList(String.class));
    }
}
