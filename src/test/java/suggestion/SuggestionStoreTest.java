package suggestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuggestionStoreTest {

    @Test
    public void savedRecommendationsAreReadBackInTheirPlaces() {
        SuggestionItem first = new SuggestionItem();
        first.id = "a";
        first.rawJson = "{\"id\":\"a\"}";
        SuggestionItem second = new SuggestionItem();
        second.id = "b";
        second.rawJson = "{\"id\":\"b\"}";
        second.index = 1;
        SuggestionStore store = new SuggestionStore();
        store.save(store.toJson(Arrays.asList(first, second)));

        List<SuggestionItem> items = new SuggestionStore().getItems();

        assertEquals(2, items.size());
        assertTrue(items.get(1).isSameAs(second));
        assertEquals("{\"id\":\"b\"}", items.get(1).rawJson);
        assertEquals(1, items.get(1).index);
    }
}
