package app.feedback;

/**
 * The typed input a suggestion request is made for; the dictionary reads it as the WordComposer
 * that implements it.
 */
public interface ComposedData {
}
