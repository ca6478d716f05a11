// Stand-in for the host platform: whether a user is a super user, read from the store: entity
// "bos_user", the row with this id and issuperuser true.
package kd.bos.permission.cache;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SuperUserCache {

    private SuperUserCache() {
    }

    public static boolean isSuperUser(long userId) {
        DynamicObject[] users = BusinessDataServiceHelper.load("bos_user", "id,issuperuser",
                new QFilter[]{new QFilter("id", "=", userId)});
        for (DynamicObject user : users) {
            if (user.getBoolean("issuperuser")) {
                return true;
            }
        }
        return false;
    }
}
