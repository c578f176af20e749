/*
 * Generic interface with no methods; T names the value type of its implementers.
 */
package keyframe;

public interface ValueSource<T> {

}
