/*
 * Immutable event value pairing a kind, tick or end, with the milliseconds remaining.
 */
package music;

public class TimerEvent {

    public static final int TYPE_TICK = 1;
    public static final int TYPE_END  = 2;

    public final int type;
    public final long remainingMs;

    public TimerEvent(int type, long remainingMs) {
        this.type = type;
        this.remainingMs = remainingMs;
    }
}
