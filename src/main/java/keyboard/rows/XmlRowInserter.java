/*
 * Inserts keyboard rows read from an XML resource into the keyboard being built, but only for
 * layout id 0 and only once a config is loaded. The listener must be a KeyboardBuilder. The
 * builder supplies the resources, turns each Row element's attributes into a KeyRow, starts that
 * row and then parses its keys. Parse and I/O errors are reported and printed, and the parser is
 * closed in a finally block.
 */
package keyboard.rows;

import android.content.res.XmlResourceParser;

import androidx.annotation.XmlRes;

import app.ConfigManager;

import java.io.IOException;

import keyboard.builder.KeyRow;
import keyboard.builder.KeyboardBuilder;
import keyboard.listener.KeyboardEventListener;
import keyboard.source.KeyboardRowSource;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import report.ErrorReporter;

public final class XmlRowInserter implements KeyboardEventListener, KeyboardRowSource {
    public InsertListener listener;

    @XmlRes
    public final int xmlResId;

    public XmlRowInserter(@XmlRes int xmlResId) {
        this.xmlResId = xmlResId;
    }

    @Override
    public void onStart(int layoutId) {}

    @Override
    public boolean isHandled(int layoutId) {
        return false;
    }

    @Override
    public void insertKeyboardRows(int layoutId) {
        if (layoutId != 0) return;
        if (ConfigManager.INSTANCE.getConfig() == null) return;
        if (listener != null) {
            // The cast requires the listener to be a KeyboardBuilder; any other InsertListener
            // throws ClassCastException here.
            KeyboardBuilder builder = (KeyboardBuilder) listener;
            XmlResourceParser xml = builder.resources.getXml(xmlResId);
            try {
                // Adds every Row element of the XML resource to the keyboard being built
                while (xml.getEventType() != XmlPullParser.END_DOCUMENT) {
                    // next() advances the parser before the tag is checked, so the loop exits once
                    // the event reached is END_DOCUMENT; elements that are not Row are skipped.
                    if (xml.next() == XmlPullParser.START_TAG && "Row".equals(xml.getName())) {
                        KeyRow row = builder.parseRowAttributes(xml);
                        // Tags the row with this inserter as its source before the builder starts
                        // it.
                        row.rowSource = this;
                        builder.startRow(row);
                        builder.parseRow(xml, row, false);
                    }
                }
            } catch (XmlPullParserException e) {
                ErrorReporter.report("com/android/inputmethod/keyboard/internal/KeyboardBuilder", "onInsertKeyboardRow", e);
                e.printStackTrace();
            } catch (IOException e) {
                ErrorReporter.report("com/android/inputmethod/keyboard/internal/KeyboardBuilder", "onInsertKeyboardRow", e);
                e.printStackTrace();
            } finally {
                xml.close();
            }
        }
    }
}
