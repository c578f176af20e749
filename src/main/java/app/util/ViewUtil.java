package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.AppHolder;

public final class ViewUtil {
	/**
	 * if their is only one child and it is childView, do nothing.
	 * else remove all children, and add childView as its only child.
	 */
	public static void setSingleChild(ViewGroup parent, View childView, ViewGroup.LayoutParams lp) {
		if (parent == null || childView == null) {
			return;
		}
		// Skips the work, and the relayout, when the child is already the only child.
		if (parent.getChildCount() == 1 && parent.getChildAt(0) == childView) {
			return;
		}
		parent.removeAllViews();
		// The child must be detached from any other parent before addView, which throws if the
		// view still has one.
		removeFromParent(childView);
		if (lp != null) {
			parent.addView(childView, lp);
		} else {
			parent.addView(childView);
		}
	}

	/**
	 * auto adjust text size to fit parent view width
	 */
	public static void autoFitText(final TextView textView) {
		//检测view树，如果完成了测量，还能进入到这个函数体中，则先移除
		textView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						int maxWidth = textView.getMeasuredWidth();

						// The listener is removed once the width is non-negative. A width of 0
						// also removes it but leaves the text size unchanged.
						if (maxWidth < 0) {
							return;
						}

						textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						Paint textPaint = new Paint(textView.getPaint());
						String text = textView.getText().toString();

						float textSize = textView.getTextSize();//px
						if (maxWidth > 0) {
							final int textViewMeasuredWidth = maxWidth - textView.getPaddingLeft() - textView.getPaddingRight();
							textPaint.setTextSize(textSize);
							// Shrinks in 2px steps until the text fits inside the padding, or until
							// another step would leave no positive size. For
							// example, text that first fits at 36px and starts at 40px takes two
							// steps.
							while (textSize > 2.0F && textPaint.measureText(text) > textViewMeasuredWidth) {
								textSize -= 2.0F;
								textPaint.setTextSize(textSize);
							}

							// setTextSize expects sp, so the pixel size is converted back.
							textView.setTextSize(DensityUtil.pxToSp(textView.getContext(), textSize));
						}
					}
				});
	}


	public static void removeFromParent(@Nullable View v) {
		if (v == null) {
			return;
		}
		if (v.getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) v.getParent();
			parent.removeView(v);
		}
	}


	/**
	 * Does nothing until the view has layout params, which a view normally gets when it is added
	 * to a parent. setLayoutParams is what triggers the relayout.
	 */
	public static void setViewHeight(int paramsHeight, View view) {
		if (view == null) {
			return;
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			return;
		}
		params.height = paramsHeight;
		view.setLayoutParams(params);
	}

	public static void setViewWidth(int paramsWidth, ImageView view) {
		if (view == null) {
			return;
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			return;
		}
		params.width = paramsWidth;
		view.setLayoutParams(params);
	}


	public static Drawable scaleDrawable(Drawable drawable, int w, int h) {
		// 获取这个图片的宽和高
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// 定义预转换成的图片的宽度和高度
		int newWidth = w;
		int newHeight = h;
		// Drawables with no intrinsic size, such as color drawables reporting -1, are returned
		// unchanged.
		if (width <= 0 || height <= 0) {
			return drawable;
		}
		// Drawable转换成Bitmap
		int bitmapWidth = drawable.getIntrinsicWidth();
		int bitmapHeight = drawable.getIntrinsicHeight();
		// 取 drawable 的颜色格式
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_4444 : Bitmap.Config.RGB_565;
		// 建立对应 bitmap
		Bitmap oldbmp = Bitmap.createBitmap(bitmapWidth, bitmapHeight, config);
		// 建立对应 bitmap 的画布
		Canvas canvas = new Canvas(oldbmp);
		// This changes the bounds of the caller's drawable.
		drawable.setBounds(0, 0, bitmapWidth, bitmapHeight);
		// 把 drawable 内容画到画布中
		drawable.draw(canvas);
		// 创建操作图片用的矩阵对象
		Matrix matrix = new Matrix();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 设置缩放比例
		matrix.postScale(scaleWidth, scaleHeight);
		// 建立新的bitmap，其内容是对原bitmap的缩放后的图
		Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);
		return new BitmapDrawable(AppHolder.getApplication().getResources(), newbmp);
	}

}
