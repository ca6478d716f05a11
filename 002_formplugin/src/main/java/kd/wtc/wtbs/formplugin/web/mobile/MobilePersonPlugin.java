/*
 * Mobile person picker for a new application. It loads attendance file rows from the wtc/wtp
 * IAttFileService, converts them into UserListEntry JSON with avatar URLs, and feeds them to a
 * custom control. That control then sends search, select and close events back. On creation, apply
 * type "0" preloads the current user's first page and total page count, while other types send
 * only the search parameters. Searches call the service again and reset the control's data, and
 * selecting or closing returns to the parent form and closes the view.
 */
package kd.wtc.wtbs.formplugin.web.mobile;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.util.StringUtils;
import kd.hr.hbp.common.util.HRImageUrlUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtbs.business.mobile.MobileCommonServiceHelper;
import kd.wtc.wtbs.business.web.mservice.HRPIMServiceImpl;
import kd.wtc.wtbs.common.model.UserCustomParam;
import kd.wtc.wtbs.common.model.UserListEntry;

/**
 * description: 新建申请 人员列表界面
 */
public class MobilePersonPlugin extends AbstractMobFormPlugin {
    /**
     * Page size for the initial load and for the starting search parameters; later searches use
     * the page size the control sends back.
     */
    private static final int initPageSize = 20;
    private static final Log logger = LogFactory.getLog(MobilePersonPlugin.class);

    @Override
    public void afterCreateNewData(EventObject eventObject) {
        super.afterCreateNewData(eventObject);
        FormShowParameter parameter = this.getView().getFormShowParameter();
        String applytype = (String) parameter.getCustomParam("applytype");
        Map<String, Object> customParam = Maps.newHashMapWithExpectedSize(3);
        Long userId = MobileCommonServiceHelper.getInstance().getUserId();
        // Serialized below as cusParam_searchParam, which gives the control its starting search
        // state with no search content and the initial page size and page.
        UserCustomParam userCustomParam = new UserCustomParam(applytype, String.valueOf(userId), null, initPageSize, 0);
        customParam.put("cusParam_searchParam", JSONObject.toJSONString(userCustomParam));
        if ("0".equals(applytype)) {
            // Loads page 0 of up to 20 rows for the current user. The trailing TRUE is passed to
            // the total-page call in this branch too, while name searches pass FALSE to both.
            List<Map<String, String>> mapList = (List<Map<String, String>>) DispatchServiceHelper
                    .invokeBizService("wtc", "wtp", "IAttFileService", "getAttFileF7",
                            new Object[]{userId, 0, initPageSize, Boolean.TRUE});
            logger.info("MobilePersonPlugin.afterCreateNewData.applytype0_userId:{}",
                    userId);
            logger.info("MobilePersonPlugin.afterCreateNewData.applytype0_mapList:{}",
                    mapList);

            //分页数量
            int totalPage = 0;
            // totalPage stays 0 when no user id is available, so the control then receives "0" as
            // its page count.
            if (userId != null) {
                totalPage = (int) DispatchServiceHelper
                        .invokeBizService("wtc", "wtp", "IAttFileService", "getAttFileTotalPage",
                                new Object[] {userId, "", initPageSize, Boolean.TRUE});
            }

            logger.info("MobilePersonPlugin.afterCreateNewData.applytype0_totalPage:{}",
                    totalPage);
            // The row list and the page count are sent as separate JSON strings under their own
            // keys.
            customParam.put("cusParam_searchData", transUserListObject(mapList));
            customParam.put("cusParam_searchPage", JSONObject.toJSONString(totalPage));
        }
        CustomControl customcontrol = this.getView().getControl("customcontrolap");
        customcontrol.setData(customParam);
    }

    /**
     * 组装人员列表数据
     **/
    private String transUserListObject(List<Map<String, String>> mapList) {
        //最后组装的数据，前端列表显示数据
        List<UserListEntry> userList = new ArrayList<>(mapList.size());
        // Each row costs one getPersonBaseInfo lookup, so a 20-row page makes 20 calls.
        // "attperson.id" must parse as a long, or Long.parseLong throws NumberFormatException.
        for (Map<String, String> item : mapList) {
            //头像链接
            String imgUrl = "";
            //查询用户头像
            Map<String, Object> personBaseInfo = HRPIMServiceImpl.getInstance().getPersonBaseInfo(Long.parseLong(item.get("attperson.id")));
            logger.info("MobilePersonPlugin.transUserListObject.personBaseInfo:{}",
                    personBaseInfo);
            //没有头像默认空
            if (personBaseInfo != null && personBaseInfo.get("headsculpture") != null) {

                String headsculpture = personBaseInfo.get("headsculpture").toString();
                logger.info("MobilePersonPlugin.transUserListObject.headsculpture:{}",
                        headsculpture);
                //默认头像不做处理
                if (!HRStringUtils.isEmpty(headsculpture) && !headsculpture.contains("default_person_82_82")) {
                    // Only a non-empty, non-default avatar path is expanded into a full URL;
                    // otherwise imgUrl stays "" and the front end gets an empty string.
                    imgUrl = HRImageUrlUtil.getImageFullUrl(headsculpture);
                }
            }
            //创建对象
            UserListEntry userListEntry = new UserListEntry(imgUrl,
                    item.get("attperson.id"),
                    item.get("attperson.name"),
                    item.get("attperson.number"),
                    item.get("boid"),
                    item.get("id"),
                    item.get("org.name"));
            userList.add(userListEntry);
        }
        // The whole list goes out as one JSON array string, which is what cusParam_searchData
        // carries.
        return JSONObject.toJSONString(userList);
    }

