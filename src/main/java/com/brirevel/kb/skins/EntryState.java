package com.brirevel.kb.skins;

/** Whether the skin store was opened from one of the keyboard's entries (extra_entry 1 or 18). */
public final class EntryState {
    private static final EntryState INSTANCE = new EntryState();

    public volatile boolean fromEntry;

    private EntryState() {
    }

    public static EntryState getInstance() {
        return INSTANCE;
    }
}
