/*
 * Draws a centred row of circles, one per page, with the current page filled and the others
 * outlined. initData and each setter store a value and invalidate, so the next onDraw uses it.
 */
package com.pribebex.h5appshell.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播通用指示器: one dot a page, the current one filled.
 */
public class Xcircleindicator extends View {
    private int count;
    private int currentPage;
    private int fillColor = Color.WHITE;
    private int strokeColor = Color.GRAY;
    private int circleInterval = 10;
    private int radius = 10;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Xcircleindicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initData(int count, int currentPage) {
        this.count = count;
        this.currentPage = currentPage;
        invalidate();
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        invalidate();
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }

    public void setCircleInterval(int circleInterval) {
        this.circleInterval = circleInterval;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The row of dots is centred in the view.
        float step = 2 * radius + circleInterval;
        // The row's width is count*step minus one gap. With radius 10, gap 10, 3 dots and a width
        // of 200, step is 30 and the row is 80 wide, so the centres fall at 70, 100 and 130.
        float x = (getWidth() - (count * step - circleInterval)) / 2f + radius;
        float y = getHeight() / 2f;
        // The stroke width only shows on the outlined dots.
        paint.setStrokeWidth(2);
        // With count 0 nothing is drawn. A currentPage outside 0 to count-1 leaves every dot
        // outlined.
        for (int i = 0; i < count; i++, x += step) {
            paint.setStyle(i == currentPage ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(i == currentPage ? fillColor : strokeColor);
            canvas.drawCircle(x, y, radius, paint);
        }
    }
}
