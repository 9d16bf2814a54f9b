/*
 * Builds AppComponent instances from five providers, one per constructor argument. get pulls a
 * fresh value from each provider on every call and hands them to newInstance, which calls the
 * package-private constructor, so each get starts the initializer again. create is a static
 * shortcut for the constructor.
 */
package app.di;

import app.inject.Factory;
import app.inject.Provider;
import app.runtime.Initializer;
import app.runtime.TransportRuntime;
import app.time.Clock;
import app.upload.Uploader;

public final class AppComponentFactory implements Factory<AppComponent> {
	private final Provider<Clock> wallClockProvider;
	private final Provider<Clock> monotonicClockProvider;
	private final Provider<Uploader> uploaderProvider;
	private final Provider<TransportRuntime> runtimeProvider;
	/**
	 * Supplies the Initializer that the AppComponent constructor starts.
	 */
	private final Provider<Initializer> configProvider;

	public AppComponentFactory(
			Provider<Clock> wallClockProvider,
			Provider<Clock> monotonicClockProvider,
			Provider<Uploader> uploaderProvider,
			Provider<TransportRuntime> runtimeProvider,
			Provider<Initializer> configProvider) {
		this.wallClockProvider = wallClockProvider;
		this.monotonicClockProvider = monotonicClockProvider;
		this.uploaderProvider = uploaderProvider;
		this.runtimeProvider = runtimeProvider;
		this.configProvider = configProvider;
	}

	public static AppComponentFactory create(
			Provider<Clock> wallClockProvider,
			Provider<Clock> monotonicClockProvider,
			Provider<Uploader> uploaderProvider,
			Provider<TransportRuntime> runtimeProvider,
			Provider<Initializer> configProvider) {
		return new AppComponentFactory(
				wallClockProvider,
				monotonicClockProvider,
				uploaderProvider,
				runtimeProvider,
				configProvider);
	}

	public static AppComponent newInstance(
			Clock wallClock,
			Clock monotonicClock,
			Uploader uploader,
			TransportRuntime runtime,
			Initializer initializer) {
		return new AppComponent(wallClock, monotonicClock, uploader, runtime, initializer);
	}

	/**
	 * Providers are read in constructor order: wall clock, monotonic clock, uploader, runtime,
	 * initializer. The two Clock providers share a type, so swapping them would still compile.
	 */
	@Override
	public AppComponent get() {
		return newInstance(
				wallClockProvider.get(),
				monotonicClockProvider.get(),
				uploaderProvider.get(),
				runtimeProvider.get(),
				configProvider.get());
	}
}
