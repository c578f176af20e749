/*
 * Holds boxed Boolean constants; both false names point to the same Boolean.FALSE object.
 */
package ads.crash;

public final class BoolConstants {
    public static final Boolean FALSE_ALIAS;
    public static final Boolean FALSE_BOXED;
    public static final Boolean TRUE = Boolean.TRUE;

    static {
        Boolean value = Boolean.FALSE;
        FALSE_BOXED = value;
        FALSE_ALIAS = value;
    }
}
