package flavor;

/** The process-wide marker that the flavor config was bound; PreffFlavorConfig.init() creates it once. */
public final class FlavorConfigAutoBind {
    public static volatile FlavorConfigAutoBind instance;
}
