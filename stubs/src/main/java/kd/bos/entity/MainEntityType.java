// Stand-in for the host platform: the type of an entity (bill or base data) with its app and fields.
// One instance per entity name, kept by EntityMetadataCache; it accepts any property.
package kd.bos.entity;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class MainEntityType extends DynamicObjectType {

    private String appId;
    private final Set<String> permissionItems = new HashSet<>();

    public MainEntityType() {
    }

    public MainEntityType(String name) {
        super(name);
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * The fields of the entity by name: the known ones; as the type accepts any property, looking up
     * a name it does not know yet registers it.
     */
    public Map<String, IDataEntityProperty> getAllFields() {
        Map<String, IDataEntityProperty> fields = new LinkedHashMap<String, IDataEntityProperty>() {
            private static final long serialVersionUID = 1L;

            @Override
            public IDataEntityProperty get(Object key) {
                IDataEntityProperty prop = super.get(key);
                if (prop == null && key instanceof String) {
                    prop = registerProperty((String) key);
                    put((String) key, prop);
                }
                return prop;
            }
        };
        for (IDataEntityProperty prop : getProperties()) {
            fields.put(prop.getName(), prop);
        }
        return fields;
    }

    public Set<String> getPermissionItems() {
        return permissionItems;
    }
}
