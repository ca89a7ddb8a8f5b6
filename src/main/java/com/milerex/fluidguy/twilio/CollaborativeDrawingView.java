package com.milerex.fluidguy.twilio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milerex.fluidguy.Utils.Stroke;
import com.twilio.video.LocalParticipant;
import com.twilio.video.RemoteParticipant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The shared whiteboard of a call: the paths drawn here (with an undo history pointer) and each
 * participant's palette of strokes; touches go to the listener, which sends them to the others.
 */
public class CollaborativeDrawingView extends View {

    public enum Mode {POINTER, HAND, ERASER, TEXT, DOWNLOADS, SETTINGS, NONE}

    public enum Drawer {NONE, PEN, HIGHLIGHTER, RECTANGLE, SQUARE, ARROW, HAND, TEXT, LINE, NUMBER}

    /** Told of every touch on the board, to share it with the call. */
    public interface Listener {
        void onTouchEvent(int actionEvent, float x, float y);
    }

    protected final RectF dirtyRect = new RectF();
    protected float lastTouchX;
    protected float lastTouchY;
    protected boolean isDown;
    private final List<Path> pathLists = new ArrayList<>();
    private final List<Paint> paintLists = new ArrayList<>();
    private int historyPointer = 0;
    private final Map<LocalParticipant, Pair<List<Stroke>, Paint>> localParticipantPalettes = new HashMap<>();
    private final Map<RemoteParticipant, Pair<List<Stroke>, Paint>> remoteParticipantPalettes = new HashMap<>();
    private Mode mode = Mode.POINTER;
    private Drawer drawer = Drawer.PEN;
    private Listener listener;
    private boolean localDrawing;
    private int paintColor = Color.parseColor("#FF4500");
    private float startX;
    private float startY;
    private String text = "";

    public CollaborativeDrawingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** True while touches only draw here and are not shared. */
    public boolean isLocalDrawing() {
        return localDrawing;
    }

    public void setLocalDrawing(boolean localDrawing) {
        this.localDrawing = localDrawing;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Drawer getDrawer() {
        return drawer;
    }

    public void setDrawer(Drawer drawer) {
        this.drawer = drawer;
    }

    public void setPaintColor(int paintColor) {
        this.paintColor = paintColor;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    public List<Path> getPathLists() {
        return pathLists;
    }

    public List<Paint> getPaintLists() {
        return paintLists;
    }

    public int getHistoryPointer() {
        return historyPointer;
    }

    public Map<LocalParticipant, Pair<List<Stroke>, Paint>> getLocalParticipantPalettes() {
        return localParticipantPalettes;
    }

    public Map<RemoteParticipant, Pair<List<Stroke>, Paint>> getRemoteParticipantPalettes() {
        return remoteParticipantPalettes;
    }

    public Pair<List<Stroke>, Paint> insertAndGetLocalParticipantPalette(LocalParticipant participant) {
        Pair<List<Stroke>, Paint> palette = new Pair<>(new ArrayList<>(), createPaint());
        localParticipantPalettes.put(participant, palette);
        return palette;
    }

    public Pair<List<Stroke>, Paint> insertAndGetRemoteParticipantPalette(RemoteParticipant participant) {
        Pair<List<Stroke>, Paint> palette = new Pair<>(new ArrayList<>(), createPaint());
        remoteParticipantPalettes.put(participant, palette);
        return palette;
    }

    /** The path being drawn; one is started at the last touch when none is. */
    public Path getCurrentPath() {
        if (historyPointer == 0) {
            startPath(lastTouchX, lastTouchY);
        }
        return pathLists.get(historyPointer - 1);
    }

    private void startPath(float x, float y) {
        // A new path drops the undone ones after the history pointer.
        while (pathLists.size() > historyPointer) {
            pathLists.remove(pathLists.size() - 1);
            paintLists.remove(paintLists.size() - 1);
        }
        Path path = new Path();
        path.moveTo(x, y);
        pathLists.add(path);
        paintLists.add(createPaint());
        historyPointer++;
    }

    private Paint createPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(5f);
        paint.setColor(paintColor);
        return paint;
    }

    public Paint createTextPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(paintColor);
        paint.setTextSize(32f);
        return paint;
    }

    /** Draws the typed text where the text mode last placed it. */
    public void drawText(Canvas canvas) {
        if (mode == Mode.TEXT && text != null && !text.isEmpty()) {
            canvas.drawText(text, startX, startY, createTextPaint());
        }
    }

    public void onActionDown(MotionEvent event) {
        onActionDown(event.getX(), event.getY());
    }

    public void onActionDown(float x, float y) {
        isDown = true;
        startPath(x, y);
        resetDirtyRect(x, y);
    }

    public void onActionUp(MotionEvent event) {
        isDown = false;
    }

    /** The area between the last touch and this one, to redraw. */
    public void resetDirtyRect(float x, float y) {
        dirtyRect.left = Math.min(lastTouchX, x);
        dirtyRect.right = Math.max(lastTouchX, x);
        dirtyRect.top = Math.min(lastTouchY, y);
        dirtyRect.bottom = Math.max(lastTouchY, y);
        lastTouchX = x;
        lastTouchY = y;
    }

    /** Removes every path and every participant's strokes. */
    public void clearAll() {
        pathLists.clear();
        paintLists.clear();
        historyPointer = 0;
        for (Pair<List<Stroke>, Paint> palette : localParticipantPalettes.values()) palette.first.clear();
        for (Pair<List<Stroke>, Paint> palette : remoteParticipantPalettes.values()) palette.first.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < historyPointer; i++) {
            canvas.drawPath(pathLists.get(i), paintLists.get(i));
        }
        drawText(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (listener != null && !localDrawing) {
            listener.onTouchEvent(event.getAction(), event.getX(), event.getY());
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDown) getCurrentPath().lineTo(event.getX(), event.getY());
                resetDirtyRect(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                onActionUp(event);
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }
}
