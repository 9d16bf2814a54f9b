package w9;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Measures the latency to the game server ("host:port") once a second, by the time a TCP
 * connection takes, and hands each value in milliseconds to the listener; the last value is kept
 * through setLastPing. Runs on its own daemon thread until stop().
 */
public class PingProbe {

    public interface ResultListener {
        void onResult(int value);
    }

    private static volatile int lastPing;
    private final Thread thread;

    public PingProbe(String address, ResultListener listener) {
        // This splits at the last colon, so the host part may itself contain colons. An address
        // with no colon throws here, and a port that is not a number throws in parseInt.
        int colon = address.lastIndexOf(':');
        String host = address.substring(0, colon);
        int port = Integer.parseInt(address.substring(colon + 1));
        thread = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                // The clock starts before the InetSocketAddress is built, so the value includes
                // name resolution as well as the TCP handshake.
                long start = System.nanoTime();
                try (Socket socket = new Socket()) {
                    // A connect that takes longer than 1000 ms fails, and that is reported as -1,
                    // like any other error.
                    socket.connect(new InetSocketAddress(host, port), 1000);
                    // The listener runs on the probe thread, not on the UI thread.
                    listener.onResult((int) ((System.nanoTime() - start) / 1000000L));
                } catch (Exception e) {
                    listener.onResult(-1);
                }
                try {
                    // The sleep comes after the measurement, so two rounds are about one second
                    // plus the connect time apart.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt during the sleep clears the interrupted flag, so the loop has
                    // to be left here; the while check would not see it.
                    return;
                }
            }
        }, "AutoPlayer");
        // As a daemon thread, the probe does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    public static void setLastPing(int value) {
        lastPing = value;
    }

    public void stop() {
        thread.interrupt();
    }
}
