package app.keyboard.core.mybox;

import mybox.MyBoxSkinPage;

/** The theme page of "my box": the skin page (installed skin APKs, file themes and custom skins). */
public final class ThemeFragment extends MyBoxSkinPage {
}
