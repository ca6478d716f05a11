// Stand-in for the host platform: a control that can show a help tip.
package kd.bos.form;

import kd.bos.entity.Tips;

public interface TipsSupport {

    void addTips(Tips tips);
}
