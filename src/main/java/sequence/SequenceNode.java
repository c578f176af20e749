/*
 * Adds no members to SequenceBase; EmptySequenceProvider extends it.
 */
package sequence;

public class SequenceNode extends SequenceBase {

}
