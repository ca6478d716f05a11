// Stand-in for the host platform: outcome of an operation (success, ids done, errors and validation messages).
package kd.bos.entity.operate.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.validate.ValidationErrorInfo;

public class OperationResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success = true;
    private boolean showMessage = true;
    private String message;
    private String operateKey;
    private List<Object> successPkIds = new ArrayList<>();
    private List<OperateErrorInfo> allErrorInfo = new ArrayList<>();
    private List<ValidationErrorInfo> validateErrors = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isShowMessage() {
        return showMessage;
    }

    public void setShowMessage(boolean showMessage) {
        this.showMessage = showMessage;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public void setOperateKey(String operateKey) {
        this.operateKey = operateKey;
    }

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    public void setSuccessPkIds(List<Object> successPkIds) {
        this.successPkIds = successPkIds;
    }

    /**
     * The operation's own errors; the list is the result's own, so adding to it fills the result.
     */
    public List<OperateErrorInfo> getAllErrorInfo() {
        return allErrorInfo;
    }

    public void setAllErrorInfo(List<OperateErrorInfo> allErrorInfo) {
        this.allErrorInfo = allErrorInfo;
    }

    public List<ValidationErrorInfo> getValidateErrors() {
        return validateErrors;
    }

    public void setValidateErrors(List<ValidationErrorInfo> validateErrors) {
        this.validateErrors = validateErrors;
    }

    /**
     * The errors followed by the validators' messages.
     */
    public List<IOperateInfo> getAllErrorOrValidateInfo() {
        List<IOperateInfo> all = new ArrayList<>(allErrorInfo);
        all.addAll(validateErrors);
        return all;
    }

    @Override
    public String toString() {
        return "OperationResult{operateKey=" + operateKey + ", success=" + success + ", successPkIds=" + successPkIds
                + ", errors=" + getAllErrorOrValidateInfo() + (message == null ? "" : ", message=" + message) + '}';
    }
}
