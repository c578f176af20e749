/*
 * Resource id holder with one drawable constant; the private constructor blocks instantiation.
 */
package gles.gpuimage;

public final class R$drawable {
	public static final int heart = 2131231674;

	private R$drawable() {
	}
}
