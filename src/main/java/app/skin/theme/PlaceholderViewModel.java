/*
 * A view model with no members of its own; all its behaviour comes from ExceptionHandlerViewModel.
 */
package app.skin.theme;

import app.result.ExceptionHandlerViewModel;

public final class PlaceholderViewModel extends ExceptionHandlerViewModel {
}
