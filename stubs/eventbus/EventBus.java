package eventbus;

/**
 * Stands for greenrobot EventBus where it is called with obfuscated members (c() = getDefault);
 * hands on to ag.c_2, which wraps the default EventBus.
 */
public class EventBus {
    /** getDefault */
    public static ag.c_2 c() {
        return ag.c_2.c();
    }
}
