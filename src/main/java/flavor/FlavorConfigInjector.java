package flavor;

/** Writes one build flavor's values into the @FlavorConfig fields. */
public interface FlavorConfigInjector {
    void inject();
}
