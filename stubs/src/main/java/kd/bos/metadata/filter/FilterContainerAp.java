// Stand-in for the host platform: metadata of a list's filter container.
package kd.bos.metadata.filter;

import kd.bos.form.container.Container;
import kd.bos.metadata.form.ContainerAp;

public class FilterContainerAp extends ContainerAp<Container> {

    @Override
    protected String getType() {
        return "filtercontainer";
    }

    @Override
    protected Container newControl() {
        return new Container();
    }
}
