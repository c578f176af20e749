/*
 * Copies a builder's appenders into a fresh list at construction, so appenders added to the
 * builder afterwards do not reach an ItemList built earlier.
 */
package items;

import java.util.ArrayList;

import app.log2.LogAppender;

import org.jetbrains.annotations.NotNull;

public final class ItemList {
    @NotNull
    public final ArrayList<LogAppender> items;

    public ItemList(ItemList.Builder builder) {
        this.items = new ArrayList<>();
        if(!builder.appenders.isEmpty()) {
            this.items.addAll(builder.appenders);
        }

    }

    public static final class Builder {

        @NotNull
        public final ArrayList<LogAppender> appenders = new ArrayList<>();
    }
}
