package kd.wtc.wtbs.business.web.file;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.wtc.wtbs.common.model.Page;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;

/**
 * Query operations for attendance archives. The bulk queries take AttFileQueryParam, and the paged
 * and F7 queries add fuzzy matching on person name, person number or archive number.
 */
public interface IAttFileQueryService {

    /**
     * 人员档案查询，根据人员进行查询
     *
     * @param attFileQueryParam 查询人员档案参数体
     */
    List<DynamicObject> queryAttFiles(AttFileQueryParam attFileQueryParam);

    /**
     * 人员档案查询，根据人员进行查询
     *
     * @param attFileQueryParam 查询人员档案参数体
     */
    List<DynamicObject> queryAttFiles(List<AttFileQueryParam> attFileQueryParam);

    /**
     * <P>
     * 查询一条符合条件的任职档案信息
     * </P>
     *
     * @param attFileQueryParam 查询参数
     */
    DynamicObject queryOneAttFiles(AttFileQueryParam attFileQueryParam);

    /**
     * <P>
     * 查询一条符合条件的人员档案信息
     * </P>
     *
     * @param properties 查询字段
     * @param pk         任职档案ID
     * @return 任职档案信息
     */
    DynamicObject queryOneAttFile(String properties, Object pk);

    /**
     * <P>
     * 批量查询任职档案信息
     * <p>这个方法的作用是：根据提供的查询属性列表和文件ID列表，批量加载对应的任职档案对象。
     * 如果只有一个文件ID，它会调用 {@link #queryOneAttFile(String, Object)} 方法来加载单个文件；
     * 如果有多个文件ID，它会使用 {@link AttFileQueryHelper#queryAttFileByIds(String, List)} 方法来批量加载文件。
     * </p>
     *
     * @param properties 查询字段
     * @param fileIds    要查询的任职档案ID列表
     * @return 对应的任职档案对象列表
     */
    List<DynamicObject> queryAttFileByIds(String properties, List<Object> fileIds);

    /**
     * <P>查询人员任职档案自定义过滤条件数据，数据权限已处理过
     * </p>
     *
     * @param containCurrentUser 是否包含当前用户
     */
    DynamicObjectCollection queryAttFileF7(AttFileQueryParam attFileQueryParam,
                                           int pageStart, int pageSize, String fuzzyQueryString, boolean containCurrentUser);

    /**
     * <P>查询人员任职档案自定义过滤条件数据
     * </p>
     *
     * @param pageStart         分页起始
     * @param pageSize          分页数量
     * @param fuzzyQueryString  模糊查询
     * @return Page<DynamicObject>
     */
    Page<DynamicObject> queryAttFile(AttFileQueryParam attFileQueryParam,
                                     int pageStart, int pageSize, String fuzzyQueryString);

    /**
     * <P>查询人员任职档案自定义过滤条件数据，数据权限已处理过
     * 专用于获取数据条数,不获取具体的数据
     * </p>
     *
     * @param containCurrentUser 是否包含当前用户
     */
    Page<DynamicObject> queryAttFileF7Count(AttFileQueryParam attFileQueryParam, String fuzzyQueryString, int pageSize, boolean containCurrentUser);

    /**
     * 根据日期范围过滤任职档案数据
     *
     * @param attFileList 任职档案数据列表
     * @param startDate   开始日期
     * @param endDate     结束日期
     * @return 过滤后的数据列表
     */
    List<DynamicObject> filterAttFileByDateRange(List<DynamicObject> attFileList, Date startDate, Date endDate);
}
