package app.theme;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import report.ErrorReporter;

/**
 * Preview theme of a skin shipped in the app's assets (path without the "assets/" prefix): its
 * res/xml/config.xml is read from the assets, and the two background bitmaps and the preview
 * colours come from the editor as for ZipPreviewTheme.
 */
public final class AssetPreviewTheme extends ZipPreviewTheme {
    public AssetPreviewTheme(Context context, String assetPath, Bitmap keyboardBitmap, Bitmap candidateBitmap) {
        super(context, assetPath, keyboardBitmap, candidateBitmap);
    }

    @Override
    public void initConfigurationFromFile() {
        // A skin without a config.xml in the assets keeps no configuration: the editor's colours
        // and bitmaps are all it shows.
        try (InputStream inputStream = context.getAssets().open(xmlPath + "/config.xml")) {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(inputStream, "UTF-8");
            configurations = ThemeConfigurations.parse(parser, null, context, false);
        } catch (IOException | XmlPullParserException e) {
            ErrorReporter.report("com/brirevel/kb/theme/AssetPreviewTheme", "initConfigurationFromFile", e);
        }
    }

    /** The preview is drawn from the editor's bitmaps, so it is ready with or without asset files. */
    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public String getThemeName() {
        return "asset_preview";
    }
}
