/*
 * Wraps a remote IBinder under the IObjectWrapper descriptor; ObjectWrapper.Stub.asInterface
 * returns it when the binder has no local implementation.
 */
package app.wrapper;

import android.os.IBinder;

import app.binder.RemoteProxy;

/** Proxy for a remote IObjectWrapper. */
public final class ObjectWrapperProxy extends RemoteProxy implements ObjectWrapper {
	ObjectWrapperProxy(IBinder remote) {
		super(remote, "com.google.android.gms.dynamic.IObjectWrapper");
	}
}
