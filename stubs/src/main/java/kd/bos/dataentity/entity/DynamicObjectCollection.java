// Stand-in for the host platform: a list of DynamicObjects (entry rows, query results).
package kd.bos.dataentity.entity;

import java.util.ArrayList;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    private static final long serialVersionUID = 1L;

    private DynamicObjectType dynamicObjectType;
    private Object parent;

    public DynamicObjectCollection() {
    }

    public DynamicObjectCollection(DynamicObjectType dynamicObjectType, Object parent) {
        this.dynamicObjectType = dynamicObjectType;
        this.parent = parent;
    }

    public DynamicObjectType getDynamicObjectType() {
        return dynamicObjectType;
    }

    /** Adds a new, empty row of the collection's item type and gives it back. */
    public DynamicObject addNew() {
        if (dynamicObjectType == null) {
            dynamicObjectType = new DynamicObjectType("entry");
        }
        DynamicObject row = new DynamicObject(dynamicObjectType);
        add(row);
        return row;
    }
}
