/*
 * Measures round-trip time to one server per region and shows it in a row of TextViews. The
 * constructor requests the server list. When the list arrives, startPinging picks one host per
 * region and schedules a Timer task that pings those hosts off the UI thread every 1.5 s, then
 * posts the results back to the container. The stopped flag and the timer are shared by the load
 * callback and stopPinging, which may run in either order.
 */
package app.model;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.renmenex.sneak.AppController;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.api.ApiService;
import app.net.PingClient;

public class PingMonitor {
    private final int pingIntervalMs = 1500;

    private Timer timer;

    // Set by stopPinging, so a server list that loads later starts no Timer.
    private boolean stopped;


    /**
     * Pinging starts only after the server list has loaded, because hosts are taken from
     * AppController.serversByIp.
     */
    public PingMonitor(LinearLayout pingContainer, final Region[] regionsToPing) {

        ApiService.loadServers(msg -> startPinging(regionsToPing, pingContainer, msg));
    }

    /**
     * Each requested region starts mapped to null, and the first server found for that region
     * fills it in. Servers of regions that were not requested get added too, but pingAll reads
     * only the requested ones.
     */
    private static HashMap<Region, String> collectHosts(final Region[] regionsToPing) {
        HashMap<Region, String> uniqueHosts = new HashMap<>();

        for (Region reg : regionsToPing) {
            uniqueHosts.put(reg, null);
        }
        for (Map.Entry<String, ServerInfo> entrySkin : AppController.serversByIp.entrySet()) {
            ServerInfo si = entrySkin.getValue();
            if (uniqueHosts.get(si.mapType.region) == null) {
                uniqueHosts.put(si.mapType.region, si.host);
            }
        }
        return uniqueHosts;
    }

    private boolean startPinging(final Region[] regionsToPing, final LinearLayout pingContainer, Message msg) {
        if (stopped) return false;

        final HashMap<Region, String> uniqueHosts = collectHosts(regionsToPing);

        timer = new Timer();

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                int[] pingResults = pingAll(regionsToPing, uniqueHosts);

                postPingResults(pingResults, pingContainer);
            }
        };
        // A delay of 0 runs the first round at once. Later rounds run 1500 ms after the previous
        // round began, on the Timer's own thread.
        timer.schedule(timerTask, 0, pingIntervalMs);

        return false;
    }

    private void applyPingResults(int[] pingResults, LinearLayout pingContainer) {
        for (int j = 0; j < pingResults.length; j++) {
            // Child j must be the TextView for regionsToPing[j], so the container needs at least
            // as many TextView children as there are regions.
            TextView pingTextView = (TextView) pingContainer.getChildAt(j);

            setPingText(pingTextView, pingResults[j]);
        }
    }

    public static int[] pingAll(Region[] regionsToPing, HashMap<Region, String> uniqueHosts) {
        int[] pingResults = new int[regionsToPing.length];
        try {
            for (int j = 0; j < pingResults.length; j++) {
                String host = uniqueHosts.get(regionsToPing[j]);
                // A region with no known host keeps 0, which setPingText shows in gray.
                if (host == null) continue;

                // Each host gets two pings with a 1 s timeout, and the average is stored in whole
                // milliseconds.
                pingResults[j] = (int) PingClient.forHost(host)
                        .timeout(1000) // set timeout  1s
                        .count(2)    // send 2 PING
                        .run().averageMs;
            }
        } catch (final UnknownHostException e) {
            // An unknown host ends the whole loop, so that region and every region after it stay
            // at 0 for this round.
            e.printStackTrace();
        }

        return pingResults;
    }

    private void postPingResults(final int[] pingResults, final LinearLayout pingContainer) {
            // Views may only be touched on the UI thread, so the Timer thread hands the results
            // over through post.
            pingContainer.post(() -> applyPingResults(pingResults, pingContainer));
    }

    @SuppressLint("SetTextI18n")
    private void setPingText(TextView pingTextView, int pingValue) {

        @ColorInt int pingColor = -65536; //RED

        // 0 means no result and is shown in gray. Under 100 ms is green, under 200 ms is yellow,
        // and anything else is red; for example, 150 shows "150ms" in yellow.
        if (pingValue == 0) pingColor = Color.GRAY;
        else if (pingValue < 100) pingColor = Color.GREEN;
        else if (pingValue < 200) pingColor = Color.YELLOW;


        pingTextView.setText(pingValue + "ms");
        pingTextView.setTextColor(pingColor);
    }



    /**
     * Safe to call before the servers have loaded: the timer is still null then, and the later
     * load starts none.
     */
    public void stopPinging() {
        stopped = true;
        // cancel stops future rounds, but a round already running still finishes and can post its
        // results once more.
        if (timer != null) timer.cancel();
    }
}
