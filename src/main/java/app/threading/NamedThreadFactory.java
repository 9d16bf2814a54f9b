/*
 * ThreadFactory that builds threads from the platform default factory and gives every one the same
 * fixed name. Each task is wrapped in a PriorityRunnable.
 */
package app.threading;

import util.Checks;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory
{
    private final String name;
    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();

    public NamedThreadFactory(String name)
    {
        Checks.checkNotNull(name, "Name must not be null");
        this.name = name;
    }

    @Override
    public final Thread newThread(Runnable r)
    {
        final Thread thread = defaultFactory.newThread(new PriorityRunnable(r, 0));
        // Replaces the pool-and-thread numbered name the default factory assigns, so threads from
        // one factory share a name.
        thread.setName(name);
        return thread;
    }
}
