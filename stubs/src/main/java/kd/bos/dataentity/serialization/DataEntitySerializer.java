// Stand-in for the host platform: data entities (DynamicObjects and plain beans) to JSON text.
package kd.bos.dataentity.serialization;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;

public final class DataEntitySerializer {

    private DataEntitySerializer() {
    }

    public static String serializerToString(Object dataEntity, DataEntitySerializerOption option) {
        if (dataEntity instanceof DynamicObject) {
            DynamicObject obj = (DynamicObject) dataEntity;
            return JSON.toJSONString(new DcJsonSerializer(new DynamicObjectSerializationBinder(obj.getDynamicObjectType()))
                    .serializeToMap(obj, null));
        }
        return JSON.toJSONString(dataEntity);
    }
}
