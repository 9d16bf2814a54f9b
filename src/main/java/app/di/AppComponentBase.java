/*
 * Base for the built object graph: its Builder takes a context, the result exposes the
 * AppComponent, and closing it closes the event store.
 */
package app.di;

import android.content.Context;

import app.store.EventStore;

import java.io.Closeable;
import java.io.IOException;

abstract class AppComponentBase implements Closeable {
	interface Builder {
		Builder setContext(Context context);

		AppComponentBase build();
	}

	@Override
	public void close() throws IOException {
		getStore().close();
	}

	abstract EventStore getStore();

	abstract AppComponent getComponent();
}
