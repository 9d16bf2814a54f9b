/*
 * Delivers a listenable future's outcome to a callback on an executor. addCallback wraps the
 * future and callback in the nested runnable and registers it as the future's listener. When it
 * runs, the runnable first tries an internal fast path for a failure. Otherwise it reads the value
 * through getDone, so every result or thrown failure ends in exactly one callback call.
 */
package com.google.common.util.concurrent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import com.google.common.util.concurrent.internal.InternalFutureFailureAccess;
import com.google.common.util.concurrent.internal.InternalFutures;

public final class Futures extends c_2 {

    /**
     * The callback is null-checked here so a bad argument fails at registration, not later on the
     * executor thread.
     */
    public static <V> void addCallback(ListenableFuture<V> listenablefuture, FutureCallback<? super V> futurecallback, Executor executor) {
        Preconditions.checkNotNull(futurecallback);
        listenablefuture.addListener(new a_2(listenablefuture, futurecallback), executor);
    }

    public static <V> V getDone(Future<V> future) throws ExecutionException {
        Preconditions.p(future.isDone(), "Future was expected to be done: %s", future);
        return Uninterruptibles.getUninterruptibly(future);
    }

    private static final class a_2<V>
            implements Runnable {

        final FutureCallback<? super V> s;

        final Future<V> r;

        a_2(Future<V> future1, FutureCallback<? super V> futurecallback) {
            r = future1;
            s = futurecallback;
        }

        public void run() {
            // Futures exposing internal failure access can report a failure directly, which skips
            // the get call and its exception wrapping.
            if (r instanceof InternalFutureFailureAccess) {
                Throwable throwable = InternalFutures.tryInternalFastPathGetFailure((InternalFutureFailureAccess) r);
                if (throwable != null) {
                    s.onFailure(throwable);
                    return;
                }
            }
            Object obj;
            try {
                obj = getDone(r);
            } catch (ExecutionException executionexception) {
                s.onFailure(executionexception.getCause());
                return;
            } catch (RuntimeException runtimeexception) {
                s.onFailure(runtimeexception);
                return;
            } catch (Error error) {
                s.onFailure(error);
                return;
            }
            // Reached only when getDone returned normally.
            s.onSuccess((V) obj);
        }

        public String toString() {
            return MoreObjects.toStringHelper(this).addValue(s).toString();
        }
    }


}
