/*
 * Runs on its own thread to find the room server address for a region, then signals a handler when
 * it is done. run calls fetchServerInfo, which sends a GET request built from the current game
 * mode and the region. The first response line becomes the address, and a second line, if present,
 * replaces the global game mode. When the request fails, or the address line is too long,
 * resolveRegionAddress looks up the region's host name and adds a port chosen by mode. Results are
 * written to the shared static AppController.roomIp and gameMode before message 4 is sent.
 */
package app.server;

import android.os.Handler;

import com.renmenex.sneak.AppController;
import com.renmenex.sneak.R;

import app.catalog.AppConstants;
import app.model.GameMode;
import app.model.Region;
import app.net.Hosts;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;

public class RegionIpFetcher extends Thread implements AppConstants {

    /**
     * Read from the string resources once, when the class loads. Stored as the room address when
     * the server sends no address line.
     */
    public static String unavailableText = AppController.getAppContext().getResources().getString(R.string.unavailable);

    private final Region region;
    private final Handler handler;

    public RegionIpFetcher(Region region, Handler handler) {
        this.region = region;
        this.handler = handler;
    }

    /**
     * Chooses the port by mode: REVIVE gives 8060, FRIENDS gives 8070, and every other mode keeps
     * 8050.
     */
    private int getPort() {
        int port = 8050;
        switch (AppController.gameMode) {
            case REVIVE:
                port = 8060;
                break;
            case FRIENDS:
                port = 8070;
                break;
        }
        return port;
    }

    /**
     * Fallback path that looks up the address by host name. If the lookup throws, roomIp keeps
     * whatever it held before the call.
     */
    private void resolveRegionAddress() {
        int port = getPort();
        try {
            String domain = region.getHost();
            InetAddress inetAddress = InetAddress.getByName(domain);
            String newIP = inetAddress.getHostAddress();
            // For example, an address A resolved in REVIVE mode is stored as "A:8060".
            AppController.roomIp = newIP + ":" + port;
            System.out.println("getIPByRegionDomain: " + domain + " " + AppController.roomIp);

        } catch (Exception e) {
            System.err.println(e.getMessage());
            e.printStackTrace();
        }

    }

    public void fetchServerInfo() {
        try {

            // Built from the mode in effect before the request, even though the response may
            // change that mode below.
            URL url = new URL(Hosts.url("http://servers.example:280/gp/" + AppController.gameMode.getName() + "?region=" + region.toString()));
            final HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0");
            httpURLConnection.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
            // Only the connect wait is limited; no read timeout is set here.
            httpURLConnection.setConnectTimeout(1000);
            httpURLConnection.setDoOutput(true);

            // The request is sent with an empty body, which is closed before the response is read.
            DataOutputStream out = new DataOutputStream(httpURLConnection.getOutputStream());
            out.flush();
            out.close();

            BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            // The reply is line-based: line one is the address and line two is the mode name. A
            // missing second line leaves the mode unchanged.
            String ip = reader.readLine();
            String modeStr = reader.readLine();

            System.out.println(ip + " - " + modeStr);
            if (modeStr != null) AppController.gameMode = GameMode.parse(modeStr);

            reader.close();

            if (ip == null) {
                AppController.roomIp = unavailableText;
            } else {
                AppController.roomIp = ip.trim();
                // A trimmed reply longer than 35 characters is not used as an address. roomIp is
                // cleared first, so it stays "" if the lookup then fails.
                if (AppController.roomIp.length() > 35) {
                    AppController.roomIp = "";
                    resolveRegionAddress();
                }
            }

        } catch (IOException ioe) {
            // Any IOException, including a connect timeout or an HTTP error response, falls
            // through to the lookup below.
            System.err.println(ioe.getMessage());
            ioe.printStackTrace();
            //if we have trouble fetching the ip in generic way, we try to get it by resolving the domain name
            resolveRegionAddress();
        }
    }

    /**
     * Does network and name-lookup work, so it must be started with start() rather than called
     * directly on the UI thread.
     */
    @Override
    public void run() {
        this.fetchServerInfo();
        System.out.println("new " + AppController.gameMode + " ip:" + AppController.roomIp);
        // Message code 4 is sent whether or not a usable address was obtained; the receiver must
        // check roomIp itself.
        handler.sendEmptyMessage(4);
    }

}
