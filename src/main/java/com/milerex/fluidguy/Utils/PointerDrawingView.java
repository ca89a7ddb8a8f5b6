/*
 * Overlay view for a shared pointer. Each press clears earlier drawing, and a move in POINTER mode
 * with the PEN drawer replaces the current path with one small circle near the touch, so only the
 * latest position stays visible. Local touches enter through onTouchEvent. Coordinates received
 * for local or remote participants enter through onLocalPointEvent and onRemotePointEvent, which
 * colour that participant's palette, run the same down and move logic and post a redraw. onDraw
 * paints history paths with optional initials, then the superclass text, then remote strokes and
 * finally local strokes.
 */
package com.milerex.fluidguy.Utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milerex.fluidguy.twilio.CollaborativeDrawingView;
import com.twilio.video.LocalParticipant;
import com.twilio.video.RemoteParticipant;

import java.util.List;

public class PointerDrawingView extends CollaborativeDrawingView {

    private static final String TAG = PointerDrawingView.class.getSimpleName();
    private final Path path = new Path();
    private static final int CIRCLE_RADIUS = 10;
    /**
     * Label drawn beside each history path when non-empty; null or empty draws none.
     */
    private String initials;

    public PointerDrawingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A disabled view draws nothing at all, neither history nor participant strokes.
        if (!isEnabled()) {
            Log.d(TAG,"not enabled skipping...");
            return;
        }
        // Only entries before the history pointer are drawn, with path and paint lists indexed in
        // step.
        for (int i = 0; i < getHistoryPointer(); i++) {
            Path historyPath = getPathLists().get(i);
            canvas.drawPath(historyPath, getPaintLists().get(i));

            if(initials!=null && !initials.isEmpty()){
                RectF rectF=new RectF();
                historyPath.computeBounds(rectF, false);
                // Initials sit 20 px left of and 10 px above the path's bounding box: a path with
                // left 100 and top 60 gets its text at (80, 50). A new RectF and text paint are
                // made per path on each frame.
                canvas.drawText(initials,rectF.left-20,rectF.top-10,createTextPaint());
            }
            Log.d(TAG,"Draw path from history");
        }
        // This order sets the stacking: history, then text, then remote strokes, with local
        // strokes drawn last and therefore on top.
        drawText(canvas);
        for (Pair<List<Stroke>, Paint> value : getRemoteParticipantPalettes().values()) {
            for (Stroke stroke : value.first) {
                // Strokes that do not yet have both a path and a paint are skipped.
                if (stroke.getPath() == null || stroke.getPaint() == null) {
                    continue;
                }
                canvas.drawPath(stroke.getPath(), stroke.getPaint());
                Log.d(TAG,"Draw remote paths");
            }
        }

