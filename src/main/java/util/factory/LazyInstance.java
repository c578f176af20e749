package util.factory;

/**
 * The object SingletonFactory makes on each invoke().
 */
public final class LazyInstance {
}
