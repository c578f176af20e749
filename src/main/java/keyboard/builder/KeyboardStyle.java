package keyboard.builder;

import android.content.res.TypedArray;

import com.brirevel.kb.keyboard.data.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.util.HashMap;

/**
 * The key styles of one keyboard: <key-style styleName="..."/> elements register here, and a key
 * with keyStyle="..." reads the attributes it leaves out from the named style.
 */
public class KeyboardStyle {

    public static final KeyStyle EMPTY_STYLE = new KeyStyle("<empty>");

    public final HashMap<String, KeyStyle> styles = new HashMap<>();

    public void parseKeyStyleAttributes(TypedArray keyStyleAttr, TypedArray keyAttrs, XmlPullParser parser)
            throws XmlPullParserException {
        String styleName = keyStyleAttr.getString(R.styleable.Keyboard_KeyStyle_styleName);
        if (styleName == null) {
            throw new XmlPullParserException("<key-style/> needs styleName attribute", parser, null);
        }
        KeyStyle style = new KeyStyle(styleName);
        style.readFrom(keyAttrs);
        styles.put(styleName, style);
    }

    /** The style the key names in its keyStyle attribute; the empty style when it names none. */
    public KeyStyle getKeyStyle(TypedArray keyAttr, XmlPullParser parser) throws XmlPullParserException {
        String styleName = parser.getAttributeValue(null, "keyStyle");
        if (styleName == null) {
            for (int i = 0; i < parser.getAttributeCount(); i++) {
                if ("keyStyle".equals(parser.getAttributeName(i))) {
                    styleName = parser.getAttributeValue(i);
                }
            }
        }
        if (styleName == null) {
            return EMPTY_STYLE;
        }
        KeyStyle style = styles.get(styleName);
        if (style == null) {
            throw new XmlPullParserException("Unknown key style: " + styleName, parser, null);
        }
        return style;
    }
}
