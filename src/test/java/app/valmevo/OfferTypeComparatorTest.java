package app.valmevo;

import static org.junit.Assert.assertEquals;

import com.brirevel.kb.inputview.valmevo.globalsearch.data.OnlineApp;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OfferTypeComparatorTest {

    private static OnlineApp app(String pkg, String offerType) {
        OnlineApp app = new OnlineApp();
        app.setPkg(pkg);
        app.setOfferType(offerType);
        return app;
    }

    @Test
    public void installedOffersSortFirstAndTheRestKeepTheirOrder() {
        List<OnlineApp> apps = new ArrayList<>(Arrays.asList(app("a", "0"), app("b", "1"), app("c", "0"), app("d", "1")));
        apps.sort(new OfferTypeComparator<>());
        List<String> order = new ArrayList<>();
        for (OnlineApp app : apps) {
            order.add(app.getPkg());
        }
        assertEquals(Arrays.asList("b", "d", "a", "c"), order);
    }
}
