// Stand-in for the host platform: metadata of a form's root.
package kd.bos.metadata.form;

import kd.bos.form.container.Container;

public class FormAp extends ContainerAp<Container> {

    @Override
    protected String getType() {
        return "form";
    }

    @Override
    protected Container newControl() {
        return new Container();
    }
}
