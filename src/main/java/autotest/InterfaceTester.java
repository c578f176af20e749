package autotest;

import app.suggest2.SugPresenter;

import com.brirevel.kb.util.DebugConfig;

/**
 * The suggestion interface's automatic test: switches the presenter on and runs each sample query
 * through it as the keyboard would, logging which ones brought up suggestions.
 */
public final class InterfaceTester {
    private static final String[] QUERIES = {"a", "am", "ama"};

    public final SugPresenter presenter;

    public InterfaceTester(SugPresenter presenter) {
        this.presenter = presenter;
        presenter.enabled = true;
        for (String query : QUERIES) {
            presenter.handleQuery(query, false);
            DebugConfig.log("InterfaceTester " + query + ": " + presenter.sugShowing);
        }
    }
}
