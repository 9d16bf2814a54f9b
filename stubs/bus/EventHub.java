package bus;

import org.greenrobot.eventbus.EventBus;

/**
 * Stands for greenrobot EventBus under another name: getDefault() is the default EventBus.
 */
public class EventHub {
    public static EventBus getDefault() {
        return EventBus.getDefault();
    }
}
