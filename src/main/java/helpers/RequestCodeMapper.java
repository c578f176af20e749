package helpers;

/** Appends a number and then a text to a request URL being built. */
public final class RequestCodeMapper {
    private RequestCodeMapper() {
    }

    /** sb holding "a?x=" with 3 and "&y" gives "a?x=3&y". */
    public static String appendToString(StringBuilder sb, int value, String tail) {
        return sb.append(value).append(tail).toString();
    }
}
