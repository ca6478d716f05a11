/*
 * Save validation for snapshot codes. After the base HR data checks run, each entity's non-blank
 * number must pass the snapshot pattern check and then the shared code check. At most one of their
 * messages is added per entity.
 */
package kd.wtc.wtbs.opplugin.web.his.validator;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.wtc.wtbs.business.history.service.WTCSnapService;
import kd.wtc.wtbs.business.web.DataBaseValidatorService;

/**
 * 快照保存-编码校验：编码只能由字母、数字和下划线组成，且不能以下划线开头或结尾，长度不超过50。
 */
public class WTCSnapValidator extends HRDataBaseValidator {

	@Override
	public void validate() {
		super.validate();

		for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
			String number = dataEntity.getDataEntity().getString("number");
			// An empty code is left to the required-field check of the form.
			if (number == null || number.trim().isEmpty()) {
				continue;
			}
			if (!WTCSnapService.checkNumber(number)) {
				this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("编码只能由字母、数字和下划线组成。",
						"WTCSnapValidator_0", "wtc-wtbs-opplugin"));
				// Skipping the shared check keeps a code that already failed the pattern from
				// getting a second message.
				continue;
			}
			String msg = DataBaseValidatorService.checkNumber(number);
			if (msg != null) {
				this.addFatalErrorMessage(dataEntity, msg);
			}
		}
	}
}
