package app.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.brirevel.kb.dictionary.engine.Candidate;
import com.brirevel.kb.dictionary.engine.Ime;
import com.brirevel.kb.dictionary.manager.DictionaryUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** The bundled English dictionary loaded the way DictionaryManager loads a locale. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryEngineTest {

    @Test
    public void typingOffersCompletionsCorrectionsAndNextWords() {
        assertTrue(DictionaryUtils.loadDictionary("en_US", DictionaryUtils.getDictionaryPath("en_US")));
        DictionaryEngine engine = new DictionaryEngine(Locale.US);
        String dir = DictionaryUtils.dictDir(engine.localeValue);
        engine.ime = Ime.create(RuntimeEnvironment.getApplication(), LocaleCodes.getLocaleId("en_US"), dir, dir, false, "");
        engine.ensureReady();
        engine.updateState();
        assertTrue(engine.ready);

        Candidate[] typed = engine.session.getCandidates("hel", null, 0, 3, "");
        assertTrue(typed[0].text.startsWith("hel"));
        Candidate[] misspelt = engine.session.getCandidates("becuase", null, 0, 3, "");
        assertEquals("because", misspelt[0].text);
        assertNotEquals(0, misspelt[0].getProperty(61440));

        engine.session.select(new String[]{"thank"}, new String[]{"you"}, null, true, false, false);
        assertEquals("are", engine.session.getCandidates(0, 3, "thank you")[0].text);
    }
}
