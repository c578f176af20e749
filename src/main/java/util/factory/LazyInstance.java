package util.factory;

/**
 * The object LazyInstanceFactory makes on each invoke().
 */
public final class LazyInstance {
}
