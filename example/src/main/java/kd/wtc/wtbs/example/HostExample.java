package kd.wtc.wtbs.example;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.MobileBillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.FormLayout;
import kd.bos.mvc.HostLog;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.Store;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;

/**
 * The program's start: plays the host for one scenario and prints what the host would show after each step.
 * <p>
 * Usage: {@code HostExample <scenario.json>}. The scenario:
 * <pre>
 * {"user":  {"currUserId": 1, "userName": "...", "orgId": 100, ...}      RequestContext properties
 *  "data":  {"&lt;entity&gt;": [{"id": 1, "name": "...", "person": {"_entity": "hrpi_person", "id": 7},
 *                         "entryentity": [{...}, ...]}, ...]}            rows put into the store
 *  "forms": {"&lt;formId&gt;": {layout, as form/&lt;formId&gt;.json}}               layouts not shipped with the code
 *  "steps": [ ... ]}
 * </pre>
 * Steps (each may name the view it works on with "form": "&lt;formId&gt;"; default: the newest open view
 * that is not shown inside another form):
 * <pre>
 * {"open": "&lt;formId&gt;", "status": "ADDNEW|EDIT|VIEW", "pk": 1, "params": {...}, "kind": "bill|form|mobile|mobilebill",
 *  "caption": "...", "showType": "Modal"}
 * {"list": "&lt;billFormId&gt;", "listFormId": "bos_list", "params": {...}, "select": [pk, ...]}
 * {"select": [pk, ...]}                        select list rows
 * {"link": pk, "field": "number"}              click the link of a list row
 * {"set": {"field": value, ...}, "row": 0}     model.setValue (row: entry row)
 * {"click": "key"}                             click a control
 * {"rowclick": "entryentity", "row": 0}        click a row of an entry grid or card entry
 * {"item": "key", "toolbar": "tbmain", "op": "save"}   click a toolbar item (then run its operation)
 * {"op": "save", "option": {"name": "value"}}  invokeOperation
 * {"f7": "field", "row": 0, "select": [pk]}    open a base-data picker (and pick rows)
 * {"close": returned data}                     the view returns the data (unless null) and closes
 * {"event": {"key": "...", "name": "...", "args": "..." or {...}}}   a custom control's event
 * {"task": "&lt;task class&gt;", "params": {...}}       run a schedule job and wait; {"task": "wait"} waits for running jobs
 * {"call": "&lt;fully.qualified.Class&gt;.&lt;method&gt;", "args": [...]}   call a public method, print its return value
 * </pre>
 * After each step it prints the step, the lines the host recorded (notifications, forms opened with their
 * params, control changes, values set, operations and their results, data returned), the store rows
 * written or deleted, and the return value or exception.
 */
public class HostExample {

