/*
 * Layout item that reads Row elements from an XML resource and hands each to the keyboard builder,
 * numbering rows from the builder's running counter.
 */
package keyboard.layout;

import android.content.res.XmlResourceParser;

import androidx.annotation.XmlRes;

import keyboard.builder.KeyboardBuilder;
import keyboard.builder.KeyRow;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import support.BitUtils;

import report.ErrorReporter;

public final class XmlRow implements LayoutItem {
    public BuilderHost host;
    public final int kind;
    @XmlRes
    public final int xmlRes;
    public final int flags;

    public XmlRow(@XmlRes int xmlRes) {
        this.kind = 0;
        this.xmlRes = xmlRes;
        this.flags = 1;
    }

    @Override
    public final boolean loadRows() {
        // A non-zero BitUtils.ordinal of flags skips loading and reports true. After loading, or
        // with no host, the result is false.
        if (BitUtils.ordinal(this.flags) != 0) {
            return true;
        }
        BuilderHost host = this.host;
        // The host must be a KeyboardBuilder; with no host, nothing is parsed.
        if (host != null) {
            KeyboardBuilder builder = (KeyboardBuilder) host;

            XmlResourceParser parser = builder.resources.getXml(this.xmlRes);

            try {
                while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                    if (parser.next() == XmlResourceParser.START_TAG &&
                            "Row".equals(parser.getName())) {
                        KeyRow row = builder.parseRowAttributes(parser);
                        // rowNumber is post-incremented on the builder, so the count runs on
                        // across every XmlRow loaded through the same builder.
                        row.rowIndex = builder.rowNumber++;
                        builder.startRow(row);
                        builder.parseRow(parser, row, false);
                    }
                }

            } catch (XmlPullParserException e) {
                // Parse errors are reported and end the loop early; rows already started stay in
                // the builder.
                ErrorReporter.report("com/android/inputmethod/keyboard/internal/KeyboardBuilder", "onAddRow", e);
                e.printStackTrace();
            } catch (IOException e) {
                ErrorReporter.report("com/android/inputmethod/keyboard/internal/KeyboardBuilder", "onAddRow", e);
                e.printStackTrace();
            } finally {
                // The resource parser is closed on every path, including after an error.
                parser.close();
            }
        }

        return false;
    }
}
