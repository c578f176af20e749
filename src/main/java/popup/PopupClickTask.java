/*
 * When run, sets the owning suggestions popup back as its engine switch view's click listener.
 */
package popup;

public final class PopupClickTask implements Runnable {
    public final SearchSuggestionsPopup owner;

    public PopupClickTask(SearchSuggestionsPopup popup) {
        owner = popup;
    }

    @Override
    public final void run() {
        owner.engineSwitchView.setOnClickListener(owner);
    }
}
