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

    /** The display name set on the type, else the "displayName" of the entity's layout, else its name. */
    @Override
    public kd.bos.dataentity.entity.LocaleString getDisplayName() {
        kd.bos.mvc.FormLayout layout = kd.bos.mvc.FormLayout.get(getName());
        String layoutName = layout == null ? null : layout.getDisplayName();
        return layoutName != null && super.getDisplayName().toString().equals(getName())
            ? new kd.bos.dataentity.entity.LocaleString(layoutName) : super.getDisplayName();
    }

    /** The permission items registered on the type, with those of the entity's layout ("permissionItems"). */
    public Set<String> getPermissionItems() {
        kd.bos.mvc.FormLayout layout = kd.bos.mvc.FormLayout.get(getName());
        if (layout != null) {
            permissionItems.addAll(layout.getPermissionItems());
        }
        return permissionItems;
    }
}
