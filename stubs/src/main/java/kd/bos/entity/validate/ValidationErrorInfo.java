// Stand-in for the host platform: a message a validator added for one data entity.
package kd.bos.entity.validate;

import java.io.Serializable;

import kd.bos.entity.operate.result.IOperateInfo;

public class ValidationErrorInfo implements IOperateInfo, Serializable {

    private static final long serialVersionUID = 1L;

    private final String validatorKey;
    private final Object pkValue;
    private final int dataEntityIndex;
    private final String title;
    private final String message;
    private final ErrorLevel level;

    public ValidationErrorInfo(String validatorKey, Object pkValue, int dataEntityIndex, String title, String message,
            ErrorLevel level) {
        this.validatorKey = validatorKey;
        this.pkValue = pkValue;
        this.dataEntityIndex = dataEntityIndex;
        this.title = title;
        this.message = message;
        this.level = level;
    }

    public String getValidatorKey() {
        return validatorKey;
    }

    @Override
    public Object getPkValue() {
        return pkValue;
    }

    public int getDataEntityIndex() {
        return dataEntityIndex;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public ErrorLevel getErrorLevel() {
        return level;
    }

    @Override
    public String getLevel() {
        return String.valueOf(level);
    }

    @Override
    public String toString() {
        return "ValidationErrorInfo{pk=" + pkValue + ", level=" + level + ", message=" + message + '}';
    }
}
