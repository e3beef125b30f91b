/*
 * Records finger strokes and redraws them in the order they began. On each touch-down the current
 * colour and width are copied into a new Paint, and that Paint is stored with a new Path in
 * `strokes`. Each move then extends that latest path. `onDraw` paints every stored pair, and
 * `clear` empties the map. Because each stroke keeps its own Paint, the two setters only affect
 * strokes begun after they are called.
 */
package com.nordato.ddhapps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Draws the strokes of a finger. Each stroke keeps the colour and width set when it began, so a
 * new colour applies to what is drawn next.
 */
public class DrawerView extends View {
    /**
     * Insertion order decides the paint order, so a later stroke is drawn over an earlier one
     * where they cross.
     */
    private final Map<Path, Paint> strokes = new LinkedHashMap<>();
    private Path path;
    private int pathColor = Color.BLACK;
    private int strokeWidth = 8;

    public DrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setstroke_width(int width) {
        strokeWidth = width;
    }

    public void setPathColor(int color) {
        pathColor = color;
    }

    public void clear() {
        strokes.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Map.Entry<Path, Paint> stroke : strokes.entrySet()) {
            canvas.drawPath(stroke.getKey(), stroke.getValue());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(pathColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            path = new Path();
            path.moveTo(event.getX(), event.getY());
            strokes.put(path, paint);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            path.lineTo(event.getX(), event.getY());
        }
        invalidate();
        // Returning true takes the whole gesture, so the view keeps receiving the MOVE events that
        // extend the path.
        return true;
    }
}
