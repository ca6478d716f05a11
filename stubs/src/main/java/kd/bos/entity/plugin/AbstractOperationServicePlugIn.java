// Stand-in for the host platform: base of an operation plug-in. The operation runner
// (OperationServiceHelper.executeOperate) calls, in order: onPreparePropertys, onAddValidators,
// beginOperationTransaction, (the store change), afterExecuteOperationTransaction.
package kd.bos.entity.plugin;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;

public abstract class AbstractOperationServicePlugIn {

    protected OperateOption operateOption;
    private String operationKey;
    private String entityKey;

    /**
     * Called by the operation runner before the first event.
     */
    public void initialize(String entityKey, String operationKey, OperateOption option) {
        this.entityKey = entityKey;
        this.operationKey = operationKey;
        this.operateOption = option;
    }

    public OperateOption getOption() {
        return operateOption;
    }

    public String getOperationKey() {
        return operationKey;
    }

    public String getEntityKey() {
        return entityKey;
    }

    public void onPreparePropertys(PreparePropertysEventArgs e) {
    }

    public void onAddValidators(AddValidatorsEventArgs e) {
    }

    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
    }

    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
    }
}
