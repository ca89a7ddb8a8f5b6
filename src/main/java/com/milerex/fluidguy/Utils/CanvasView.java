/*
 * Records touch strokes as parallel lists of paths and paints, with historyPointer counting how
 * many are shown. Undo and redo move the pointer, a new stroke first drops everything past it, and
 * onDraw paints only the shown strokes. Each stroke's paint is fixed at finger-down from the
 * current mode, color, width and style. Moves extend a pen or eraser path, or rebuild a shape from
 * the start point.
 */
package com.milerex.fluidguy.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Drawing surface for signatures and image annotation: pen, shapes, arrows and eraser strokes with undo and redo.
 */
public class CanvasView extends View {

    public enum Mode {DRAW, ERASER}

    public enum Drawer {PEN, LINE, RECTANGLE, CIRCLE, ELLIPSE, LEFTARROW, RIGHTARROW}

    /** True while a finger is down on the canvas. */
    public boolean isDown = false;

    /**
     * paths and paints are parallel: index i of one always belongs with index i of the other.
     */
    private final ArrayList<Path> paths = new ArrayList<>();
    private final ArrayList<Paint> paints = new ArrayList<>();
    /**
     * Number of strokes currently shown, from 0 to paths.size(); entries at or past it are undone
     * strokes kept for redo.
     */
    private int historyPointer = 0;
    private Mode mode = Mode.DRAW;
    private Drawer drawer = Drawer.PEN;
    private boolean active = true;
    private int baseColor = Color.TRANSPARENT;
    private int paintStrokeColor = Color.BLACK;
    private float paintStrokeWidth = 3F;
    private Paint.Style paintStyle = Paint.Style.STROKE;
    private float startX, startY;

    public CanvasView(Context context) {
        super(context);
    }

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Paint createPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(paintStyle);
        paint.setStrokeWidth(paintStrokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Eraser strokes use CLEAR, which turns the covered pixels of the drawing layer
        // transparent instead of painting a color.
        if (mode == Mode.ERASER) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setARGB(0, 0, 0, 0);
        } else {
            paint.setColor(paintStrokeColor);
        }
        return paint;
    }

    private void shape(Path path, float x, float y) {
        path.reset();
        // Sorting the corners lets a rectangle or ellipse be dragged in any direction. A circle is
        // centered on the start point with the drag distance as its radius; for example, start
        // (10,10) to (13,14) gives radius 5.
        float l = Math.min(startX, x), t = Math.min(startY, y), r = Math.max(startX, x), b = Math.max(startY, y);
        switch (drawer) {
            case LINE:
                path.moveTo(startX, startY);
                path.lineTo(x, y);
                break;
            case RECTANGLE:
                path.addRect(l, t, r, b, Path.Direction.CCW);
                break;
            case CIRCLE:
                path.addCircle(startX, startY, (float) Math.hypot(x - startX, y - startY), Path.Direction.CCW);
                break;
            case ELLIPSE:
                path.addOval(new RectF(l, t, r, b), Path.Direction.CCW);
                break;
            case LEFTARROW:
            case RIGHTARROW:
                // LEFTARROW swaps the ends so the head sits at the start point; RIGHTARROW puts it
                // where the finger is.
                float fromX = drawer == Drawer.RIGHTARROW ? startX : x, fromY = drawer == Drawer.RIGHTARROW ? startY : y;
                float toX = drawer == Drawer.RIGHTARROW ? x : startX, toY = drawer == Drawer.RIGHTARROW ? y : startY;
                path.moveTo(fromX, fromY);
                path.lineTo(toX, toY);
                // The two head lines run back from the tip at 30 degrees either side of the shaft
                // and are at least 20 pixels long. Dragging a right arrow from (0,0) to (100,0)
                // with width 3 gives len 20, with head ends near (82.7,10) and (82.7,-10).
                double angle = Math.atan2(toY - fromY, toX - fromX), head = Math.PI / 6;
                float len = Math.max(20F, paintStrokeWidth * 3);
                path.moveTo(toX, toY);
                path.lineTo((float) (toX - len * Math.cos(angle - head)), (float) (toY - len * Math.sin(angle - head)));
                path.moveTo(toX, toY);
                path.lineTo((float) (toX - len * Math.cos(angle + head)), (float) (toY - len * Math.sin(angle + head)));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An inactive canvas returns false, so the touch goes to views behind it and nothing is
        // recorded.
        if (!active) return false;
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDown = true;
                startX = x;
                startY = y;
                // Starting a stroke after undo discards the undone strokes from both lists, so
                // redo can no longer bring them back.
                while (paths.size() > historyPointer) {
                    paths.remove(paths.size() - 1);
                    paints.remove(paints.size() - 1);
                }
                Path path = new Path();
                path.moveTo(x, y);
                paths.add(path);
                paints.add(createPaint());
                historyPointer++;
                break;
            case MotionEvent.ACTION_MOVE:
                // Ignores moves with no stroke to extend, such as after clear during a drag.
                if (!isDown || historyPointer == 0) break;
                Path current = paths.get(historyPointer - 1);
                // Pen and eraser strokes grow point by point, while shapes are redrawn from the
                // start point on each move so only the latest shape stays. Mode and drawer are
                // read here on every move, but the paint was fixed at ACTION_DOWN.
                if (drawer == Drawer.PEN || mode == Mode.ERASER) current.lineTo(x, y);
                else shape(current, x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDown = false;
                break;
            default:
                break;
        }
        invalidate();
        // Returning true keeps the following move and up events of the gesture coming to this
        // view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(baseColor);
        // Strokes go into their own layer so that eraser strokes clear only drawn strokes, not the
        // base color painted beneath.
        int layer = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        for (int i = 0; i < historyPointer; i++) canvas.drawPath(paths.get(i), paints.get(i));
        canvas.restoreToCount(layer);
    }

    public boolean undo() {
        // Undo only moves the pointer; the stroke stays in the lists for redo until a new stroke
        // replaces it.
        if (historyPointer == 0) return false;
        historyPointer--;
        invalidate();
        return true;
    }

    public boolean redo() {
        if (historyPointer >= paths.size()) return false;
        historyPointer++;
        invalidate();
        return true;
    }

    /** Removes every stroke; the background stays. */
    public void clear() {
        paths.clear();
        paints.clear();
        historyPointer = 0;
        invalidate();
    }

    /** Removes the strokes and the background (the drawn signature and its stamp). */
    public void clearSignature() {
        clear();
        setBackground(null);
    }

    /** The background and the strokes drawn into one bitmap of the view's size. */
    public Bitmap getBitmap() {
        // Width and height are at least 1 because Bitmap.createBitmap rejects zero sizes, as
        // happens before the view is laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (getBackground() != null) {
            getBackground().setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            getBackground().draw(canvas);
        }
        draw(canvas);
        return bitmap;
    }

    public Bitmap getScaleBitmap(int w, int h) {
        // Filtering is off, so scaling picks the nearest pixels rather than smoothing.
        return Bitmap.createScaledBitmap(getBitmap(), w, h, false);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setDrawer(Drawer drawer) {
        this.drawer = drawer;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setBaseColor(int color) {
        this.baseColor = color;
        invalidate();
    }

    public void setPaintStrokeColor(int color) {
        this.paintStrokeColor = color;
    }

    public void setPaintStrokeWidth(float width) {
        this.paintStrokeWidth = width;
    }

    public void setPaintStyle(Paint.Style style) {
        this.paintStyle = style;
    }
}
