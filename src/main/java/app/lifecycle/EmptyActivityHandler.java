/*
 * Both callbacks ignore the activity they receive, so registering this handler adds no reaction to
 * lifecycle events.
 */
package app.lifecycle;

import android.app.Activity;

import androidx.annotation.NonNull;

// No-op implementation of ActivityHandler.
public class EmptyActivityHandler implements ActivityHandler {

    @Override
    public void onActivityAvailable(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

}
