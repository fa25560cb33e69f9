package app.bus;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus: one shared EventBus, so that an event posted by a service or a screen
 * reaches every object registered here (subscriber methods carry EventBus's @Subscribe).
 */
public class BusManager {
    private static final BusManager instance = new BusManager();

    private final EventBus bus = EventBus.getDefault();

    private BusManager() {
    }

    public static BusManager getDefault() {
        return instance;
    }

    public void register(Object subscriber) {
        if (!bus.isRegistered(subscriber)) {
            bus.register(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public void post(Object event) {
        bus.post(event);
    }

    public void postSticky(Object event) {
        bus.postSticky(event);
    }

    /**
     * Drops the sticky events kept for late subscribers, so that a stopped job's last state is
     * not handed to the next screen that registers.
     */
    public void reset() {
        bus.removeAllStickyEvents();
    }
}
