package app.result;

import androidx.lifecycle.ViewModel;

/** The base of the app's screen view models (skin index, skin categories, app state). */
public abstract class ExceptionHandlerViewModel extends ViewModel {
}
