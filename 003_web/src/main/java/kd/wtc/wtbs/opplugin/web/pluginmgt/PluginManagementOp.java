/*
 * Registers the operation for the custom plugin registration form and attaches the classpath
 * duplicate check.
 */
package kd.wtc.wtbs.opplugin.web.pluginmgt;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.wtc.wtbs.opplugin.web.pluginmgt.validator.PluginMgtNameValidator;

/**
 * 自定义插件注册 OP
 *
 */
public class PluginManagementOp extends HRDataBaseOp {
	public void onAddValidators(AddValidatorsEventArgs args) {
		// Each validated entity then gets checked before save.
		args.addValidator(new PluginMgtNameValidator());
	}
}
