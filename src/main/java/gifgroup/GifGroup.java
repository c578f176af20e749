package gifgroup;

import java.util.concurrent.atomic.AtomicReference;

/** The gif groups of the gif panel; currentHolder holds the one shown, defaultId the first one. */
public final class GifGroup {
    public static final Integer defaultId = 0;
    public static final AtomicReference<Group> currentHolder = new AtomicReference<>();

    private GifGroup() {
    }

    public static class Group {
        private final int id;

        public Group(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
