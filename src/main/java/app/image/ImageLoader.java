package app.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * The app's image loading through Universal Image Loader, which AppController configures.
 */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    private static com.nostra13.universalimageloader.core.ImageLoader loader() {
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    /** Shows the image at url in view once it is loaded. */
    public void load(String url, ImageView view) {
        loader().displayImage(url, view);
    }

    /** Loads the image at uri on the calling thread. */
    public Bitmap load(String uri) {
        return loader().loadImageSync(uri);
    }

    /** Stops a pending load into view, so a recycled view does not get an old image. */
    public void clear(ImageView view) {
        loader().cancelDisplayTask(view);
    }
}
