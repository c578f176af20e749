package text;

/** Builds a name (cache key, file name, log value) from parts appended in order. */
public final class NameBuilder {
    private final StringBuilder builder;

    private NameBuilder(String start) {
        builder = new StringBuilder(start == null ? "" : start);
    }

    public static NameBuilder of(String start) {
        return new NameBuilder(start);
    }

    public static NameBuilder create(String start) {
        return new NameBuilder(start);
    }

    public static NameBuilder startWith(String start) {
        return new NameBuilder(start);
    }

    /** "a" and "b" give a builder holding "ab". */
    public static NameBuilder create(String first, String second) {
        return new NameBuilder(first).append(second);
    }

    public static NameBuilder join(String first, String second) {
        return create(first, second);
    }

    public NameBuilder append(Object part) {
        builder.append(part);
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
