package app.wrapper;

import android.os.IBinder;
import android.os.IInterface;

import app.binder.RemoteStub;

/** Binder interface for IObjectWrapper. */
public interface ObjectWrapper extends IInterface {

	/**
	 * Local stub side of the binder interface; the descriptor string must match the one the proxy
	 * uses.
	 */
	abstract class Stub extends RemoteStub implements ObjectWrapper {
		public Stub() {
			super("com.google.android.gms.dynamic.IObjectWrapper");
		}

		/** Cast an IBinder object into an ObjectWrapper interface, generating a proxy if needed. */
		public static ObjectWrapper asInterface(IBinder binder) {
			// A null binder yields null rather than a proxy.
			if (binder == null) {
				return null;
			}
			IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
			// In-process binders give back the local object; remote ones get wrapped in a proxy.
			return (iInterface instanceof ObjectWrapper) ? (ObjectWrapper) iInterface : new ObjectWrapperProxy(binder);
		}
	}
}
