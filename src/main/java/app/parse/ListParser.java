/*
 * Parses a string into an untyped ArrayList of results.
 */
package app.parse;

import java.util.ArrayList;

public interface ListParser<FROM, TO> {
    ArrayList parse(String from);
}
