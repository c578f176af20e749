/*
 * A final class that only holds one public static array of locale code strings: plain language
 * codes plus variants carrying hyphen or underscore suffixes.
 */
package app.keyboard;

public final class IndicLanguages {
    public static final String[] indicLocaleCodes = {
        "hi", "bn", "te", "mr", "ta", "ur", "gu", "kn", "ml", "or",
        "pa", "si", "ne", "as", "mai", "sd", "sd-ar", "doi", "kok",
        "kok-ka", "ks", "brx", "sat", "mni", "sa", "hi-abc", "hi-en",
        "mni-me", "sat-ol", "my_ZG", "my_MM", "mr-abc", "bn-abc",
        "ta-abc", "te-abc", "ur-abc", "gu-abc", "kn-abc", "ml-abc"
    };
}
