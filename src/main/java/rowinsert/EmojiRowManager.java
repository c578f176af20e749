package rowinsert;

import java.util.ArrayList;
import java.util.List;

import keyboard.listener.KeyboardEventListener;
import keyboard.rows.XmlRowInserter;

/** Runs the row inserters (the emoji row) of one keyboard build as its rows are parsed. */
public final class EmojiRowManager {
    /** The build the inserters add their rows to. */
    public final KeyboardEventListener.InsertListener callback;
    public final List<XmlRowInserter> inserters = new ArrayList<>();

    public EmojiRowManager(KeyboardEventListener.InsertListener builder) {
        this.callback = builder;
    }

    public void beforeRow(int rowNumber) {
        for (XmlRowInserter inserter : inserters) {
            inserter.onStart(rowNumber);
        }
    }

    /** Some inserter's rows replace the layout's row rowNumber. */
    public boolean isInsertedRow(int rowNumber) {
        for (XmlRowInserter inserter : inserters) {
            if (inserter.isHandled(rowNumber)) {
                return true;
            }
        }
        return false;
    }

    public void afterRow(int rowNumber) {
        for (XmlRowInserter inserter : inserters) {
            inserter.insertKeyboardRows(rowNumber);
        }
    }
}
