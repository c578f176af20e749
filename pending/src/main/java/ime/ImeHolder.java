package ime;

import android.view.View;

import app.input.ImeViewController;
import com.brirevel.kb.LatinIME;

/** What the running keyboard service set up, for code that has no reference to it. */
public final class ImeHolder {

    public static final ImeHolder instance = new ImeHolder();

    public LatinIME ime;
    public ImeViewController imeViewController;
    public app.input.ImeWrapper imeWrapper;
    public ImeViewController viewController;
    public View inputView;
    public View keyboardView;
}
