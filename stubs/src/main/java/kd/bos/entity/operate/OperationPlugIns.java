// Stand-in for the host platform: where the operation runner finds an entity's operation plug-ins.
// A form's layout file, classpath resource form/<formId>.json, names them under
// "operations": {"<opKey>": ["<plug-in class>", ...]}. Layouts not shipped as files (the forms a
// scenario describes) are handed over with register(formId, operations) and take precedence.
package kd.bos.entity.operate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.mvc.FormLayout;

public final class OperationPlugIns {

    private static final Map<String, Map<String, List<String>>> REGISTERED = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, List<String>>> FROM_FILES = new ConcurrentHashMap<>();

    private OperationPlugIns() {
    }

    /**
     * Sets the operations of a form (opKey to plug-in class names), as its layout's "operations".
     */
    public static void register(String formId, Map<String, ? extends List<String>> operations) {
        Map<String, List<String>> copy = new ConcurrentHashMap<>();
        if (operations != null) {
            operations.forEach((k, v) -> copy.put(k, v == null ? Collections.emptyList() : new ArrayList<>(v)));
        }
        REGISTERED.put(formId, copy);
    }

    /**
     * Forgets the operations registered for a form (a new run of the start).
     */
    public static void unregister(String formId) {
        REGISTERED.remove(formId);
    }

    /**
     * The plug-in class names of the operation opKey of the form, in order; empty when none.
     */
    public static List<String> get(String formId, String opKey) {
        List<String> classes = operations(formId).get(opKey);
        return classes == null ? Collections.emptyList() : classes;
    }

    /**
     * True when the form's layout lists the operation (with or without plug-ins).
     */
    public static boolean hasOperation(String formId, String opKey) {
        return operations(formId).containsKey(opKey);
    }

    private static Map<String, List<String>> operations(String formId) {
        Map<String, List<String>> ops = REGISTERED.get(formId);
        if (ops == null) {
            ops = FROM_FILES.computeIfAbsent(formId, OperationPlugIns::readLayout);
        }
        return ops;
    }

    private static Map<String, List<String>> readLayout(String formId) {
        Map<String, List<String>> ops = new ConcurrentHashMap<>();
        JSONObject layout = FormLayout.readResource("form/" + formId + ".json");
        JSONObject operations = layout == null ? null : layout.getJSONObject("operations");
        if (operations != null) {
            for (String key : operations.keySet()) {
                JSONArray arr = operations.getJSONArray(key);
                ops.put(key, arr == null ? Collections.emptyList() : arr.toJavaList(String.class));
            }
        }
        return ops;
    }
}
