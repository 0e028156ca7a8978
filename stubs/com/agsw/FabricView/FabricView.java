// Stand-in for the FabricView drawing library (not served by any registry): a small working finger-drawing view.
package com.agsw.FabricView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws finger strokes over placed images. Colour and size apply to strokes started after they
 * are set.
 */
public class FabricView extends View {

    private final List<Path> strokes = new ArrayList<Path>();
    private final List<Paint> strokePaints = new ArrayList<Paint>();
    private final List<Bitmap> images = new ArrayList<Bitmap>();
    private final List<Rect> imageRects = new ArrayList<Rect>();
    private int color = Color.BLACK;
    private float size = 10f;
    private Path currentStroke;

    public FabricView(Context context) {
        super(context);
    }

    public FabricView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) { this.color = color; }

    public int getColor() { return color; }

    /** Stroke width in pixels. */
    public void setSize(float size) { this.size = size; }

    public float getSize() { return size; }

    /** Removes every stroke and image. */
    public void cleanPage() {
        strokes.clear();
        strokePaints.clear();
        images.clear();
        imageRects.clear();
        currentStroke = null;
        invalidate();
    }

    /** Adds a bitmap drawn scaled into the rectangle x, y, x + width, y + height. */
    public void drawImage(int x, int y, int width, int height, Bitmap bitmap) {
        images.add(bitmap);
        imageRects.add(new Rect(x, y, x + width, y + height));
        invalidate();
    }

    /** A new bitmap of the view's size (at least 1x1) with the view drawn into it. */
    public Bitmap getCanvasBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
                Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < images.size(); i++) canvas.drawBitmap(images.get(i), null, imageRects.get(i), null);
        for (int i = 0; i < strokes.size(); i++) canvas.drawPath(strokes.get(i), strokePaints.get(i));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(color);
                paint.setStrokeWidth(size);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
                currentStroke = new Path();
                currentStroke.moveTo(x, y);
                strokes.add(currentStroke);
                strokePaints.add(paint);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (currentStroke != null) currentStroke.lineTo(x, y);
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }
}
