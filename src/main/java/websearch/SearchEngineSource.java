package websearch;

import enginelist.EngineListHolder;

/** Where a search picker takes its engines from. */
public abstract class SearchEngineSource {
    public abstract EngineListHolder getEngineList();
}
