/*
 * After list operations, copies the condition JSON stored in wtbd_daterange between history
 * versions of the list's entity. Rows are keyed by the list's bill form id (metanumber) and a
 * version pk (basedataid). For audit, his_disable and enable, the conditions of the current
 * versions among the affected records are copied to new rows keyed through their sourcevid. For
 * confirmchange, the conditions of the newest valid version older than the changed ones are copied
 * to every later version of the same boid. Each target row is built as a new object and saved in
 * batches.
 */
package kd.wtc.wtbs.formplugin.web;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseList;
import kd.wtc.wtbs.business.history.service.WTCHisServiceHelper;

public class WTCDateRangeList extends HRDataBaseList 
{
    private final static Log logger = LogFactory.getLog(WTCDateRangeList.class);
    /**
     * Shared by every instance; all reads and writes of condition rows go through this helper.
     */
    private static HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtbd_daterange");
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        String operateKey = args.getOperateKey();
        if (Objects.nonNull(args.getOperationResult())) {
            switch (operateKey) {
                case "audit":
                case "his_disable":
                case "enable":
                    // In this branch the successful ids are matched against boid, so every version
                    // of those records is loaded.
                    List<Object> idSet = args.getOperationResult().getSuccessPkIds();
                    ListView view = (ListView)this.getView();
                    String metanumber = view.getBillFormId();
                    HRBaseServiceHelper currentService = new HRBaseServiceHelper(metanumber);
                    DynamicObject[] dynamicObjects = currentService.loadDynamicObjectArray(new QFilter[]{new QFilter("boid", QCP.in, idSet)});
                    if (dynamicObjects == null || dynamicObjects.length == 0) {
                        return;
                    }
                    // Only versions flagged iscurrentversion are kept; their pks are the
                    // basedataid values whose condition rows get copied.
                    Set<Long> iscurrentversionIds = Arrays.stream(dynamicObjects).filter(e -> e.getBoolean("iscurrentversion")).map(e -> (Long) e.getPkValue()).collect(Collectors.toSet());
                        // Maps boid to the sourcevid of its current version; if two current
                        // versions share a boid, the merge function keeps the one met later in the
                        // array.
                        Map<Long, Long> map = Arrays.stream(dynamicObjects).filter(e -> e.getBoolean("iscurrentversion")).collect(Collectors.toMap(e -> e.getLong("boid"), e -> e.getLong("sourcevid"), (key, value) -> value));
                        DynamicObject[] targetConditions = serviceHelper.query("conditions,metanumber,basedataid", new QFilter[]{new QFilter("metanumber", QCP.equals, metanumber), new QFilter("basedataid", QCP.in, iscurrentversionIds)});
                        DynamicObjectCollection collection = new DynamicObjectCollection();
                        // Each condition row found is copied into a new wtbd_daterange row with
                        // the same metanumber and conditions, keyed by the map entry for its
                        // basedataid; target keys are not looked up for existing rows first.
                        for (DynamicObject dynamicObject : targetConditions) {
                            Long boid = dynamicObject.getLong("basedataid");
                            MainEntityType metaType = MetadataServiceHelper.getDataEntityType("wtbd_daterange");
                            DynamicObject targetCondition = new DynamicObject(metaType);
                            targetCondition.set("metanumber", metanumber);
                            targetCondition.set("basedataid", map.get(boid));
                            targetCondition.set("conditions", dynamicObject.getString("conditions"));
                            collection.add(targetCondition);
                        }
                        // All copies are saved in one batch after the loop.
                        serviceHelper.save(collection);
                    break;


                // Successful ids are version pks. For each boid among them, this takes the conditions
                // of the newest valid version older than its earliest changed one, and copies them to
                // every version of that boid newer than its latest changed one.
                case "confirmchange":
                    idSet = args.getOperationResult().getSuccessPkIds();
                     view = (ListView)this.getView();
                     metanumber = view.getBillFormId();
                     currentService = new HRBaseServiceHelper(metanumber);
                     // Unlike the branch above, the successful ids are matched against id here, so
                     // only the changed versions themselves are loaded.
                     dynamicObjects = currentService.loadDynamicObjectArray(new QFilter[]{new QFilter("id", QCP.in, idSet)});
                    if (dynamicObjects == null || dynamicObjects.length == 0) {
                        return;
                    }
                    // Each boid among the changed rows is handled with its own changed versions. hisversion
                    // is compared as a string, so the ordering is lexicographic.
                    Map<Long, List<DynamicObject>> versionsByBoid = Arrays.stream(dynamicObjects).collect(Collectors.groupingBy(e -> e.getLong("boid")));
                    for (Map.Entry<Long, List<DynamicObject>> versions : versionsByBoid.entrySet()) {
                        // get() cannot fail, because groupingBy creates a list only for a boid
                        // that has at least one row.
                        String maxhisversion = versions.getValue().stream().map(e -> e.getString("hisversion")).max(String::compareTo).get();
                        String minhisversion = versions.getValue().stream().map(e -> e.getString("hisversion")).min(String::compareTo).get();
                        Long boid = versions.getKey();
                        // Source candidates are valid versions of the same boid below the lowest
                        // changed hisversion, for example changed versions 3 and 4 with earlier
                        // valid versions 1 and 2 give source 2, and targets are versions above 4.
                        DynamicObject[] sourceDys = currentService.query("id,hisversion", new QFilter[]{new QFilter("hisversion", QCP.less_than, minhisversion), WTCHisServiceHelper.dataStatusValidQFilter(), new QFilter("boid", QCP.equals, boid)});
                        String maxSourceVersion = Arrays.stream(sourceDys).map(e -> e.getString("hisversion")).max(String::compareTo).orElse(null);
                        Optional<DynamicObject> sourceVersion = Arrays.stream(sourceDys).filter(e -> e.getString("hisversion").equals(maxSourceVersion)).findFirst();
                        // A boid with no earlier valid version has no source and is skipped.
                        DynamicObject sourceDy = sourceVersion.orElse(null);
                        if (sourceDy != null) {
                            // The source's condition row is found by basedataid alone, without a
                            // metanumber filter.
                            DynamicObject dy = serviceHelper.queryOne("conditions", new QFilter("basedataid", QCP.equals, sourceDy.getPkValue()));
                            DynamicObject[] currentDys = currentService.query("id", new QFilter[]{new QFilter("hisversion", QCP.large_than, maxhisversion), new QFilter("boid", QCP.equals, boid)});
                            // Copies are made only when the source has a condition row; each later
                            // version gets a new row with the source's JSON, saved as one batch
                            // per boid.
                            if (dy != null && Objects.nonNull(currentDys)) {
                                MainEntityType metaType = MetadataServiceHelper.getDataEntityType("wtbd_daterange");
                                collection = new DynamicObjectCollection();
                                for (DynamicObject currentDy : currentDys) {
                                    DynamicObject dynamicObject = new DynamicObject(metaType);
                                    dynamicObject.set("metanumber", metanumber);
                                    dynamicObject.set("basedataid", currentDy.getPkValue());
                                    dynamicObject.set("conditions", dy.getString("conditions"));
                                    collection.add(dynamicObject);
                                }
                                serviceHelper.save(collection);
                            }
                        }
                    }
                default:
                    break;
            }
        }
    }
}
