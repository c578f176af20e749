package link;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** The links the app's texts show (the privacy policy in the sign-in consent), so a tap can tell them apart. */
public final class LinkRegistry {
    public static final Set<String> links = new CopyOnWriteArraySet<>();

    private LinkRegistry() {
    }

    public static void register(String url) {
        if (url != null) {
            links.add(url);
        }
    }
}
