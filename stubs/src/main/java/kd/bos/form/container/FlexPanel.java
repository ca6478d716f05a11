// Stand-in for the host platform: a flex panel container.
package kd.bos.form.container;

public class FlexPanel extends Container {
}
