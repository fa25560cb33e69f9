/*
 * Holds one mutable millisecond count; TypedTick carries it as its payload, and nothing in this
 * class ever decrements it.
 */
package app.model3;

public class Countdown
{

    private long millisUntilFinished;

    public Countdown(long millisUntilFinished)
    {
        this.millisUntilFinished=millisUntilFinished;
    }

    public long getMillisUntilFinished() {
        return millisUntilFinished;
    }

    public void setMillisUntilFinished(long millisUntilFinished) {
        this.millisUntilFinished = millisUntilFinished;
    }
}
