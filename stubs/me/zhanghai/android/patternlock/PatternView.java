// Stand-in for the pattern-lock library's PatternView: a 3x3 grid drawn in code; the cells
// touched in one stroke form the pattern handed to the listener when the finger lifts.
package me.zhanghai.android.patternlock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PatternView extends View {

    private static final int SIZE = 3;

    public static class Cell {

        private static final Cell[][] CELLS = new Cell[SIZE][SIZE];

        static {
            for (int row = 0; row < SIZE; row++) {
                for (int column = 0; column < SIZE; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        public static Cell of(int row, int column) {
            if (row < 0 || row >= SIZE || column < 0 || column >= SIZE) {
                throw new IllegalArgumentException("Cell out of range: " + row + "," + column);
            }
            return CELLS[row][column];
        }

        @Override
        public String toString() {
            return "(row=" + row + ",column=" + column + ")";
        }
    }

    public interface OnPatternListener {
        void onPatternDetected(List<Cell> pattern);
    }

    private final List<Cell> pattern = new ArrayList<>();
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private boolean inStealthMode;

    public PatternView(Context context) {
        this(context, null);
    }

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2 * density);
        circlePaint.setColor(Color.GRAY);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(Color.DKGRAY);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4 * density);
        linePaint.setColor(Color.DKGRAY);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /** When set, the drawn cells are not shown. */
    void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                addCellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                if (!pattern.isEmpty()) {
                    List<Cell> detected = new ArrayList<>(pattern);
                    clearPattern();
                    if (listener != null) {
                        listener.onPatternDetected(detected);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void addCellAt(float x, float y) {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0 || x < 0 || y < 0 || x >= width || y >= height) {
            return;
        }
        Cell cell = Cell.of((int) (y * SIZE / height), (int) (x * SIZE / width));
        if (!pattern.contains(cell)) {
            pattern.add(cell);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / (float) SIZE;
        float cellHeight = getHeight() / (float) SIZE;
        float radius = Math.min(cellWidth, cellHeight) / 4;
        if (!inStealthMode) {
            for (int i = 1; i < pattern.size(); i++) {
                Cell from = pattern.get(i - 1);
                Cell to = pattern.get(i);
                canvas.drawLine(centerX(from, cellWidth), centerY(from, cellHeight),
                        centerX(to, cellWidth), centerY(to, cellHeight), linePaint);
            }
        }
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                Cell cell = Cell.of(row, column);
                float cx = centerX(cell, cellWidth);
                float cy = centerY(cell, cellHeight);
                if (!inStealthMode && pattern.contains(cell)) {
                    canvas.drawCircle(cx, cy, radius, selectedPaint);
                }
                canvas.drawCircle(cx, cy, radius, circlePaint);
            }
        }
    }

    private static float centerX(Cell cell, float cellWidth) {
        return (cell.getColumn() + 0.5f) * cellWidth;
    }

    private static float centerY(Cell cell, float cellHeight) {
        return (cell.getRow() + 0.5f) * cellHeight;
    }
}
