// Stand-in for the host platform: a triple of values.
package kd.bos.print.core.model.widget.runner.grid.subGrid;

public class Tuple3<T1, T2, T3> {

    public T1 item1;
    public T2 item2;
    public T3 item3;

    public Tuple3(T1 item1, T2 item2, T3 item3) {
        this.item1 = item1;
        this.item2 = item2;
        this.item3 = item3;
    }

    @Override
    public String toString() {
        return "(" + item1 + ", " + item2 + ", " + item3 + ")";
    }
}
