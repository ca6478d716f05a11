// Stand-in for the host platform: the operation runner. executeOperate runs an operation of an entity:
// 1. its operation plug-ins (kd.bos.entity.operate.OperationPlugIns: layout form/<entity>.json,
//    "operations": {"<opKey>": [plug-in classes]}) are created and get onPreparePropertys, then
//    onAddValidators;
// 2. the validators run over the data entities; an entity with an Error/FatalError message is left out;
// 3. submit/audit/unaudit(unsubmit) set status B/C/A on the remaining entities (submiteffect sets C;
//    a bill, which has "billstatus", gets them there),
//    enable/disable set enable 1/0; then beginOperationTransaction with them;
// 4. the effect on the store: save and the operations of 3 store them; delete removes them; any
//    other operation changes nothing;
// 5. afterExecuteOperationTransaction.
// The OperationResult holds the ids done, the plug-ins' errors and the validators' messages; it is a
// success when no entity failed. A plug-in exception before the store change stops the operation.
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.OperationPlugIns;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class OperationServiceHelper {

    private static final Log LOG = LogFactory.getLog(OperationServiceHelper.class);

    private OperationServiceHelper() {
    }

    /**
     * Runs the operation on the records with these primary keys, loaded from the store.
     */
    public static OperationResult executeOperate(String operationKey, String entityNumber, Object[] pks, OperateOption option) {
        DynamicObject[] dataEntities = pks == null || pks.length == 0 ? new DynamicObject[0]
                : BusinessDataServiceHelper.load(entityNumber, "id", new QFilter[]{new QFilter("id", "in", Arrays.asList(pks))});
        return executeOperate(operationKey, entityNumber, dataEntities, option);
    }

    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] dataEntities, OperateOption option) {
        OperateOption opt = option == null ? OperateOption.create() : option;
        DynamicObject[] entities = dataEntities == null ? new DynamicObject[0] : dataEntities;
        OperationResult result = new OperationResult();
        result.setOperateKey(operationKey);

        List<AbstractOperationServicePlugIn> plugIns = createPlugIns(entityNumber, operationKey, opt);
        PreparePropertysEventArgs prepare = new PreparePropertysEventArgs();
        plugIns.forEach(p -> p.onPreparePropertys(prepare));
        AddValidatorsEventArgs addValidators = new AddValidatorsEventArgs();
        plugIns.forEach(p -> p.onAddValidators(addValidators));

        // validators see every data entity; an entity with an error is left out of the operation
        ExtendedDataEntity[] extended = new ExtendedDataEntity[entities.length];
        for (int i = 0; i < entities.length; i++) {
            extended[i] = new ExtendedDataEntity(entities[i], i);
        }
        Set<Integer> failed = new HashSet<>();
        for (AbstractValidator validator : addValidators.getValidators()) {
            validator.initialize(entityNumber, operationKey, opt, extended);
            validator.validate();
            for (ValidationErrorInfo info : validator.getValidateResult()) {
                result.getValidateErrors().add(info);
                if (info.getErrorLevel() == ErrorLevel.Error || info.getErrorLevel() == ErrorLevel.FatalError) {
                    failed.add(info.getDataEntityIndex());
                }
            }
        }
        List<DynamicObject> valid = new ArrayList<>();
        for (int i = 0; i < entities.length; i++) {
            if (!failed.contains(i)) {
                valid.add(entities[i]);
            }
        }
        DynamicObject[] validArr = valid.toArray(new DynamicObject[0]);
        if (validArr.length == 0 && entities.length > 0) {
            result.setSuccess(false);
            LOG.info("operation {} on {}: all data failed validation", operationKey, entityNumber);
            return result;
        }

        // This stub raises beginOperationTransaction and afterExecuteOperationTransaction but,
        // unlike the platform, never raises beforeExecuteOperationTransaction or
        // endOperationTransaction on the plug-ins.
        try {
            setStatusValues(operationKey, validArr);
            BeginOperationTransactionArgs begin = new BeginOperationTransactionArgs(operationKey, validArr);
            plugIns.forEach(p -> p.beginOperationTransaction(begin));
            applyToStore(operationKey, entityNumber, validArr);
        } catch (RuntimeException e) {
            LOG.error("operation " + operationKey + " on " + entityNumber + " failed", e);
            result.getAllErrorInfo().add(new OperateErrorInfo(null, String.valueOf(ErrorLevel.Error), operationKey, e.getMessage()));
            result.setMessage(e.getMessage());
            result.setSuccess(false);
            return result;
        }
        for (DynamicObject obj : validArr) {
            result.getSuccessPkIds().add(obj.getPkValue());
        }

        try {
            AfterOperationArgs after = new AfterOperationArgs(operationKey, validArr);
            plugIns.forEach(p -> p.afterExecuteOperationTransaction(after));
        } catch (RuntimeException e) {
            LOG.error("operation " + operationKey + " on " + entityNumber + " failed after its change", e);
            result.getAllErrorInfo().add(new OperateErrorInfo(null, String.valueOf(ErrorLevel.Error), operationKey, e.getMessage()));
            result.setMessage(e.getMessage());
        }
        result.setSuccess(failed.isEmpty() && result.getAllErrorInfo().isEmpty());
        return result;
    }

    private static List<AbstractOperationServicePlugIn> createPlugIns(String entityNumber, String operationKey, OperateOption option) {
        List<AbstractOperationServicePlugIn> plugIns = new ArrayList<>();
        for (String className : OperationPlugIns.get(entityNumber, operationKey)) {
            try {
                AbstractOperationServicePlugIn plugIn = (AbstractOperationServicePlugIn) Class.forName(className).newInstance();
                plugIn.initialize(entityNumber, operationKey, option);
                plugIns.add(plugIn);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create operation plug-in " + className, e);
            }
        }
        return plugIns;
    }

    /**
     * The values the operation gives its data entities, set before beginOperationTransaction.
     */
    private static void setStatusValues(String operationKey, DynamicObject[] dataEntities) {
        String field;
        String value;
        switch (operationKey) {
            case "submit":
                field = "status";
                value = "B";
                break;
            case "audit":
            case "submiteffect":
                field = "status";
                value = "C";
                break;
            case "unaudit":
            case "unsubmit":
                field = "status";
                value = "A";
                break;
            case "enable":
                field = "enable";
                value = "1";
                break;
            case "disable":
                field = "enable";
                value = "0";
                break;
            default:
                return;
        }
        for (DynamicObject obj : dataEntities) {
            // a bill keeps its status in "billstatus"
            obj.set("status".equals(field) && obj.containsProperty("billstatus") ? "billstatus" : field, value);
        }
    }

    /**
     * The store change of the operation, after beginOperationTransaction.
     */
    private static void applyToStore(String operationKey, String entityNumber, DynamicObject[] dataEntities) {
        if (dataEntities.length == 0) {
            return;
        }
        switch (operationKey) {
            case "save":
            case "submit":
            case "audit":
            case "submiteffect":
            case "unaudit":
            case "unsubmit":
            case "enable":
            case "disable":
                SaveServiceHelper.save(dataEntities);
                break;
            case "delete":
                List<Object> pks = new ArrayList<>();
                for (DynamicObject obj : dataEntities) {
                    pks.add(obj.getPkValue());
                }
                DeleteServiceHelper.delete(entityNumber, new QFilter[]{new QFilter("id", "in", pks)});
                break;
            default:
                break;
        }
    }
}
