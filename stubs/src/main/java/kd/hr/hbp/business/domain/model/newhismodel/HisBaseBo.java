// Stand-in for the host platform: which business objects of a history entity a call is about.
package kd.hr.hbp.business.domain.model.newhismodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HisBaseBo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String entityNumber;
    private List<Long> boIdList = new ArrayList<>();

    public String getEntityNumber() {
        return entityNumber;
    }

    public void setEntityNumber(String entityNumber) {
        this.entityNumber = entityNumber;
    }

    public List<Long> getBoIdList() {
        return boIdList;
    }

    public void setBoIdList(List<Long> boIdList) {
        this.boIdList = boIdList;
    }
}