    private static boolean storeWatched;

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: HostExample <scenario.json>");
            System.exit(2);
        }
        String scenario = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
        System.out.print(run(scenario));
        System.exit(0);
    }

    /** Runs a scenario and gives back the printed text. */
    public static String run(String scenarioJson) {
        JSONObject scenario = JSON.parseObject(scenarioJson, Feature.OrderedField);
        watchStore();
        Store.get().clear();
        FormView.reset();
        StringBuilder out = new StringBuilder();
        setUser(scenario.getJSONObject("user"));
        loadData(scenario.getJSONObject("data"));
        JSONObject forms = scenario.getJSONObject("forms");
        if (forms != null) {
            for (String formId : forms.keySet()) {
                FormLayout.register(formId, forms.getJSONObject(formId));
            }
        }
        HostLog.drain();
        JSONArray steps = scenario.getJSONArray("steps");
        for (int i = 0; steps != null && i < steps.size(); i++) {
            JSONObject step = steps.getJSONObject(i);
            out.append("== ").append(i + 1).append(". ").append(JSON.toJSONString(step, SerializerFeature.WriteMapNullValue))
                .append('\n');
            String result;
            try {
                Object value = runStep(step);
                result = value == NOTHING ? null : "return: " + HostLog.fullText(value);
            } catch (Throwable e) {
                Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                result = "exception: " + cause;
            }
            for (String line : HostLog.drain()) {
                out.append("   ").append(line.replace("\n", "\\n")).append('\n');
            }
            if (result != null) {
                out.append("   ").append(result.replace("\n", "\\n")).append('\n');
            }
        }
        return out.toString();
    }

    private static final Object NOTHING = new Object();

    private static synchronized void watchStore() {
        if (!storeWatched) {
            Store.get().addListener((action, entity, row) -> HostLog.add(null, "store " + action + " " + entity,
                HostLog.fullText(row)));
            storeWatched = true;
        }
    }

    private static void setUser(JSONObject user) {
        RequestContext context = user == null ? new RequestContext() : user.toJavaObject(RequestContext.class);
        RequestContext.set(context);
    }

    private static void loadData(JSONObject data) {
        if (data == null) {
            return;
        }
        for (String entity : data.keySet()) {
            JSONArray rows = data.getJSONArray(entity);
            for (int i = 0; i < rows.size(); i++) {
                @SuppressWarnings("unchecked")
                Map<String, Object> row = (Map<String, Object>) hostValue(rows.getJSONObject(i));
                Store.get().save(entity, Store.fromMap(entity, row));
            }
        }
    }

    /** A JSON value as the host holds it: whole numbers as Long, "yyyy-MM-dd[ HH:mm[:ss]]" texts as dates. */
    private static Object hostValue(Object value) {
        if (value instanceof Integer) {
            return ((Integer) value).longValue();
        }
        if (value instanceof String) {
            return dateOrText((String) value);
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), hostValue(entry.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(hostValue(item));
            }
            return list;
        }
        return value;
    }

    private static Object dateOrText(String text) {
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            if (text.length() == pattern.length() && text.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
                try {
                    SimpleDateFormat format = new SimpleDateFormat(pattern);
                    format.setLenient(false);
                    return format.parse(text);
                } catch (ParseException e) {
                    return text;
                }
            }
        }
        return text;
    }

    /** A value for a model field: objects become rows (an "_entity" key names the stored entity), lists entry rows. */
    private static Object fieldValue(Object value) {
        Object hosted = hostValue(value);
        if (hosted instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) hosted;
            Object entity = map.get("_entity");
            return Store.fromMap(entity == null ? null : entity.toString(), map);
        }
        if (hosted instanceof List && !((List<?>) hosted).isEmpty() && ((List<?>) hosted).get(0) instanceof Map) {
            Map<String, Object> holder = new LinkedHashMap<>();
            holder.put("entry", hosted);
            return Store.fromMap(null, holder).get("entry");
        }
        return hosted;
    }

    private static Object runStep(JSONObject step) throws Exception {
        if (step.containsKey("open")) {
            return open(step);
        }
        if (step.containsKey("list")) {
            return list(step);
        }
        if (step.containsKey("call")) {
            return call(step.getString("call"), step.getJSONArray("args"));
        }
        if (step.containsKey("task")) {
            return task(step);
        }
        FormView view = target(step);
        if (step.containsKey("select")) {
            ((ListView) view).select(step.getJSONArray("select").toArray());
        } else if (step.containsKey("link")) {
            ((ListView) view).linkClick(hostValue(step.get("link")), step.getString("field"));
        } else if (step.containsKey("set")) {
            JSONObject values = step.getJSONObject("set");
            int row = step.containsKey("row") ? step.getIntValue("row") : -1;
            for (String field : values.keySet()) {
                view.getModel().setValue(field, fieldValue(values.get(field)), row);
            }
        } else if (step.containsKey("click")) {
            view.click(step.getString("click"));
        } else if (step.containsKey("rowclick")) {
            view.rowClick(step.getString("rowclick"), step.getIntValue("row"));
        } else if (step.containsKey("item")) {
            view.itemClick(step.getString("toolbar"), step.getString("item"), step.getString("op"));
        } else if (step.containsKey("op")) {
            OperateOption option = OperateOption.create();
            JSONObject variables = step.getJSONObject("option");
            if (variables != null) {
                variables.forEach((k, v) -> option.setVariableValue(k, String.valueOf(v)));
            }
            view.invokeOperation(step.getString("op"), option);
        } else if (step.containsKey("f7")) {
            FormView picker = view.openF7(step.getString("f7"), step.getIntValue("row"), "click");
            if (picker != null && step.containsKey("select")) {
                ListSelectedRowCollection rows = new ListSelectedRowCollection();
                for (Object pk : step.getJSONArray("select")) {
                    rows.add(new ListSelectedRow(hostValue(pk)));
                }
                picker.returnDataToParent(rows);
                picker.close();
            }
        } else if (step.containsKey("close")) {
            Object data = step.get("close");
            if (data != null) {
                view.returnDataToParent(hostValue(data));
            }
            view.close();
        } else if (step.containsKey("event")) {
            JSONObject event = step.getJSONObject("event");
            Object args = event.get("args");
            view.customEvent(event.getString("key"), event.getString("name"),
                args == null || args instanceof String ? (String) args : JSON.toJSONString(args));
        } else {
            throw new IllegalArgumentException("unknown step " + step.toJSONString());
        }
        return NOTHING;
    }

    /** The view a step works on: the newest open one of "form", or the newest not shown inside another form. */
    private static FormView target(JSONObject step) {
        String formId = step.getString("form");
        List<FormView> views = FormView.getOpenViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            FormView view = views.get(i);
            boolean inside = view.getFormShowParameter().getOpenStyle().getShowType() == ShowType.InContainer;
            boolean named = formId != null && (formId.equals(view.getFormId())
                || view instanceof ListView && formId.equals(((ListView) view).getBillFormId()));
            if (formId == null ? !inside : named) {
                return view;
            }
        }
        throw new IllegalStateException("no open view" + (formId == null ? "" : " of " + formId));
    }

    private static Object open(JSONObject step) {
        String kind = step.getString("kind");
        FormShowParameter parameter = "mobile".equals(kind) ? new MobileFormShowParameter()
            : "mobilebill".equals(kind) ? new MobileBillShowParameter()
            : "form".equals(kind) ? new FormShowParameter() : new BillShowParameter();
        parameter.setFormId(step.getString("open"));
        parameter.setStatus(OperationStatus.valueOf(step.getString("status") == null ? "ADDNEW" : step.getString("status")));
        if (step.containsKey("pk") && parameter instanceof BillShowParameter) {
            ((BillShowParameter) parameter).setPkId(hostValue(step.get("pk")));
        }
        parameter.setCaption(step.getString("caption"));
        if (step.containsKey("showType")) {
            parameter.getOpenStyle().setShowType(ShowType.valueOf(step.getString("showType")));
        }
        setParams(parameter, step.getJSONObject("params"));
        FormView.open(parameter, null);
        return NOTHING;
    }

    private static Object list(JSONObject step) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId(step.containsKey("listFormId") ? step.getString("listFormId") : "bos_list");
        parameter.setBillFormId(step.getString("list"));
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        setParams(parameter, step.getJSONObject("params"));
        if (step.containsKey("select")) {
            parameter.setSelectedRows(step.getJSONArray("select").toArray());
        }
        FormView.open(parameter, null);
        return NOTHING;
    }

    private static void setParams(FormShowParameter parameter, JSONObject params) {
        if (params != null) {
            for (String key : params.keySet()) {
                parameter.setCustomParam(key, params.get(key));
            }
        }
    }

    /** Runs a schedule job (or waits for the running ones) and gives back the task states. */
    private static Object task(JSONObject step) {
        String taskClass = step.getString("task");
        List<String> before = new ArrayList<>();
        for (TaskInfo info : ScheduleServiceHelper.getTasks()) {
            before.add(info.getId());
        }
        if (!"wait".equals(taskClass)) {
            JobInfo job = new JobInfo();
            job.setJobType(JobType.REALTIME);
            job.setName(taskClass);
            job.setTaskClassname(taskClass);
            job.setRunByUserId(RequestContext.get().getCurrUserId());
            job.setRunByOrgId(RequestContext.get().getOrgId());
            JSONObject params = step.getJSONObject("params");
            @SuppressWarnings("unchecked")
            Map<String, Object> jobParams = params == null ? new LinkedHashMap<>() : (Map<String, Object>) hostValue(params);
            job.setParams(jobParams);
            ScheduleServiceHelper.dispatch(job);
        }
        long timeout = step.containsKey("timeout") ? step.getLongValue("timeout") : 30000L;
        boolean ended = ScheduleServiceHelper.awaitAll(timeout);
        List<Object> tasks = new ArrayList<>();
        for (TaskInfo info : ScheduleServiceHelper.getTasks()) {
            if ("wait".equals(taskClass) || !before.contains(info.getId())) {
                tasks.add(info.toString());
            }
        }
        if (!ended) {
            tasks.add("still running after " + timeout + " ms");
        }
        return tasks;
    }

    /** Calls a public method: static, or on getInstance(), or on a new instance; JSON args become the parameter types. */
    private static Object call(String target, JSONArray args) throws Exception {
        int dot = target.lastIndexOf('.');
        Class<?> type = Class.forName(target.substring(0, dot));
        String name = target.substring(dot + 1);
        int count = args == null ? 0 : args.size();
        for (Method method : type.getMethods()) {
            int fixed = method.isVarArgs() ? method.getParameterCount() - 1 : method.getParameterCount();
            if (!method.getName().equals(name) || count < fixed || !method.isVarArgs() && count != fixed) {
                continue;
            }
            Type[] types = method.getGenericParameterTypes();
            Object[] values = new Object[method.getParameterCount()];
            for (int i = 0; i < fixed; i++) {
                values[i] = argument(args.get(i), types[i]);
            }
            if (method.isVarArgs()) {
                Class<?> itemType = method.getParameterTypes()[fixed].getComponentType();
                Object rest = java.lang.reflect.Array.newInstance(itemType, count - fixed);
                for (int i = fixed; i < count; i++) {
                    java.lang.reflect.Array.set(rest, i - fixed, argument(args.get(i), itemType));
                }
                values[fixed] = rest;
            }
            Object instance = null;
            if (!Modifier.isStatic(method.getModifiers())) {
                instance = instanceOf(type);
            }
            Object value = method.invoke(instance, values);
            return method.getReturnType() == void.class ? NOTHING : value;
        }
        throw new NoSuchMethodException(target + " with " + count + " arguments");
    }

    private static Object argument(Object json, Type type) {
        if (type == DynamicObject.class) {
            return fieldValue(json);
        }
        if (type == java.util.Date.class && json instanceof String) {
            return dateOrText((String) json);
        }
        return json == null ? null : JSON.parseObject(JSON.toJSONString(json), type);
    }

    private static Object instanceOf(Class<?> type) throws Exception {
        try {
            Method getInstance = type.getMethod("getInstance");
            if (Modifier.isStatic(getInstance.getModifiers())) {
                return getInstance.invoke(null);
            }
        } catch (NoSuchMethodException e) {
            // a new instance then
        }
        java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
