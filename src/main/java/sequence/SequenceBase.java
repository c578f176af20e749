/*
 * Empty root class of the SequenceNode and EmptySequenceProvider hierarchy.
 */
package sequence;

public class SequenceBase {

}
