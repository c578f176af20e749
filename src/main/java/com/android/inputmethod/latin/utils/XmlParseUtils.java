package com.android.inputmethod.latin.utils;

import android.content.res.TypedArray;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/** Checks and errors for reading keyboard layout XML. */
public final class XmlParseUtils {
    private XmlParseUtils() {
    }

    public static class ParseException extends XmlPullParserException {
        public ParseException(XmlPullParser parser, String msg) {
            super(msg + " at " + parser.getPositionDescription());
        }
    }

    public static final class IllegalStartTag extends ParseException {
        public IllegalStartTag(XmlPullParser parser, String tag, String parent) {
            super(parser, "Illegal start tag " + tag + " in " + parent);
        }
    }

    public static final class IllegalEndTag extends ParseException {
        public IllegalEndTag(XmlPullParser parser, String tag, String parent) {
            super(parser, "Illegal end tag " + tag + " in " + parent);
        }
    }

    public static final class IllegalAttribute extends ParseException {
        public IllegalAttribute(XmlPullParser parser, String attribute) {
            super(parser, "Illegal attribute " + attribute);
        }
    }

    /** The tag must be empty: the next event is its own end tag. */
    public static void checkEndTag(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
        if (parser.next() == XmlPullParser.END_TAG && tag.equals(parser.getName())) {
            return;
        }
        throw new ParseException(parser, tag + " must be empty tag");
    }

    /** The attribute must be set on the tag. */
    public static void checkAttributeExists(TypedArray attr, int attrId, String attrName, String tag,
            XmlPullParser parser) throws XmlPullParserException {
        if (!attr.hasValue(attrId)) {
            throw new ParseException(parser, "No " + attrName + " attribute found in <" + tag + "/>");
        }
    }
}
