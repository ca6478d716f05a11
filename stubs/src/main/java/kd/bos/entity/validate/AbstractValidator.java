// Stand-in for the host platform: base of an operation validator. The operation runner
// (OperationServiceHelper) hands it the data entities, runs validate() and collects its messages;
// a data entity with an Error or FatalError message is left out of the operation.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {

    private String entityKey;
    private String operateKey;
    private OperateOption option;
    private ExtendedDataEntity[] dataEntities = new ExtendedDataEntity[0];
    private final List<ValidationErrorInfo> errors = new ArrayList<>();

    public abstract void validate();

    /**
     * Called by the operation runner before validate().
     */
    public void initialize(String entityKey, String operateKey, OperateOption option, ExtendedDataEntity[] dataEntities) {
        this.entityKey = entityKey;
        this.operateKey = operateKey;
        this.option = option;
        this.dataEntities = dataEntities;
        this.errors.clear();
    }

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public void setDataEntities(ExtendedDataEntity[] dataEntities) {
        this.dataEntities = dataEntities;
    }

    public String getEntityKey() {
        return entityKey;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public OperateOption getOption() {
        return option;
    }

    public List<ValidationErrorInfo> getValidateResult() {
        return errors;
    }

    public void addFatalErrorMessage(ExtendedDataEntity dataEntity, String message) {
        addMessage(dataEntity, message, ErrorLevel.FatalError);
    }

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        addMessage(dataEntity, message, ErrorLevel.Error);
    }

    public void addWarningMessage(ExtendedDataEntity dataEntity, String message) {
        addMessage(dataEntity, message, ErrorLevel.Warning);
    }

    public void addMessage(ExtendedDataEntity dataEntity, String message, ErrorLevel level) {
        errors.add(new ValidationErrorInfo(getClass().getName(), dataEntity.getBillPkId(), dataEntity.getDataEntityIndex(),
                operateKey, message, level));
    }
}
