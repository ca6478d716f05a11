// Stand-in for the host platform: margin of a control's style (design-time metadata).
package kd.bos.metadata.form;

public class Margin extends Sides {
}
