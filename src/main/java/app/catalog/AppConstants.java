/*
 * Holds app-wide constants: replay and theme folders under the app's external files directory, a
 * server address set passed through Hosts.all, and a store URL prefix. The paths are built when
 * the interface is first initialised, so the application context must exist by then.
 */
package app.catalog;

import com.renmenex.sneak.AppController;

import java.util.HashSet;

import app.net.Hosts;

public interface AppConstants {

    String REPLAYS_DIR = AppController.getAppContext().getExternalFilesDir(null) + "/replays/";
    String THEME_DIR = AppController.getAppContext().getExternalFilesDir(null) + "/theme/";

    HashSet<String> SERVER_IPS = Hosts.all(new HashSet<String>() {{
        add("203.0.113.1");
        add("203.0.113.2");
        add("203.0.113.3");
        add("203.0.113.4");
        add("203.0.113.5");
        add("203.0.113.6");
        add("203.0.113.7");
    }});

    interface StoreLinks {
        String PLAY_STORE_URL = playStoreUrl();

        static String playStoreUrl() {
            return "https://play.google.com/store/apps/details?id=";
        }
    }

}
