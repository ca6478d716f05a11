// Stand-in for the host platform: an integer field; its values are held as Integer (the store keeps
// other whole numbers as Long).
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class IntegerProp extends DynamicProperty {

    public IntegerProp() {
    }

    public IntegerProp(String name) {
        super(name);
    }
}
