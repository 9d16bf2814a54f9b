/*
 * Declares the app lifecycle contract: an entry state, foreground status, the current Activity and
 * app Context, waits for system and activity readiness, and registration of activity and focus
 * handlers.
 */
package app.lifecycle;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import kotlin.coroutines.Continuation;

public interface AppLifecycle {

    void setEntryState(@NonNull EntryState state);

    @NonNull
    EntryState getEntryState();

    boolean isInForeground();

    /**
     * Seen from Java as a Kotlin suspend function, so it returns either the Boolean result or a
     * coroutine suspension marker, hence Object.
     */
    @NonNull
    Object waitUntilSystemConditionsAvailable(@NonNull Continuation<? super Boolean> continuation);

    @NonNull
    Object waitUntilActivityReady(@NonNull Continuation<? super Boolean> continuation);

    Activity getCurrent();

    void addActivityLifecycleHandler(@NonNull ActivityHandler onActivityStopped);

    void removeActivityLifecycleHandler(@NonNull ActivityHandler onActivityStopped);

    void addApplicationLifecycleHandler(@NonNull FocusHandler focusHandler);

    void removeApplicationLifecycleHandler(@NonNull FocusHandler focusHandler);

    @NonNull
    Context getAppContext();

}
