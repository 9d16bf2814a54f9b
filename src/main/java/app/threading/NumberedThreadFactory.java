/*
 * ThreadFactory that builds threads from the platform default factory and names each one with the
 * prefix plus a per-factory index. Each task is wrapped in a PriorityRunnable.
 */
package app.threading;

import util.Checks;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NumberedThreadFactory implements ThreadFactory
{
    private final String namePrefix;
    private final AtomicInteger threadCount = new AtomicInteger();
    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();

    public NumberedThreadFactory(String namePrefix)
    {
        Checks.checkNotNull(namePrefix, "Name must not be null");
        this.namePrefix = namePrefix;
    }

    @Override
    public final Thread newThread(Runnable r)
    {
        final Thread thread = defaultFactory.newThread(new PriorityRunnable(r, 0));
        // getAndIncrement starts at 0 and is atomic, so concurrent calls still get distinct
        // indexes: with prefix "io" the first thread is "io[0]" and the second "io[1]".
        thread.setName(namePrefix + "[" + threadCount.getAndIncrement() + "]");
        return thread;
    }
}
