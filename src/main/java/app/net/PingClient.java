package app.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Pings a host a given number of times and reports the average round trip of the answered tries.
 */
public class PingClient {

    public static class Result {
        public final float averageMs;

        Result(float averageMs) {
            this.averageMs = averageMs;
        }
    }

    private final InetAddress address;
    /**
     * Defaults: one try, one second each.
     */
    private int timeoutMs = 1000;
    private int count = 1;

    private PingClient(InetAddress address) {
        this.address = address;
    }

    public static PingClient forHost(String host) throws UnknownHostException {
        return new PingClient(InetAddress.getByName(host));
    }

    public PingClient timeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    public PingClient count(int count) {
        this.count = count;
        return this;
    }

    /**
     * 0 when no try was answered.
     */
    public Result run() {
        long totalNanos = 0;
        int answered = 0;
        // A count of zero or less makes no tries, and run reports 0.
        for (int i = 0; i < count; i++) {
            // Each try is timed on its own, so only answered tries add to the total.
            long start = System.nanoTime();
            try {
                if (address.isReachable(timeoutMs)) {
                    totalNanos += System.nanoTime() - start;
                    answered++;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Nanoseconds to milliseconds over answered tries only. For two answered tries totalling
        // 30,000,000 ns, the result is 15 ms.
        return new Result(answered == 0 ? 0 : totalNanos / 1e6f / answered);
    }
}
