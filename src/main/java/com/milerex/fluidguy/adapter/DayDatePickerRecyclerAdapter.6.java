package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.GsonUtils;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.activity.MainActivity;
import com.milerex.fluidguy.model.DayDatePickeritem;
import com.milerex.fluidguy.model.OfficeHourWeekListitem;
import com.milerex.fluidguy.service.NetworkService;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import org.json.JSONObject;

public class DayDatePickerRecyclerAdapter extends RecyclerView.Adapter<DayDatePickerRecyclerAdapter.SimpleViewHolder> {
    private static final String TAG = DayDatePickerRecyclerAdapter.class.getSimpleName();

    private final ArrayList<DayDatePickeritem> results;
    Context context;
    Locale locale=null;
    private List<OfficeHourWeekListitem.Result> OfficeHourWeeklist;


    // Shows the working-hour intervals (or the unavailable text) of the day the holder displays
    private void sundaycheck(SimpleViewHolder holder,SimpleDateFormat format,Calendar c) {
        if(format.format(c.getTime()) != null && OfficeHourWeeklist != null) {
            for (int i = 0; i <  OfficeHourWeeklist.size(); i++) {
                Date date1 = null;

                // Server dates are read in the device's default zone, so an entry's date and the
                // row's date are compared in the same zone.
                TimeZone timeZone1 = TimeZone.getDefault();
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", locale);
                format1.setTimeZone(timeZone1);

                try {
                    date1 = format1.parse( OfficeHourWeeklist.get(i).getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat format2 = new SimpleDateFormat("MMM d, EEEE", locale);

                // A week entry matches a row when its date, rendered as "MMM d, EEEE", equals the
                // row's text (ignoring case) produced by the caller's format from the calendar.
                // For example, "Mar 4, Monday" matches "mar 4, monday". The caller's format must
                // use the same pattern and locale, or no entry ever matches.
                if (format.format(c.getTime()).equalsIgnoreCase(format2.format(date1))) {
                    if (OfficeHourWeeklist.get(i).getIsAvailable()) {

                        if (OfficeHourWeeklist.get(i).getIntervals() != null && OfficeHourWeeklist.get(i).getIntervals().size() > 0) {

                            // At most five intervals can be shown, one per text view. A day with
                            // six or more intervals shows none of them here.
                            switch (OfficeHourWeeklist.get(i).getIntervals().size()){
                                case 1:
                                    // This method only ever makes interval views visible. Hiding
                                    // unused views, for example on a recycled holder, has to
                                    // happen before it is called.
                                    holder.interval_txv71.setVisibility(View.VISIBLE);
                                    holder.interval_txv71.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getStartTime()) + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getEndTime()));
                                    break;
                                case 2:
                                    holder.interval_txv71.setVisibility(View.VISIBLE);
                                    holder.interval_txv72.setVisibility(View.VISIBLE);
                                    holder.interval_txv71.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getStartTime()) + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getEndTime()));
                                    holder.interval_txv72.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getStartTime()) + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getEndTime()));
                                    break;
                                case 3:
                                    holder.interval_txv71.setVisibility(View.VISIBLE);
                                    holder.interval_txv72.setVisibility(View.VISIBLE);
                                    holder.interval_txv73.setVisibility(View.VISIBLE);
                                    holder.interval_txv71.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getStartTime()) + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getEndTime()));
                                    holder.interval_txv72.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getStartTime()) + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getEndTime()));
                                    holder.interval_txv73.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(2).getStartTime()) + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(2).getEndTime()));
                                    break;
                                case 4:
                                    holder.interval_txv71.setVisibility(View.VISIBLE);
                                    holder.interval_txv72.setVisibility(View.VISIBLE);
                                    holder.interval_txv73.setVisibility(View.VISIBLE);
                                    holder.interval_txv74.setVisibility(View.VISIBLE);
                                    holder.interval_txv71.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getStartTime()) + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getEndTime()));
                                    holder.interval_txv72.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getStartTime()) + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getEndTime()));
                                    holder.interval_txv73.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(2).getStartTime()) + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(2).getEndTime()));
                                    holder.interval_txv74.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(3).getStartTime()) + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(3).getEndTime()));
                                    break;
                                case 5:
                                    holder.interval_txv71.setVisibility(View.VISIBLE);
                                    holder.interval_txv72.setVisibility(View.VISIBLE);
                                    holder.interval_txv73.setVisibility(View.VISIBLE);
                                    holder.interval_txv74.setVisibility(View.VISIBLE);
                                    holder.interval_txv75.setVisibility(View.VISIBLE);
                                    holder.interval_txv71.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getStartTime()) + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getEndTime()));
                                    holder.interval_txv72.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getStartTime()) + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getEndTime()));
                                    holder.interval_txv73.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(2).getStartTime()) + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(2).getEndTime()));
                                    holder.interval_txv74.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(3).getStartTime()) + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(3).getEndTime()));
                                    holder.interval_txv75.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(4).getStartTime()) + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(4).getEndTime()));
                                    break;

                            }

                        }
                    }
                    else{
                        // An unavailable day reuses the first interval view for the unavailable
                        // message instead of showing times.
                        holder.interval_txv71.setVisibility(View.VISIBLE);
                        holder.interval_txv71.setText(context.getResources().getString(R.string.i_m_unavailable));
                    }
                }
                }
            }
    }

    @Override
    public int getItemCount() {
        // The row count comes from the item list, not from the week list. Rows with no matching
        // week entry get no interval text from the day check.
        return results.size();
    }

    /**
     * Requests one week of working hours for the signed-in profile and company. Week number 0 is
     * the current week and 1 is the next; the flag also decides how the reply is merged. The
     * request is asynchronous, so the list changes only once the callback runs.
     */
    public void getWorkingHourforWeek(SimpleViewHolder simpleViewHolder,boolean issecondweek) {
        try {
            AjaxCallback callback = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {

                    if (json == null) {

                        // Of the failed responses, only a 401 is acted on. Any other failure with
                        // no JSON leaves the list and the screen as they were.
                        if (status.getCode() == 401) {
                            ToastHandler.newInstance(context).mustShowToast(" Please login again..");
                            // The Google sign-out runs in the background and its result is only
                            // logged. The flag below is cleared and the login screen is opened
                            // without waiting for it.
                            if(Constants.googleSignInClienttemp!=null) {
                                Constants.googleSignInClienttemp.signOut()
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> task) {
                                                LogUtils.LOGD("signoutlog1", "mGoogleSignInClient.signOut() done");
                                            }
                                        });
                            }
                            Constants.isgooglesignin=false;
                            Intent intent = new Intent(context, MainActivity.class);
                            // Clearing the task removes every existing screen, so Back cannot
                            // return to the signed-in screens after the session is rejected.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra(Constants.ISDASHBOARD, false);

                            context.startActivity(intent);

                        }

                    } else {
                        LogUtils.LOGD("hourslog7",  "getWorkingHourforWeek resut json : "+json  );


                        if (json != null) {
                            try {
                                OfficeHourWeekListitem officelistresult = null;

                                    officelistresult = GsonUtils.getInstance().gsonToofficehourweeklistResponse(json);

                                if (isValid(officelistresult))
                                {
                                    if (issecondweek) {
                                        // The second week is appended only when exactly seven
                                        // entries are already held, which means the first week has
                                        // loaded. A repeated or early callback then adds nothing,
                                        // and the list tops out at fourteen entries (two weeks).
                                        if(OfficeHourWeeklist.size()==7) {
                                            OfficeHourWeeklist.addAll(officelistresult.getResults());
                                        }
                                        // The adapter is refreshed even when nothing was appended,
                                        // so rows rebind against whatever list is current.
                                        notifyDataSetChanged();
                                        LogUtils.LOGD("hourslog7","getWorkingHourforWeek OfficeHourWeeklist 2 : size="+ OfficeHourWeeklist.size());
                                    }
                                    else
                                    {
                                        // The first week is stored only into an empty list. A
                                        // later first-week response never replaces data that is
                                        // already there, including a combined two-week list.
                                        if( OfficeHourWeeklist.size()==0) {
                                            // After this assignment the field refers to the list
                                            // taken from the response. Later second-week data is
                                            // added to that list rather than to the list the
                                            // adapter started with.
                                            OfficeHourWeeklist = officelistresult.getResults();
                                        }
                                        notifyDataSetChanged();
                                        LogUtils.LOGD("hourslog7","getWorkingHourforWeek OfficeHourWeeklist 1: size = "+ OfficeHourWeeklist.size());
                                    }
                                }
                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);


                                LogUtils.LOGD("hourslog7", "changePwdWeb  callback exception : " + e.getMessage());
                            }
                        }
                    }
                }
            };

            AQuery querySampleAvailabilityCollectionListaq = null;
            querySampleAvailabilityCollectionListaq = new AQuery(context);
            callback.header("support-app-id", "appid");
            callback.header("support-app-key", "appkey");
            String stracesstoken = PrefManager.getInstance(context).getAccessToken();
            // The token header is sent only when a non-blank token is stored. Otherwise the
            // request goes out without it, and a 401 can take the user back to login.
            if (isValid(stracesstoken)) {
                callback.header("AccessToken", stracesstoken);
            }

            String semailId= PrefManager.getInstance(context).getProfileID();
            String scompanyId= PrefManager.getInstance(context).getCompanyId();

            String url = "";

            Calendar calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
            Date currentLocalTime = calendar.getTime();
            SimpleDateFormat date = new SimpleDateFormat("Z");
            String localTime = date.format(currentLocalTime);
            // The "Z" pattern yields a sign followed by four digits, for example "+0530" or
            // "-0800". The five characters are read by index, so a different pattern would
            // misplace the colon or index past the end.
            char[] charOffsetArray = localTime.toCharArray();
            String szTimezoneoffset;
            // turns an offset like "+0530" into "+05:30"
            szTimezoneoffset = charOffsetArray[0] + "" + charOffsetArray[1] + "" + charOffsetArray[2] + ":" + charOffsetArray[3] + "" + charOffsetArray[4];
            Log.d(TAG, "Timezone offset");

            // A blank offset falls back to a fixed "+05:30" in the URL. Otherwise the device's own
            // offset is sent, so the server's week boundaries follow the device zone.
            if (isValid(szTimezoneoffset)) {
                if(issecondweek) {
                    url = NetworkService.GLOBALURL + "workingHours?userid=" + semailId + "&companyid=" + scompanyId + "&timezoneOffset=" + szTimezoneoffset + "&weekNumber=1";
                }
                else{
                    url = NetworkService.GLOBALURL + "workingHours?userid=" + semailId + "&companyid=" + scompanyId + "&timezoneOffset=" + szTimezoneoffset + "&weekNumber=0";
                }
            } else {
                if(issecondweek) {
                    url = NetworkService.GLOBALURL + "workingHours?userid=" + semailId + "&companyid=" + scompanyId + "&timezoneOffset=+05:30&weekNumber=1";
                }
                else
                {
                    url = NetworkService.GLOBALURL + "workingHours?userid=" + semailId + "&companyid=" + scompanyId + "&timezoneOffset=+05:30&weekNumber=0";
                }
            }

            Log.d("langcheck7", "url: " + url);
            querySampleAvailabilityCollectionListaq.ajax(url, JSONObject.class, callback);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("hourslog", "getWorkingHourforWeek  exception : " + e.getMessage());
        }
    }

    /**
     * Checks that the given object is not null.
     *
     * @param obj represent Object
     * @return true if the object is not null
     */
    public Boolean isValid(Object obj) {
        return obj != null;
    }


    /**
     * Checks that the given String is neither null nor blank.
     *
     * @param str represent given String
     * @return true if the String has non-blank content
     */
    public Boolean isValid(String  str)
    {

        if(str!=null)
        {
            // Whitespace-only strings count as invalid as well as null. For example, "  " gives
            // false.
            return !str.trim().equalsIgnoreCase("");
        }
        else
        {
            return false;
        }
    }

    public String getdateinotherformat(String startdate)
    {
        Date otherdate = null;
        String startdate_override=null;
        SimpleDateFormat serverdateformat = null;
        try {
            // Converts a 24-hour "HH:mm" time to 12-hour text with a US AM/PM marker. For example,
            // "14:05" becomes "02:05 PM" and "00:30" becomes "12:30 AM". On a parse failure the
            // error is printed and null is returned, which then appears as "null" inside the
            // interval text.
            serverdateformat = new SimpleDateFormat("HH:mm");
            serverdateformat.setTimeZone(TimeZone.getDefault());
            otherdate = serverdateformat.parse(startdate);
            SimpleDateFormat crntdateformat = new SimpleDateFormat("hh:mm a", Locale.US);

            startdate_override =crntdateformat.format(otherdate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return startdate_override;
    }

    /**
     * The context must be a HomeActivity, or the cast throws ClassCastException.
     */
    public  void showFragmentHomeActivity(Fragment nextFragment, Bundle bundle) {
        ((HomeActivity) context).showFragment(nextFragment, bundle);
    }

    /**
     * Same requirement as above: this works only when the adapter was built with a HomeActivity
     * context.
     */
    public  void showFragmentHomeActivity(Fragment nextFragment) {
        ((HomeActivity) context).showFragment(nextFragment);
    }
}
