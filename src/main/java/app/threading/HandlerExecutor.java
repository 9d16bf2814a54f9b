/*
 * Executor that runs each submitted task on the given Looper's thread by posting it, in submission
 * order, to a LooperHandler bound to that looper.
 */
package app.threading;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import looper.LooperHandler;

public class HandlerExecutor implements Executor
{

    private final Handler handler;

    public HandlerExecutor(Looper looper)
    {
        handler = new LooperHandler(looper);
    }

    @Override
    public final void execute(Runnable command)
    {
        handler.post(command);
    }
}
