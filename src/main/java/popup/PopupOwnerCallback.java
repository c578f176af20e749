/*
 * Only holds a reference to a search suggestions popup; it has no behavior.
 */
package popup;

public final class PopupOwnerCallback {
    public final SearchSuggestionsPopup owner;

    public PopupOwnerCallback(SearchSuggestionsPopup popup) {
        owner = popup;
    }
}
