package keyboard.listener;

import android.content.res.XmlResourceParser;

import java.io.IOException;

import keyboard.builder.KeyRow;

import org.xmlpull.v1.XmlPullParserException;

/** Follows a keyboard build row by row, to put extra rows (the emoji row) into it. */
public interface KeyboardEventListener {
    /** The build reaches the layout's row rowNumber. */
    void onStart(int rowNumber);

    /** Rows of this listener take the place of the layout's row rowNumber. */
    boolean isHandled(int rowNumber);

    /** The keyboard build rows are inserted into. */
    interface InsertListener {
        KeyRow parseRowAttributes(XmlResourceParser parser) throws XmlPullParserException;

        void startRow(KeyRow row);

        void parseRow(XmlResourceParser parser, KeyRow row, boolean minimal) throws XmlPullParserException, IOException;
    }
}
