/*
 * Lets the user pick several calendar dates and sends them to the server as the dates an existing
 * working-hours entry should repeat on. onCreate parses the entry's JSON from the fragment
 * arguments into multipleDatesJsonObject. setUpActionBar builds a multiple-selection calendar
 * running from today to the Monday after next week, and keeps selectedDateList in step with taps
 * as yyyy-MM-dd strings. Confirming the apply dialog calls editWorkingHourforMultipleDates, which
 * adds that list under repeatForDate to the parsed object and posts it to the edit endpoint for
 * workinghoursid. On success it shows a toast and opens AccountFragment; an HTTP 401 reply sends
 * the user back to MainActivity.
 */
package com.milerex.fluidguy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.activity.MainActivity;
import com.milerex.fluidguy.adapter.RepRcvAdapter;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.OfficeHourWeekListitem;
import com.milerex.fluidguy.service.NetworkService;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.otto.Subscribe;
import com.squareup.timessquare.CalendarPickerView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkingHoursMultipleDatesFragment extends BaseFragment {

    RepRcvAdapter adapter;
    RelativeLayout action_bar;
    private Bundle arguments;
    OfficeHourWeekListitem.Result officehourdetailResponse;
    boolean ismonday, istuesday, iswednesday, isthursday, isfriday, issaturday, issunday;

    CalendarPickerView calendar;

    private int selecteddayofweek = -1;
    /**
     * workinghoursid becomes the last path segment of the edit URL; multipledates is the JSON text
     * that is parsed into multipleDatesJsonObject.
     */
    private String multipledates,workinghoursid;

    private Date dateselected = null;
    /**
     * Request body: it starts as the parsed argument JSON and gains a repeatForDate array on each
     * send. The same object is reused, so a second send replaces that key rather than building a
     * new body.
     */
    JSONObject multipleDatesJsonObject = null;
    /**
     * Selected dates as yyyy-MM-dd strings in tap order. It is created in setUpActionBar, so it is
     * null until the view exists.
     */
    ArrayList<String> selectedDateList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        // Everything below runs only when isValid accepts the bundle; otherwise the fields keep
        // their defaults and multipleDatesJsonObject stays null.
        if (isValid(arguments)) {
            selecteddayofweek = arguments.getInt("selecteddayofweek", -1);
            multipledates = arguments.getString("multipledates", null);
            workinghoursid = arguments.getString("workinghoursid", null);
            try {
                // Whatever keys this JSON holds are posted back unchanged, with only repeatForDate
                // added at send time.
                multipleDatesJsonObject = new JSONObject(multipledates);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("multipleday", "onCreate: jsonObject=" + multipleDatesJsonObject.toString());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_workinghours_multipledates, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setup waits for the view because setUpActionBar looks up all its widgets in it.
        setUpActionBar(view);
    }


    public void setUpActionBar(View v) {
        DeviceFitTextView title_txv = v.findViewById(R.id.title_txv);
        title_txv.setText(R.string.apply_to_multiple_dates);

        DeviceFitTextView right_txv = v.findViewById(R.id.right_txv);
        DeviceFitTextView left_txv = v.findViewById(R.id.left_txv);
        ImageView back_imv = v.findViewById(R.id.back_imv);
        DeviceFitImageView right_imv = v.findViewById(R.id.right_imv);
        TextView tv_apply_to_multiple_dates = v.findViewById(R.id.tv_apply_to_multiple_dates);


        // A new list is made on each view creation, so selections from an earlier view are dropped
        // and the list starts with today alone.
        selectedDateList = new ArrayList<>();

        Calendar thisweekstart = Calendar.getInstance();
        // Moves to the locale's first weekday within the current week and keeps the current clock
        // time.
        thisweekstart.set(Calendar.DAY_OF_WEEK, thisweekstart.getFirstDayOfWeek());
        boolean isSunday = (thisweekstart.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        // For a Sunday-first locale this yields Monday. For example, on Wednesday the 10th the set
        // gives Sunday the 7th and the add gives Monday the 8th. A Monday-first locale already
        // lands on Monday.
        if (isSunday) { // start the week on Monday
            thisweekstart.add(Calendar.DATE, 1);
        }
        Log.d("multdates", "Start of this week:       " + thisweekstart.getTime());
        Log.d("multdates", "... in milliseconds:      " + thisweekstart.getTimeInMillis());

// Get milliseconds of the first day of the next week
        Calendar nextweekstart = thisweekstart;
        // nextweekstart is the same Calendar object as thisweekstart, not a copy, so both names
        // see every change from here on. Continuing the example, one week on gives Monday the
        // 15th.
        nextweekstart.add(Calendar.WEEK_OF_YEAR, 1);  // Advance a week
        // Re-anchors to the first weekday of that week. For Sunday-first this is Sunday the 14th,
        // which the add below turns back into Monday the 15th.
        nextweekstart.set(Calendar.DAY_OF_WEEK, nextweekstart.getFirstDayOfWeek());
        isSunday = (nextweekstart.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        if (isSunday) { // start the week on Monday
            nextweekstart.add(Calendar.DATE, 1);
        }
        Log.d("multdates", "Start of the next week:   " + nextweekstart.getTime());
        Log.d("multdates", "... in milliseconds:      " + nextweekstart.getTimeInMillis());
        // Seven more days gives Monday the 22nd in the example, the Monday after next week, which
        // becomes the calendar's upper bound.
        nextweekstart.add(Calendar.DATE,7);
        Log.d("multdates", "end of the next week:   " + nextweekstart.getTime());

        calendar = v.findViewById(R.id.calendarPickerView);
        final Date today = new Date();
        // The selectable range runs from now to that Monday. MULTIPLE mode lets each tap toggle a
        // date on or off.
        calendar.init(today, nextweekstart.getTime())
                .inMode(CalendarPickerView.SelectionMode.MULTIPLE);
        calendar.selectDate(today);
        // Today is selected in code, so it is put into the list here by hand to match the
        // calendar's starting selection.
        selectedDateList.add(DateFormat.format("yyyy-MM-dd", today).toString());
        calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                // Each tap adds the date's yyyy-MM-dd string; this list, not the calendar's own
                // selection, is what gets sent.
                selectedDateList.add(DateFormat.format("yyyy-MM-dd", date).toString());
                Log.d("multdates", "onDateSelected:=" + selectedDateList.toString());
            }

            @Override
            public void onDateUnselected(Date date) {
                // Removes the first matching string, keeping the list equal to the dates still
                // selected.
                selectedDateList.remove(DateFormat.format("yyyy-MM-dd", date).toString());
                Log.d("multdates", "onDateUnselected:=" + selectedDateList.toString());
            }
        });


        tv_apply_to_multiple_dates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Nothing is sent until the user confirms. The dialog title is empty and its
                // message reuses the screen title text.
                setAlertOkCancel("", getResources().getString(R.string.apply_to_multiple_dates),
                        getResources().getString(R.string.confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                hideStatus();
                                editWorkingHourforMultipleDates();
                            }
                        });
            }
        });
        back_imv.setVisibility(View.VISIBLE);
        left_txv.setVisibility(View.INVISIBLE);
        right_txv.setVisibility(View.INVISIBLE);
        right_imv.setVisibility(View.INVISIBLE);

        // The cast means this fragment must be hosted in a HomeActivity; the back action is handed
        // to its onPopUpFragment.
        back_imv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) getActivity()).onPopUpFragment();
            }
        });
    }

    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        notifyEvent.isSuccess.booleanValue();
    }

    /**
     * Sends the edit request asynchronously, and the outcome is handled only in the callback. Any
     * exception while building the request is recorded to Crashlytics and logged, and then nothing
     * is sent.
     */
    public void editWorkingHourforMultipleDates() {

        try {
            AjaxCallback<JSONObject> workingHourCallback = new AjaxCallback<JSONObject>() {


                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    // A reply that arrives after the screen is left is dropped.
                    if (!isAdded()) return;

                    // Did we get some return or did we timeout?
                    if (json != null) {

                        LogUtils.LOGD("devone7", "saveWorkingHourforDay resut json : " + json);
                        if (json != null) {
                            try {
                                // A missing status key throws, which the catch below records. Any
                                // status other than a case-insensitive success is ignored without
                                // a message.
                                String apiStatus = json.getString("status");

                                if (isValid(apiStatus) && apiStatus.equalsIgnoreCase("success")) {
                                    Toast.makeText(getContext(), getResources().getString(R.string.working_hours_saved), Toast.LENGTH_SHORT).show();
                                    // On success the user is moved on to AccountFragment.
                                    showFragmentHomeActivity(new AccountFragment());
                                }

                            } catch (Exception e) {
                                // json error
                                FirebaseCrashlytics.getInstance().recordException(e);
                                LogUtils.LOGD("devtwo", "saveWorkingHourforDay  callback exception : " + e.getMessage());
                            }
                        }

                    } else {

                        // status error
                        if (status.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            // When no JSON came back, only HTTP 401 is handled; timeouts and other
                            // codes end silently. On 401 the Google session is signed out if a
                            // client exists, the Google sign-in flag is cleared, and MainActivity
                            // is started.
                            ToastHandler.newInstance(getContext()).mustShowToast(" Please login again..");
                            if (Constants.googleSignInClienttemp != null) {
                                Constants.googleSignInClienttemp.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        LogUtils.LOGD("devone1", "mGoogleSignInClient.signOut() done");
                                    }
                                });
                            }
                            Constants.isgooglesignin = false;
                            Intent pl_intent = new Intent(getContext(), MainActivity.class);
                            // NEW_TASK with CLEAR_TASK removes every existing activity of the
                            // task, this screen included, before MainActivity starts.
                            pl_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            pl_intent.putExtra(Constants.ISDASHBOARD, false);
                            startActivity(pl_intent);
                        }
                    }
                }
            };
            AQuery workingHourAQuery = new AQuery(getContext());
            // The app id and key headers go on every request. The access token header is added
            // only when isValid accepts the stored value.
            workingHourCallback.header("support-app-id", "appid");
            workingHourCallback.header("support-app-key", "appkey");
            String accessToken = PrefManager.getInstance(getContext()).getAccessToken();
            if (isValid(accessToken)) {
                workingHourCallback.header("AccessToken", accessToken);
            }
            // Puts the list into the shared body object, replacing any earlier repeatForDate. An
            // empty list sends an empty array.
            multipleDatesJsonObject.putOpt("repeatForDate", new JSONArray(selectedDateList));
            // POSTs the JSON object as the body. For example, an id of 42 targets
            // workingHours/edit/42 under GLOBALURL.
            workingHourAQuery.post(NetworkService.GLOBALURL + "workingHours/edit/" + workinghoursid, multipleDatesJsonObject, JSONObject.class,
                    workingHourCallback);

        } catch (Exception error) {
            FirebaseCrashlytics.getInstance().recordException(error);
            LogUtils.LOGD("devtwo", "saveWorkingHourforDay  exception : " + error.getMessage());
        }

    }
}
