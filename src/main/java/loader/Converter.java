package loader;

/** A loader that fetches from the loader before it in the chain and converts what it gives. */
public abstract class Converter implements DataLoader<Object> {
    public final DataLoader<?> source;

    public Converter(DataLoader<?> source) {
        this.source = source;
    }

    public abstract Object convert(Object o);

    @Override
    public Object fetch() {
        return convert(source == null ? null : source.fetch());
    }
}
