/*
 * Frame-rate counter that ignores change notifications by leaving its hook empty.
 */
package gles;

import ui.fps.FpsCounter;

public final class FrameRate extends FpsCounter {

	@Override
	public final void onFpsChanged() {
	}
}
