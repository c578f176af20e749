/*
 * Contract for a pool of ads keyed by slot id together with an integer. get may return null, and
 * size takes a string key.
 */
package ad.pool;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AdPoolContract {
    boolean isLoaded(int i, @NotNull String slotId);

    boolean isLoaded(int i, int i1, @NotNull String slotId);

    void put(@NotNull String slotId, int i, @NotNull Object ad);

    int size(@NotNull String key);

    @Nullable
    Object get(int i1,@NotNull String slotId);
    void remove(int i1,@NotNull String slotId);
}
