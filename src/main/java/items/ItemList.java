package items;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class ItemList {
    @NotNull
    public final ArrayList items;

    public ItemList(ItemList.Builder builder) {
        // Builder items are copied into a fresh list, so later builder changes don't show here.
        this.items = new ArrayList();
        if(!builder.items.isEmpty()) {
            this.items.addAll(builder.items);
        }

    }

    public static final class Builder {

        @NotNull
        public final ArrayList items = new ArrayList();
    }
}
