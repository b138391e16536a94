/*
 * Draws the progress bar and paints "progress/max" text centred over it. Every setProgress call
 * rebuilds the text before the base class updates and redraws, so onDraw always paints the current
 * value. The paint is prepared in each constructor with a text size scaled by screen density.
 */
package com.galderel.kkw.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 在中间显示进度文字的进度条
 */
public class UpdateProgressBar extends ProgressBar {
    public String text;
    public Paint paint;
    /**
     * Needed by initPaint to read display density, so it is assigned before initPaint in every
     * constructor.
     */
    public Context context;
    public UpdateProgressBar(Context context) {
        super(context);
        this.context=context;
        initPaint();
    }

    public UpdateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initPaint();
    }

    public UpdateProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initPaint();
    }

    private void setText(int progress) {
        // For example, progress 30 with max 100 gives "30/100".
        text=progress+"/"+getMax();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        // Half of 15 density-scaled units, for example a density of 2.0 gives 15 * 2.0 * 0.5 = 15
        // pixels.
        float textSize = 15 * context.getResources().getDisplayMetrics().density * 0.5f;//DisplayMetrics类的成员对象density
        paint.setTextSize((int)textSize);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textWidth = paint.measureText(text);
        int x = (int) (getWidth() / 2 - textWidth / 2);
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the glyphs sit vertically centred.
        int y = (int) (getHeight() / 2 - (fm.descent + fm.ascent) / 2);
        canvas.drawText(text, x, y, paint);
    }

    @Override
    public synchronized void setProgress(int progress) {
        // The text is set first so the redraw triggered by the base call paints the new value.
        setText(progress);
        super.setProgress(progress);
    }
}
