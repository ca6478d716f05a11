// Stand-in for the host platform: the organisations a user holds a permission in.
package kd.bos.permission.api;

import java.util.List;

public interface HasPermOrgResult {

    /**
     * True when the user holds the permission in every organisation.
     */
    boolean hasAllOrgPerm();

    List<Long> getHasPermOrgs();
}
