// Stand-in for the host platform: the properties of an entity type, in order, looked up by name
// (safe to read while another thread adds a property).
package kd.bos.dataentity.metadata.clr;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DataEntityPropertyCollection extends CopyOnWriteArrayList<IDataEntityProperty> {

    private static final long serialVersionUID = 1L;

    private final Map<String, IDataEntityProperty> byName = new ConcurrentHashMap<>();

    @Override
    public boolean add(IDataEntityProperty prop) {
        byName.putIfAbsent(prop.getName(), prop);
        return super.add(prop);
    }

    public IDataEntityProperty get(String name) {
        return name == null ? null : byName.get(name);
    }

    public boolean containsKey(String name) {
        return get(name) != null;
    }
}