        for (Pair<List<Stroke>, Paint> value : getLocalParticipantPalettes().values()) {
            for (Stroke stroke : value.first) {
                if (stroke.getPath() == null || stroke.getPaint() == null) {
                    continue;
                }
                canvas.drawPath(stroke.getPath(), stroke.getPaint());
                Log.d(TAG,"Draw local paths");
            }
        }
    }

    public String getInitials() {
        return initials;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touches on a disabled view unconsumed.
        if (!isEnabled()) {
            return false;
        }
        final float eventX = event.getX();
        final float eventY = event.getY();

        final float eventXHIGH = event.getX();
        final float eventYHIGH = event.getY();

        int action = event.getAction();
        // Raw action and position go to the listener before local handling, unless
        // isLocalDrawing() is true.
        if (getListener() != null && !isLocalDrawing()) {
            getListener().onTouchEvent(action, eventX, eventY);
        }
        switch (action) {

            case MotionEvent.ACTION_DOWN:
                path.moveTo(eventX, eventY);
                lastTouchX = eventX;
                lastTouchY = eventY;
                // The override below clears the view, so each press starts a fresh pointer.
                onActionDown(event);
                LogUtils.LOGD("jaigish7", "out ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                onActionMove(event);
                LogUtils.LOGD("jaigish7", "out ACTION_MOVE");
                break;

            case MotionEvent.ACTION_UP:
                LogUtils.LOGD("jaigish7", "out ACTION_UP");
                onActionUp(event);
                Log.d(TAG, "Ignored touch event: " + event.toString());
                // Returns before the invalidate below, so lifting the finger does not redraw the
                // dirty rectangle.
                return true;
            default:
                break;
        }
        // Pad the dirty rect to avoid clipping.
        invalidate(
                (int) (dirtyRect.left - 2.5f),
                (int) (dirtyRect.top - 2.5f),
                (int) (dirtyRect.right + 2.5f),
                (int) (dirtyRect.bottom + 2.5f));

        return true;
    }

    @Override
    public void onActionDown(MotionEvent event) {
        super.onActionDown(event);
        // Runs after the superclass handling, so each press starts from a cleared view.
        clearAll();
    }

    public void remoteActionDown(float eventX, float eventY) {
        // Uses the superclass's coordinate overload for events that carry no MotionEvent, then
        // clears the same way as a local press.
        super.onActionDown(eventX, eventY);
        clearAll();
    }

    @Override
    public void onActionUp(MotionEvent event) {
        super.onActionUp(event);
    }

    private void onActionMove(MotionEvent event) {
        LogUtils.LOGD("jaigish7", "out ACTION_UP");
        // The dirty rectangle is reset around the new point; onTouchEvent then pads it and
        // invalidates it.
        resetDirtyRect(event.getX(), event.getY());

        float eventX = event.getX();
        float eventY = event.getY();
        float circleX;
        float circleY;

        // The circle centre sits CIRCLE_RADIUS up and left of the touch, clamped at 0: a touch at
        // (50, 8) gives centre (40, 0).
        if (eventX > CIRCLE_RADIUS) {
            circleX = eventX - CIRCLE_RADIUS;
        } else {
            circleX = 0;
        }

        if (eventY > CIRCLE_RADIUS) {
            circleY = eventY - CIRCLE_RADIUS;
        } else {
            circleY = 0;
        }

        LogUtils.LOGD("jaigish7", "out PEN 2 x= " + eventX + " & y=" + eventY);

        switch (getMode()) {
            case POINTER:
                //Drawable mode
                if (!isDown) {
                    return;
                }

                Path currentPath = getCurrentPath();
                // When the PEN drawer is active, the reset below discards this moveTo.
                currentPath.moveTo(circleX, circleY);
                //Drawable type
                switch (getDrawer()) {
                    case NONE:
                        break;
                    case PEN:
                        float deltaX = circleX - eventX;
                        float deltaY = circleY - eventY;
                        // The radius is the distance from the centre back to the touch: 10·√2 ≈
                        // 14.14 when both coordinates exceed 10, while a touch at (50, 8) gives
                        // √(100 + 64) ≈ 12.81.
                        double radius = Math.sqrt(Math.pow(Math.abs(deltaX), 2) + Math.pow(Math.abs(deltaY), 2));
                        // The reset drops the previous circle, so the path only ever holds the
                        // latest pointer position.
                        currentPath.reset();
                        currentPath.addCircle(circleX, circleY, (float) radius, Path.Direction.CCW);
                        LogUtils.LOGD("jaigish7", "CIRCLE 11 x= " + eventX + " & y=" + eventY);
                        break;
                    case HIGHLIGHTER:
                        break;
                    case RECTANGLE:
                        break;
                    case SQUARE:
                        break;
                    case ARROW:
                        break;
                    case HAND:
                        break;
                    case TEXT:
                        break;
                    case LINE:
                        break;
                    case NUMBER:
                        break;
                }
                break;
            case HAND:
                break;
            case ERASER:
                break;
            case TEXT:
                // In TEXT mode a move only records the start point.
                setStartX(eventX);
                setStartY(eventY);
                break;
            case DOWNLOADS:
                break;
            case SETTINGS:
                break;
            case NONE:
                break;
        }
    }
    /**
     * Same pointer logic as onActionMove, taken from bare coordinates; both participant event
     * methods route their moves here.
     */
    private void remoteActionMove(float eventX, float eventY) {
        LogUtils.LOGD("jaigish7", "out ACTION_UP");
        resetDirtyRect(eventX, eventY);

        float circleX;
        float circleY;

        if (eventX > CIRCLE_RADIUS) {
            circleX = eventX - CIRCLE_RADIUS;
        } else {
            circleX = 0;
        }

        if (eventY > CIRCLE_RADIUS) {
            circleY = eventY - CIRCLE_RADIUS;
        } else {
            circleY = 0;
        }

        LogUtils.LOGD("jaigish7", "out PEN 2 x= " + eventX + " & y=" + eventY);

        switch (getMode()) {
            case POINTER:
                //Drawable mode
                if (!isDown) {
                    return;
                }

                Path currentPath = getCurrentPath();
                currentPath.moveTo(circleX, circleY);
                //Drawable type
                switch (getDrawer()) {
                    case NONE:
                        break;
                    case PEN:
                        float deltaX = circleX - eventX;
                        float deltaY = circleY - eventY;
                        double radius = Math.sqrt(Math.pow(Math.abs(deltaX), 2) + Math.pow(Math.abs(deltaY), 2));
                        currentPath.reset();
                        currentPath.addCircle(circleX, circleY, (float) radius, Path.Direction.CCW);
                        LogUtils.LOGD("jaigish7", "CIRCLE 11 x= " + eventX + " & y=" + eventY);
                        break;
                    case HIGHLIGHTER:
                        break;
                    case RECTANGLE:
                        break;
                    case SQUARE:
                        break;
                    case ARROW:
                        break;
                    case HAND:
                        break;
                    case TEXT:
                        break;
                    case LINE:
                        break;
                    case NUMBER:
                        break;
                }
                break;
            case HAND:
                break;
            case ERASER:
                break;
            case TEXT:
                setStartX(eventX);
                setStartY(eventY);
                break;
            case DOWNLOADS:
                break;
            case SETTINGS:
                break;
            case NONE:
                break;
        }
    }

    public void onLocalPointEvent(
            LocalParticipant localParticipant,
            int actionMasked,
            float localParticipantPointerX,
            float localParticipantPointerY,
            int paintColor) {
        // Fetches this participant's palette, creating it on first use, so later events reuse one
        // paint per participant.
        @NonNull Pair<List<Stroke>, Paint> remoteParticipantResource =
                getLocalParticipantPalettes().containsKey(localParticipant)
                        ? getLocalParticipantPalettes().get(localParticipant)
                        : insertAndGetLocalParticipantPalette(localParticipant);

        // Use the color provided with the event
        remoteParticipantResource.second.setColor(paintColor);
        // The colour is applied on every event, so the palette follows the colour most recently
        // received.
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                // Cleared explicitly because the coordinate overload called below is the
                // superclass one, not the clearing override.
                clearAll();
                path.moveTo(localParticipantPointerX, localParticipantPointerY);
                lastTouchX = localParticipantPointerX;
                lastTouchY = localParticipantPointerY;
                onActionDown(localParticipantPointerX, localParticipantPointerY);
                Log.d(
                        TAG,
                        "onLocalTouchEvent : ACTION_DOWN ("
                                + localParticipantPointerX
                                + ","
                                + localParticipantPointerY
                                + ")");
                break;
            case MotionEvent.ACTION_MOVE:
                remoteActionMove(localParticipantPointerX, localParticipantPointerY);
                break;
            // Lifting only logs; the last circle stays until the next press clears it.
            case MotionEvent.ACTION_UP:
                Log.d(
                        TAG,
                        "onLocalTouchEvent : ACTION_MOVE, ACTION_UP ("
                                + localParticipantPointerX
                                + ","
                                + localParticipantPointerY
                                + ")");
                break;
            default:
                Log.d(TAG, "Ignored remote touch event: " + actionMasked);
        }
        // Posting queues the redraw on the UI thread, so it runs there even when this method is
        // called from another thread.
        post(this::invalidate);
    }

    public void onRemotePointEvent(
            RemoteParticipant remoteParticipant,
            int actionMasked,
            float remoteParticipantPointerX,
            float remoteParticipantPointerY,
            int paintColor) {
        @NonNull Pair<List<Stroke>, Paint> remoteParticipantResource =
                getRemoteParticipantPalettes().containsKey(remoteParticipant)
                        ? getRemoteParticipantPalettes().get(remoteParticipant)
                        : insertAndGetRemoteParticipantPalette(remoteParticipant);

        // Use the color provided with the event
        remoteParticipantResource.second.setColor(paintColor);
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(remoteParticipantPointerX, remoteParticipantPointerY);
                lastTouchX = remoteParticipantPointerX;
                lastTouchY = remoteParticipantPointerY;
                // remoteActionDown clears the view after the superclass handler, the reverse of
                // the local order, where clearing comes first.
                remoteActionDown(remoteParticipantPointerX, remoteParticipantPointerY);
                Log.d(
                        TAG,
                        "onLocalTouchEvent : ACTION_DOWN ("
                                + remoteParticipantPointerX
                                + ","
                                + remoteParticipantPointerY
                                + ")");
                break;
            case MotionEvent.ACTION_MOVE:
                remoteActionMove(remoteParticipantPointerX,remoteParticipantPointerY);
                break;
            case MotionEvent.ACTION_UP:
                Log.d(
                        TAG,
                        "onLocalTouchEvent : ACTION_MOVE, ACTION_UP ("
                                + remoteParticipantPointerX
                                + ","
                                + remoteParticipantPointerY
                                + ")");
                break;
            default:
                Log.d(TAG, "Ignored remote touch event: " + actionMasked);
        }
        post(this::invalidate);
    }
}
