/*
 * Fills a rich-text control with fixed HTML that explains the seven date conditions used to filter
 * duration calculations. Worked leave, overtime and business-trip scenarios follow. Only
 * afterBindData acts: it looks up the control and writes the same string each time.
 */
package kd.wtc.wtbs.formplugin.web.daterangetips;

import java.util.EventObject;

import kd.bos.form.control.RichTextEditor;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * <p>
 * 日期条件介绍
 */
public class WTCDateRangeTips extends AbstractFormPlugin {


    /**
     * Runs after every data bind, so the text is written again each time the form binds, not only
     * on first open.
     */
    @Override
    public void afterBindData(EventObject e) {
        // The form must hold a RichTextEditor under key richtexteditorap, because any other
        // control type under that key fails the cast with ClassCastException.
        RichTextEditor richTextEditor = (RichTextEditor)this.getView().getControl("richtexteditorap");
        // The text is HTML. Non-breaking spaces keep the bullet indent, which ordinary spaces
        // would lose, and arrows are written as "--&gt;" so they are not read as markup. The leave
        // example is a 9:00-16:00 request against shifts 8:00-12:00 and 14:00-18:00. Matching "in
        // shift" leaves 9:00-12:00 and 14:00-16:00, and the 12:00-14:00 break drops out. In the
        // overtime example the request is 18:00-22:00 and punches run 18:00-22:30. Their
        // intersection is 18:00-22:00.
        String tips = "<p><span style=\"font-size: 12px;\">日期条件：对数据源进行过滤，适用于休假，加班，出差，异常，增减，出勤等领域时长计算。包含日期属性，日期类型，日期类型时段，时段属性，班次时段，是否off班，班次等7个条件</span>"
                +"<br />"
                +"<span style=\"font-size: 12px;\">\u00a0\u00a0\u00a0 \u00a0\u00a0\u00a0\u00a0"
                +"\u22c5日期属性：将自然日依据假期、是否出勤划分的日期基本属性，它是服务于考勤规则匹配的标签。包含工作日，休息日，节假日。路径：假勤基础资料--&gt;通用资料--&gt;日期属性</span>"
                +"<br />"
                +"<span style=\"font-size: 12px;\">\u00a0\u00a0\u00a0 \u00a0\u00a0\u00a0\u00a0"
                +"\u22c5日期类型：实现个性化日期标签与预置日期属性关联的基础资料。路径：假勤基础资料--&gt;通用资料--&gt;日期类型</span>"
                +"<br />"
                +"<span style=\"font-size: 12px;\">\u00a0\u00a0\u00a0 \u00a0\u00a0\u00a0\u00a0"
                +"\u22c5日期类型时段：将时间分别按照按假期，周或者固定时段划分并归类，计算时可基于不同归类使用不同计算规则。路径：假勤基础资料--&gt;通用资料--&gt;时段配置--&gt;日期类型时段</span>"
                +"<br />"
                +"<span style=\"font-size: 12px;\">\u00a0\u00a0\u00a0 \u00a0\u00a0\u00a0\u00a0"
                +"\u22c5时段属性：时段具备的班次时段特性。包含普通出勤时段，核心出勤时段，加班出勤时段，休息时段，班次外时段（班次前），班次外时段（班次后）。</span>"
                +"<br />"
                +"<span style=\"font-size: 12px;\">\u00a0\u00a0\u00a0 \u00a0\u00a0\u00a0\u00a0"
                +"\u22c5班次时段：时段与班次的相对位置关系。包含班次前，班次中，间休中，班次后。</span>"
                +"<br />"
                +"<span style=\"font-size: 12px;\">\u00a0\u00a0\u00a0 \u00a0\u00a0\u00a0\u00a0"
                +"\u22c5是否off班：OFF班表示该班次无上班时段，当日排OFF班无需上班；非OFF班表示该班次有上班时段，当日排非OFF班需要上班。</span>"
                +"<br />"
                +"<span style=\"font-size: 12px;\">\u00a0\u00a0\u00a0 \u00a0\u00a0\u00a0\u00a0"
                +"\u22c5班次：将取卡、上班时段、休息时段进行关联打包形成的时间段。路径：工时假勤规则--&gt;班次设置--&gt;班次</span>"
                +"<br />"
                +"<span style=\"font-size: 12px;\">场景示例：某企业员工小张2022年02月17日上班没多久因家里有事临时请假申请：9:00-16:00，该员工当天班次：8:00-12:00 \u00a0 14:00-18:00，为工作日。</span>"
                +"<br />"
                +"<span style=\"font-size: 12px;\">\u00a0\u00a0 \u00a0\u00a0\u00a0\u00a0 "
                +"\u22c5休假规则对应的日期范围：（日期属性=工作日） <span style=\"color: #3598db;\">并且</span> (班次时段=班次中)，通过匹配命中有效休假时间对："
                +"<span style=\"color: #e03e2d;\">2022-02-17 \u00a09:00-12:00 ，14:00-16:00</span>。</span></p>"
                +"\n"
                +"<p><span style=\"font-size: 12px;\">因请假,工作耽搁，需要加班完成工作任务，到22:30打卡下班，加班申请：2022年02月17日 18:00-22:00。</span>"
                +"<br />"
                +"<span style=\"font-size: 12px;\">\u00a0\u00a0 \u00a0\u00a0\u00a0\u00a0 "
                +"\u22c5加班规则对应的日期范围：（日期属性=工作日） <span style=\"color: #3598db;\">并且</span> （时段属性=班次外时段（班次后））</span>"
                +"<br />"
                +"<span style=\"font-size: 12px;\">通过匹配命中有效加班时间对（按单）：<span style=\"color: #e03e2d;\">2022-02-17 18:00-22:00</span> ；按卡：<span style=\"color: #e03e2d;\">2022-02-17 18:00-22:00 \u00a022:00-22:30</span>；卡单交集：<span style=\"color: #e03e2d;\">2022-02-17 18:00-22:00</span>。</span>"
                +"<br />"
                +"<span style=\"font-size: 12px;\">因工作需要领导安排小张18日-20日出差洽谈业务，18为工作日，19日,20日为休息日，班次都为：8:00-12:00 \u00a0 14:00-18:00。</span>"
                +"<br />"
                +"<span style=\"font-size: 12px;\">\u00a0\u00a0 \u00a0\u00a0\u00a0\u00a0 "
                +"\u22c5出差规则对应的日期范围：（日期属性=（工作日<span style=\"color: #3598db;\">或者</span> 休息日 <span style=\"color: #3598db;\">或者</span>节假日））<span style=\"color: #3598db;\">并且</span> （班时段=班次中）；</span>"
                +"<br />"
                +"<span style=\"font-size: 12px;\">通过匹配命中有效出差时间对：<span style=\"color: #e03e2d;\">2022-02-18 \u00a08:00-12:00 \u00a0 14:00-18:00，2022-02-19 \u00a08:00-12:00 \u00a0 14:00-18:00，2022-02-20 \u00a08:00-12:00 \u00a0 14:00-18:00</span>。</span>"
                +"<br />"
                +"<span style=\"font-size: 12px;\">其他业务场景以此类推</span></p>";
        // Each condition sits on its own line after a dot-operator bullet, and the spans use 12px
        // text. Two inline colours separate the logical connectors (and, or) from the matched time
        // pairs. In the leave case the 7-hour 9:00-16:00 request becomes 3 plus 2, so 5 hours
        // count. In the trip case the condition accepts a workday, rest day or holiday together
        // with in-shift. All three days, the 18th to the 20th, pass even though two are rest days.
        // Each yields 8:00-12:00 plus 14:00-18:00, which is 8 hours a day and 24 over the trip.
        richTextEditor.setText(tips);
    }

}
