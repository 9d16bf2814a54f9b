package ta;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * Stands for Universal Image Loader's DisplayImageOptions under its obfuscated name; wraps it.
 */
public class c_2 {
    final DisplayImageOptions options;

    private c_2(DisplayImageOptions options) {
        this.options = options;
    }

    /** DisplayImageOptions.Builder */
    public static class b_2 {
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        /** cacheInMemory */
        public b_2 v(boolean cache) {
            builder.cacheInMemory(cache);
            return this;
        }

        /** considerExifParams */
        public b_2 A(boolean consider) {
            builder.considerExifParams(consider);
            return this;
        }

        /** postProcessor */
        public b_2 z(BitmapProcessor processor) {
            builder.postProcessor(processor);
            return this;
        }

        /** build */
        public c_2 u() {
            return new c_2(builder.build());
        }
    }
}
