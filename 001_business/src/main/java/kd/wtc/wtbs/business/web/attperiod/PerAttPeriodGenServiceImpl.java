/*
 * Builds a minimal period record for one person and one period entry from a generation parameter.
 * It also holds an optional start and end date supplied through the constructor and exposed
 * through the getters. checkDate always reports that the dates need validating.
 */
package kd.wtc.wtbs.business.web.attperiod;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.wtc.wtbs.common.model.period.PerAttPeriod;
import kd.wtc.wtbs.common.model.period.PerAttPeriodGenParam;

/**
 * 考勤期间的数据生成实现类
 */
public class PerAttPeriodGenServiceImpl implements IPerAttPeriodGenService {

	/**
	 * Both dates stay null when the no-argument constructor is used.
	 */
	private Date startDate;
	private Date endDate;

	public PerAttPeriodGenServiceImpl() {
	}

	public PerAttPeriodGenServiceImpl(Date startDate, Date endDate) {
		this.startDate = startDate;
		this.endDate = endDate;
	}

	/**
	 * 是否需要对于传入遍历所需的开始结束时间进行验证 (当传入方法的开始结束时间不需要验证时返回false,否则返回true)
	 */
	@Override
	public boolean checkDate() {
		// This returns a fixed true, whereas PerAttPeriodReportGenServiceImpl returns false.
		return true;
	}

	/**
	 * 获取数据生成的开始时间
	 */
	@Override
	public Date getStartDate() {
		return this.startDate;
	}

	/**
	 * 获取数据生成的结束时间
	 */
	@Override
	public Date getEndDate() {
		return this.endDate;
	}

	/**
	 * 用于生成数据的方法
	 *
	 * @param perAttPeriodGenParam 生成数据所需要的参数
	 */
	@Override
	public PerAttPeriod genPerAttPeriod(PerAttPeriodGenParam perAttPeriodGenParam) {
		PerAttPeriod perAttPeriod = new PerAttPeriod();
		DynamicObject fileDy = perAttPeriodGenParam.getFileDy();
		DynamicObject periodEntry = perAttPeriodGenParam.getPeriodEntry();

		long attPersonId = fileDy.getLong("attperson.id");
		perAttPeriod.setPersonId(attPersonId);

		// The entry id becomes the period id and is also part of the composite id.
		long attPeriodId = periodEntry.getLong("id");

		perAttPeriod.setFileId(fileDy.getLong("id"));
		perAttPeriod.setFileBoId(fileDy.getLong("boid"));
		perAttPeriod.setAttPeriodId(attPeriodId);
		perAttPeriod.setPerAttBeginDate(perAttPeriodGenParam.getPerAttPeriodStartDate());
		perAttPeriod.setPerAttEndDate(perAttPeriodGenParam.getPerAttPeriodEndDate());
		perAttPeriod.setMhsa(periodEntry.getLong("mhsa.id"));
		// The id is the person id, "_", the entry id, then the start date formatted as yyyy-MM-dd,
		// with no separator before the date. For example, person 12 and entry 34 give "12_34"
		// followed directly by the date text.
		perAttPeriod.setId(attPersonId + "_" + attPeriodId
			+ HRDateTimeUtils.format(perAttPeriodGenParam.getPerAttPeriodStartDate(), "yyyy-MM-dd"));
		return perAttPeriod;
	}
}
