/*
 * Writes a fixed HTML help text into a rich-text control after each data bind. It is a shorter
 * variant of the date-condition tips that covers only date attribute, date type and date type
 * period, with a single overtime scenario.
 */
package kd.wtc.wtbs.formplugin.web.daterangetips;

import java.util.EventObject;

import kd.bos.form.control.RichTextEditor;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * <p>
 * 班次工时计算上班时段日期条件说明
 */
public class WTCShiftDateRangeTips extends AbstractFormPlugin {


    @Override
    public void afterBindData(EventObject e) {
        // Anything other than a RichTextEditor under key richtexteditorap fails this cast with
        // ClassCastException.
        RichTextEditor richTextEditor = (RichTextEditor)this.getView().getControl("richtexteditorap");
        // Spans use 11px text. In the scenario, a request of 18:00-22:00 with punches to 22:30
        // gives card pairs split at 22:00. Their intersection with the request keeps 18:00-22:00,
        // so the 30 minutes after 22:00 are dropped and 4 hours remain.
        String tips = "<p><span style=\"font-size: 11px;\">日期条件：对数据源进行过滤，适用于请假，加班，出差，异常，增减，出勤等领域时长计算。包含日期属性，日期类型，日期类型时段，时段属性等3个条件</span>"
                +"<br />"
                +"<span style=\"font-size: 11px;\">\u00a0\u00a0\u00a0 \u00a0\u00a0\u00a0 "
                +"\u22c5日期属性：将自然日依据假期、是否出勤划分的日期基本属性，它是服务于考勤规则匹配的标签。包含工作日，休息日，节假日。路径：假勤基础资料--&gt;通用资料--&gt;日期属性</span>"
                +"<br />"
                +"<span style=\"font-size: 11px;\">\u00a0\u00a0\u00a0 \u00a0\u00a0\u00a0 "
                +"\u22c5日期类型：实现个性化日期标签与预置日期属性关联的基础资料。路径：工时假勤基础资料--&gt;日期类型</span>"
                +"<br />"
                +"<span style=\"font-size: 11px;\">\u00a0\u00a0\u00a0 \u00a0\u00a0\u00a0 "
                +"\u22c5日期类型时段：将时间分别按照按假期，周或者固定时段划分并归类，计算时可基于不同归类使用不同计算规则。路径：假勤基础资料--&gt;通用资料--&gt;日期类型时段</span>"
                +"<br />"
                +"<span style=\"font-size: 11px;\">场景示例：某企业员工2022年02月17日当天班次：8:00-12:00 \u00a0 14:00-18:00，为工作日。</span>"
                +"<br />"
                +"<span style=\"font-size: 11px;\">\u00a0\u00a0\u00a0 \u00a0\u00a0\u00a0 "
                +"\u22c5需要加班完成工作任务，加班申请：2022年02月17日 18:00-22:00，到22:30打卡下班。</span>"
                +"<br />"
                +"<span style=\"font-size: 11px;\">\u00a0\u00a0\u00a0 \u00a0\u00a0\u00a0 "
                +"\u22c5加班基础配置对应的日期范围：（日期属性=工作日） <span style=\"color: #3598db;\">并且</span> （时段属性=班次外时段（班次后））</span>"
                +"<br />"
                +"<span style=\"font-size: 11px;\">通过匹配命中有效加班时间对（按单）：<span style=\"color: #e03e2d;\">2022-02-17 18:00-22:00 </span>；按卡：<span style=\"color: #e03e2d;\">2022-02-17 18:00-22:00 \u00a022:00-22:30</span>；卡单交集：<span style=\"color: #e03e2d;\">2022-02-17 18:00-22:00</span>。</span></p>"
                +"\n"
                +"<p>\u00a0</p>";

        // The text ends with an empty paragraph that holds one non-breaking space, which leaves a
        // blank line below the scenario.
        richTextEditor.setText(tips);
    }

}
