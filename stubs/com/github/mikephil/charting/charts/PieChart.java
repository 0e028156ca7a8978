// Stand-in for MPAndroidChart's PieChart: a plain view that draws slices, hole, centre text and labels; no touch or animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.Collections;
import java.util.List;

/**
 * Pie chart view. Settings that only tune the real library's look or interaction are ignored;
 * the value labels use a fixed black 12dp paint.
 */
public class PieChart extends View {

    private final Legend legend = new Legend();
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint centerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieData data;
    private boolean usePercentValues;
    private float offsetLeft, offsetTop, offsetRight, offsetBottom;
    private Typeface centerTextTypeface;
    private CharSequence centerText = "";
    private boolean drawHoleEnabled = true;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadiusPercent = 50f;
    private float transparentCircleRadiusPercent = 55f;
    private boolean drawCenterText = true;
    private float rotationAngle;

    public PieChart(Context context) {
        super(context);
        initPaints();
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        centerPaint.setColor(Color.BLACK);
        valuePaint.setColor(Color.BLACK);
        valuePaint.setTextAlign(Paint.Align.CENTER);
    }

    /** When true, each label shows its slice's share of the sum (0 to 100) instead of the raw value. */
    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; }

    /**
     * Ignored here; MPAndroidChart draws this text as the chart's description.
     */
    public void setDescription(String description) { }

    /** Extra space in dp around the pie. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left; offsetTop = top; offsetRight = right; offsetBottom = bottom;
        invalidate();
    }

    /**
     * Ignored here; in MPAndroidChart it sets how quickly a flung pie slows its rotation.
     */
    public void setDragDecelerationFrictionCoef(float coef) { }

    public void setCenterTextTypeface(Typeface typeface) { centerTextTypeface = typeface; invalidate(); }

    public void setCenterText(CharSequence text) { centerText = text != null ? text : ""; invalidate(); }

    public CharSequence getCenterText() { return centerText; }

    public void setDrawHoleEnabled(boolean enabled) { drawHoleEnabled = enabled; invalidate(); }

    public void setHoleColor(int color) { holeColor = color; invalidate(); }

    public void setTransparentCircleColor(int color) { transparentCircleColor = color; invalidate(); }

    public void setTransparentCircleAlpha(int alpha) { transparentCircleAlpha = alpha; invalidate(); }

    /** Hole radius as a percent of the pie radius. */
    public void setHoleRadius(float percent) { holeRadiusPercent = percent; invalidate(); }

    /** Translucent ring radius as a percent of the pie radius. */
    public void setTransparentCircleRadius(float percent) { transparentCircleRadiusPercent = percent; invalidate(); }

    public void setDrawCenterText(boolean enabled) { drawCenterText = enabled; invalidate(); }

    /** Start angle of the first slice in degrees, clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) { rotationAngle = angle; invalidate(); }

    /**
     * Ignored; in MPAndroidChart the user can turn the pie by touch when this is true, but this
     * view never rotates by touch.
     */
    public void setRotationEnabled(boolean enabled) { }

    /**
     * Ignored; in MPAndroidChart a tap highlights the slice under it when this is on.
     */
    public void setHighlightPerTapEnabled(boolean enabled) { }

    /** This stand-in handles no taps, so the listener is never called. */
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { }

    /** No animation here: the chart is simply redrawn. */
    public void animateY(int durationMillis, Easing.EasingOption easing) { invalidate(); }

    public Legend getLegend() { return legend; }

    public void setData(PieData data) { this.data = data; invalidate(); }

    public PieData getData() { return data; }

    /** This stand-in draws no highlights. */
    public void highlightValues(Highlight[] highlights) { invalidate(); }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float d = getResources().getDisplayMetrics().density;
        float left = offsetLeft * d, top = offsetTop * d;
        float w = getWidth() - left - offsetRight * d, h = getHeight() - top - offsetBottom * d;
        float r = Math.min(w, h) / 2f, cx = left + w / 2f, cy = top + h / 2f;
        if (r <= 0f) return;
        // With null data MPAndroidChart draws its no-data message and nothing else, but here the
        // hole and centre text are still drawn over an empty pie.
        List<Entry> entries = data != null && data.getDataSet() != null
                ? data.getDataSet().getYVals() : Collections.<Entry>emptyList();
        List<Integer> colors = entries.isEmpty() ? null : data.getDataSet().getColors();
        float sum = 0f;
        for (Entry e : entries) sum += e.getVal();
        if (sum <= 0f) entries = Collections.emptyList();
        oval.set(cx - r, cy - r, cx + r, cy + r);
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getVal() / sum * 360f;
            slicePaint.setColor(colors.isEmpty() ? Color.GRAY : colors.get(i % colors.size()));
            canvas.drawArc(oval, angle, sweep, true, slicePaint);
            angle += sweep;
        }
        float hole = drawHoleEnabled ? r * holeRadiusPercent / 100f : 0f;
        if (drawHoleEnabled) {
            slicePaint.setColor(transparentCircleColor);
            slicePaint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, r * transparentCircleRadiusPercent / 100f, slicePaint);
            slicePaint.setColor(holeColor);
            canvas.drawCircle(cx, cy, hole, slicePaint);
        }
        if (drawCenterText && centerText.length() > 0) drawCenterText(canvas, cx, cy, (hole > 0f ? hole : r) * 1.6f, d);
        valuePaint.setTextSize(12f * d);
        ValueFormatter formatter = entries.isEmpty() ? null : data.getValueFormatter();
        float labelRadius = (r + hole) / 2f;
        angle = rotationAngle;
        for (Entry e : entries) {
            float sweep = e.getVal() / sum * 360f;
            double mid = Math.toRadians(angle + sweep / 2f);
            angle += sweep;
            float x = cx + labelRadius * (float) Math.cos(mid), y = cy + labelRadius * (float) Math.sin(mid);
            float value = usePercentValues ? e.getVal() / sum * 100f : e.getVal();
            int xi = e.getXIndex();
            canvas.drawText(xi >= 0 && xi < data.getXVals().size() ? data.getXVals().get(xi) : "", x, y, valuePaint);
            canvas.drawText(formatter != null ? formatter.getFormattedValue(value) : String.valueOf(value),
                    x, y + valuePaint.getTextSize() * 1.2f, valuePaint);
        }
    }

    @SuppressWarnings("deprecation")
    private void drawCenterText(Canvas canvas, float cx, float cy, float width, float density) {
        centerPaint.setTextSize(12f * density);
        centerPaint.setTypeface(centerTextTypeface);
        StaticLayout layout = new StaticLayout(centerText, centerPaint, (int) Math.max(1f, width),
                Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        canvas.save();
        canvas.translate(cx - layout.getWidth() / 2f, cy - layout.getHeight() / 2f);
        layout.draw(canvas);
        canvas.restore();
    }
}
