package binding;

import android.view.View;

import butterknife.internal.Utils;

/**
 * Stands for ButterKnife's view lookup helper (butterknife.internal.Utils) under another name,
 * as the generated *_ViewBinding classes call it; hands on to it.
 */
public class ViewFinder {
    public static View findRequiredView(View source, int id, String who) {
        return Utils.findRequiredView(source, id, who);
    }

    public static <T> T findRequiredViewAsType(View source, int id, String who, Class<T> cls) {
        return Utils.findRequiredViewAsType(source, id, who, cls);
    }
}
