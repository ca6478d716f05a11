// Stand-in for the host platform: a shared cache without session (an in-process map here).
package kd.bos.cache;

public interface DistributeSessionlessCache {

    Object get(String key);

    void put(String key, Object value);
}
