package com.ScrollTextView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Scrolls its text across the view: direction 1 moves it left, 2 moves it right, 0 keeps it
 * still. Every 100 ms the text moves by the scroll speed in pixels; each time it has left the
 * view completely, one pass is counted in nPlayCnt and it enters again from the other side.
 */
public class ScrollTextView extends TextView
{
	private static final int TICK_MS = 100;

	public int nPlayCnt = 0;

	private int m_nSpeed = 1;
	private int m_nDirection = 0;
	private float m_fViewWidth = 0;
	private float m_fTextX = 0;
	private boolean m_bScrolling = false;

	private final Runnable m_Tick = new Runnable()
	{
		public void run()
		{
			float textWidth = getPaint().measureText(getText().toString());
			if (m_nDirection == 1)
			{
				m_fTextX -= m_nSpeed;
				if (m_fTextX < -textWidth)
				{
					nPlayCnt++;
					m_fTextX = m_fViewWidth;
				}
			} else if (m_nDirection == 2)
			{
				m_fTextX += m_nSpeed;
				if (m_fTextX > m_fViewWidth)
				{
					nPlayCnt++;
					m_fTextX = -textWidth;
				}
			}
			invalidate();
			postDelayed(this, TICK_MS);
		}
	};

	public ScrollTextView(Context context)
	{
		super(context);
		setSingleLine(true);
	}

	public void setScrollSpeed(int speed)
	{
		m_nSpeed = speed;
	}

	public void setfitText(int size)
	{
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	@Override
	public void setTextDirection(int direction)
	{
		m_nDirection = direction;
	}

	public void init(float viewWidth)
	{
		m_fViewWidth = viewWidth;
		if (m_nDirection == 2)
		{
			m_fTextX = -getPaint().measureText(getText().toString());
		} else
		{
			m_fTextX = (m_nDirection == 1) ? viewWidth : 0;
		}
	}

	public void startScroll()
	{
		removeCallbacks(m_Tick);
		m_bScrolling = (m_nDirection == 1 || m_nDirection == 2);
		if (m_bScrolling)
		{
			postDelayed(m_Tick, TICK_MS);
		}
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		removeCallbacks(m_Tick);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (!m_bScrolling)
		{
			super.onDraw(canvas);
			return;
		}
		Paint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		float baseline = (getHeight() - paint.descent() - paint.ascent()) / 2;
		canvas.drawText(getText().toString(), m_fTextX, baseline, paint);
	}
}
