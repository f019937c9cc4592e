/*
 * Draws a grid whose background is one bitmap tiled across the whole view before the grid items
 * are drawn. The bitmap is decoded once in the constructor. changeBitmapHeight swaps it for a copy
 * stretched to a given height. dispatchDraw tiles whatever bitmap is current, starting at the
 * first child's top so the tiles move with scrolling.
 */
package PrivaTra.PRGridView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import com.advmachms.R;

public class PRGridView extends GridView {
	private Bitmap background = null;

	public PRGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.e("pr", "xy reader pr construct");
		background = BitmapFactory.decodeResource(getResources(),
				R.drawable.bookshelf_layer_center);
	}

	/**
	 * Scales only vertically and keeps the width: a 300x100 bitmap with high 150 gives scales 1.0
	 * by 1.5 and a 300x150 copy.
	 */
	public void changeBitmapHeight(int high) {
		Log.e("pr", "xy reader change bitmap --- high == " + high);
		Bitmap bm = background;
		// 获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 设置想要的大小
		int newWidth = width;
		int newHeight = high;
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,true);
		this.background = newbm;

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		Log.e("pr", "xy reader dispatchDraw");

		int top = 0;
		int childCount = getChildCount();
		if (childCount > 0) {
			View child = getChildAt(0);
			top = child.getTop();
		}

		int bitmapWidth = background.getWidth();
		// Rows are spaced 2 pixels more than the bitmap height, leaving a gap between rows.
		int bitmapHigh = background.getHeight() + 2;
		int widthTemp = getWidth();
		int heightTemp = getHeight();
		Log.e("pr", "xy reader dispatchDraw00a  bitmap high == " + bitmapHigh);
		for (int y = top; y < heightTemp; y += (bitmapHigh)) {
			for (int x = 0; x < widthTemp; x += (bitmapWidth)) {
				Log.e("pr", "xy reader dispatchDraw 01  x== " + x + "  y ==  "
						+ y);
				canvas.drawBitmap(background, x, y, null);
			}
		}

		super.dispatchDraw(canvas);
	}
}
