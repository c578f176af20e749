/*
 * Event handler that passes a received query to SugPresenter.handleQuery along with the pull-up
 * flag fixed when the callback was created, so a deferred query keeps its trigger kind.
 */
package app.suggest2;

import app.query.EventHandler;

public final class QueryCallback implements EventHandler {
    public final SugPresenter presenter;
    public final boolean pullUp;

    public QueryCallback(SugPresenter presenter, boolean pullUp) {
        this.presenter = presenter;
        this.pullUp = pullUp;
    }

    @Override
    public void handle(String query) {
        presenter.handleQuery(query, pullUp);
    }
}
