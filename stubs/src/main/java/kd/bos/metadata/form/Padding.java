// Stand-in for the host platform: padding of a control's style (design-time metadata).
package kd.bos.metadata.form;

public class Padding extends Sides {
}
