// Stand-in for the host platform: the type of a DynamicObject. It accepts any property: a property
// is registered the first time a value is set under its name (or when it is registered explicitly).
package kd.bos.dataentity.metadata.dynamicobject;

import java.io.Serializable;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class DynamicObjectType implements IDataEntityType, Serializable {

    private static final long serialVersionUID = 1L;


    private String name;
    private LocaleString displayName;
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

    public DynamicObjectType() {
    }

    public DynamicObjectType(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public LocaleString getDisplayName() {
        return displayName == null ? new LocaleString(name) : displayName;
    }

    public void setDisplayName(LocaleString displayName) {
        this.displayName = displayName;
    }

    @Override
    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    public IDataEntityProperty getProperty(String name) {
        return properties.get(name);
    }

    /** Registers the property if the type does not know it yet; gives back the type's property. */
    public synchronized IDataEntityProperty registerProperty(IDataEntityProperty prop) {
        IDataEntityProperty old = properties.get(prop.getName());
        if (old != null) {
            return old;
        }
        if (prop instanceof DynamicProperty && prop.getParent() == null) {
            ((DynamicProperty) prop).setParent(this);
        }
        properties.add(prop);
        return prop;
    }

    public IDataEntityProperty registerProperty(String name) {
        if (properties.containsKey(name)) {
            return properties.get(name);
        }
        return registerProperty(new DynamicProperty(name));
    }

    @Override
    public String toString() {
        return name;
    }
}
