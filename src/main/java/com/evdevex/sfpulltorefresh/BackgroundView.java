/*
 * Draws the pull progress disc and arc. Both are sized from the owner's radius and stroke width,
 * scaled by DENSITY. Every value, the sweep included, is read from the owner on each draw, so a
 * redraw picks up setter changes with nothing cached here.
 */
package com.evdevex.sfpulltorefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The progress view: a filled circle with an arc of the owner's sweep on it, drawn from the top,
 * clockwise. It reads the owning SfPullToRefresh each time it draws.
 */
public class BackgroundView extends View {
    /**
     * The same paint serves the fill and then the stroke, so style, colour and width are reset
     * before each use.
     */
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    final RectF oval = new RectF();

    public BackgroundView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Requires the parent to be a HeaderView whose pull field is already assigned.
        SfPullToRefresh pull = ((HeaderView) getParent()).pull;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = pull.getProgressRadius() * SfPullToRefresh.DENSITY;
        float strokeWidth = pull.getProgressStrokeWidth() * SfPullToRefresh.DENSITY;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pull.getProgressBackground());
        canvas.drawCircle(cx, cy, radius, paint);
        // The stroke is centred on the arc, so the arc lies half a stroke inside the circle.
        float arcRadius = radius - strokeWidth / 2;
        oval.set(cx - arcRadius, cy - arcRadius, cx + arcRadius, cy + arcRadius);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(pull.getProgressStrokeColor());
        canvas.drawArc(oval, -90, pull.sweep, false, paint);
    }
}
