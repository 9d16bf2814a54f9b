package ta;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Stands for Universal Image Loader's ImageLoaderConfiguration under its obfuscated name; wraps
 * it.
 */
public class e_2 {
    final ImageLoaderConfiguration configuration;

    private e_2(ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    /** ImageLoaderConfiguration.Builder */
    public static class b_2 {
        private final ImageLoaderConfiguration.Builder builder;

        public b_2(Context context) {
            builder = new ImageLoaderConfiguration.Builder(context);
        }

        /** build */
        public e_2 t() {
            return new e_2(builder.build());
        }
    }
}
