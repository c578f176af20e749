package app.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import event.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WordComposerTest {

    @Test
    public void typedKeysComposeTheWordAndDeleteTakesTheLastOneBack() {
        WordComposer composer = new WordComposer();
        composer.setCodePoints(new int[]{'H', 'i', 'y'}, new int[]{1, 1, 2, 2, 3, 3});
        assertEquals("Hiy", composer.composedText.toString());
        assertTrue(composer.isFirstUpper);

        composer.addEvent(composer.replaceEvent(new Event(1, null, 0, Event.CODE_DELETE, 0, 0, null, 0, null)));
        assertEquals("Hi", composer.composedText.toString());
        assertEquals(2, composer.codePointLength);
    }

    @Test
    public void aWordTypedAfterDeletingAMixedCaseOneCountsAsAllCapsWhenItIs() {
        WordComposer composer = new WordComposer();
        composer.setCodePoints(new int[]{'a', 'B'}, new int[]{1, 1, 2, 2});
        composer.addEvent(composer.replaceEvent(new Event(1, null, 0, Event.CODE_DELETE, 0, 0, null, 0, null)));
        composer.addEvent(composer.replaceEvent(new Event(1, null, 0, Event.CODE_DELETE, 0, 0, null, 0, null)));
        composer.addEvent(composer.replaceEvent(new Event(8, null, 'O', 0, 1, 1, null, 0, null)));
        composer.addEvent(composer.replaceEvent(new Event(8, null, 'K', 0, 2, 2, null, 0, null)));
        assertEquals("OK", composer.composedText.toString());
        assertTrue(composer.isFullWordTyped());
    }
}
