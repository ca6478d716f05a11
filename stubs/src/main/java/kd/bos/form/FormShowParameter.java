// Stand-in for the host platform: what form to show, how, with which custom params.
package kd.bos.form;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.bill.OperationStatus;

public class FormShowParameter {

    private String formId;

    private String formName;

    private String caption;

    private String pageId;

    private String parentPageId;

    private String parentFormId;

    private String appId;

    private boolean showTitle = true;

    private OperationStatus status = OperationStatus.ADDNEW;

    private OpenStyle openStyle = new OpenStyle();

    private CloseCallBack closeCallBack;

    private final Map<String, Object> customParams = new LinkedHashMap<>();

    private final Map<String, Object> clientParams = new HashMap<>();

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getParentPageId() {
        return parentPageId;
    }

    public void setParentPageId(String parentPageId) {
        this.parentPageId = parentPageId;
    }

    public String getParentFormId() {
        return parentFormId;
    }

    public void setParentFormId(String parentFormId) {
        this.parentFormId = parentFormId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public OperationStatus getStatus() {
        return status;
    }

    public void setStatus(OperationStatus status) {
        this.status = status;
    }

    public OpenStyle getOpenStyle() {
        return openStyle;
    }

    public void setOpenStyle(OpenStyle openStyle) {
        this.openStyle = openStyle;
    }

    public CloseCallBack getCloseCallBack() {
        return closeCallBack;
    }

    public void setCloseCallBack(CloseCallBack closeCallBack) {
        this.closeCallBack = closeCallBack;
    }

    @SuppressWarnings("unchecked")
    public <T> T getCustomParam(String key) {
        return (T) customParams.get(key);
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    /** Custom params travel to the client serialised, so an enum value comes back as its name. */
    public void setCustomParam(String key, Object value) {
        customParams.put(key, value instanceof Enum ? ((Enum<?>) value).name() : value);
    }

    /** Replaces the custom params with a copy of the given ones. */
    public void setCustomParams(Map<String, Object> params) {
        if (params != customParams) {
            customParams.clear();
            if (params != null) {
                customParams.putAll(params);
            }
        }
    }

    public Map<String, Object> getClientParams() {
        return clientParams;
    }

    public void setClientParam(String key, Object value) {
        clientParams.put(key, value);
    }
}
