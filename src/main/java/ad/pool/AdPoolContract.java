package ad.pool;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Pool of ad objects keyed by a string slot id and an int. get may return null.
 */
public interface AdPoolContract {
    boolean isLoaded(int i, @NotNull String str);

    boolean isLoaded(int i, int i1, @NotNull String str);

    void put(@NotNull String str, int i, @NotNull Object obj);

    int size(@NotNull String key);

    @Nullable
    Object get(int i1,@NotNull String slotId);
    void remove(int i1,@NotNull String slotId);
}
