package com.lanrivo.sdos.countdown;

/**
 * One choice of the sleep timer list: its minutes (0 = none) and whether it is the picked one.
 */
public class CountDownBean {
    private int time;
    private boolean select;

    public CountDownBean(int time, boolean select) {
        this.time = time;
        this.select = select;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
