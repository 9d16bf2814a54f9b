/*
 * Builds and shows a custom toast. It inflates a layout, sets an icon and a background colour
 * chosen by status, sets the message text and places the toast using the given gravity. The status
 * constants select the colour and icon, and any other value falls back to the info style. show
 * places the toast at the bottom. currentToast refers only to the most recent toast.
 */
package app.support;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renmenex.sneak.R;

@SuppressWarnings({"unused", "SameParameterValue"})
public class Toasteroid
{
    public static final int SUCCESS = 1;
    public static final int ERROR = 3;
    public static final int INFO = 0;
    public static final int WARNING = 2;
    public static final int DELETED = 4;

    private static Toast currentToast;

    // Unknown status values, such as 7, keep the info colour; toastIcon falls back in the same
    // way.
    private static int toastColor(int status) {
        int color = R.color.toasteroid_info;
        switch (status) {
            case SUCCESS:
                color = R.color.toasteroid_success;
                break;
            case WARNING:
                color = R.color.toasteroid_warning;
                break;
            case ERROR:
                color = R.color.toasteroid_error;
                break;
            case DELETED:
                color = R.color.toasteroid_deleted;
                break;
        }
        return color;
    }

    private static int toastIcon(int status) {
        int icon = R.drawable.ic_toasteroid_info;
        switch (status) {
            case SUCCESS:
                icon = R.drawable.ic_toasteroid_success;
                break;
            case WARNING:
                icon = R.drawable.ic_toasteroid_warning;
                break;
            case ERROR:
                icon = R.drawable.ic_toasteroid_error;
                break;
            case DELETED:
                icon = R.drawable.ic_toasteroid_delete;
                break;
        }
        return icon;
    }

    public static void show(final Context context, final String message, final int status, final int duration) {

        showWithGravity(context, message, status, duration, Gravity.BOTTOM);
    }

    public static void showWithGravity(final Context context, final String message, final int status, final int duration, final int gravity) {

        // Inflated with no parent, so a fresh view tree is built for each toast.
        View layout = LayoutInflater.from(context).inflate(R.layout.toasteroid_layout, null);

        // icon
        ImageView icon = (ImageView) layout.findViewById(R.id.toastImage);

        // message
        TextView text = (TextView) layout.findViewById(R.id.toastMessage);

        // container
        ViewGroup toastContainer = (ViewGroup) layout.findViewById(R.id.toastContainer);

        final Resources resources = context.getResources();

        // margin
        int margin = (int) resources.getDimension(R.dimen.padding);

        icon.setImageResource(toastIcon(status));
        // The container's background must be a GradientDrawable in the layout, or this cast
        // throws.
        GradientDrawable drawable = (GradientDrawable) toastContainer.getBackground();
        // getColor receives the resource id from toastColor and returns the colour value it refers
        // to.
        drawable.setColor(resources.getColor(toastColor(status)));

        text.setText(message);

        // Every call creates a new Toast; no earlier toast is cancelled, and currentToast is
        // simply overwritten.
        currentToast = new Toast(context);
        currentToast.setDuration(duration);
        currentToast.setMargin(0, 0);
        // The padding dimension sets the offset from the gravity edge, so a bottom toast sits that
        // far above the bottom.
        currentToast.setGravity(gravity, 0, margin);
        currentToast.setView(layout);
        currentToast.show();

    }

}
