// Stand-in for the host platform: replacement of the attendance-file service (wtp IAttFileService),
// over the attendance files in the store ("wtp_attfilebase": id, boid, number, attperson, org,
// startdate/enddate or bsed/bsled, iscurrentversion). Only current versions count (rows without
// iscurrentversion count as current). A file is given as a map of texts: id, boid, number,
// attperson.id, attperson.name, attperson.number, org.id, org.name, startdate, enddate (yyyy-MM-dd).
// Pages count from 0.
package kd.bos.service.stub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class WTPAttFileService {

    private static final String ENTITY = "wtp_attfilebase";

    /**
     * The files of the person (isSelf) or all files, one page.
     */
    public List<Map<String, String>> getAttFileF7(Object personId, Integer pageStart, Integer pageSize, Boolean isSelf) {
        return page(files(personId, null, Boolean.TRUE.equals(isSelf)), pageStart, pageSize);
    }

    /**
     * The files whose person's name or number contains the key, one page.
     */
    public List<Map<String, String>> getAttFileF7ByName(String key, Integer pageStart, Integer pageSize, Boolean isSelf) {
        return page(files(null, key, false), pageStart, pageSize);
    }

    public Integer getAttFileTotalPage(Object personId, String key, Integer pageSize, Boolean isSelf) {
        int count = files(personId, key, Boolean.TRUE.equals(isSelf)).size();
        int size = pageSize == null || pageSize <= 0 ? 1 : pageSize;
        return (count + size - 1) / size;
    }

    /**
     * The person's file valid on the date (yyyy-MM-dd), or null.
     */
    public Map<String, String> getAttFile(Object personId, String chooseDate) {
        Date date = parse(chooseDate);
        for (DynamicObject file : files(personId, null, true)) {
            Date start = file.getDate(file.get("startdate") != null ? "startdate" : "bsed");
            Date end = file.getDate(file.get("enddate") != null ? "enddate" : "bsled");
            if (date == null || ((start == null || !start.after(date)) && (end == null || !end.before(date)))) {
                return toMap(file);
            }
        }
        return null;
    }

    private List<DynamicObject> files(Object personId, String key, boolean self) {
        Long person = StubRows.idOf(personId);
        List<DynamicObject> list = new ArrayList<>();
        for (DynamicObject file : StubRows.load(ENTITY)) {
            String current = file.getString("iscurrentversion");
            if (current != null && !current.isEmpty() && !"1".equals(current) && !"true".equals(current)) {
                continue;
            }
            if (self && (person == null || !person.equals(StubRows.idOf(file, "attperson")))) {
                continue;
            }
            if (key != null && !key.isEmpty()) {
                String name = file.getString("attperson.name");
                String number = file.getString("attperson.number");
                if (!(name != null && name.contains(key)) && !(number != null && number.contains(key))) {
                    continue;
                }
            }
            list.add(file);
        }
        list.sort(Comparator.comparing(f -> String.valueOf(f.getString("number"))));
        return list;
    }

    private List<Map<String, String>> page(List<DynamicObject> files, Integer pageStart, Integer pageSize) {
        int size = pageSize == null || pageSize <= 0 ? files.size() : pageSize;
        int from = Math.min(files.size(), Math.max(0, pageStart == null ? 0 : pageStart) * size);
        int to = Math.min(files.size(), from + size);
        List<Map<String, String>> result = new ArrayList<>();
        for (DynamicObject file : files.subList(from, to)) {
            result.add(toMap(file));
        }
        return result;
    }

    private Map<String, String> toMap(DynamicObject file) {
        Map<String, String> map = new HashMap<>();
        map.put("id", text(StubRows.idOf(file.getPkValue())));
        map.put("boid", text(file.get("boid") == null ? StubRows.idOf(file.getPkValue()) : StubRows.idOf(file, "boid")));
        map.put("number", file.getString("number"));
        map.put("attperson.id", text(StubRows.idOf(file, "attperson")));
        map.put("attperson.name", file.getString("attperson.name"));
        map.put("attperson.number", file.getString("attperson.number"));
        map.put("org.id", text(StubRows.idOf(file, "org")));
        map.put("org.name", file.getString("org.name"));
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        Date start = file.getDate(file.get("startdate") != null ? "startdate" : "bsed");
        Date end = file.getDate(file.get("enddate") != null ? "enddate" : "bsled");
        map.put("startdate", start == null ? null : fmt.format(start));
        map.put("enddate", end == null ? null : fmt.format(end));
        return map;
    }

    private static String text(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    private static Date parse(String date) {
        if (date == null || date.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date (yyyy-MM-dd): " + date, e);
        }
    }
}
