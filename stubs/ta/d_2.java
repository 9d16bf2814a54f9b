package ta;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Stands for Universal Image Loader's ImageLoader under its obfuscated name and members: hands
 * every call on to ImageLoader.getInstance().
 */
public class d_2 {
    private static final d_2 instance = new d_2();

    private final ImageLoader loader = ImageLoader.getInstance();

    /** getInstance */
    public static d_2 h() {
        return instance;
    }

    /** init (does nothing once the loader is configured) */
    public void i(e_2 configuration) {
        loader.init(configuration.configuration);
    }

    /** cancelDisplayTask */
    public void a(ImageView view) {
        loader.cancelDisplayTask(view);
    }

    /** displayImage */
    public void d(String uri, ImageView view) {
        loader.displayImage(uri, view);
    }

    /** displayImage with options */
    public void e(String uri, ImageView view, c_2 options) {
        loader.displayImage(uri, view, options.options);
    }
}
