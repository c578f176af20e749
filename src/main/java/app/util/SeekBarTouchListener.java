package app.util;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

public final class SeekBarTouchListener implements View.OnTouchListener {
	public final SeekBar seekBar;

	public SeekBarTouchListener(SeekBar seekBar) {
		this.seekBar = seekBar;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Rect rect = new Rect();
		seekBar.getHitRect(rect);
		// Accepts touches up to 100px above or below the bar, within its horizontal bounds. For
		// example, with top 500 and bottom 540, y from 400 to 640 is accepted and sent at y=520.
		if (event.getY() >= (rect.top - 100) &&
				event.getY() <= (rect.bottom + 100) &&
				event.getX() >= rect.left &&
				event.getX() <= rect.right) {
			float y = rect.top + (rect.height() / 2);
			// Compute the 'x' in the seek bar that is within range,
			// so that the thumb keep staying on the seekbar surface.
			float x = event.getX() - rect.left;
			if (x < 0) {
				x = 0;
			} else if (x > rect.width()) {
				x = rect.width();
			}
			MotionEvent seekEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
					event.getAction(), x, y, event.getMetaState());
			return seekBar.onTouchEvent(seekEvent);
		}
		// Touches outside the band are not consumed.
		return false;
	}
}
