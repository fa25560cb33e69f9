/*
 * Tags an optional Countdown with an int type. The one-argument constructor leaves tickBean null
 * until setTickBean runs, so readers of getTickBean must handle null.
 */
package app.model3;

public class TypedTick {

    private int type;

    private Countdown tickBean;

    public TypedTick(int type)
    {
        this.type=type;
    }

    public Countdown getTickBean() {
        return tickBean;
    }

    public int getType() {
        return type;
    }

    public void setTickBean(Countdown tickBean) {
        this.tickBean = tickBean;
    }

    public void setType(int type) {
        this.type = type;
    }

    public TypedTick(int tickType, Countdown tickBean)
    {
        this.type=tickType;
        this.tickBean = tickBean;
    }


}
