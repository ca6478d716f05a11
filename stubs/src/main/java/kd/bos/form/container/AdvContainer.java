// Stand-in for the host platform: an advanced container (collapsible panel).
package kd.bos.form.container;

public class AdvContainer extends Container {
}