    @Override
    public void customEvent(CustomEventArgs evt) {
        String eventName = evt.getEventName();
        String eventArgs = evt.getEventArgs();
        // Events come from the custom control; event names not listed here are ignored.
        switch (eventName) {
            case "employee_search":
                //搜索员工
                searchEmployee(eventArgs);
                break;
            case "employee_select":
                //选择员工
                selectEmployee(eventArgs);
                break;
            case "employee_close":
                //关闭页面
                closePage();
                break;
            default:
                break;
        }
    }

    /**
     * 搜索员工
     **/
    private void searchEmployee(String eventArgs) {
        // eventArgs has the same JSON shape as the cusParam_searchParam sent on creation, with the
        // paging values set by the control.
        UserCustomParam userCustomParam = JSONObject.parseObject(eventArgs, UserCustomParam.class);
        String key = userCustomParam.getSearchContent();
        Integer pagenum = userCustomParam.getPageNum();
        Integer pageSize = userCustomParam.getPageSize();
        String searchType = userCustomParam.getSearchType();
        Map<String, Object> customParam = Maps.newHashMapWithExpectedSize(3);
        CustomControl customcontrol = this.getView().getControl("customcontrolap");

        // Search type "0" lists the current user's files and, unlike the name search, sends the
        // converted list without a page count.
        if ("0".equals(searchType)) {
            // Search type "0" uses the current user id, converted here to a string, and ignores
            // the search content.
            String userId = String.valueOf(MobileCommonServiceHelper.getInstance().getUserId());
            List<Map<String, String>> mapList = (List<Map<String, String>>) DispatchServiceHelper
                    .invokeBizService("wtc", "wtp", "IAttFileService", "getAttFileF7",
                            new Object[]{userId, pagenum, pageSize, Boolean.TRUE});
            logger.info("MobilePersonPlugin.searchEmployee.applytype0_userId:{}",
                    userId);
            logger.info("MobilePersonPlugin.searchEmployee.applytype0_mapList:{}",
                    mapList);
            customParam.put("cusParam_searchData", transUserListObject(mapList));
        } else if (!StringUtils.isEmpty(key)) {
            // Name search runs only with non-empty content. An empty key with a type other than
            // "0" leaves customParam empty, so the control receives an empty map.
            List<Map<String, String>> mapList = (List<Map<String, String>>) DispatchServiceHelper.invokeBizService("wtc",
                    "wtp", "IAttFileService", "getAttFileF7ByName", new Object[]{key, pagenum, pageSize, Boolean.FALSE});
            logger.info("MobilePersonPlugin.searchEmployee.applytype1_key:{}",
                    key);
            logger.info("MobilePersonPlugin.searchEmployee.applytype1_mapList:{}",
                    mapList);
            //分页数量
            int totalPage = (int) DispatchServiceHelper
                    .invokeBizService("wtc", "wtp", "IAttFileService", "getAttFileTotalPage",
                            new Object[] {null, key, pageSize, Boolean.FALSE});
            logger.info("MobilePersonPlugin.searchEmployee.applytype1_totalPage:{}",
                    totalPage);
            customParam.put("cusParam_searchData", transUserListObject(mapList));
            customParam.put("cusParam_searchPage", JSONObject.toJSONString(totalPage));
        }
        // Runs for all three branches, including the empty one.
        customcontrol.setData(customParam);
    }

    /**
     * 选择员工
     * @param eventArgs
     */
    private void selectEmployee(String eventArgs) {

        // eventArgs is one UserListEntry as JSON; the parent gets its personId as "personid" and
        // its boid as "attfile".
        UserListEntry userListEntry = JSONObject.parseObject(eventArgs, UserListEntry.class);
        Map<String, String> map = new HashMap<>(2);
        map.put("personid", userListEntry.getPersonId());
        map.put("attfile", userListEntry.getBoid());
        this.getView().returnDataToParent(map);
        this.getView().close();
    }

    /**
     * 关闭页面
     */
    private void closePage() {
        // A null return tells the parent that no person was picked.
        this.getView().returnDataToParent(null);
        this.getView().close();
    }
}
