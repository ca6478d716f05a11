// Stand-in for the host platform: runtime form configurations, from the forms' layouts (kd.bos.mvc.FormLayout).
package kd.bos.form;

import kd.bos.mvc.FormLayout;

public final class FormMetadataCache {

    private FormMetadataCache() {
    }

    public static FormConfig getFormConfig(String formId) {
        FormLayout layout = FormLayout.get(formId);
        return new FormConfig(layout == null ? formId : layout.getEntity());
    }
}
