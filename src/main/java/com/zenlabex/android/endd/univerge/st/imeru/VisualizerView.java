/*
 * Draws a byte waveform as a polyline across the whole view. setWaveform copies the samples and
 * invalidates; onDraw turns each pair of neighbouring samples into one line segment. Nothing is
 * drawn until a waveform is set.
 */
package com.zenlabex.android.endd.univerge.st.imeru;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class VisualizerView extends View
{
	private byte[] waveform;
	private float[] points;
	private Rect bounds=new Rect();
	private Paint paint=new Paint();

	public VisualizerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initPaint();
	}

	private void initPaint()
	{
		waveform=null;
		paint.setStrokeWidth(1f);
		paint.setAntiAlias(true);
		paint.setColor(Color.rgb(0, 128, 255));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if(waveform == null)
		{
			return;
		}
		// Four floats per segment; the buffer is reallocated only when too small, so 1024 samples
		// need 4096 floats.
		if((points == null) || (points.length < (waveform.length * 4)))
		{
			points=null;
			points=new float[waveform.length * 4];
		}
		bounds.set(0, 0, getWidth(), getHeight());
		int i=0;
		for(; i < (waveform.length - 1); i++)
		{
			// Samples are spread evenly from 0 to full width; with 5 samples and width 400, sample
			// i sits at x = 100*i.
			points[i * 4]=bounds.width() * i / (waveform.length - 1);
			// Each byte is read as unsigned with 128 at the centre. With height 200, sample -128
			// gives y 100, sample 0 gives y 0 and sample -1 gives y 199.
			points[(i * 4) + 1]=(bounds.height() / 2) +
					(((byte)(waveform[i] + 128) * (bounds.height() / 2)) / 128);
			points[(i * 4) + 2]=bounds.width() * (i + 1) / (waveform.length - 1);
			points[(i * 4) + 3]=(bounds.height() / 2) +
					(((byte)(waveform[i + 1] + 128) * (bounds.height() / 2)) / 128);
		}
		canvas.drawLines(points, paint);
	}

	public void setWaveform(byte[] bytes)
	{
		waveform=null;
		waveform=new byte[bytes.length];
		// The samples are copied, so the caller may reuse its buffer; bytes must not be null.
		System.arraycopy(bytes, 0, waveform, 0, bytes.length);
		invalidate();
	}
}
