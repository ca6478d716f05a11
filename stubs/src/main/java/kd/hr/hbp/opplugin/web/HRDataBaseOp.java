// Stand-in for the host platform: HR base operation plug-in (adds nothing to the plain one here).
package kd.hr.hbp.opplugin.web;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;

public class HRDataBaseOp extends AbstractOperationServicePlugIn {
}
