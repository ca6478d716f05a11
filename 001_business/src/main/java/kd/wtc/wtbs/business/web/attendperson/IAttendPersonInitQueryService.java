package kd.wtc.wtbs.business.web.attendperson;

import java.util.Date;
import java.util.List;

import kd.wtc.wtbs.business.model.attendperson.AttendPersonCurrResult;
import kd.wtc.wtbs.business.model.attendperson.AttendPersonHisResult;

/**
 * Loads attendance-person data for a batch of person ids, either over a date range or as of now.
 */
public interface IAttendPersonInitQueryService {

    /**
     * 获取历史任职信息
     *
     * @param personId  人员id
     * @param startDate 有效开始时间
     * @param endData   有效结束时间
     * @return 任职历史信息
     */
    AttendPersonHisResult getHisAttPersonInfo(List<Long> personId, Date startDate, Date endData);


    /**
     * 获取当前任职信息
     *
     * @param personID 人员id
     * @return 任职信息
     */
    AttendPersonCurrResult getCurrentAttPerson(List<Long> personID);


    /**
     * 获取当前任职信息
     *
     * @param personID 人员id
     * @param empRelId 任职关系id
     * @return 任职信息
     */
    AttendPersonCurrResult getCurrentAttPersonByEmpRel(List<Long> personID, List<Long> empRelId);
}
