/*
 * Rejects a registration whose classpath is already used by a different record, searching both
 * interface and plugin registrations. Each entity's trimmed classpath is queried against both
 * services with the same filter.
 */
package kd.wtc.wtbs.opplugin.web.pluginmgt.validator;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.wtc.wtbs.business.web.pluginmgt.PluginManagementService;
import kd.wtc.wtbs.common.constants.pluginmgt.PluginManagementMultiConstants;

/**
 * 自定义插件注册的类路径不允许重复-表单校验器
 *
 */
public class PluginMgtNameValidator extends HRDataBaseValidator {

	@Override
	public void validate() {
		super.validate();

		for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
			DynamicObject dynamicObject = dataEntity.getDataEntity();
			//获取界面填写信息
			String classpath = dynamicObject.getString("classpath").trim();
			//在数据库查询的条件
			QFilter qFilter = new QFilter("classpath", "=", classpath);
			DynamicObject[] interfaceDyn = PluginManagementService.interfaceRegisterService.query(qFilter.toArray());
			// A hit on the record's own id counts as no clash; e.g. re-saving id 7 with stored row
			// id 7 passes. Only the first returned row's id is compared.
			if (interfaceDyn.length != 0 && interfaceDyn[0].getLong("id")!=dynamicObject.getLong("id")) {//说明界面类路径与数据库保持重复
				this.addFatalErrorMessage(dataEntity, getErrorMsg());
				// Skipping the plugin check means at most one error per entity.
				continue;
			}

			DynamicObject[] pluginDyn = PluginManagementService.pluginRegisterService.query(qFilter.toArray());
			if (pluginDyn.length != 0 && pluginDyn[0].getLong("id")!=dynamicObject.getLong("id")) {//说明界面类路径与数据库保持重复
				this.addFatalErrorMessage(dataEntity, getErrorMsg());
				continue;
			}
		}
	}

	private String getErrorMsg() {
		// The message follows the form being saved: the interface text for the interface
		// registration entity, the plugin text otherwise.
		return HRStringUtils.equals(this.getEntityKey(), "wtbs_interfaceregister") ? PluginManagementMultiConstants.classpathInterface() :  PluginManagementMultiConstants.classpathPlugin();
	}
}
