package app.threading;

import android.os.Process;

/**
 * Sets the OS thread priority to 0 on the running thread, then runs the delegate.
 */
final class PriorityRunnable implements Runnable
{
    private final Runnable delegate;

    /**
     *
     * @param delegate the delegate to run
     * @param priority not used; the thread always runs at the default priority
     */
    public PriorityRunnable(Runnable delegate, int priority)
    {
        this.delegate = delegate;
    }

    @Override
    public final void run()
    {
        // This call is Process.setThreadPriority(int), not Thread.setPriority, so it changes the
        // Linux nice value of the current thread.
        Process.setThreadPriority(0);
        delegate.run();
    }
}
