// Stand-in for the host platform: entity types by name, one MainEntityType per name made on first use.
package kd.bos.entity;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class EntityMetadataCache {

    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();

    private EntityMetadataCache() {
    }

    public static MainEntityType getDataEntityType(String entityName) {
        return TYPES.computeIfAbsent(entityName, MainEntityType::new);
    }

    public static Set<String> getPermissionItems(String entityName) {
        return getDataEntityType(entityName).getPermissionItems();
    }
}
