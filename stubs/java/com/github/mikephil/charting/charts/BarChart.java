// Stand-in for MPAndroidChart's BarChart: a plain view that keeps the data it is given, draws its bars
// with value labels, axis labels and a legend row, and tells the listener which bar a tap hit.
// No zoom, no animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.model.GradientColor;

public class BarChart extends View {

    private static final float GAP_DP = 4f;
    private static final int GRID_COLOR = Color.LTGRAY;
    private static final int GRID_BACKGROUND_COLOR = Color.rgb(240, 240, 240);

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final ValueFormatter valueFormatter = new ValueFormatter();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private BarData data;
    private OnChartValueSelectedListener listener;
    private boolean drawValueAboveBar = true;
    private boolean drawGridBackground;
    private int maxVisibleValueCount = 100;

    // The last drawn area of the bars and its value range, for mapping taps to bars.
    private final RectF plot = new RectF();
    private float minX;
    private float maxX;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStrokeWidth(dp(1f));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(dp(1f));
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /** This chart draws no shadows behind the bars. */
    public void setDrawBarShadow(boolean enabled) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
        invalidate();
    }

    /** Values are written only while the chart holds at most this many bars. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
        invalidate();
    }

    /** This chart does not zoom. */
    public void setPinchZoom(boolean enabled) {
    }

    /** This chart does not zoom, so it always fits the screen. */
    public void fitScreen() {
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data or no bars the view stays blank, while MPAndroidChart writes its no-data
        // text in that case.
        if (data == null || entryCount() == 0) {
            return;
        }
        float barWidth = data.getBarWidth();
        minX = Float.MAX_VALUE;
        maxX = -Float.MAX_VALUE;
        float minY = 0f;
        float maxY = 0f;
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                // The x range is padded by half a unit on each side whatever the bar width, while
                // MPAndroidChart pads by half the bar width, so with the default 0.85 the outer
                // bars sit a little further from the edges here.
                minX = Math.min(minX, e.getX() - 0.5f);
                maxX = Math.max(maxX, e.getX() + 0.5f);
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        // Both sides take their range from the left axis, so the right axis's minimum and top
        // space never apply here, whereas MPAndroidChart gives each axis its own range.
        float bottomY = Float.isNaN(axisLeft.getAxisMinimum()) ? minY : axisLeft.getAxisMinimum();
        if (maxY <= bottomY) {
            maxY = bottomY + 1f;
        }
        float topY = maxY + (maxY - bottomY) * axisLeft.getSpaceTop() / 100f;

        // Room around the bars: y labels at the sides, x labels and the legend below.
        float gap = dp(GAP_DP);
        float leftRoom = yLabelWidth(axisLeft, bottomY, topY) + gap;
        float rightRoom = yLabelWidth(axisRight, bottomY, topY) + gap;
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        float xLineHeight = textPaint.getFontSpacing();
        int xLines = xAxis.isDrawLabelsEnabled() ? maxXLabelLines() : 0;
        float legendHeight = Math.max(dp(legend.getFormSize()), dp(legend.getTextSize())) + gap;
        textPaint.setTextSize(dp(data.getValueTextSize()));
        float topRoom = textPaint.getFontSpacing() + gap;
        plot.set(getPaddingLeft() + leftRoom, getPaddingTop() + topRoom,
                getWidth() - getPaddingRight() - rightRoom,
                getHeight() - getPaddingBottom() - xLines * xLineHeight - legendHeight - gap);
        if (plot.width() <= 0 || plot.height() <= 0) {
            return;
        }

        if (drawGridBackground) {
            barPaint.setShader(null);
            barPaint.setColor(GRID_BACKGROUND_COLOR);
            canvas.drawRect(plot, barPaint);
        }
        drawYAxis(canvas, axisLeft, bottomY, topY, true);
        drawYAxis(canvas, axisRight, bottomY, topY, false);
        drawXAxis(canvas, xLines, xLineHeight);
        drawBars(canvas, barWidth, bottomY, topY);
        drawLegend(canvas);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float bottomY, float topY, boolean left) {
        int count = axis.getLabelCount();
        textPaint.setTextSize(dp(axis.getTextSize()));
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        linePaint.setColor(GRID_COLOR);
        float gap = dp(GAP_DP);
        for (int i = 0; i < count; i++) {
            float value = yLabelValue(i, count, bottomY, topY);
            float y = toPixelY(value, bottomY, topY);
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(plot.left, y, plot.right, y, linePaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                canvas.drawText(axis.getValueFormatter().getAxisLabel(value, axis),
                        left ? plot.left - gap : plot.right + gap, y + textPaint.getTextSize() / 3f, textPaint);
            }
        }
    }

    private void drawXAxis(Canvas canvas, int lines, float lineHeight) {
        linePaint.setColor(GRID_COLOR);
        canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, linePaint);
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        textPaint.setColor(xAxis.getTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        float step = xAxis.getGranularity();
        for (float x = (float) Math.ceil(minX); x <= maxX; x += step) {
            float px = toPixelX(x);
            if (xAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(px, plot.top, px, plot.bottom, linePaint);
            }
            if (lines == 0) {
                continue;
            }
            String[] labelLines = xLabelLines(x);
            for (int i = 0; i < labelLines.length; i++) {
                float half = textPaint.measureText(labelLines[i]) / 2f;
                float cx = px;
                if (xAxis.isAvoidFirstLastClippingEnabled()) {
                    cx = Math.max(half, Math.min(getWidth() - half, cx));
                }
                canvas.drawText(labelLines[i], cx, plot.bottom + (i + 1) * lineHeight, textPaint);
            }
        }
    }

    private void drawBars(Canvas canvas, float barWidth, float bottomY, float topY) {
        // Turning drawValueAboveBar off hides the values here, while MPAndroidChart then writes
        // them inside the bars.
        boolean drawValues = drawValueAboveBar && entryCount() <= maxVisibleValueCount;
        textPaint.setTextSize(dp(data.getValueTextSize()));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        float base = toPixelY(Math.max(0f, bottomY), bottomY, topY);
        RectF bar = new RectF();
        canvas.save();
        canvas.clipRect(plot.left, 0, plot.right, plot.bottom);
        for (IBarDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float top = toPixelY(e.getY(), bottomY, topY);
                bar.set(toPixelX(e.getX() - barWidth / 2f), Math.min(top, base),
                        toPixelX(e.getX() + barWidth / 2f), Math.max(top, base));
                GradientColor gradient = set.getGradientColor(i);
                if (gradient != null) {
                    // An opaque paint colour, so the shader's own colours show as they are.
                    barPaint.setColor(Color.BLACK);
                    barPaint.setShader(new LinearGradient(0, bar.bottom, 0, bar.top,
                            gradient.getStartColor(), gradient.getEndColor(), Shader.TileMode.CLAMP));
                } else {
                    barPaint.setShader(null);
                    barPaint.setColor(set.getColor());
                }
                canvas.drawRect(bar, barPaint);
                borderPaint.setColor(set.getBarBorderColor());
                // The border is always stroked 1dp wide in the set's border colour, while
                // MPAndroidChart draws no border until a border width above zero is set.
                canvas.drawRect(bar, borderPaint);
                if (drawValues) {
                    canvas.drawText(valueFormatter.getFormattedValue(e.getY()), bar.centerX(),
                            bar.top - dp(GAP_DP), textPaint);
                }
            }
        }
        canvas.restore();
    }

    private void drawLegend(Canvas canvas) {
        float formSize = dp(legend.getFormSize());
        float gap = dp(GAP_DP);
        textPaint.setTextSize(dp(legend.getTextSize()));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.LEFT);
        float bottom = getHeight() - getPaddingBottom() - gap;
        float x = getPaddingLeft() + gap;
        barPaint.setShader(null);
        for (IBarDataSet set : data.getDataSets()) {
            GradientColor gradient = set.getGradientColor(0);
            barPaint.setColor(gradient != null ? gradient.getStartColor() : set.getColor());
            canvas.drawRect(x, bottom - formSize, x + formSize, bottom, barPaint);
            x += formSize + gap;
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, x, bottom, textPaint);
            x += textPaint.measureText(label) + dp(legend.getXEntrySpace());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
            selectAt(event.getX());
        }
        return true;
    }

    /**
     * A second tap on the bar already selected reports it again and nothing marks the chosen bar,
     * whereas MPAndroidChart shades the highlighted bar and treats a tap on it as deselection.
     */
    private void selectAt(float pixelX) {
        if (listener == null) {
            return;
        }
        if (plot.width() > 0) {
            float x = minX + (pixelX - plot.left) / plot.width() * (maxX - minX);
            float halfWidth = data.getBarWidth() / 2f;
            for (int s = 0; s < data.getDataSets().size(); s++) {
                IBarDataSet set = data.getDataSets().get(s);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    BarEntry e = set.getEntryForIndex(i);
                    if (Math.abs(e.getX() - x) <= halfWidth) {
                        listener.onValueSelected(e, new Highlight(e.getX(), e.getY(), s));
                        return;
                    }
                }
            }
        }
        listener.onNothingSelected();
    }

    private int entryCount() {
        int count = 0;
        for (IBarDataSet set : data.getDataSets()) {
            count += set.getEntryCount();
        }
        return count;
    }

    private int maxXLabelLines() {
        int lines = 1;
        for (float x = (float) Math.ceil(minX); x <= maxX; x += xAxis.getGranularity()) {
            lines = Math.max(lines, xLabelLines(x).length);
        }
        return lines;
    }

    /** The x label's lines, without the blank lines at its end. */
    private String[] xLabelLines(float x) {
        return xAxis.getValueFormatter().getAxisLabel(x, xAxis).replaceFirst("\\s+$", "").split("\n");
    }

    private float yLabelWidth(AxisBase axis, float bottomY, float topY) {
        if (!axis.isDrawLabelsEnabled()) {
            return 0f;
        }
        textPaint.setTextSize(dp(axis.getTextSize()));
        int count = axis.getLabelCount();
        float width = 0f;
        for (int i = 0; i < count; i++) {
            float value = yLabelValue(i, count, bottomY, topY);
            width = Math.max(width, textPaint.measureText(axis.getValueFormatter().getAxisLabel(value, axis)));
        }
        return width;
    }

    /** The value of y label i of count, spread evenly from the bottom to the top. */
    private static float yLabelValue(int i, int count, float bottomY, float topY) {
        return bottomY + (topY - bottomY) * i / (count - 1);
    }

    private float toPixelX(float x) {
        return plot.left + (x - minX) / (maxX - minX) * plot.width();
    }

    private float toPixelY(float y, float bottomY, float topY) {
        return plot.bottom - (y - bottomY) / (topY - bottomY) * plot.height();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
