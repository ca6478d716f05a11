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
import kd.bos.form.CloseCallBack;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.IntegerProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.list.BillList;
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
 *  "fields": {"&lt;entity&gt;": {"&lt;field&gt;": "integer"}}                   integer fields (values held as Integer)
 *  "forms": {"&lt;formId&gt;": {layout, as form/&lt;formId&gt;.json}}               layouts not shipped with the code
 *  "steps": [ ... ]}
 * </pre>
 * Steps (each may name the view it works on with "form": "&lt;formId&gt;"; default: the newest open view
 * that is not shown inside another form):
 * <pre>
 * {"open": "&lt;formId&gt;", "status": "ADDNEW|EDIT|VIEW", "pk": 1, "params": {...}, "kind": "bill|form|mobile|mobilebill",
 *  "caption": "...", "showType": "Modal",
 *  "from": "&lt;formId of an open view&gt;", "callback": "&lt;its plug-in class&gt;", "action": "&lt;action id&gt;"}
 *                                              (with "from" the form is shown by that view; closing it runs the
 *                                              callback plug-in's closedCallBack)
 * {"list": "&lt;billFormId&gt;", "listFormId": "bos_list", "params": {...}, "select": [pk, ...]}
 * {"select": [pk, ...], "grid": "billlistap"}  select rows of a list (or of a list grid on a form)
 * {"link": pk, "field": "number"}              click the link of a list row
 * {"set": {"field": value, ...}, "row": 0}     model.setValue (row: entry row)
 * {"click": "key"}                             click a control
 * {"rowclick": "entryentity", "row": 0}        click a row of an entry grid or card entry
 * {"treenode": "nodeId"}                       click a node of a tree list's tree (control "treeview")
 * {"item": "key", "toolbar": "tbmain", "op": "save"}   click a toolbar item (then run its operation)
 * {"op": "save", "option": {"name": "value"}}  invokeOperation
 * {"f7": "field", "row": 0, "select": [pk]}    open a base-data picker (and pick rows; in the plug-in's own list
 *                                             when it cancelled the default picker)
 * {"close": returned data}                     the view returns the data (unless null) and closes
 * {"event": {"key": "...", "name": "...", "args": "..." or {...}}}   a custom control's event
 * {"task": "&lt;task class&gt;", "params": {...}}       run a schedule job and wait; {"task": "wait"} waits for running jobs
 * {"call": "&lt;fully.qualified.Class&gt;.&lt;method&gt;", "args": [...]}   call a public method, print its return value
 *                                             (an argument "$view" / "$model", or "$view:&lt;formId&gt;", is an open view / its model;
 *                                             "$plugin:&lt;class&gt;" that plug-in of the current view, "$class:&lt;class&gt;" a class,
 *                                             "$control:[&lt;formId&gt;/]&lt;key&gt;" a control; "call": "$control:...&lt;.method&gt;"
 *                                             or "$view.&lt;method&gt;" calls a method of that host object)
 *                                             ("$N" / "$N.key" is the value step N returned / its entry key or index;
 *                                             "show": "args" prints the arguments after the call, for methods that fill them)
 * </pre>
 * After each step it prints the step, the lines the host recorded (notifications, forms opened with their
 * params, control changes, values set, operations and their results, data returned), the store rows
 * written or deleted, and the return value or exception.
 */
public class HostExample {

    /**
     * Set once per JVM so repeated run calls do not add a second store listener and log each write
     * twice.
     */
    private static boolean storeWatched;

    /** What each step of the running scenario returned (for "$N" arguments). */
    private static final List<Object> RESULTS = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("usage: HostExample <scenario.json>");
            System.exit(2);
        }
        // The scenario file is read as UTF-8 whatever the platform charset.
        String scenario = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
        System.out.print(run(scenario));
        // Exit code is 0 even when steps threw; their exceptions are printed, not rethrown. Bad
        // usage exits with 2.
        System.exit(0);
    }

    /** Runs a scenario and gives back the printed text. */
    public static String run(String scenarioJson) {
        // OrderedField keeps key order, so data, fields and the keys of a "set" step are applied
        // in file order.
        JSONObject scenario = JSON.parseObject(scenarioJson, Feature.OrderedField);
        // The store is cleared and views and layouts reset so each run starts empty; the listener
        // is kept.
        watchStore();
        Store.get().clear();
        FormView.reset();
        FormLayout.reset();
        StringBuilder out = new StringBuilder();
        // User, fields and data come before any form opens, so plug-ins see the context and stored
        // rows.
        setUser(scenario.getJSONObject("user"));
        // Integer fields are registered before loadData so stored rows already use the integer
        // property.
        registerFields(scenario.getJSONObject("fields"));
        loadData(scenario.getJSONObject("data"));
        JSONObject forms = scenario.getJSONObject("forms");
        if (forms != null) {
            for (String formId : forms.keySet()) {
                FormLayout.register(formId, forms.getJSONObject(formId));
            }
        }
        // Drops log lines from setup, such as the store saves of the data, so step 1 prints only
        // its own lines.
        HostLog.drain();
        RESULTS.clear();
        JSONArray steps = scenario.getJSONArray("steps");
        for (int i = 0; steps != null && i < steps.size(); i++) {
            JSONObject step = steps.getJSONObject(i);
            out.append("== ").append(i + 1).append(". ").append(JSON.toJSONString(step, SerializerFeature.WriteMapNullValue))
                .append('\n');
            String result;
            // A slot per step even when it throws, so "$N" keeps step numbering; a failed step's
            // result stays null.
            RESULTS.add(null);
            try {
                Object value = runStep(step);
                RESULTS.set(i, value);
                // NOTHING marks steps with no return value; they print no return line, unlike a
                // call that returned null.
                result = value == NOTHING ? null : "return: " + HostLog.fullText(value);
            } catch (Throwable e) {
                // Reflective calls wrap the method's exception; the cause is printed instead.
                Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                result = "exception: " + cause;
            }
            for (String line : HostLog.drain()) {
                // Newlines are escaped so each logged line stays one output line.
                out.append("   ").append(line.replace("\n", "\\n")).append('\n');
            }
            if (result != null) {
                out.append("   ").append(result.replace("\n", "\\n")).append('\n');
            }
        }
        return out.toString();
    }

    /**
     * A marker compared by identity; no method result can be this object.
     */
    private static final Object NOTHING = new Object();

    private static synchronized void watchStore() {
        if (!storeWatched) {
            // Every save and delete is logged with its entity, including the rows loaded from
            // data.
            Store.get().addListener((action, entity, row) -> HostLog.add(null, "store " + action + " " + entity,
                HostLog.fullText(row)));
            storeWatched = true;
        }
    }

    private static void setUser(JSONObject user) {
        // Without "user" an empty context is used; otherwise the JSON keys fill RequestContext
        // properties by name.
        RequestContext context = user == null ? new RequestContext() : user.toJavaObject(RequestContext.class);
        RequestContext.set(context);
    }

    private static void registerFields(JSONObject fields) {
        if (fields == null) {
            return;
        }
        for (String entity : fields.keySet()) {
            MainEntityType type = EntityMetadataCache.getDataEntityType(entity);
            JSONObject kinds = fields.getJSONObject(entity);
            for (String field : kinds.keySet()) {
                // Only a field not already integer is replaced; kinds other than "integer" are
                // ignored.
                if ("integer".equals(kinds.getString(field)) && !(type.getProperty(field) instanceof IntegerProp)) {
                    // The old property is removed first so only the integer one is held under that
                    // name.
                    type.getProperties().remove(type.getProperty(field));
                    type.registerProperty(new IntegerProp(field));
                }
            }
        }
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
        return hostValue(value, true);
    }

    private static Object hostValue(Object value, boolean dates) {
        // Small whole numbers come from fastjson as Integer; the host holds Long, so 7 becomes 7L.
        if (value instanceof Integer) {
            return ((Integer) value).longValue();
        }
        // With dates false texts stay texts; setParams relies on this.
        if (value instanceof String && dates) {
            return dateOrText((String) value);
        }
        if (value instanceof Map) {
            // LinkedHashMap keeps key order; every key becomes a string.
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), hostValue(entry.getValue(), dates));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(hostValue(item, dates));
            }
            return list;
        }
        return value;
    }

    private static Object dateOrText(String text) {
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            // A text is tried only against the pattern of its exact length: 19, 16 or 10
            // characters.
            if (text.length() == pattern.length() && text.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
                try {
                    SimpleDateFormat format = new SimpleDateFormat(pattern);
                    // Non-lenient, so month 13 or day 32 fails and the text stays text.
                    format.setLenient(false);
                    return format.parse(text);
                } catch (ParseException e) {
                    // A text of the right length that does not parse stays a text.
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
        // Only a non-empty list of objects becomes entry rows; an empty list or a list of plain
        // values stays a list.
        if (hosted instanceof List && !((List<?>) hosted).isEmpty() && ((List<?>) hosted).get(0) instanceof Map) {
            // Wrapped under a holder's "entry" key so Store.fromMap builds the rows as an entry
            // collection, which is then taken back out.
            Map<String, Object> holder = new LinkedHashMap<>();
            holder.put("entry", hosted);
            return Store.fromMap(null, holder).get("entry");
        }
        return hosted;
    }

    private static Object runStep(JSONObject step) throws Exception {
        // Keys are checked in this order, so a step with both "open" and "select" is an open; the
        // steps above need no open view.
        if (step.containsKey("open")) {
            return open(step);
        }
        if (step.containsKey("list")) {
            return list(step);
        }
        if (step.containsKey("call")) {
            return call(step.getString("call"), step.getJSONArray("args"), "args".equals(step.getString("show")));
        }
        if (step.containsKey("task")) {
            return task(step);
        }
        // Every other step acts on a view, so one must be open or target throws
        // IllegalStateException.
        FormView view = target(step);
        if (step.containsKey("f7")) {
            // A null picker means the plug-in cancelled the default F7 or no picker opened.
            FormView picker = view.openF7(step.getString("f7"), step.getIntValue("row"), "click");
            if (picker == null && step.containsKey("select")) {
                // the plug-in cancelled the default picker and showed its own list: pick in that one
                List<FormView> open = FormView.getOpenViews();
                // The newest open view is taken as the plug-in's own list.
                picker = open.isEmpty() ? null : open.get(open.size() - 1);
            }
            if (picker instanceof ListView && step.containsKey("select")) {
                ListView list = (ListView) picker;
                list.select(((List<?>) hostValue(step.getJSONArray("select"))).toArray());
                // Selected rows are returned to the parent before closing, as the list's OK would.
                list.returnDataToParent(list.getSelectedRows());
                list.close();
            }
        } else if (step.containsKey("select")) {
            Object[] pks = ((List<?>) hostValue(step.getJSONArray("select"))).toArray();
            if (view instanceof ListView) {
                ((ListView) view).select(pks);
            } else {
                ((BillList) view.getControl(step.containsKey("grid") ? step.getString("grid") : "billlistap")).select(pks);
            }
        } else if (step.containsKey("link")) {
            ((ListView) view).linkClick(hostValue(step.get("link")), step.getString("field"));
        } else if (step.containsKey("set")) {
            JSONObject values = step.getJSONObject("set");
            // -1 is passed when the step names no row.
            int row = step.containsKey("row") ? step.getIntValue("row") : -1;
            for (String field : values.keySet()) {
                view.getModel().setValue(field, fieldValue(values.get(field)), row);
            }
        } else if (step.containsKey("click")) {
            view.click(step.getString("click"));
        } else if (step.containsKey("rowclick")) {
            view.rowClick(step.getString("rowclick"), step.getIntValue("row"));
        } else if (step.containsKey("treenode")) {
            ((kd.bos.form.control.TreeView) view.getControl("treeview")).treeNodeClick("", step.getString("treenode"));
        } else if (step.containsKey("item")) {
            view.itemClick(step.getString("toolbar"), step.getString("item"), step.getString("op"));
        } else if (step.containsKey("op")) {
            OperateOption option = OperateOption.create();
            JSONObject variables = step.getJSONObject("option");
            if (variables != null) {
                // Option values are all passed as text.
                variables.forEach((k, v) -> option.setVariableValue(k, String.valueOf(v)));
            }
            view.invokeOperation(step.getString("op"), option);
        } else if (step.containsKey("close")) {
            Object data = step.get("close");
            // Null close data closes without returning anything, as a cancel would.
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
        // Searches newest first, so the latest matching view wins.
        for (int i = views.size() - 1; i >= 0; i--) {
            FormView view = views.get(i);
            // Views shown in a container are skipped only when no form is named.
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
        // A missing or unknown kind opens a bill.
        FormShowParameter parameter = "mobile".equals(kind) ? new MobileFormShowParameter()
            : "mobilebill".equals(kind) ? new MobileBillShowParameter()
            : "form".equals(kind) ? new FormShowParameter() : new BillShowParameter();
        parameter.setFormId(step.getString("open"));
        // status defaults to ADDNEW; any other name must be an OperationStatus constant or valueOf
        // throws.
        parameter.setStatus(OperationStatus.valueOf(step.getString("status") == null ? "ADDNEW" : step.getString("status")));
        // pk is used only when the parameter is a BillShowParameter.
        if (step.containsKey("pk") && parameter instanceof BillShowParameter) {
            ((BillShowParameter) parameter).setPkId(hostValue(step.get("pk")));
        }
        if (parameter instanceof BillShowParameter) {
            // a bill is opened in the bill status of its status
            ((BillShowParameter) parameter).setBillStatus(kd.bos.bill.BillOperationStatus.valueOf(parameter.getStatus().name()));
        }
        parameter.setCaption(step.getString("caption"));
        if (step.containsKey("showType")) {
            parameter.getOpenStyle().setShowType(ShowType.valueOf(step.getString("showType")));
        }
        setParams(parameter, step.getJSONObject("params"));
        if (step.containsKey("from")) {
            // shown by an open view, as its plug-ins would: the child's close reaches that view
            JSONObject from = new JSONObject();
            from.put("form", step.getString("from"));
            if (step.containsKey("callback")) {
                parameter.setCloseCallBack(new CloseCallBack(step.getString("callback"), step.getString("action")));
            }
            // The opener is found by form id as in a step's "form"; without "callback" no close
            // callback is set.
            target(from).showForm(parameter);
        } else {
            FormView.open(parameter, null);
        }
        return NOTHING;
    }

    private static Object list(JSONObject step) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId(step.containsKey("listFormId") ? step.getString("listFormId") : "bos_list");
        parameter.setBillFormId(step.getString("list"));
        // Lists always open as a main new tab page.
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        setParams(parameter, step.getJSONObject("params"));
        if (step.containsKey("select")) {
            parameter.setSelectedRows(((List<?>) hostValue(step.getJSONArray("select"))).toArray());
        }
        FormView.open(parameter, null);
        return NOTHING;
    }

    /** Custom params as a host form gets them: whole numbers as Long, texts as they are. */
    private static void setParams(FormShowParameter parameter, JSONObject params) {
        if (params != null) {
            for (String key : params.keySet()) {
                // Params keep texts as texts, even date-like ones.
                parameter.setCustomParam(key, hostValue(params.get(key), false));
            }
        }
    }

    /** Runs a schedule job (or waits for the running ones) and gives back the task states. */
    private static Object task(JSONObject step) {
        String taskClass = step.getString("task");
        // Task ids before dispatch, so only the new job's tasks are reported.
        List<String> before = new ArrayList<>();
        for (TaskInfo info : ScheduleServiceHelper.getTasks()) {
            before.add(info.getId());
        }
        if (!"wait".equals(taskClass)) {
            JobInfo job = new JobInfo();
            job.setJobType(JobType.REALTIME);
            job.setName(taskClass);
            job.setTaskClassname(taskClass);
            // The job runs as the scenario's user and org.
            job.setRunByUserId(RequestContext.get().getCurrUserId());
            job.setRunByOrgId(RequestContext.get().getOrgId());
            JSONObject params = step.getJSONObject("params");
            @SuppressWarnings("unchecked")
            Map<String, Object> jobParams = params == null ? new LinkedHashMap<>() : (Map<String, Object>) hostValue(params);
            job.setParams(jobParams);
            ScheduleServiceHelper.dispatch(job);
        }
        // Default wait is 30000 ms.
        long timeout = step.containsKey("timeout") ? step.getLongValue("timeout") : 30000L;
        boolean ended = ScheduleServiceHelper.awaitAll(timeout);
        List<Object> tasks = new ArrayList<>();
        for (TaskInfo info : ScheduleServiceHelper.getTasks()) {
            // "wait" reports every task; a dispatch reports only the tasks that appeared since.
            if ("wait".equals(taskClass) || !before.contains(info.getId())) {
                tasks.add(info.toString());
            }
        }
        if (!ended) {
            // A timeout is reported as a line, not an exception.
            tasks.add("still running after " + timeout + " ms");
        }
        return tasks;
    }

    /** Calls a public method: static, or on getInstance(), or on a new instance; JSON args become the parameter types. */
    private static Object call(String target, JSONArray args, boolean showArgs) throws Exception {
        // The last dot splits target from method name, so "a.b.C.m" calls m of a.b.C; a target
        // with no dot throws.
        int dot = target.lastIndexOf('.');
        // "$view.method", "$control:<formId>/<key>.method" ...: a method of that host object
        Object host = target.startsWith("$") ? argument(target.substring(0, dot), Object.class) : null;
        Class<?> type = host != null ? host.getClass() : Class.forName(target.substring(0, dot));
        String name = target.substring(dot + 1);
        int count = args == null ? 0 : args.size();
        // Methods are tried best fit first; the first of this name and arity whose arguments
        // convert is called.
        for (Method method : byFit(type.getMethods(), args)) {
            // A varargs method takes its fixed parameters plus any number more, e.g. m(String,
            // Object...) with 3 args has 1 fixed and 2 in the array.
            int fixed = method.isVarArgs() ? method.getParameterCount() - 1 : method.getParameterCount();
            // A method without varargs needs exactly the given count.
            if (!method.getName().equals(name) || count < fixed || !method.isVarArgs() && count != fixed) {
                continue;
            }
            Type[] types = method.getGenericParameterTypes();
            Object[] values = new Object[method.getParameterCount()];
            try {
                for (int i = 0; i < fixed; i++) {
                    values[i] = argument(args.get(i), types[i]);
                }
            } catch (com.alibaba.fastjson.JSONException e) {
                continue; // the arguments do not fit this overload: try the next one
            }
            if (method.isVarArgs()) {
                // Extra arguments are converted to the varargs component type and packed into one
                // array.
                Class<?> itemType = method.getParameterTypes()[fixed].getComponentType();
                Object rest = java.lang.reflect.Array.newInstance(itemType, count - fixed);
                for (int i = fixed; i < count; i++) {
                    java.lang.reflect.Array.set(rest, i - fixed, argument(args.get(i), itemType));
                }
                values[fixed] = rest;
            }
            Object instance = host;
            // Host-object calls use the host; static methods get a null instance.
            if (instance == null && !Modifier.isStatic(method.getModifiers())) {
                instance = instanceOf(type);
            }
            Object value = method.invoke(instance, values);
            if (showArgs) {
                // With show "args" the argument array is returned so methods that fill their
                // parameters can be inspected.
                return values;
            }
            // void methods print no return line.
            return method.getReturnType() == void.class ? NOTHING : value;
        }
        throw new NoSuchMethodException(target + " with " + count + " arguments");
    }

    /**
     * The methods, those whose parameters take the JSON arguments as they are first (an object or list is not made
     * into a text or a number, a text not into a number or a class), so that among overloads of one name and arity the fitting
     * one is called whatever order the JVM lists them in.
     */
    private static List<Method> byFit(Method[] methods, JSONArray args) {
        List<Method> sorted = new ArrayList<>(java.util.Arrays.asList(methods));
        sorted.sort(java.util.Comparator.comparingInt(method -> misfits(method, args)));
        return sorted;
    }

    /**
     * Counts arguments that need a change of kind: a map or list to a scalar, or a text to a
     * number, Boolean or Class.
     */
    private static int misfits(Method method, JSONArray args) {
        int misfits = 0;
        Class<?>[] types = method.getParameterTypes();
        for (int i = 0; args != null && i < args.size() && i < types.length; i++) {
            Object json = args.get(i);
            // A primitive is compared by its wrapper, taken from a one-element array's default
            // value, e.g. int gives Integer.
            Class<?> type = types[i].isPrimitive() ? java.lang.reflect.Array.get(
                java.lang.reflect.Array.newInstance(types[i], 1), 0).getClass() : types[i];
            boolean scalar = Number.class.isAssignableFrom(type) || type == Boolean.class || type == String.class;
            if ((json instanceof Map || json instanceof List) && scalar
                || json instanceof String && (Number.class.isAssignableFrom(type) || type == Boolean.class || type == Class.class)) {
                misfits++;
            }
        }
        return misfits;
    }

    private static Object argument(Object json, Type type) {
        // $view or $model with an optional ":formId" picks an open view by the same rules as a
        // step's "form".
        if (json instanceof String && ((String) json).matches("\\$(view|model)(:.+)?")) {
            String text = (String) json;
            JSONObject which = new JSONObject();
            if (text.contains(":")) {
                which.put("form", text.substring(text.indexOf(':') + 1));
            }
            FormView view = target(which);
            return text.startsWith("$model") ? view.getModel() : view;
        }
        if (json instanceof String && ((String) json).startsWith("$plugin:")) {
            String className = ((String) json).substring("$plugin:".length());
            // Plug-ins are looked up on the current view only, by exact class name.
            for (kd.bos.form.plugin.IFormPlugin plugin : target(new JSONObject()).getPlugins()) {
                if (plugin.getClass().getName().equals(className)) {
                    return plugin;
                }
            }
            throw new IllegalArgumentException("no plug-in " + className + " on the current view");
        }
        if (json instanceof String && ((String) json).startsWith("$control:")) {
            // Split limit 2 keeps everything after the first "/" as the control key.
            String[] ref = ((String) json).substring("$control:".length()).split("/", 2);
            JSONObject which = new JSONObject();
            if (ref.length > 1) {
                which.put("form", ref[0]);
            }
            return target(which).getControl(ref[ref.length - 1]);
        }
        if (json instanceof String && ((String) json).startsWith("$class:")) {
            try {
                return Class.forName(((String) json).substring("$class:".length()));
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
        }
        if (json instanceof String && ((String) json).matches("\\$\\d+(\\..+)?")) {
            String[] ref = ((String) json).substring(1).split("\\.", 2);
            // $N counts steps from 1; the running step's own slot is still null.
            Object value = RESULTS.get(Integer.parseInt(ref[0]) - 1);
            // On a map result the part after the dot is a key compared as text; a missing key
            // gives null.
            if (ref.length > 1 && value instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    if (String.valueOf(entry.getKey()).equals(ref[1])) {
                        return entry.getValue();
                    }
                }
                return null;
            }
            // Otherwise the part after the dot is an index into an array or list result.
            value = ref.length > 1 ? (value != null && value.getClass().isArray()
                ? java.lang.reflect.Array.get(value, Integer.parseInt(ref[1]))
                : ((List<?>) value).get(Integer.parseInt(ref[1]))) : value;
            // A single value is wrapped in a one-element array when the parameter is an array
            // type.
            if (type instanceof Class && ((Class<?>) type).isArray() && value != null && !value.getClass().isArray()) {
                Object array = java.lang.reflect.Array.newInstance(((Class<?>) type).getComponentType(), 1);
                java.lang.reflect.Array.set(array, 0, value);
                return array;
            }
            return value;
        }
        if (type == kd.bos.dataentity.entity.DynamicObjectCollection.class && json instanceof List) {
            return fieldValue(json);
        }
        if (type == DynamicObject[].class && json instanceof List) {
            List<?> items = (List<?>) json;
            DynamicObject[] rows = new DynamicObject[items.size()];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = (DynamicObject) fieldValue(items.get(i));
            }
            return rows;
        }
        if (type instanceof java.lang.reflect.ParameterizedType && json instanceof List
            && ((java.lang.reflect.ParameterizedType) type).getActualTypeArguments()[0] == DynamicObject.class) {
            List<Object> rows = new ArrayList<>();
            for (Object item : (List<?>) json) {
                rows.add(fieldValue(item));
            }
            return rows;
        }
        if (type == DynamicObject.class) {
            return fieldValue(json);
        }
        if (type == java.util.Date.class && json instanceof String) {
            return dateOrText((String) json);
        }
        // Anything else goes through a JSON round trip into the parameter type; a JSONException
        // there makes call try the next overload.
        return json == null ? null : JSON.parseObject(JSON.toJSONString(json), type);
    }

    private static Object instanceOf(Class<?> type) throws Exception {
        try {
            // A static getInstance is preferred, so singletons are reused.
            Method getInstance = type.getMethod("getInstance");
            if (Modifier.isStatic(getInstance.getModifiers())) {
                return getInstance.invoke(null);
            }
        } catch (NoSuchMethodException e) {
            // a new instance then
        }
        java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
        // Private no-argument constructors are allowed as well.
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
