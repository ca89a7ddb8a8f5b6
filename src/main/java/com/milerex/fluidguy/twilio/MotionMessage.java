/*
 * Holds one whiteboard touch sample, a down flag plus an (x, y) pair, and converts it to and from
 * the JSON used for drawing. fromJson turns incoming text into an instance, reading only the down
 * flag and the point. toJsonString with six arguments and toPointerJson scale the stored point by
 * a given width and height and tag it as a pen stroke or a pointer. The no-argument toJsonString
 * scales by a fixed 480 by 640 instead. Each serializer writes mouseDown for a down sample and
 * mouseMove otherwise, never both.
 */
package com.milerex.fluidguy.twilio;

import android.util.Log;
import android.util.Pair;

import com.milerex.fluidguy.Utils.FluorescentColors;
import com.milerex.fluidguy.Utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MotionMessage {

    private static final String TAG = "MotionMessage";
    public final boolean actionDown;
    /**
     * Stored as given; the serializers multiply it by a width and height, while fromJson stores
     * the received values unscaled.
     */
    public final Pair<Float, Float> coordinates;
    /**
     * userid and roomid are set only by the six-argument constructor and read only by the
     * no-argument toJsonString. color is read only by toJsonString with six arguments.
     */
    public String userid=null;
    public String roomid=null;
    public String drawingtype="pen";
    public String type="draw";
    public String color = "#FF4500";

    public MotionMessage(boolean actionDown, float x, float y) {
        this.actionDown = actionDown;
        this.coordinates = new Pair<>(x, y);
    }

    public MotionMessage(boolean isMouseDown, float x, float y, String userid, String roomid,String color) {
        this.actionDown = isMouseDown;
        this.coordinates = new Pair<>(x, y);
        this.userid=userid;
        this.roomid=roomid;
        this.color=color;
    }



    /**
     * Returns null when the JSON is malformed or lacks mouseCoordinates, x or y; callers must
     * check. Only the down flag and the point are read; userid, color and room fields are ignored.
     */
    public static MotionMessage fromJson(String jsonString) {
        MotionMessage ret = null;

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            boolean mouseDown=false;
            boolean mouseMove=false;
            if (jsonObject.has("mouseDown")) {
                mouseDown = jsonObject.getBoolean("mouseDown");
            }
            // Without a "mouseMove" field the mouseDown state is used
            if (jsonObject.has("mouseMove")) {
                mouseMove = jsonObject.getBoolean("mouseMove");
            } else {
                mouseMove = mouseDown;
            }
            JSONObject coordinates = jsonObject.getJSONObject("mouseCoordinates");
            // The values are read as doubles and narrowed to float, so very precise coordinates
            // lose digits.
            float x = Double.valueOf(coordinates.getDouble("x")).floatValue();
            float y = Double.valueOf(coordinates.getDouble("y")).floatValue();
            // The stored flag is mouseDown, not mouseMove. {"mouseMove":true} with no mouseDown
            // therefore gives actionDown == false.
            ret = new MotionMessage(mouseDown, x, y);
            LogUtils.LOGD("whiteboard","incoming2:-" + ret.toString());


        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        return ret;
    }

    /**
     * The userid and roomid parameters shadow the fields, so the fields are ignored here. For
     * example, a point of (0.25, 0.5) with widthpixels 1080 and heightPixels 1920 is written as x
     * 270 and y 960.
     */
    public JSONObject toJsonString(String userid,float widthpixels, float heightPixels,String roomid,float imagewidth,float imageheight) {
        JSONObject jsonObject = new JSONObject();

        JSONObject coordinatesJSON = new JSONObject();
        try {
            float x = coordinates.first * widthpixels;
            float y = coordinates.second * heightPixels;
            coordinatesJSON.put("x", x);
            coordinatesJSON.put("y", y);

            // A down sample writes "mouseDown": true and any other writes "mouseMove": true, so
            // fromJson reads the second form back with actionDown false.
            if (actionDown) {
                jsonObject.put("mouseDown", actionDown);
            } else {
                jsonObject.put("mouseMove", true);
            }
            jsonObject.put("userid",userid);
            // roomSID is left out entirely when roomid is null.
            if(roomid!=null){
                jsonObject.put("roomSID",roomid);
            }
            jsonObject.put("mouseCoordinates", coordinatesJSON);
            jsonObject.put("imagewidth", imagewidth);
            jsonObject.put("imageheight", imageheight);
            jsonObject.put("drawingtype", drawingtype);
            jsonObject.put("type", type);

            jsonObject.put("color",color);
            LogUtils.LOGD("whiteboard","outgoing 2:-" + jsonObject.toString());



        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        return jsonObject;
    }



    /**
     * Uses the same layout as toJsonString with six arguments, but typed "pointer", coloured from
     * fluorescentColors and carrying the initial and participant ID; the color field is not used.
     * A null fluorescentColors throws NullPointerException out of the method, because only
     * JSONException is caught.
     */
    public JSONObject toPointerJson(String userid,float widthpixels, float heightPixels,String roomid,float imagewidth,float imageheight,FluorescentColors fluorescentColors,String Initial,String participantID) {
        JSONObject jsonObject = new JSONObject();

        JSONObject coordinatesJSON = new JSONObject();
        try {
            float x = coordinates.first * widthpixels;
            float y = coordinates.second * heightPixels;
            coordinatesJSON.put("x", x);
            coordinatesJSON.put("y", y);

            if (actionDown) {
                jsonObject.put("mouseDown", actionDown);
            } else {
                jsonObject.put("mouseMove", true);
            }
            jsonObject.put("userid",userid);
            if(roomid!=null){
                jsonObject.put("roomSID",roomid);
            }
            jsonObject.put("mouseCoordinates", coordinatesJSON);
            jsonObject.put("imagewidth", imagewidth);
            jsonObject.put("imageheight", imageheight);
            jsonObject.put("drawingtype", drawingtype);
            jsonObject.put("type", "pointer");
            jsonObject.put("color",fluorescentColors.getColorCode());
            jsonObject.put("initial",Initial);
            jsonObject.put("participantId",participantID);
            LogUtils.LOGD("whiteboard","outgoing 2:-" + jsonObject.toString());



        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        return jsonObject;
    }

    /**
     * Scales by a fixed 480 by 640 whatever the real view size, so (0.5, 0.25) becomes x 240 and y
     * 160. The colour is always "#0CAC8A", imagewidth and imageheight are written as strings, and
     * drawingtype appears only on move samples.
     */
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();

        JSONObject coordinatesJSON = new JSONObject();
        try {
            float x = coordinates.first * 480;
            float y = coordinates.second * 640;
            coordinatesJSON.put("x", x);
            coordinatesJSON.put("y", y);
            jsonObject.put("mouseCoordinates", coordinatesJSON);

            if (actionDown) {
                jsonObject.put("mouseDown", actionDown);
                jsonObject.put("color","#0CAC8A");
                jsonObject.put("userid",userid);
                if(roomid!=null){
                    jsonObject.put("roomSID",roomid);
                }
                jsonObject.put("imagewidth", "480");
                jsonObject.put("imageheight", "640");
            } else {
                jsonObject.put("mouseMove", true);
                jsonObject.put("drawingtype", "pen");
                jsonObject.put("color","#0CAC8A");
                jsonObject.put("userid",userid);
                if(roomid!=null){
                    jsonObject.put("roomSID",roomid);
                }
                jsonObject.put("imagewidth", "480");
                jsonObject.put("imageheight", "640");
            }



            LogUtils.LOGD("whiteboard","outgoing 7:-" + jsonObject.toString());


        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }

        // Returns the text form, whereas the other two serializers return the JSONObject itself.
        return jsonObject.toString();
    }


}
