package com.solvifen.app.feature.host.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.ViewCompat;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;

import geometry.RangeDayAccessibilityHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * One month of days, Sunday first, for picking a date range (the host center's custom earnings
 * range). The first tap sets the start; the next tap on a later day sets the end, on an earlier
 * day it starts again. Days outside minDate..maxDate, and while only a start is set days that
 * would make the range longer than maxDays, can't be picked.
 */
public class HcRangePickerView extends View {
    private static final int COLUMNS = 7;
    private static final int ROWS = 6;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF cell = new RectF();
    private final float density;
    private final RangeDayAccessibilityHelper accessibilityHelper;

    private YearMonth month = YearMonth.now();
    private LocalDate minDate = LocalDate.of(1970, 1, 1);
    private LocalDate maxDate = LocalDate.of(9999, 12, 31);
    private int maxDays = Integer.MAX_VALUE;
    private LocalDate start;
    private LocalDate end;
    private Function2<? super LocalDate, ? super LocalDate, Unit> onChange;

    public HcRangePickerView(Context context) {
        this(context, null);
    }

    public HcRangePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14f * density);
        accessibilityHelper = new RangeDayAccessibilityHelper(this);
        ViewCompat.setAccessibilityDelegate(this, accessibilityHelper);
    }

    public YearMonth getMonth() {
        return month;
    }

    public void setMonth(YearMonth month) {
        this.month = month;
        changed();
    }

    public LocalDate getMinDate() {
        return minDate;
    }

    public void setMinDate(LocalDate minDate) {
        this.minDate = minDate;
        changed();
    }

    public void setMaxDate(LocalDate maxDate) {
        this.maxDate = maxDate;
        changed();
    }

    public void setMaxDays(int maxDays) {
        this.maxDays = maxDays;
        changed();
    }

    public LocalDate getStart() {
        return start;
    }

    public LocalDate getEnd() {
        return end;
    }

    /** Shows [start, end] as chosen; a null end leaves only the start picked. */
    public void setSelectedRange(LocalDate start, LocalDate end) {
        this.start = start;
        this.end = end;
        changed();
    }

    /** Called with the start and the end (the start again while no end is picked) after each pick. */
    public void setOnChange(Function2<? super LocalDate, ? super LocalDate, Unit> onChange) {
        this.onChange = onChange;
    }

    public boolean isSelectable(LocalDate date) {
        if (date.isBefore(minDate) || date.isAfter(maxDate)) {
            return false;
        }
        if (start != null && end == null && !date.isBefore(start)) {
            return ChronoUnit.DAYS.between(start, date) < maxDays;
        }
        return true;
    }

    /** Picks [date]: it ends an open range that it doesn't precede, else it starts a new one. */
    public void selectDate(LocalDate date) {
        if (start != null && end == null && !date.isBefore(start)) {
            end = date;
        } else {
            start = date;
            end = null;
        }
        changed();
        if (onChange != null) {
            onChange.invoke(start, end != null ? end : start);
        }
    }

    /** The day of the shown month under (x, y), or null outside the days. */
    public LocalDate dayAt(float x, float y) {
        float cellWidth = getWidth() / (float) COLUMNS;
        float cellHeight = cellHeight();
        if (x < 0 || y < 0 || cellWidth <= 0) {
            return null;
        }
        int column = (int) (x / cellWidth);
        int row = (int) (y / cellHeight);
        if (column >= COLUMNS || row >= ROWS) {
            return null;
        }
        int day = row * COLUMNS + column - leadingBlanks() + 1;
        if (day < 1 || day > month.lengthOfMonth()) {
            return null;
        }
        return month.atDay(day);
    }

    /** Writes the cell of [dayOfMonth] in the shown month into [out], in view coordinates. */
    public void computeCellBounds(int dayOfMonth, RectF out) {
        int index = leadingBlanks() + dayOfMonth - 1;
        float cellWidth = getWidth() / (float) COLUMNS;
        float cellHeight = cellHeight();
        float left = (index % COLUMNS) * cellWidth;
        float top = (index / COLUMNS) * cellHeight;
        out.set(left, top, left + cellWidth, top + cellHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize((int) (ROWS * cellHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LocalDate rangeEnd = end != null ? end : start;
        float radius = Math.min(getWidth() / (float) COLUMNS, cellHeight()) / 2f - 2f * density;
        for (int day = 1; day <= month.lengthOfMonth(); day++) {
            LocalDate date = month.atDay(day);
            computeCellBounds(day, cell);
            boolean selectable = isSelectable(date);
            boolean inRange = start != null && !date.isBefore(start) && !date.isAfter(rangeEnd);
            boolean endpoint = date.equals(start) || date.equals(end);
            if (inRange) {
                // Picked ends are solid, the days between them a light band.
                fillPaint.setColor(endpoint ? 0xFF265FC9 : 0xFFD6E2F7);
                canvas.drawCircle(cell.centerX(), cell.centerY(), radius, fillPaint);
            }
            textPaint.setColor(endpoint ? 0xFFFFFFFF : selectable ? 0xFF1A1A2E : 0xFFBDBDBD);
            float baseline = cell.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f;
            canvas.drawText(String.valueOf(day), cell.centerX(), baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                LocalDate date = dayAt(event.getX(), event.getY());
                if (date != null && isSelectable(date)) {
                    selectDate(date);
                    accessibilityHelper.invalidateVirtualView(date.getDayOfMonth());
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        return accessibilityHelper.dispatchHoverEvent(event) || super.dispatchHoverEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return accessibilityHelper.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        accessibilityHelper.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /** Empty cells before the 1st: Sunday is the first column. */
    private int leadingBlanks() {
        return month.atDay(1).getDayOfWeek().getValue() % 7;
    }

    private float cellHeight() {
        return 40f * density;
    }

    private void changed() {
        accessibilityHelper.invalidateRoot();
        invalidate();
    }
}
