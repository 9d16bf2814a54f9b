/*
 * Saves and loads a list of servers using Java serialization to a file in the app's data
 * directory. loadServersAsync reads the file on an AsyncTask background thread and passes the list
 * to the callback afterwards. saveServers writes a copy on a new thread. Errors in either
 * direction are only printed.
 */
package app.support;

import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.renmenex.sneak.AppController;

import app.ranking.ServerListAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class ServerListStore {

    public interface ServerListCallback {
        void onServersLoaded(ArrayList<ServerListAdapter.ServerInfo> servers);
    }

    private static String getStoragePath() throws PackageManager.NameNotFoundException {
        // The path is worked out on every call from the package's data directory; a failed package
        // lookup throws NameNotFoundException.
        return AppController.getAppContext().getPackageManager().getPackageInfo(AppController.getAppContext().getPackageName(), 0).applicationInfo.dataDir + "/saved_servers.tmp";
    }

    /**
     * Every element must be Serializable for writeObject to succeed; otherwise the exception is
     * only printed.
     */
    private static void writeList(ArrayList servers) {
        try {
            FileOutputStream fos = new FileOutputStream(getStoragePath());
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(servers);
            oos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadServersAsync(final ServerListCallback callback) {
        new AsyncTask<Void, Void, Void>() {

            // Starts empty, so the callback gets an empty list when the file is missing or reading
            // it throws.
            private ArrayList<ServerListAdapter.ServerInfo> servers = new ArrayList<>();

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    String path = getStoragePath();
                    if (new File(path).exists()) {
                        FileInputStream fis = new FileInputStream(path);
                        ObjectInputStream ois = new ObjectInputStream(fis);
                        servers = (ArrayList<ServerListAdapter.ServerInfo>) ois.readObject();
                        ois.close();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs after the background read finishes, on the thread AsyncTask uses for
                // results, so the callback can update views.
                callback.onServersLoaded(servers);
            }
        }.execute();
    }

    public static void saveServers(ServerListAdapter.ServerGroup group) {
        int ignoreLast = 1;
        // Leaves out the last entry: with 5 servers only the first 4 are saved. The group needs at
        // least one entry, because an empty list makes subList(0, -1) throw. The new ArrayList
        // means later changes to group.servers do not affect what the thread writes.
        ArrayList servers = new ArrayList<>(group.servers.subList(0, group.servers.size() - ignoreLast));
        new Thread(() ->
                writeList(servers)
        ).start();

    }


}
