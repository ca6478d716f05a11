// Stand-in for the host platform: whether edits of a history entity go through audit. An entity needs
// audit when its layout has an "audit" operation (kd.bos.entity.operate.OperationPlugIns: a form whose
// layout lists "audit" under "operations").
package kd.hr.hbp.business.domain.util;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.OperationPlugIns;
import kd.bos.form.IFormView;

public class HisModelEditAuditTool {

    private HisModelEditAuditTool() {
    }

    public static boolean getNeedAuditForBillEdit(IDataModel model, IFormView view) {
        String entity = model == null || model.getDataEntityType() == null ? view.getEntityId()
                : model.getDataEntityType().getName();
        return needAudit(entity);
    }

    public static boolean getNeedAuditForOp(DynamicObjectType entityType) {
        return needAudit(entityType.getName());
    }

    private static boolean needAudit(String entityNumber) {
        return OperationPlugIns.hasOperation(entityNumber, "audit");
    }
}
