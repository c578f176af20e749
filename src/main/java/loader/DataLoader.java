package loader;

/** Produces one piece of data (from a server, a provider, or another loader). */
public interface DataLoader<T> {
    T fetch();
}
