package ag;

import org.greenrobot.eventbus.EventBus;

/**
 * Stands for greenrobot EventBus under its obfuscated name: every call goes to the default
 * EventBus, so posts from here reach subscribers registered under the real name and back.
 */
public class c_2 {
    private static final c_2 DEFAULT = new c_2(EventBus.getDefault());

    private final EventBus bus;

    private c_2(EventBus bus) {
        this.bus = bus;
    }

    /** getDefault */
    public static c_2 c() {
        return DEFAULT;
    }

    /** register */
    public void q(Object subscriber) {
        bus.register(subscriber);
    }

    /** unregister */
    public void t(Object subscriber) {
        bus.unregister(subscriber);
    }

    /** post */
    public void l(Object event) {
        bus.post(event);
    }

    /** postSticky */
    public void o(Object event) {
        bus.postSticky(event);
    }

    /** getStickyEvent */
    public <T> T f(Class<T> eventType) {
        return bus.getStickyEvent(eventType);
    }

    /** removeStickyEvent */
    public <T> T r(Class<T> eventType) {
        return bus.removeStickyEvent(eventType);
    }
}
