/*
 * Implements Sender by turning each SendRequest into an upload, using two clocks, an uploader and
 * a runtime. send passes the request's event, re-tagged with the request's priority, to the
 * uploader together with a TransportRequest built by buildRequest. createTransport wraps this
 * component as the sender of a DestinationTransport whose accepted encodings come from
 * getEncodings. One process-wide instance lives in a volatile static field, so initialize must run
 * before getInstance, which throws otherwise.
 */
package app.di;

import android.content.Context;

import app.priority.Callback;
import app.priority.Encoding;
import app.priority.Transport;
import app.runtime.Initializer;
import app.runtime.TransportRuntime;
import app.time.Clock;
import app.upload.Uploader;

import java.util.Collections;
import java.util.Set;

public class AppComponent implements Sender {
  private final Clock wallClock;
  private final Clock monotonicClock;
  private final Uploader uploader;
  private final TransportRuntime transportRuntime;

  /**
   * Both clock readings are taken here, so the wall and monotonic stamps mark the moment send is
   * called, not when the upload later runs.
   */
  private TransportRequest buildRequest(SendRequest request) {
    TransportRequest.Builder builder = TransportRequest.builder();
    builder
        .setWallClockTime(wallClock.now())
        .setMonotonicClockTime(monotonicClock.now())
        .setTransportName(request.getTransportName())
        .setPayload(new EventPayload(request.getPayload(), request.getPayloadEncoding()))
        .setPriority(request.getPriorityInfo().getPriorityCode());

    return builder.build();
  }

  AppComponent(
      Clock wallClock,
      Clock monotonicClock,
      Uploader uploader,
      TransportRuntime transportRuntime,
      Initializer initializer) {
    this.wallClock = wallClock;
    this.monotonicClock = monotonicClock;
    this.uploader = uploader;
    this.transportRuntime = transportRuntime;

    // The initializer is started during construction, so every component built through the factory
    // already carries this side effect.
    initializer.start();
  }

  private static volatile AppComponentBase instance = null;

  public static AppComponent getInstance() {
    if (instance == null) {
      throw new IllegalStateException("Not initialized!");
    }
    return instance.getComponent();
  }

  /**
   * An EncodedDestination supplies its own encoding set, wrapped read-only; any other destination
   * gets a one-element set holding only the proto encoding.
   */
  private static Set<Encoding> getEncodings(Destination destination) {
    if (destination instanceof EncodedDestination) {
      EncodedDestination encodedDestination = (EncodedDestination) destination;
      final Set<Encoding> encodedBytes = Collections.unmodifiableSet(encodedDestination
          .getEncodings());
      return encodedBytes;
    } else {
      return Collections.singleton(Encoding.of("proto"));
    }
  }

  /**
   * Double-checked locking: the outer check skips the lock once an instance exists, and the inner
   * check under the class lock stops two racing threads from each building one. Later calls are
   * ignored, even with another context.
   */
  public static void initialize(Context applicationContext) {
    if (instance == null) {
      synchronized (AppComponent.class) {
        if (instance == null) {
          instance =
              ComponentBuilders.builder().setContext(applicationContext).build();
        }
      }
    }
  }


  @Override
  public void send(SendRequest request, Callback callback) {
    uploader.upload(
        request
            .getEvent()
            .withPriority(request.getPriorityInfo().getPriority()),
        buildRequest(request),
        callback);
  }

  public TransportRuntime getRuntime() {
    return transportRuntime;
  }
  /**
   * Creates a {@link Transport} targeting the specified {@link Destination}.
   *
   * @param destination The destination to be targeted by the transport.
   * @return The {@link Transport} instance.
   */
  public Transport createTransport(Destination destination) {
    Set<Encoding> encodings = getEncodings(destination);
    return new DestinationTransport(
        encodings,
        TransportContext.builder()
            .setName(destination.getName())
            .setEncoding(destination.getEncoding())
            .build(),
        this);
  }
}
