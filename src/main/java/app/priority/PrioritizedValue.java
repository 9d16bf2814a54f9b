/*
 * Immutable AutoValue holder that pairs a value with a Priority and an optional rank. The three
 * factories differ only in the Priority constant they set, so callers pick the priority by which
 * factory they call.
 */
package app.priority;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class PrioritizedValue<T>
{
    public static <T> PrioritizedValue<T> withDefaultPriority(T value)
    {
        return new AutoValue_PrioritizedValue<>(null, value, Priority.DEFAULT);
    }

    public static <T> PrioritizedValue<T> withVeryLowPriority(T value)
    {
        return new AutoValue_PrioritizedValue<>(null, value, Priority.VERY_LOW);
    }

    public static <T> PrioritizedValue<T> withHighestPriority(T value)
    {
        return new AutoValue_PrioritizedValue<>(null, value, Priority.HIGHEST);
    }

    /**
     * Null for every value made by the three factories above.
     */
    @Nullable
    public abstract Integer getRank();

    public abstract T getValue();

    public abstract Priority getPriority();
}
