/*
 * Draws one line chart from three lists: values, x labels and ascending y scale values. setData
 * copies the lists. computePoints then lays out the points from the view width and the scale
 * range, either at once on a redraw request or whenever the size changes. onMeasure derives the
 * height from the scale count, and onDraw paints the title, one grid row per scale value, then the
 * line, the dots and the x labels that fit. getPoints exposes the laid-out positions.
 */
package com.pritarel.aistudy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One line chart: its name and unit at the top, a row per y scale value, a point per x label.
 * The height is one scale space per scale row, plus the x label row when shown.
 */
public class LineChartView extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint xTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint yTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * 24dp; every scale row and the title band above them use this height.
     */
    private final float yAxisScaleSpace;
    /**
     * 36dp left margin; scale numbers are right-aligned just before it and the first point sits on
     * it.
     */
    private final float axisLeft;
    private List<Float> data = new ArrayList<>();
    private List<String> xLabels = new ArrayList<>();
    private List<Float> yAxisScaleList = new ArrayList<>();
    /**
     * Stays empty until computePoints runs with a width and at least two scale values.
     */
    private PointF[] points = new PointF[0];
    private String lineChartName = "";
    private String unitText = "";
    private boolean showXAxisText;

    public LineChartView(Context context) {
        super(context);
        yAxisScaleSpace = dp(24);
        axisLeft = dp(36);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(2));
        gridPaint.setColor(Color.LTGRAY);
        xTextPaint.setColor(Color.GRAY);
        xTextPaint.setTextAlign(Paint.Align.CENTER);
        yTextPaint.setColor(Color.GRAY);
        yTextPaint.setTextAlign(Paint.Align.RIGHT);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    public void setDottedLine(boolean dotted) {
        // Draws 4dp dashes with 4dp gaps when dotted; null gives a solid stroke.
        linePaint.setPathEffect(dotted ? new DashPathEffect(new float[]{dp(4), dp(4)}, 0) : null);
        invalidate();
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void setShowXAxisText(boolean show) {
        showXAxisText = show;
        // Requests layout, not only a redraw, because the height depends on whether the label row
        // is shown.
        requestLayout();
    }

    public void setLineChartName(String name) {
        // No redraw is requested; the new name shows at the next draw.
        lineChartName = name;
    }

    public String getLineChartName() {
        return lineChartName;
    }

    public void setUnitText(String unit) {
        unitText = unit;
    }

    public String getUnitText() {
        return unitText;
    }

    public void setXAxisScaleTextSize(int size) {
        xTextPaint.setTextSize(sp(size));
    }

    public void setYAxisScaleTextSize(int size) {
        yTextPaint.setTextSize(sp(size));
    }

    public float getYAxisScaleSpace() {
        return yAxisScaleSpace;
    }

    public List<Float> getYAxisScaleList() {
        return yAxisScaleList;
    }

    public List<Float> getData() {
        return data;
    }

    /**
     * The points of the data in view coordinates, one per value, as last laid out and drawn.
     */
    public PointF[] getPoints() {
        return points;
    }

    /**
     * The lists are copied; redraw lays the points out again at once.
     */
    public void setData(List<Float> data, List<String> xLabels, List<Float> yAxisScaleList, boolean redraw) {
        // Because the lists are copied, later changes to the caller's lists have no effect until
        // setData runs again.
        this.data = new ArrayList<>(data);
        this.xLabels = new ArrayList<>(xLabels);
        this.yAxisScaleList = new ArrayList<>(yAxisScaleList);
        // Without redraw, the stored points stay those of the earlier data until the size changes.
        if (redraw) {
            computePoints();
            requestLayout();
            invalidate();
        }
    }

    private float scaleY(int row) {
        // Row 0 (the largest scale value) sits one space below the top, where the name is drawn.
        return yAxisScaleSpace * (row + 1);
    }

    private void computePoints() {
        int count = Math.min(data.size(), xLabels.size());
        // There are no points when the view is unmeasured or has fewer than two scale values,
        // since both a min and a max are needed. When there are more values than labels, or the
        // reverse, the extra ones are dropped.
        points = new PointF[getWidth() == 0 || yAxisScaleList.size() < 2 ? 0 : count];
        if (points.length == 0) {
            return;
        }
        // The scale list must be ascending: its first value is the bottom of the chart and its
        // last the top.
        float min = yAxisScaleList.get(0);
        float max = yAxisScaleList.get(yAxisScaleList.size() - 1);
        float top = scaleY(0);
        float bottom = scaleY(yAxisScaleList.size() - 1);
        float right = getWidth() - dp(12);
        // A single value gives step 0 and one point on the left margin.
        float step = count > 1 ? (right - axisLeft) / (count - 1) : 0;
        for (int i = 0; i < count; i++) {
            // Example: scale 0, 50, 100 with 24px spaces gives top 24 and bottom 72; a value of 75
            // gives ratio 0.75 and y 72-0.75*48=36. Out-of-range values are clamped to the top or
            // bottom row, and a flat scale puts every point at the bottom.
            float ratio = max > min ? (data.get(i) - min) / (max - min) : 0;
            points[i] = new PointF(axisLeft + step * i, bottom - Math.max(0, Math.min(1, ratio)) * (bottom - top));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: three scale values at 24px take 72px, plus two label heights when labels show
        // or 4dp otherwise. The width is taken from the spec as given.
        int height = (int) (yAxisScaleSpace * yAxisScaleList.size() + (showXAxisText ? xTextPaint.getTextSize() * 2 : dp(4)));
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Points depend on the width, so they are laid out again on every size change.
        computePoints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shared y paint is set to left alignment for the title and back to right for the
        // scale numbers, so this order matters.
        yTextPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(lineChartName + "(" + unitText + ")", axisLeft, yAxisScaleSpace / 2, yTextPaint);
        yTextPaint.setTextAlign(Paint.Align.RIGHT);
        int rows = yAxisScaleList.size();
        for (int row = 0; row < rows; row++) {
            float y = scaleY(row);
            canvas.drawLine(axisLeft, y, getWidth() - dp(12), y, gridPaint);
            // Rows run top-down while the list is ascending, so row 0 shows the last, largest
            // value; values are truncated to integers.
            canvas.drawText(String.valueOf(yAxisScaleList.get(rows - 1 - row).intValue()), axisLeft - dp(4), y + yTextPaint.getTextSize() / 3, yTextPaint);
        }
        path.reset();
        float lastLabelRight = 0;
        for (int i = 0; i < points.length; i++) {
            PointF p = points[i];
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
            // Dots use the line paint, so they take its colour and dash effect too.
            canvas.drawCircle(p.x, p.y, dp(2), linePaint);
            // Labels that would overlap the last drawn one are left out.
            float half = xTextPaint.measureText(xLabels.get(i)) / 2;
            // lastLabelRight keeps a 2dp gap after each drawn label, and a label whose left edge
            // falls inside it is skipped. Example: a label 40 wide centred at 50 starts at 30, so
            // it is skipped when the last one ended at 35.
            if (showXAxisText && p.x - half > lastLabelRight) {
                // Labels sit 1.5 text heights below the bottom grid row, inside the two heights
                // onMeasure reserved.
                canvas.drawText(xLabels.get(i), p.x, scaleY(rows - 1) + xTextPaint.getTextSize() * 1.5f, xTextPaint);
                lastLabelRight = p.x + half + dp(2);
            }
        }
        canvas.drawPath(path, linePaint);
    }
}
