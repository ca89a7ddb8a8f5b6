/*
 * Shows a product's name, description and zoomable image from the shared product detail and, when
 * the company's first result enables product data, two live line charts of temperature and
 * humidity. onViewCreated fills the views, seeds each chart with ten fixed points and posts a
 * subscribe request; onStop posts the matching unsubscribe and onStart subscribes again after a
 * stop. onEvent only stores the latest temperature and humidity in fields. A Handler loop started
 * in onResume and cancelled in onPause reads those fields every five seconds, appends them at a
 * shared x counter and rewrites the time labels.
 */
package com.milerex.fluidguy.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.Utils.TouchImageView;
import com.milerex.fluidguy.activity.MainActivity;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.Company;
import com.milerex.fluidguy.service.NetworkService;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailsFragment extends BaseFragment {
    DeviceFitTextView productnamedtxv,productdetailsdtxv;
    DeviceFitImageView productimage_dimv;
    TouchImageView zoomImv;
    String productimage;

    GraphView graph,graph2;
    ConstraintLayout graph1_cl,graph2_cl;
    LinearLayout graphtitle_ll;
    private LineGraphSeries<DataPoint> mSeries;
    /**
     * Created with no Looper argument, so it binds to the thread that constructs the fragment; the
     * timer's chart updates therefore run on that thread.
     */
    private final Handler mHandler = new Handler();
    private Runnable mTimer;
    /**
     * X value of the newest appended point, shared by both series. It starts at 5, but
     * onViewCreated sets it to 9 after seeding points 0 to 9, so the first tick appends at x=10.
     */
    private double graphLastXValue = 5;
    LineGraphSeries<DataPoint> series,series1;
    /**
     * Latest readings, written by onEvent and read by the timer. A value of exactly 0 means no
     * reading to the timer, which then skips that series.
     */
    double newtempaerature,newhumidity;
    /**
     * Timestamps joined into the charts' horizontal axis titles. onResume adds one entry, and each
     * tick adds one and polls one, so the size between ticks equals the number of resumes so far.
     */
    private Queue<String> timequeue;
    /**
     * Set true whenever the company has a non-empty results list, even in the branches that hide
     * the graphs. It gates chart setup, the timer loop and the unsubscribe call.
     */
    boolean isshowgraph=false;
    /**
     * Tracks whether a subscribe request is outstanding, so onStart does not repeat the one made
     * in onViewCreated.
     */
    boolean issubscribed=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // With a null parent the inflated view is not attached here, and its root layout params
        // are not resolved against a container.
        return inflater.inflate(R.layout.fragment_product_details, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {

            showQsDetailCallBar();
            LogUtils.LOGD("tracer9","ProductDetailsFragment change herew");
            showQsDetailActionBar();

            // Must be created before onResume runs, because the timer and onResume use it whenever
            // isshowgraph is true.
            timequeue=new LinkedList();

            productnamedtxv = (DeviceFitTextView) view.findViewById(R.id.productname_dtxv);
            productdetailsdtxv = (DeviceFitTextView) view.findViewById(R.id.productdetails_dtxv);
            productimage_dimv = (DeviceFitImageView) view.findViewById(R.id.productimage_dimv);
            zoomImv = (TouchImageView)view.findViewById(R.id.zoom_imv);

            // Constants.productdetail is static shared state; each view is set only when its value
            // is non-null, so a missing field keeps the layout's default text.
            if(isValid(Constants.productdetail))
            {
                if(Constants.productdetail.getProductname()!=null)
                productnamedtxv.setText(Constants.productdetail.getProductname());

                if(Constants.productdetail.getDescription()!=null)
                productdetailsdtxv.setText(Constants.productdetail.getDescription());

                if(Constants.productdetail.getImageURL()!=null) {
                    productimage = Constants.productdetail.getImageURL();
                    // Loads the image only after productimage has been assigned from the non-null
                    // URL.
                    setValues();
                }
            }
        }
        catch (Exception e)
        {
            // Any failure while filling the product views is recorded and logged only; the graph
            // setup below is outside this try, so it still runs.
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception","QuestionDetailsFragment "+e.getMessage());

        }

        graphtitle_ll=(LinearLayout)view. findViewById(R.id.graphtitle_ll);
        graph1_cl=(ConstraintLayout)view. findViewById(R.id.graph1_cl);
        graph2_cl=(ConstraintLayout)view. findViewById(R.id.graph2_cl);

        // NetworkService.company is static; without a non-empty results list, isshowgraph stays
        // false and no chart, timer or subscription is set up.
        if(NetworkService.company!=null &&isValid(NetworkService.company) && isValid(NetworkService.company.getResultsList()))
        {
            Company company = NetworkService.company;
            // Reads only the first entry of the results list; an empty list skips this block.
            if (isValid( (company.getResultsList().get(0).isEnableProductData()))) {
                if (company.getResultsList().get(0).isEnableProductData()) {
                    graphtitle_ll.setVisibility(View.VISIBLE);
                    graph1_cl.setVisibility(View.VISIBLE);
                    graph2_cl.setVisibility(View.VISIBLE);
                    // Marking the subscription right after posting it stops the onStart that
                    // follows onViewCreated from sending a second subscribe request.
                    isshowgraph=true;
                    getGraphDataWithcompletion();
                    issubscribed=true;
                }
                else {

                    graphtitle_ll.setVisibility(View.GONE);
                    graph1_cl.setVisibility(View.GONE);
                    graph2_cl.setVisibility(View.GONE);
                    isshowgraph=true;
                }
            } else {
                graphtitle_ll.setVisibility(View.GONE);
                graph1_cl.setVisibility(View.GONE);
                graph2_cl.setVisibility(View.GONE);
                isshowgraph=true;
            }
        }


        // The chart views are configured even when their containers were set to GONE above, since
        // isshowgraph is true in every branch.
        if(isshowgraph) {
            // Temperature
            graph = (GraphView) view.findViewById(R.id.graph);
            graph.setTitle("Temperature");
            graph.setBackgroundColor(getResources().getColor(R.color.graph_bg_lightgreen));


            // The progress bar is shown and hidden within this same call, so on screen it only
            // covers the synchronous setup.
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            progressBar.setVisibility(View.VISIBLE);

            // create a series of data
            series = new LineGraphSeries<DataPoint>(new DataPoint[]{
                    new DataPoint(0, 76.97),
                    new DataPoint(1, 75.21),
                    new DataPoint(2, 76.62),
                    new DataPoint(3, 76.35),
                    new DataPoint(4, 75.92),
                    new DataPoint(5, 76.09),
                    new DataPoint(6, 75.86),
                    new DataPoint(7, 76.81),
                    new DataPoint(8, 76.92),
                    new DataPoint(9, 76.53)
            });

            series.setColor(Color.WHITE);
            series.setDrawDataPoints(true);
            series.setDrawBackground(true);
            series.setDataPointsRadius(8);
            series.setThickness(4);
            series.setDrawAsPath(true);

            // customize the begin of the X axis :
            graph.getViewport().setXAxisBoundsManual(true);
            // A manual range of 0 to 6 shows seven x units of the ten seeded points. Horizontal
            // labels are hidden because the axis title is later rewritten with clock times.
            graph.getViewport().setMinX(0.0);
            graph.getViewport().setMaxX(6.0);
            graph.getGridLabelRenderer().setLabelVerticalWidth(40);
            graph.getGridLabelRenderer().setHorizontalLabelsVisible(false);

            progressBar.setVisibility(View.GONE);

            graph.addSeries(series);

            // Seven labels match the seven units shown by the 0 to 6 viewport.
            graph.getGridLabelRenderer().setNumHorizontalLabels(7);
            graph.getGridLabelRenderer().setVerticalAxisTitle("Temperature");
            graph.getGridLabelRenderer().setHorizontalAxisTitle("Time");
            graph.getGridLabelRenderer().setVerticalAxisTitleColor(Color.WHITE);
            graph.getGridLabelRenderer().setHorizontalAxisTitleColor(Color.WHITE);

            // Humidity
            graph2 = (GraphView) view.findViewById(R.id.graph2);
            graph2.setTitle("Humidity");
            graph2.setBackgroundColor(getResources().getColor(R.color.graph_bg_lightgreen));


            ProgressBar progressBar2 = (ProgressBar) view.findViewById(R.id.progress_bar2);
            progressBar2.setVisibility(View.VISIBLE);

            // create a series of data
            series1 = new LineGraphSeries<DataPoint>(new DataPoint[]{
                    new DataPoint(0, 49.36),
                    new DataPoint(1, 48.72),
                    new DataPoint(2, 48.51),
                    new DataPoint(3, 49.54),
                    new DataPoint(4, 45.60),
                    new DataPoint(5, 45.25),
                    new DataPoint(6, 49.65),
                    new DataPoint(7, 46.60),
                    new DataPoint(8, 45.53),
                    new DataPoint(9, 49.75)
            });

            // Matches the last seeded x of 9, so live points continue the sequence without
            // overlapping the seed data.
            graphLastXValue = 9;

            series1.setColor(Color.WHITE);
            series1.setDrawDataPoints(true);
            series1.setDrawBackground(true);
            series1.setDataPointsRadius(8);
            series1.setThickness(4);

            // customize the begin of the X axis :
            graph2.getViewport().setXAxisBoundsManual(true);
            graph2.getViewport().setMinX(0.0);
            graph2.getViewport().setMaxX(6.0);
            graph2.getGridLabelRenderer().setLabelVerticalWidth(40);
            graph2.getGridLabelRenderer().setHorizontalLabelsVisible(false);

            progressBar2.setVisibility(View.GONE);

            graph2.addSeries(series1);

            graph2.getGridLabelRenderer().setNumHorizontalLabels(7);
            graph2.getGridLabelRenderer().setVerticalAxisTitle("Humidity");
            graph2.getGridLabelRenderer().setHorizontalAxisTitle("Time");
            graph2.getGridLabelRenderer().setVerticalAxisTitleColor(Color.WHITE);
            graph2.getGridLabelRenderer().setHorizontalAxisTitleColor(Color.WHITE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isshowgraph) {
            // The same formatter is captured by the timer below, so every label uses the 24-hour
            // HH:mm:ss form.
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            String currentDateandTime = sdf.format(new Date());
            LogUtils.LOGD("tracer7","timequeue 11"+timequeue.toString());
            // This timestamp pairs with the first tick. On the first resume, the first tick's
            // title shows the resume time followed by the tick time.
            timequeue.add(currentDateandTime);
            // every 5 seconds, append the latest received readings and refresh the time labels
            mTimer = new Runnable() {
                @Override
                public void run() {
                    // Incremented on every tick, even when no reading has arrived, so skipped
                    // ticks leave gaps in x between appended points.
                    graphLastXValue += 1;

                    // The time labels only advance on ticks that have a temperature value;
                    // humidity alone does not update them.
                    if (newtempaerature != 0) {
                        String currentDateandTime = sdf.format(new Date());
                        LogUtils.LOGD("tracer7","timequeue 1"+timequeue.toString());
                        timequeue.add(currentDateandTime);
                        LogUtils.LOGD("tracer7","timequeue 2"+timequeue.toString());

                        String resultxvalues=null;
                        // Joins entries with ten spaces, for example ["10:00:00", "10:00:05"]
                        // becomes "10:00:00          10:00:05", to spread the times along the axis
                        // title.
                        Iterator itr = timequeue.iterator();
                        while (itr.hasNext()) {
                            if(resultxvalues==null)
                            resultxvalues= itr.next().toString();
                            else
                            resultxvalues=resultxvalues+"          "+ itr.next().toString();
                        }
                        graph.getGridLabelRenderer().setHorizontalAxisTitle(resultxvalues);
                        graph2.getGridLabelRenderer().setHorizontalAxisTitle(resultxvalues);
                        // Removing the oldest entry after the join returns the queue to its size
                        // before the tick, so the title shows a sliding window of times.
                        timequeue.poll();
                        LogUtils.LOGD("tracer7","timequeue 3"+timequeue.toString());

                        // With scrollToEnd true, the viewport follows the newest x. With a limit
                        // of 22, the series keeps at most 22 points and drops the oldest beyond
                        // that.
                        series.appendData(new DataPoint(graphLastXValue, newtempaerature), true, 22);
                    }
                    if (newhumidity != 0)
                        series1.appendData(new DataPoint(graphLastXValue, newhumidity), true, 22);

                    // Reposting itself keeps the loop going until onPause removes it; each tick
                    // reuses the last stored readings if no new event has arrived.
                    mHandler.postDelayed(this, 5000);
                }
            };
            // The first tick fires five seconds after resume, not immediately.
            mHandler.postDelayed(mTimer, 5000);
        }

    }
    @Override
    public void onPause() {
        super.onPause();
        // onResume builds and posts a fresh runnable each time, so removing the old one here keeps
        // two loops from running after a pause and resume.
        if(isshowgraph)
        mHandler.removeCallbacks(mTimer);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.LOGD("tracer7","onStop claeed of data display");
        // Unsubscribing on stop pairs with the subscribe made in onViewCreated (or again in
        // onStart on return), and is only sent when graphs were set up.
        if(isshowgraph)
        getGraphUnsubscribe();
        // Reset unconditionally so that the next onStart sends a new subscribe request when the
        // product data graphs are visible.
        issubscribed=false;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.LOGD("tracer7","onDestroy claeed of data display");
    }
     public void getGraphUnsubscribe() {
        try {
            // If the fragment has no context, getContext() returns null and this throws; the outer
            // catch records it and no request is sent.
            final Context appContext = getContext().getApplicationContext();
            String accessmobilenumberstr = PrefManager.getInstance(getContext()).getProfileID();
            JSONObject JObjMain = new JSONObject();
            // The request body is a JSON object with a single userid field holding the stored
            // profile ID.
            JObjMain.put("userid", accessmobilenumberstr);


            AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    LogUtils.LOGD("tracer7", "getGraphUnsubscribe1 resut json : " + json);
                    // A null result means the request gave no JSON. Only a 401 status is acted on;
                    // other failures are ignored.
                    if (json == null) {
                        int code = status.getCode();
                        if (code == 401) {
                            ToastHandler.newInstance(appContext).mustShowToast(" Please login again..");
                            if (Constants.googleSignInClienttemp != null) {
                                // Sign-out is asynchronous and its listener only logs, so the
                                // restart below does not wait for it to finish.
                                Constants.googleSignInClienttemp.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {

                                        LogUtils.LOGD("tracer1", "mGoogleSignInClient.signOut() done");
                                    }
                                });
                            }

                            Constants.isgooglesignin = false;

                            Intent it;
                            // Starting an activity from the application context needs
                            // FLAG_ACTIVITY_NEW_TASK. CLEAR_TASK drops the existing back stack, so
                            // the user cannot return to this screen.
                            it = new Intent(appContext, MainActivity.class);
                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            it.putExtra(Constants.ISDASHBOARD, false);
                            appContext.startActivity(it);
                        }

                    } else {
                        LogUtils.LOGD("tracer7", "getGraphUnsubscribe2 resut json : " + json);

                        if (json != null) {
                            try {

                                // getString throws JSONException when the status key is missing;
                                // the catch below records it.
                                String status1 = json.getString("status");

                                if (isValid(status1) && status1.equalsIgnoreCase("success")) {

                                }

                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                LogUtils.LOGD("probe", "getGraphDataWithcompletion  callback exception : " + e.getMessage());

                            }
                        }
                    }
                }
            };

            AQuery mAquery = new AQuery(getContext());
            // Both fixed headers are sent on every request; AccessToken is added only when a
            // non-blank token is stored.
            cb.header("support-app-id", "appid");
            cb.header("support-app-key", "appkey");
            String accesstoken = PrefManager.getInstance(getContext()).getAccessToken();
            if (isValid(accesstoken)) {
                cb.header("AccessToken", accesstoken);
            }
            // Posts the JSON body to the shared base URL plus the unsubscribe path; the response
            // is handled asynchronously in the callback above.
            mAquery.post(NetworkService.GLOBALURL + "instruments/unsubscribe", JObjMain, JSONObject.class, cb);


        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("probe", "getGraphDataWithcompletion  exception : " + e.getMessage());
        }


    }

    @Subscribe
    public void onEvent(JSONObject data) {
        if(data!=null && data.has("status")) {
            try {
                String status=  data.getString("status");
                // The match is exact and case-sensitive, and other status values are ignored.
                if(status.equals("TemperatureHumidityDataReceived"))
                {
                    if(data.has("temperaturevalue")){
                        // org.json's getDouble also accepts a numeric string; a non-numeric value
                        // throws JSONException and leaves the earlier reading in place.
                        double temparature = data.getDouble("temperaturevalue");
                        LogUtils.LOGD("tracer7", "temperaturevalue =" + temparature);
                        newtempaerature=temparature;
                    }
                    if(data.has("humidityvalue")){
                        double humidityvalue = data.getDouble("humidityvalue");
                        LogUtils.LOGD("tracer7", "humidityvalue =" + humidityvalue);
                        newhumidity=humidityvalue;
                    }
                }
            } catch (JSONException e) {
                // Parse errors are only printed, unlike the network paths, which record to
                // Crashlytics.
                e.printStackTrace();
            }
        }
    }


    /**
     * Mirrors getGraphUnsubscribe with the subscribe path; the same userid body, headers and 401
     * handling apply.
     */
    public void getGraphDataWithcompletion() {
        try {
            final Context appContext = getContext().getApplicationContext();
            String accessmobilenumberstr = PrefManager.getInstance(getContext()).getProfileID();
            JSONObject JObjMain = new JSONObject();
            JObjMain.put("userid", accessmobilenumberstr);


            AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    LogUtils.LOGD("tracer7","getGraphDataWithcompletion1 resut json : "+json);
                    if (json == null) {
                        int code = status.getCode();
                        if (code == 401) {
                            ToastHandler.newInstance(appContext).mustShowToast( " Please login again..");
                            if (Constants.googleSignInClienttemp != null) {
                                Constants.googleSignInClienttemp.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {

                                        LogUtils.LOGD("tracer1", "mGoogleSignInClient.signOut() done");
                                    }
                                });
                            }

                            Constants.isgooglesignin = false;

                            Intent it;
                            it = new Intent(appContext, MainActivity.class);
                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            it.putExtra(Constants.ISDASHBOARD, false);
                            appContext.startActivity(it);
                        }

                    } else {
                        LogUtils.LOGD("tracer7", "getGraphDataWithcompletion2 resut json : " + json);
                        if (json != null) {
                            try {

                                String status1 = json.getString("status");

                                // equalsIgnoreCase makes "SUCCESS" and "success" equivalent;
                                // isValid first rejects a blank status.
                                if (isValid(status1) && status1.equalsIgnoreCase("success")) {

                                }


                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                LogUtils.LOGD("probe", "getGraphDataWithcompletion  callback exception : "+e.getMessage());

                            }
                        }
                    }
                }
            };

            AQuery mAquery = new AQuery(getContext());
            cb.header("support-app-id", "appid");
            cb.header("support-app-key", "appkey");
            String accesstoken = PrefManager.getInstance(getContext()).getAccessToken();
            if (isValid(accesstoken)) {
                cb.header("AccessToken", accesstoken);
            }
            mAquery.post(NetworkService.GLOBALURL+"instruments/subscribe" , JObjMain, JSONObject.class, cb);


        } catch (Exception e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("probe","getGraphDataWithcompletion  exception : "+e.getMessage());
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // This only fires after onStop has cleared issubscribed, and only while the first graph
        // container is visible, meaning product data was enabled.
        if(isshowgraph && !issubscribed && graph1_cl!=null && graph1_cl.getVisibility()==View.VISIBLE) {
            getGraphDataWithcompletion();
            issubscribed=true;
        }
    }

    private void setValues() {
        try {

            // A null or blank URL leaves the image view unchanged.
            if (isValid(productimage)) {
                // The image is loaded into the zoomable view, not into productimage_dimv.
                AQuery mAquery = new AQuery(zoomImv);
                setAqueryImageURL(mAquery, productimage, R.drawable.place_holder_gallery_snap);
            }

        } catch (Exception e) {
            LogUtils.LOGD("exception", "SIA setValues exce" + e.getMessage());
        }
    }



    public void setAqueryImageURL(AQuery mAquery, String url, int drawableID) {
        try {
            Drawable drawable = getResources().getDrawable(drawableID);
            Bitmap bm = drawableToBitmap(drawable);
            // Loads the URL with memory and file caching on, no target width and no fallback. The
            // placeholder bitmap is the preset shown while loading.
            mAquery.image(url, true, true, 0, 0, bm, 0);
        } catch (Exception e)

        {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("video", "BaseVideoActivity setAqueryImage " + e.getMessage());
        }
    }




    /**
     * Provide empty or null check against strings.
     */
    @Override
    public Boolean isValid(String data) {
        // Whitespace-only strings count as empty, so "  " returns false.
        return (data != null) ? !data.trim().equalsIgnoreCase("") : false;
    }

    /**
     * Provide empty or null check against collections.
     */
    @Override
    public Boolean isValid(List data) {
        // Both null and empty lists return false; only size 1 or more is valid.
        return (data != null) ? data.size() > 0 : false;
    }

    @Override
    public Boolean isValidSize(List data, int size) {
        // The bound is inclusive: a list of 3 with size 3 returns true.
        return (data != null) ? data.size() >= size : false;
    }

    public Boolean isLimitCrossed(List data, int maxSize) {
        // Reaching maxSize already counts as crossed; a list of 5 with maxSize 5 returns true.
        return isValidSize(data, maxSize);
    }

    @Override
    public Boolean isValidNotNull(List data) {
        return (data != null) ? true : false;
    }

    @Override
    public Boolean isValid(Object data) {
        // Only a null check, so a boxed Boolean false still returns true.
        return (data != null) ? true : false;
    }

    @Override
    public void onNotifyEvent(NotifyEvent notifyEvent) {

    }
}
