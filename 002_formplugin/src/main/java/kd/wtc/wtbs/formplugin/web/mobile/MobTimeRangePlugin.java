/*
 * Mobile pop-up that passes a time range to a custom front-end control and returns the user's
 * answer to the opening form. On creation it reads the "timeRange" and "timeType" show parameters,
 * turns them into JSON strings and pushes them into the "customcontrolap" control. The control
 * then raises a clear or a select event, and each path returns data to the parent and closes the
 * view.
 */
package kd.wtc.wtbs.formplugin.web.mobile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.plugin.AbstractMobFormPlugin;

/**
 * description: 移动端时间范围控件
 */
public class MobTimeRangePlugin extends AbstractMobFormPlugin {



    @Override
    public void afterCreateNewData(EventObject eventObject) {
        Object timeRange = this.getView().getFormShowParameter().getCustomParams().get("timeRange");
        Object timeType = this.getView().getFormShowParameter().getCustomParams().get("timeType");

        // Round-trips the parameter through JSON so it becomes a List of strings, whatever list
        // type it arrived as, before it is serialized again for the control.
        List<String> timeListRange = JSON.parseObject(JSON.toJSONString(timeRange), List.class);
        //往自定义控件内传参
        Map<String, Object> customParam = Maps.newHashMapWithExpectedSize(2);
        customParam.put("cusParam_timeData", JSON.toJSONString(timeListRange));
        customParam.put("cusParam_timeType", JSON.toJSONString(timeType));
        CustomControl customcontrol = this.getView().getControl("customcontrolap");
        customcontrol.setData(customParam);
    }

    @Override
    public void customEvent(CustomEventArgs evt) {
        String eventName = evt.getEventName();
        String eventArgs = evt.getEventArgs();
        switch (eventName) {
            case "timeRange_clear":// 清空时间
                clearTimeRange();
                break;
            case "timeRange_select"://选择时间
                 selectTimeRange(eventArgs);
                break;
            default:
                break;
        }
    }

    /**
     * 清空时间
     *
     * */
    private void clearTimeRange() {
        // Returning null tells the parent the range was cleared, which differs from the map sent
        // on selection.
        this.getView().returnDataToParent(null);
        this.getView().close();
    }

    /**
     * 选择时间
     * @param eventArgs 时间数据
     * */
    private void selectTimeRange(String eventArgs) {

        // eventArgs must be a JSON array; the parent receives it under the single key "text", so
        // ["a","b"] becomes {"text":["a","b"]}.
        List<String> time = JSONObject.parseObject(eventArgs, List.class);
        Map<String,List<String>> map = new HashMap<>(1);
        map.put("text",time);
        this.getView().returnDataToParent(map);
        this.getView().close();
    }
}
