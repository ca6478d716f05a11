// Stand-in for the host platform: a form view as plug-ins see it.
package kd.bos.form;

import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

public interface IFormView {

    String getPageId();

    String getEntityId();

    FormShowParameter getFormShowParameter();

    IDataModel getModel();

    IPageCache getPageCache();

    <T extends Control> T getControl(String key);

    IFormView getParentView();

    IFormView getView(String pageId);

    <T> T getService(Class<T> type);

    void showForm(FormShowParameter parameter);

    void close();

    void returnDataToParent(Object data);

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, String... keys);

    OperationStatus getStatus();

    void setStatus(OperationStatus status);

    void updateControlMetadata(String key, Map<String, Object> metadata);

    void updateView();

    void updateView(String key);

    void showTipNotification(String message);

    void showErrorNotification(String message);

    void showSuccessNotification(String message);

    void showMessage(String message);

    void showFieldTip(FieldTip fieldTip);

    void sendFormAction(IFormView view);

    OperationResult invokeOperation(String operationKey);

    OperationResult invokeOperation(String operationKey, OperateOption option);

    void executeClientCommand(String command, Object... args);

    void createControlIndex(List<Control> controls);
}
