// Stand-in for the host platform: what a version change wrote (the version rows saved).
package kd.hr.hbp.business.domain.model.newhismodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class VersionChangeRespData implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<DynamicObject> versionDys = new ArrayList<>();

    public List<DynamicObject> getVersionDys() {
        return versionDys;
    }

    public void setVersionDys(List<DynamicObject> versionDys) {
        this.versionDys = versionDys;
    }
}
