/*
 * Adds nothing to EmptySequenceProvider and inherits its static emptySequence accessor.
 */
package sequence;

public class SequenceFactory extends EmptySequenceProvider {

}
