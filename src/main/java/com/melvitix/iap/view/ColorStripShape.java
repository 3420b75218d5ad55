/*
 * Draws a row of equal-width color segments across the vertical middle of the shape, one per entry
 * in colors, each as a line strokeWidth thick. The setters only store values, so a change shows on
 * the next draw.
 */
package com.melvitix.iap.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

public class ColorStripShape extends Shape {

    private float strokeWidth;
    private int[] colors;

    public ColorStripShape(float strokeWidth, int[] colors) {
        this.strokeWidth = strokeWidth;
        this.colors = colors;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public int[] getColors() {
        return colors;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Each strip gets an equal share of the width. With 4 colors the share is 0.25, so on a
        // 200-pixel shape the second strip runs from 50 to 100. An empty array draws nothing
        // because the loop body never runs.
        float colorStripWidth = (float) (1f / colors.length);
        // The paint passed in is changed (stroke width, then each color) and is left in that state
        // for the caller.
        paint.setStrokeWidth(strokeWidth);
        int currentColorIndex = 0;
        for (int color : colors) {
            paint.setColor(color);
            canvas.drawLine(currentColorIndex * colorStripWidth * getWidth(), getHeight() / 2,
                    (currentColorIndex + 1) * colorStripWidth * getWidth(), getHeight() / 2, paint);
            currentColorIndex++;
        }
    }
}
