// Stand-in for the host platform: replacement of the HR configuration centre's prompt service (hrcs
// IHRCSService): field prompts of forms. Entity "hrcs_prompt": formid, controlkey, prompt (plain text),
// content (rich text; the plain text when empty) and, optionally, condfield/condvalue: the prompt only
// shows when the form's data has that value in that field.
package kd.bos.service.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class HRCSService {

    public List<String> queryPromptForString(String formId, String controlKey, DynamicObject data) {
        return new ArrayList<>(prompts(formId, data, false).getOrDefault(controlKey, new LinkedHashSet<>()));
    }

    public List<String> queryPromptContent(String formId, String controlKey, DynamicObject data) {
        return new ArrayList<>(prompts(formId, data, true).getOrDefault(controlKey, new LinkedHashSet<>()));
    }

    /**
     * By form: control key to its prompts; an empty key set asks for every control of the form.
     */
    public Map<String, Map<String, Set<String>>> queryPromptForString(Map<String, Set<String>> controlMap,
            Map<String, DynamicObject> dataModelMap) {
        return batch(controlMap, dataModelMap, false);
    }

    public Map<String, Map<String, Set<String>>> queryPromptContent(Map<String, Set<String>> controlMap,
            Map<String, DynamicObject> dataModelMap) {
        return batch(controlMap, dataModelMap, true);
    }

    private Map<String, Map<String, Set<String>>> batch(Map<String, Set<String>> controlMap, Map<String, DynamicObject> dataModelMap,
            boolean richText) {
        Map<String, Map<String, Set<String>>> result = new HashMap<>();
        for (Map.Entry<String, Set<String>> e : controlMap.entrySet()) {
            DynamicObject data = dataModelMap == null ? null : dataModelMap.get(e.getKey());
            Map<String, Set<String>> prompts = prompts(e.getKey(), data, richText);
            if (e.getValue() != null && !e.getValue().isEmpty()) {
                prompts.keySet().retainAll(e.getValue());
            }
            if (!prompts.isEmpty()) {
                result.put(e.getKey(), prompts);
            }
        }
        return result;
    }

    private Map<String, Set<String>> prompts(String formId, DynamicObject data, boolean richText) {
        Map<String, Set<String>> byControl = new HashMap<>();
        for (DynamicObject row : StubRows.load("hrcs_prompt", new QFilter("formid", "=", formId))) {
            String condField = row.getString("condfield");
            if (condField != null && !condField.isEmpty()) {
                Object actual = data == null ? null : data.get(condField);
                Object actualId = StubRows.idOf(actual);
                String want = row.getString("condvalue");
                boolean ok = actual != null && (String.valueOf(actual).equals(want)
                        || (actualId != null && String.valueOf(actualId).equals(want)));
                if (!ok) {
                    continue;
                }
            }
            String text = richText ? row.getString("content") : null;
            if (text == null || text.isEmpty()) {
                text = row.getString("prompt");
            }
            if (text != null && !text.isEmpty()) {
                byControl.computeIfAbsent(row.getString("controlkey"), k -> new LinkedHashSet<>()).add(text);
            }
        }
        return byControl;
    }
}
