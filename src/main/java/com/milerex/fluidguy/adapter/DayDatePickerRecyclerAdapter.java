/*
 * Shows a horizontally scrolled list of week rows. Each row lets the user pick one day and shows
 * that day's office hours. On each bind, checkingdatestoshowcurrent works out the seven dates of
 * the row's week from a results item. It greys the days before the item's own day, highlights that
 * day and leaves later days black. A check method per column then matches each cell's date text
 * against the shared OfficeHourWeeklist and shows up to five time ranges or an unavailable notice.
 * Tapping a non-grey cell opens WorkingHoursFragment through the HomeActivity context and posts a
 * JSON event. The week label scrolls the LinearLayoutManager and calls getWorkingHourforWeek,
 * whose callback merges the response into OfficeHourWeeklist and then calls notifyDataSetChanged
 * so every row is filled again.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.fragment.WorkingHoursFragment;
import com.milerex.fluidguy.model.DayDatePickeritem;
import com.milerex.fluidguy.model.OfficeHourWeekListitem;
import com.milerex.fluidguy.service.NetworkService;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import android.content.Intent;
import android.widget.LinearLayout;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.GsonUtils;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.activity.MainActivity;
import java.util.Calendar;

/**
 * Adapter for a horizontally paged week picker. Each row holds seven day cells, numbered 1 to 7
 * and reported as Monday to Sunday, plus a label that switches between next week and previous
 * week. Tapping a selectable day opens WorkingHoursFragment for that date and posts a matching
 * event.
 * <p>
 * Adapter over DayDatePickeritem entries. Each bound row shows the Monday-to-Sunday week that
 * contains the item's date, with a range label and the item's own day highlighted.
 * <p>
 * Adapter for the day/date picker list; each row shows the office-hour intervals of the day it
 * represents, drawn from OfficeHourWeeklist.
 * <p>
 * This adapter binds week rows whose day columns each hold up to five interval text slots. Slot
 * names end in column then slot digits, for example 31 to 35 and 41 to 45.
 * <p>
 * Each item is one week row, shown as a card holding seven day cells. Every cell has its own
 * views, so a bound row exposes all seven days at once.
 */
public class DayDatePickerRecyclerAdapter extends RecyclerView.Adapter<DayDatePickerRecyclerAdapter.SimpleViewHolder> {

    /**
     * Log tag for the timezone message in getWorkingHourforWeek. The other log calls in this
     * adapter pass literal tags such as langcheck and hourslog7, so filtering by TAG alone shows
     * only that one message.
     */
    private static final String TAG = DayDatePickerRecyclerAdapter.class.getSimpleName();

    /**
     * One week row per item. getItemCount returns this list's size, and each item supplies the
     * weekday name and the dd/MM/yyyy date that checkingdatestoshowcurrent builds the row's week
     * from. The field holds the caller's ArrayList itself, so changes the caller makes appear on
     * screen only after one of the notify calls.
     */
    private final ArrayList<DayDatePickeritem> results;
    /**
     * Used only by the week label's click handler, which scrolls it to the row after or before the
     * tapped one. Its layout direction and paging come from the code that created it.
     */
    private final LinearLayoutManager manager;
    private String[] dataSource;
    String newloc;
    /**
     * Kept across binds. It is replaced only when a language preference is present, as described
     * in the method below.
     * Passed to every SimpleDateFormat built here. When it is still null at that point, the
     * SimpleDateFormat constructor throws a NullPointerException, so it must be set before either
     * fill method runs.
     * The same locale drives both the "yyyy-MM-dd" parse and the worded day text used for
     * matching.
     */
    Locale locale = null;
    /**
     * Serves resources, preferences, toasts and the MainActivity restart. showFragmentHomeActivity
     * casts it to HomeActivity, so every tap on a day cell needs this to be a HomeActivity, or the
     * tap ends in a ClassCastException.
     */
    Context context;
    int row_index = -1;
    boolean issecondweek = false;
    /**
     * Weekly office-hour results; each entry carries a "yyyy-MM-dd" date, an availability flag and
     * up to five intervals. Null is tolerated by both fill methods, which then leave the row
     * untouched.
     * These are the items the day columns are matched against. Each item carries a "yyyy-MM-dd"
     * date, an availability flag and up to five displayed intervals.
     */
    private List<OfficeHourWeekListitem.Result> OfficeHourWeeklist;

    /**
     * With this constructor OfficeHourWeeklist stays null. Every fill method tests for null and
     * leaves all interval slots hidden, and a tapped day is sent to WorkingHoursFragment with its
     * date text but no officehourdetail entry.
     */
    public DayDatePickerRecyclerAdapter(Context context, ArrayList<DayDatePickeritem> results, LinearLayoutManager manager) {
        this.context = context;
        this.results = results;
        this.manager = manager;
    }

    /**
     * The list is stored by reference, not copied. When getWorkingHourforWeek later appends a
     * second week with addAll, the caller's own list grows too, from seven entries to fourteen. If
     * the callback instead replaces the field, the adapter stops sharing the caller's list.
     */
    public DayDatePickerRecyclerAdapter(Context context, ArrayList<DayDatePickeritem> results, LinearLayoutManager manager, List<OfficeHourWeekListitem.Result> OfficeHourWeeklist) {
        this.context = context;
        this.results = results;
        this.manager = manager;
        this.OfficeHourWeeklist = OfficeHourWeeklist;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself. The
        // parent is still passed so that the root layout parameters declared in
        // rcv_item_day_date_picker are applied to the inflated view.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcv_item_day_date_picker, parent, false);
        return new SimpleViewHolder(view);
    }

    /**
     * Three steps in a fixed order: reset the recycled row, fill it for this position, then attach
     * fresh click listeners. The reset must come first because the fill step only turns slots
     * visible and sets one highlight; it never hides anything. Each listener captures the position
     * this row was bound at.
     */
    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        // checkingdatestoshowcurrent gives a background only to the highlighted cell, so all seven
        // backgrounds are cleared here first. Text colours need no reset, because every branch of
        // that method sets all seven of them.
        holder.dayofweek_dtxv1.setBackgroundResource(0);
        holder.dayofweek_dtxv2.setBackgroundResource(0);
        holder.dayofweek_dtxv3.setBackgroundResource(0);
        holder.dayofweek_dtxv4.setBackgroundResource(0);
        holder.dayofweek_dtxv5.setBackgroundResource(0);
        holder.dayofweek_dtxv6.setBackgroundResource(0);
        holder.dayofweek_dtxv7.setBackgroundResource(0);
        // Blanks and hides all thirty-five slots, five per day column. The check methods set slots
        // to VISIBLE but never back to GONE, so a recycled row would otherwise keep showing the
        // previous week's hours in slots this week leaves unused.
        hideIntervals(holder.interval_txv11, holder.interval_txv12, holder.interval_txv13, holder.interval_txv14, holder.interval_txv15,
                holder.interval_txv21, holder.interval_txv22, holder.interval_txv23, holder.interval_txv24, holder.interval_txv25,
                holder.interval_txv31, holder.interval_txv32, holder.interval_txv33, holder.interval_txv34, holder.interval_txv35,
                holder.interval_txv41, holder.interval_txv42, holder.interval_txv43, holder.interval_txv44, holder.interval_txv45,
                holder.interval_txv51, holder.interval_txv52, holder.interval_txv53, holder.interval_txv54, holder.interval_txv55,
                holder.interval_txv61, holder.interval_txv62, holder.interval_txv63, holder.interval_txv64, holder.interval_txv65,
                holder.interval_txv71, holder.interval_txv72, holder.interval_txv73, holder.interval_txv74, holder.interval_txv75);
        // Besides filling the cells, this sets the shared locale field. The click handlers below
        // format dates with that field, so they only work once at least one row has been bound.
        checkingdatestoshowcurrent(holder, position);

        // The label alternates between the next_week and previous_week strings. The direction of a
        // tap depends on the label's current text, and then on whether this row is position 0.
        holder.next_week_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("langcheck2", "holder.next_week_dtxv.getText().toString(): " + holder.next_week_dtxv.getText().toString());
                Log.d("langcheck2", "context.getString(R.string.next_week): " + context.getString(R.string.next_week));
                // Case is ignored, so label text that differs from the next_week resource only in
                // letter case still takes the forward path. Any other text, including
                // previous_week, takes the backward path.
                if (holder.next_week_dtxv.getText().toString().equalsIgnoreCase(context.getString(R.string.next_week))) {
                    // Scrolls forward by one row. For row 0 that is row 1, for row 3 it is row 4.
                    // scrollToPosition with an index past the end is left to the layout manager.
                    manager.scrollToPosition(position + 1);
                    // Row 0 keeps its next-week label after scrolling forward. Every later row
                    // switches its own label to previous week, so its next tap goes backward.
                    if (position != 0) {
                        holder.next_week_dtxv.setText(context.getString(R.string.previous_week));
                    }
                } else {
                    // On the backward path a row above 0 scrolls back one; for example, row 2 goes
                    // to row 1. Row 0 has nothing before it, so it scrolls to itself and the list
                    // stays where it is.
                    if (position > 0) {
                        manager.scrollToPosition(position - 1);
                    } else {
                        manager.scrollToPosition(position);
                    }
                    // Only row 0 is relabelled to next week here. A later row whose label reads
                    // previous week keeps that text after it scrolls back.
                    if (position == 0) {
                        holder.next_week_dtxv.setText(context.getString(R.string.next_week));
                    }
                }

                // Runs after every tap in either direction, always with issecondweek true. It
                // therefore requests weekNumber=1 and appends the result only while
                // OfficeHourWeeklist holds exactly seven entries.
                getWorkingHourforWeek(holder, true);
            }
        });

        // A day shown in grey text cannot be selected
        holder.ll_dateselected1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grey colour is the only record of which days can be picked. It is applied by
                // checkingdatestoshowcurrent to days earlier in the week than the item's own day,
                // and it survives the restyling below.
                if (holder.dayofweek_dtxv1.getCurrentTextColor() != context.getResources().getColor(R.color.grey)) {
                    WorkingHoursFragment workingHoursFragment = new WorkingHoursFragment();
                    Bundle bundle = new Bundle();
                    // selectedworkhour carries the display text of datefull_dtxv1, built with the
                    // EEEE, MMMM d, yyyy pattern in the shared locale. It is not a parsed Date, so
                    // the receiving fragment gets localized words.
                    bundle.putString("selectedworkhour", holder.datefull_dtxv1.getText().toString());
                    // With no list loaded, the bundle goes out with only selectedworkhour and no
                    // officehourdetail key.
                    if (OfficeHourWeeklist != null) {
                        for (int i = 0; i < OfficeHourWeeklist.size(); i++) {
                            Date convertedDate = null;
                            TimeZone tz = TimeZone.getDefault();
                            // Unlike the fill methods, this parser is created without the locale
                            // field, so it follows the device's default locale. The zone set next
                            // is also the default one.
                            SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd");
                            dateFormatGmt.setTimeZone(tz);
                            try {
                                // A ParseException is only printed, and convertedDate stays null
                                // for the format call that follows.
                                convertedDate = dateFormatGmt.parse(OfficeHourWeeklist.get(i).getDate());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // The entry is formatted with the same pattern and locale that
                            // produced datefull_dtxv1, so matching becomes a plain string
                            // comparison that includes the year. The fill methods instead compare
                            // MMM d, EEEE keys, which carry no year.
                            String outputdate = new SimpleDateFormat("EEEE, MMMM d, yyyy", locale).format(convertedDate);
                            if (holder.datefull_dtxv1.getText().toString().equalsIgnoreCase(outputdate)) {
                                // The cast requires the entry class to implement Serializable. The
                                // break keeps the first entry in list order whose date matches,
                                // even if later entries share that date.
                                bundle.putSerializable("officehourdetail", (Serializable) OfficeHourWeeklist.get(i));
                                break;
                            }
                        }
                    }
                    // Arguments are attached before the fragment is handed to HomeActivity.
                    // Fragment.setArguments is meant to be called before the fragment is added, so
                    // this order matters.
                    workingHoursFragment.setArguments(bundle);
                    showFragmentHomeActivity(workingHoursFragment);
                    // The event names the tapped column with a fixed English weekday, Monday for
                    // cell 1. It does not depend on the display language, or on the real weekday
                    // of the date in that cell.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", "setdateofficehourpicker");
                        jsonObject.put("dateofficehour", holder.datefull_dtxv1.getText());
                        jsonObject.put("dayofweek", "Monday");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The event is posted after the fragment has been passed to HomeActivity. Its
                    // JSON carries the status string, the cell's full date text and the column's
                    // weekday name.
                    NetworkService.postEventOnMainThread(jsonObject);
                    // Selection styling: the tapped cell turns white on the blue rounded drawable.
                    // Each other cell below loses its background and has its colour re-decided.
                    holder.dayofweek_dtxv1.setBackgroundResource(R.drawable.blue_rounded_square_full);
                    holder.dayofweek_dtxv1.setTextColor(context.getResources().getColor(R.color.white));
                    holder.dayofweek_dtxv2.setBackgroundResource(0);
                    // Grey is set back to grey so past days stay unselectable. Any other colour
                    // becomes black, including the white of the cell picked before, so at most one
                    // cell in the row looks selected.
                    if (holder.dayofweek_dtxv2.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv2.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv2.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    holder.dayofweek_dtxv3.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv3.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv3.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv3.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    holder.dayofweek_dtxv4.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv4.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv4.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv4.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    holder.dayofweek_dtxv5.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv5.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv5.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv5.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    holder.dayofweek_dtxv6.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv6.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv6.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv6.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    holder.dayofweek_dtxv7.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv7.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv7.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv7.setTextColor(context.getResources().getColor(R.color.black));
                    }
                }
            }
        });

        holder.ll_dateselected2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the first cell, applied to cell 2 and datefull_dtxv2. Cell 2 is
                // grey, and so ignores taps, whenever the row's item falls on Wednesday or later
                // in its week.
                if (holder.dayofweek_dtxv2.getCurrentTextColor() != context.getResources().getColor(R.color.grey)) {
                    WorkingHoursFragment workingHoursFragment = new WorkingHoursFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("selectedworkhour", holder.datefull_dtxv2.getText().toString());
                    if (OfficeHourWeeklist != null) {
                        for (int i = 0; i < OfficeHourWeeklist.size(); i++) {
                            Date convertedDate = null;
                            TimeZone tz = TimeZone.getDefault();
                            // A parser is built for each entry on each pass. The parsed Date
                            // depends only on the entry's yyyy-MM-dd string and the default zone,
                            // not on which cell was tapped.
                            SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd");
                            dateFormatGmt.setTimeZone(tz);
                            try {
                                convertedDate = dateFormatGmt.parse(OfficeHourWeeklist.get(i).getDate());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // The year is part of this pattern. An entry from another year that
                            // shares the weekday, month and day of the tapped cell does not match.
                            String outputdate = new SimpleDateFormat("EEEE, MMMM d, yyyy", locale).format(convertedDate);
                            if (holder.datefull_dtxv2.getText().toString().equalsIgnoreCase(outputdate)) {
                                // Only the matched entry goes into the bundle. If no entry's date
                                // matches, WorkingHoursFragment gets the date text alone.
                                bundle.putSerializable("officehourdetail", (Serializable) OfficeHourWeeklist.get(i));
                                break;
                            }
                        }
                    }
                    workingHoursFragment.setArguments(bundle);
                    showFragmentHomeActivity(workingHoursFragment);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", "setdateofficehourpicker");
                        jsonObject.put("dateofficehour", holder.datefull_dtxv2.getText());
                        // Tuesday is the fixed label for cell 2 in every language, and whatever
                        // weekday that cell shows.
                        jsonObject.put("dayofweek", "Tuesday");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    NetworkService.postEventOnMainThread(jsonObject);
                    // Cell 1 loses any highlight. If the previous tap selected it, its white text
                    // turns black here, because white does not equal grey.
                    holder.dayofweek_dtxv1.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv1.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv1.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv1.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    // Cell 2 is highlighted only after cell 1 is reset, and the later cells are
                    // reset after it. Each block touches a different view, so the order of the
                    // blocks does not change the final styling.
                    holder.dayofweek_dtxv2.setBackgroundResource(R.drawable.blue_rounded_square_full);
                    holder.dayofweek_dtxv2.setTextColor(context.getResources().getColor(R.color.white));
                    holder.dayofweek_dtxv3.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv3.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv3.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv3.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    holder.dayofweek_dtxv4.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv4.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv4.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv4.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    holder.dayofweek_dtxv5.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv5.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv5.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv5.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    holder.dayofweek_dtxv6.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv6.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv6.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv6.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    holder.dayofweek_dtxv7.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv7.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv7.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv7.setTextColor(context.getResources().getColor(R.color.black));
                    }
                }
            }
        });

        holder.ll_dateselected3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cell 3 accepts taps in the Monday, Tuesday and Wednesday branches and in the
                // branch where no weekday name matched. Thursday to Sunday items colour it grey.
                if (holder.dayofweek_dtxv3.getCurrentTextColor() != context.getResources().getColor(R.color.grey)) {
                    WorkingHoursFragment workingHoursFragment = new WorkingHoursFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("selectedworkhour", holder.datefull_dtxv3.getText().toString());
                    if (OfficeHourWeeklist != null) {
                        for (int i = 0; i < OfficeHourWeeklist.size(); i++) {
                            Date convertedDate = null;
                            TimeZone tz = TimeZone.getDefault();
                            SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd");
                            dateFormatGmt.setTimeZone(tz);
                            try {
                                convertedDate = dateFormatGmt.parse(OfficeHourWeeklist.get(i).getDate());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // The comparison ignores case, so the cell text and the formatted
                            // entry date still match if they differ only in letter case.
                            String outputdate = new SimpleDateFormat("EEEE, MMMM d, yyyy", locale).format(convertedDate);
                            if (holder.datefull_dtxv3.getText().toString().equalsIgnoreCase(outputdate)) {
                                bundle.putSerializable("officehourdetail", (Serializable) OfficeHourWeeklist.get(i));
                                break;
                            }
                        }
                    }
                    workingHoursFragment.setArguments(bundle);
                    // showFragmentHomeActivity casts the adapter's context. A tap here fails with
                    // a ClassCastException if the adapter was built with any Context that is not a
                    // HomeActivity.
                    showFragmentHomeActivity(workingHoursFragment);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", "setdateofficehourpicker");
                        jsonObject.put("dateofficehour", holder.datefull_dtxv3.getText());
                        // Wednesday is the fixed English label for cell 3.
                        jsonObject.put("dayofweek", "Wednesday");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    NetworkService.postEventOnMainThread(jsonObject);
                    holder.dayofweek_dtxv1.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv1.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv1.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv1.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    holder.dayofweek_dtxv2.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv2.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv2.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv2.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    // Cell 3 gets the highlight drawable. The resets around it leave exactly one
                    // blue cell in the row.
                    holder.dayofweek_dtxv3.setBackgroundResource(R.drawable.blue_rounded_square_full);
                    holder.dayofweek_dtxv3.setTextColor(context.getResources().getColor(R.color.white));
                    holder.dayofweek_dtxv4.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv4.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv4.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv4.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    holder.dayofweek_dtxv5.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv5.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv5.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv5.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    holder.dayofweek_dtxv6.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv6.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv6.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv6.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    holder.dayofweek_dtxv7.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv7.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv7.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv7.setTextColor(context.getResources().getColor(R.color.black));
                    }
                }
            }
        });

        holder.ll_dateselected4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For cell 4 the grey test passes for Monday to Thursday items and for the
                // no-match branch. Friday, Saturday and Sunday items grey it out.
                if (holder.dayofweek_dtxv4.getCurrentTextColor() != context.getResources().getColor(R.color.grey)) {
                    WorkingHoursFragment workingHoursFragment = new WorkingHoursFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("selectedworkhour", holder.datefull_dtxv4.getText().toString());
                    if (OfficeHourWeeklist != null) {
                        for (int i = 0; i < OfficeHourWeeklist.size(); i++) {
                            Date convertedDate = null;
                            TimeZone tz = TimeZone.getDefault();
                            // The loop walks the whole list in order. When several entries share a
                            // date, the break after the first match means the earliest one is the
                            // one sent.
                            SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd");
                            dateFormatGmt.setTimeZone(tz);
                            try {
                                convertedDate = dateFormatGmt.parse(OfficeHourWeeklist.get(i).getDate());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            String outputdate = new SimpleDateFormat("EEEE, MMMM d, yyyy", locale).format(convertedDate);
                            // Matching uses the tapped cell's datefull text, not its dayofweek
                            // text. The year therefore takes part, which the column fill methods
                            // do not check.
                            if (holder.datefull_dtxv4.getText().toString().equalsIgnoreCase(outputdate)) {
                                bundle.putSerializable("officehourdetail", (Serializable) OfficeHourWeeklist.get(i));
                                break;
                            }
                        }
                    }
                    workingHoursFragment.setArguments(bundle);
                    showFragmentHomeActivity(workingHoursFragment);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", "setdateofficehourpicker");
                        jsonObject.put("dateofficehour", holder.datefull_dtxv4.getText());
                        // Thursday is the fixed English label sent for cell 4.
                        jsonObject.put("dayofweek", "Thursday");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    NetworkService.postEventOnMainThread(jsonObject);
                    // Each reset goes through the grey check rather than setting a fixed colour.
                    // This keeps the split between earlier and later days that the bind step drew.
                    holder.dayofweek_dtxv1.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv1.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv1.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv1.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    holder.dayofweek_dtxv2.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv2.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv2.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv2.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    holder.dayofweek_dtxv3.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv3.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv3.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv3.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    // Cell 4 becomes the single selected cell: blue background and white text.
                    holder.dayofweek_dtxv4.setBackgroundResource(R.drawable.blue_rounded_square_full);
                    holder.dayofweek_dtxv4.setTextColor(context.getResources().getColor(R.color.white));
                    holder.dayofweek_dtxv5.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv5.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv5.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv5.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    holder.dayofweek_dtxv6.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv6.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv6.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv6.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    holder.dayofweek_dtxv7.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv7.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv7.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv7.setTextColor(context.getResources().getColor(R.color.black));
                    }
                }
            }
        });

        holder.ll_dateselected5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cell 5 is grey only when the row's item falls on Saturday or Sunday.
                if (holder.dayofweek_dtxv5.getCurrentTextColor() != context.getResources().getColor(R.color.grey)) {
                    WorkingHoursFragment workingHoursFragment = new WorkingHoursFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("selectedworkhour", holder.datefull_dtxv5.getText().toString());
                    if (OfficeHourWeeklist != null) {
                        for (int i = 0; i < OfficeHourWeeklist.size(); i++) {
                            Date convertedDate = null;
                            TimeZone tz = TimeZone.getDefault();
                            // The pattern holds only numeric fields, and the default zone puts the
                            // parsed entry date at local midnight.
                            SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd");
                            dateFormatGmt.setTimeZone(tz);
                            try {
                                convertedDate = dateFormatGmt.parse(OfficeHourWeeklist.get(i).getDate());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            String outputdate = new SimpleDateFormat("EEEE, MMMM d, yyyy", locale).format(convertedDate);
                            // When the list holds fourteen entries after the second week is
                            // appended, entries from both weeks are searched. The year-bearing
                            // pattern keeps entries with the same weekday apart.
                            if (holder.datefull_dtxv5.getText().toString().equalsIgnoreCase(outputdate)) {
                                bundle.putSerializable("officehourdetail", (Serializable) OfficeHourWeeklist.get(i));
                                break;
                            }
                        }
                    }
                    workingHoursFragment.setArguments(bundle);
                    showFragmentHomeActivity(workingHoursFragment);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", "setdateofficehourpicker");
                        jsonObject.put("dateofficehour", holder.datefull_dtxv5.getText());
                        // Friday is the fixed English label sent for cell 5.
                        jsonObject.put("dayofweek", "Friday");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    NetworkService.postEventOnMainThread(jsonObject);
                    // Resetting all six other cells, not just the one highlighted before, keeps
                    // this handler correct without tracking which cell was last selected.
                    holder.dayofweek_dtxv1.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv1.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv1.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv1.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    holder.dayofweek_dtxv2.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv2.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv2.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv2.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    holder.dayofweek_dtxv3.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv3.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv3.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv3.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    holder.dayofweek_dtxv4.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv4.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv4.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv4.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    // Cell 5 gets the blue drawable and white text after cells 1 to 4 are reset.
                    holder.dayofweek_dtxv5.setBackgroundResource(R.drawable.blue_rounded_square_full);
                    holder.dayofweek_dtxv5.setTextColor(context.getResources().getColor(R.color.white));
                    holder.dayofweek_dtxv6.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv6.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv6.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv6.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    holder.dayofweek_dtxv7.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv7.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv7.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv7.setTextColor(context.getResources().getColor(R.color.black));
                    }
                }
            }
        });

        holder.ll_dateselected6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cell 6 is grey only when the row's item is a Sunday. In every other branch a tap
                // reaches this body.
                if (holder.dayofweek_dtxv6.getCurrentTextColor() != context.getResources().getColor(R.color.grey)) {
                    WorkingHoursFragment workingHoursFragment = new WorkingHoursFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("selectedworkhour", holder.datefull_dtxv6.getText().toString());
                    if (OfficeHourWeeklist != null) {
                        for (int i = 0; i < OfficeHourWeeklist.size(); i++) {
                            Date convertedDate = null;
                            TimeZone tz = TimeZone.getDefault();
                            SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd");
                            dateFormatGmt.setTimeZone(tz);
                            try {
                                convertedDate = dateFormatGmt.parse(OfficeHourWeeklist.get(i).getDate());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // This formats with the shared locale field, which the bind step set
                            // from the language preference or to Locale.US.
                            String outputdate = new SimpleDateFormat("EEEE, MMMM d, yyyy", locale).format(convertedDate);
                            if (holder.datefull_dtxv6.getText().toString().equalsIgnoreCase(outputdate)) {
                                bundle.putSerializable("officehourdetail", (Serializable) OfficeHourWeeklist.get(i));
                                break;
                            }
                        }
                    }
                    workingHoursFragment.setArguments(bundle);
                    showFragmentHomeActivity(workingHoursFragment);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", "setdateofficehourpicker");
                        jsonObject.put("dateofficehour", holder.datefull_dtxv6.getText());
                        // Saturday is the fixed English label sent for cell 6.
                        jsonObject.put("dayofweek", "Saturday");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    NetworkService.postEventOnMainThread(jsonObject);
                    // Cells before the tapped one are reset in column order; none of them can keep
                    // the blue drawable after this.
                    holder.dayofweek_dtxv1.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv1.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv1.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv1.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    holder.dayofweek_dtxv2.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv2.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv2.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv2.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    holder.dayofweek_dtxv3.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv3.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv3.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv3.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    holder.dayofweek_dtxv4.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv4.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv4.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv4.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    holder.dayofweek_dtxv5.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv5.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv5.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv5.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    // Cell 6 becomes the selected cell. Cell 7 is reset just below.
                    holder.dayofweek_dtxv6.setBackgroundResource(R.drawable.blue_rounded_square_full);
                    holder.dayofweek_dtxv6.setTextColor(context.getResources().getColor(R.color.white));
                    holder.dayofweek_dtxv7.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv7.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv7.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv7.setTextColor(context.getResources().getColor(R.color.black));
                    }
                }
            }
        });

        holder.ll_dateselected7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No branch of checkingdatestoshowcurrent colours cell 7 grey, so the Sunday cell
                // always passes this test.
                if (holder.dayofweek_dtxv7.getCurrentTextColor() != context.getResources().getColor(R.color.grey)) {
                    WorkingHoursFragment workingHoursFragment = new WorkingHoursFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("selectedworkhour", holder.datefull_dtxv7.getText().toString());
                    if (OfficeHourWeeklist != null) {
                        for (int i = 0; i < OfficeHourWeeklist.size(); i++) {
                            Date convertedDate = null;
                            TimeZone tz = TimeZone.getDefault();
                            SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd");
                            dateFormatGmt.setTimeZone(tz);
                            try {
                                convertedDate = dateFormatGmt.parse(OfficeHourWeeklist.get(i).getDate());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // The same pattern as datefull_dtxv7, which the bind step filled when
                            // the calendar cursor reached the last day of the row.
                            String outputdate = new SimpleDateFormat("EEEE, MMMM d, yyyy", locale).format(convertedDate);
                            if (holder.datefull_dtxv7.getText().toString().equalsIgnoreCase(outputdate)) {
                                bundle.putSerializable("officehourdetail", (Serializable) OfficeHourWeeklist.get(i));
                                break;
                            }
                        }
                    }
                    workingHoursFragment.setArguments(bundle);
                    showFragmentHomeActivity(workingHoursFragment);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", "setdateofficehourpicker");
                        jsonObject.put("dateofficehour", holder.datefull_dtxv7.getText());
                        // Sunday is the fixed English label sent for cell 7.
                        jsonObject.put("dayofweek", "Sunday");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    NetworkService.postEventOnMainThread(jsonObject);
                    // Cells 1 to 6 are all reset before the last cell is styled.
                    holder.dayofweek_dtxv1.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv1.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv1.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv1.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    holder.dayofweek_dtxv2.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv2.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv2.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv2.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    holder.dayofweek_dtxv3.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv3.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv3.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv3.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    holder.dayofweek_dtxv4.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv4.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv4.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv4.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    holder.dayofweek_dtxv5.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv5.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv5.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv5.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    holder.dayofweek_dtxv6.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv6.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv6.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv6.setTextColor(context.getResources().getColor(R.color.black));
                    }
                    // Cell 7's highlight is applied last. It is the only cell that this handler
                    // does not re-test for grey.
                    holder.dayofweek_dtxv7.setBackgroundResource(R.drawable.blue_rounded_square_full);
                    holder.dayofweek_dtxv7.setTextColor(context.getResources().getColor(R.color.white));
                }
            }
        });
    }


    // Clears and hides interval views so a recycled row shows only its own day's hours.
    private static void hideIntervals(DeviceFitTextView... views) {
        // Emptying the text as well as hiding each slot means a later fill never has to blank
        // slots it leaves unused.
        for (DeviceFitTextView v : views) {
            v.setText("");
            v.setVisibility(View.GONE);
        }
    }

    // Highlights the item's weekday and fills in the seven days of the week (Monday first) that contain it.
    private void checkingdatestoshowcurrent(SimpleViewHolder holder, final int position) {
        // The preference is read on every bind, so a changed language takes effect on the next row
        // that is bound.
        String strCurrentLanguage = PrefManager.getInstance(context).getLanguagePref();
        Log.d("langcheck", "language: " + strCurrentLanguage);
        // A non-null preference replaces the stored locale every time. new Locale treats the value
        // as a language code.
        if (strCurrentLanguage != null) {
            locale = new Locale(strCurrentLanguage);
            Log.d("langcheck", "locale1: " + locale);
        }
        // The US fallback applies only until some bind finds a preference. A locale set by an
        // earlier bind is kept when the preference later reads null.
        if (locale == null) {
            locale = Locale.US;
            Log.d("langcheck", "locale2: " + locale);
        }
        Log.d("langcheck", "results.get(position).getDayofweek(): " + results.get(position).getDayofweek());
        Log.d("langcheck", "context.getResources().getString(R.string.monday): " + context.getResources().getString(R.string.monday));

        // Accepts the day name in the current resource language, or the English name, ignoring
        // case. Monday, monday and MONDAY all select this branch.
        if (results.get(position).getDayofweek().equalsIgnoreCase(context.getResources().getString(R.string.monday))
                || results.get(position).getDayofweek().equalsIgnoreCase("monday")) {
            holder.dayofweek_dtxv1.setBackgroundResource(R.drawable.blue_rounded_square_full);
            holder.dayofweek_dtxv1.setTextColor(context.getResources().getColor(R.color.white));

            holder.dayofweek_dtxv2.setTextColor(context.getResources().getColor(R.color.black));
            holder.dayofweek_dtxv3.setTextColor(context.getResources().getColor(R.color.black));
            holder.dayofweek_dtxv4.setTextColor(context.getResources().getColor(R.color.black));
            holder.dayofweek_dtxv5.setTextColor(context.getResources().getColor(R.color.black));
            holder.dayofweek_dtxv6.setTextColor(context.getResources().getColor(R.color.black));
            holder.dayofweek_dtxv7.setTextColor(context.getResources().getColor(R.color.black));

            // getDatevalue must be in dd/MM/yyyy form. In this branch it is the Monday itself, so
            // the cursor starts on it without stepping back.
            String targetDate = results.get(position).getDatevalue();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", locale);
            Date newDate = null;

            // Parsing in the default zone puts the Date at local midnight. Calendar.getInstance
            // below uses the same zone, so adding days stays on whole calendar days.
            dateFormat.setTimeZone(TimeZone.getDefault());
            try {
                newDate = dateFormat.parse(targetDate);
            } catch (ParseException e) {
                // getDatevalue must parse. If it does not, newDate stays null and the setTime call
                // below receives null.
                e.printStackTrace();
            }

            // c is the cursor for the whole week. It starts on the Monday, moves one day after
            // each cell is filled, and ends on the Sunday.
            Calendar c = Calendar.getInstance();
            c.setTime(newDate);
            SimpleDateFormat dayFormat = new SimpleDateFormat("dd", locale);
            // weekFormat starts the range label, and weekFormat1 ends it with the year.
            // dayofweekFormat gives both the cell text and the key the check methods compare, and
            // datefullformat gives the text the tap handlers compare.
            SimpleDateFormat weekFormat = new SimpleDateFormat("MMM d", locale);
            SimpleDateFormat weekFormat1 = new SimpleDateFormat("MMM d, yyyy", locale);
            SimpleDateFormat dayofweekFormat = new SimpleDateFormat("MMM d, EEEE", locale);
            SimpleDateFormat datefullformat = new SimpleDateFormat("EEEE, MMMM d, yyyy", locale);
            holder.dayofweek_dtxv1.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv1.setText(datefullformat.format(c.getTime()));
            // The range label starts as the Monday alone. The Sunday part is appended once c
            // reaches the last cell.
            holder.week_range_dtxv.setText(weekFormat.format(c.getTime()));

            // Each check method formats c but never moves it. It must run after its cell is filled
            // and before the next add, so that it sees that cell's date.
            mondaycheck(holder, dayofweekFormat, c);

            // Calendar.add carries over the end of a month and of a year. A Monday on the 29th of
            // a 30-day month gives cells for the 29th, the 30th and then the 1st to the 5th.
            c.add(Calendar.DATE, 1);  // number of days to add
            holder.dayofweek_dtxv2.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv2.setText(datefullformat.format(c.getTime()));

            tuedaycheck(holder, dayofweekFormat, c);

            c.add(Calendar.DATE, 1);  // number of days to add
            holder.dayofweek_dtxv3.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv3.setText(datefullformat.format(c.getTime()));

            wednesdaycheck(holder, dayofweekFormat, c);

            c.add(Calendar.DATE, 1);  // number of days to add
            holder.dayofweek_dtxv4.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv4.setText(datefullformat.format(c.getTime()));

            thursdaycheck(holder, dayofweekFormat, c);

            c.add(Calendar.DATE, 1);  // number of days to add
            holder.dayofweek_dtxv5.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv5.setText(datefullformat.format(c.getTime()));

            fridaycheck(holder, dayofweekFormat, c);

            c.add(Calendar.DATE, 1);  // number of days to add
            holder.dayofweek_dtxv6.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv6.setText(datefullformat.format(c.getTime()));

            saturdaycheck(holder, dayofweekFormat, c);

            c.add(Calendar.DATE, 1);  // number of days to add
            holder.dayofweek_dtxv7.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv7.setText(datefullformat.format(c.getTime()));

            sundaycheck(holder, dayofweekFormat, c);

            // With c on the Sunday, the label reads start - end, and only the end carries a year.
            // A week that crosses a year end shows only the later year.
            holder.week_range_dtxv.setText(holder.week_range_dtxv.getText().toString() +
                    " - " + weekFormat1.format(c.getTime()));
        } else if (results.get(position).getDayofweek().equalsIgnoreCase(context.getResources().getString(R.string.tuesday))
                || results.get(position).getDayofweek().equalsIgnoreCase("tuesday")) {
            // Days before the item's own day turn grey, and the tap handlers then ignore them. For
            // a Tuesday item the only such day is Monday.
            holder.dayofweek_dtxv1.setTextColor(context.getResources().getColor(R.color.grey));

            holder.dayofweek_dtxv2.setBackgroundResource(R.drawable.blue_rounded_square_full);
            holder.dayofweek_dtxv2.setTextColor(context.getResources().getColor(R.color.white));

            holder.dayofweek_dtxv3.setTextColor(context.getResources().getColor(R.color.black));
            holder.dayofweek_dtxv4.setTextColor(context.getResources().getColor(R.color.black));
            holder.dayofweek_dtxv5.setTextColor(context.getResources().getColor(R.color.black));
            holder.dayofweek_dtxv6.setTextColor(context.getResources().getColor(R.color.black));
            holder.dayofweek_dtxv7.setTextColor(context.getResources().getColor(R.color.black));

            String targetDate = results.get(position).getDatevalue();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", locale);
            Date newDate = null;
            dateFormat.setTimeZone(TimeZone.getDefault());
            try {
                newDate = dateFormat.parse(targetDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar c = Calendar.getInstance();
            c.setTime(newDate);
            // One day back lands on the Monday. For an item on the 10th, cell 1 shows the 9th and
            // cell 7 the 15th.
            c.add(Calendar.DAY_OF_MONTH, -1);
            SimpleDateFormat dayFormat = new SimpleDateFormat("dd", locale);
            SimpleDateFormat weekFormat = new SimpleDateFormat("MMM d", locale);
            SimpleDateFormat weekFormat1 = new SimpleDateFormat("MMM d, yyyy", locale);
            SimpleDateFormat dayofweekFormat = new SimpleDateFormat("MMM d, EEEE", locale);
            SimpleDateFormat datefullformat = new SimpleDateFormat("EEEE, MMMM d, yyyy", locale);
            // Here the range label starts before cell 1 is filled. The order makes no difference,
            // because neither call moves c.
            holder.week_range_dtxv.setText(weekFormat.format(c.getTime()));
            holder.dayofweek_dtxv1.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv1.setText(datefullformat.format(c.getTime()));

            mondaycheck(holder, dayofweekFormat, c);

            c.add(Calendar.DATE, 1);  // number of days to add

            holder.dayofweek_dtxv2.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv2.setText(datefullformat.format(c.getTime()));

            tuedaycheck(holder, dayofweekFormat, c);

            c.add(Calendar.DATE, 1);  // number of days to add
            holder.dayofweek_dtxv3.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv3.setText(datefullformat.format(c.getTime()));

            wednesdaycheck(holder, dayofweekFormat, c);

            c.add(Calendar.DATE, 1);  // number of days to add
            holder.dayofweek_dtxv4.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv4.setText(datefullformat.format(c.getTime()));

            thursdaycheck(holder, dayofweekFormat, c);

            c.add(Calendar.DATE, 1);  // number of days to add
            holder.dayofweek_dtxv5.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv5.setText(datefullformat.format(c.getTime()));

            fridaycheck(holder, dayofweekFormat, c);

            c.add(Calendar.DATE, 1);  // number of days to add
            holder.dayofweek_dtxv6.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv6.setText(datefullformat.format(c.getTime()));

            saturdaycheck(holder, dayofweekFormat, c);

            c.add(Calendar.DATE, 1);  // number of days to add
            holder.dayofweek_dtxv7.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv7.setText(datefullformat.format(c.getTime()));

            // The range is completed before sundaycheck in this branch, but after it in the Monday
            // branch. sundaycheck leaves c unchanged, so the label comes out the same.
            holder.week_range_dtxv.setText(holder.week_range_dtxv.getText().toString() +
                    " - " + weekFormat1.format(c.getTime()));

            sundaycheck(holder, dayofweekFormat, c);
        } else if (results.get(position).getDayofweek().equalsIgnoreCase(context.getResources().getString(R.string.wednesday))
                || results.get(position).getDayofweek().equalsIgnoreCase("wednesday")) {
            // A Wednesday item greys out Monday and Tuesday.
            holder.dayofweek_dtxv1.setTextColor(context.getResources().getColor(R.color.grey));
            holder.dayofweek_dtxv2.setTextColor(context.getResources().getColor(R.color.grey));

            holder.dayofweek_dtxv3.setBackgroundResource(R.drawable.blue_rounded_square_full);
            holder.dayofweek_dtxv3.setTextColor(context.getResources().getColor(R.color.white));

            holder.dayofweek_dtxv4.setTextColor(context.getResources().getColor(R.color.black));
            holder.dayofweek_dtxv5.setTextColor(context.getResources().getColor(R.color.black));
            holder.dayofweek_dtxv6.setTextColor(context.getResources().getColor(R.color.black));
            holder.dayofweek_dtxv7.setTextColor(context.getResources().getColor(R.color.black));

            String targetDate = results.get(position).getDatevalue();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", locale);
            Date newDate = null;
            dateFormat.setTimeZone(TimeZone.getDefault());
            try {
                newDate = dateFormat.parse(targetDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar c = Calendar.getInstance();
            c.setTime(newDate);
            // Two days back. A Wednesday on the 3rd moves to the Monday on the 1st, while a
            // Wednesday on the 1st moves into the previous month.
            c.add(Calendar.DAY_OF_MONTH, -2);
            SimpleDateFormat dayFormat = new SimpleDateFormat("dd", locale);
            SimpleDateFormat weekFormat = new SimpleDateFormat("MMM d", locale);
            SimpleDateFormat weekFormat1 = new SimpleDateFormat("MMM d, yyyy", locale);
            SimpleDateFormat dayofweekFormat = new SimpleDateFormat("MMM d, EEEE", locale);
            SimpleDateFormat datefullformat = new SimpleDateFormat("EEEE, MMMM d, yyyy", locale);
            // When the step back crosses into the previous month, the range label shows two month
            // names, one from weekFormat and one from weekFormat1.
            holder.week_range_dtxv.setText(weekFormat.format(c.getTime()));
            holder.dayofweek_dtxv1.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv1.setText(datefullformat.format(c.getTime()));

            mondaycheck(holder, dayofweekFormat, c);

            c.add(Calendar.DATE, 1);  // number of days to add

            holder.dayofweek_dtxv2.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv2.setText(datefullformat.format(c.getTime()));

            tuedaycheck(holder, dayofweekFormat, c);


            c.add(Calendar.DATE, 1);  // number of days to add

            holder.dayofweek_dtxv3.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv3.setText(datefullformat.format(c.getTime()));

            wednesdaycheck(holder, dayofweekFormat, c);

            c.add(Calendar.DATE, 1);  // number of days to add

            holder.dayofweek_dtxv4.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv4.setText(datefullformat.format(c.getTime()));

            thursdaycheck(holder, dayofweekFormat, c);


            c.add(Calendar.DATE, 1);  // number of days to add

            holder.dayofweek_dtxv5.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv5.setText(datefullformat.format(c.getTime()));

            fridaycheck(holder, dayofweekFormat, c);

            c.add(Calendar.DATE, 1);  // number of days to add

            holder.dayofweek_dtxv6.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv6.setText(datefullformat.format(c.getTime()));

            saturdaycheck(holder, dayofweekFormat, c);

            c.add(Calendar.DATE, 1);  // number of days to add

            holder.dayofweek_dtxv7.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv7.setText(datefullformat.format(c.getTime()));

            holder.week_range_dtxv.setText(holder.week_range_dtxv.getText().toString() +
                    " - " + weekFormat1.format(c.getTime()));

            sundaycheck(holder, dayofweekFormat, c);
        } else if (results.get(position).getDayofweek().equalsIgnoreCase(context.getResources().getString(R.string.thursday))
                || results.get(position).getDayofweek().equalsIgnoreCase("thursday")) {
            // A Thursday item greys out Monday to Wednesday, so only cells 4 to 7 accept taps.
            holder.dayofweek_dtxv1.setTextColor(context.getResources().getColor(R.color.grey));
            holder.dayofweek_dtxv2.setTextColor(context.getResources().getColor(R.color.grey));
            holder.dayofweek_dtxv3.setTextColor(context.getResources().getColor(R.color.grey));

            holder.dayofweek_dtxv4.setBackgroundResource(R.drawable.blue_rounded_square_full);
            holder.dayofweek_dtxv4.setTextColor(context.getResources().getColor(R.color.white));

            holder.dayofweek_dtxv5.setTextColor(context.getResources().getColor(R.color.black));
            holder.dayofweek_dtxv6.setTextColor(context.getResources().getColor(R.color.black));
            holder.dayofweek_dtxv7.setTextColor(context.getResources().getColor(R.color.black));

            String targetDate = results.get(position).getDatevalue();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", locale);
            Date newDate = null;
            dateFormat.setTimeZone(TimeZone.getDefault());
            try {
                newDate = dateFormat.parse(targetDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar c = Calendar.getInstance();
            c.setTime(newDate);
            // Three days back. A Thursday on the 2nd reaches back into the prior month, and cell 1
            // shows that month's last Monday.
            c.add(Calendar.DAY_OF_MONTH, -3);
            SimpleDateFormat dayFormat = new SimpleDateFormat("dd", locale);
            SimpleDateFormat weekFormat = new SimpleDateFormat("MMM d", locale);
            SimpleDateFormat weekFormat1 = new SimpleDateFormat("MMM d, yyyy", locale);
            SimpleDateFormat dayofweekFormat = new SimpleDateFormat("MMM d, EEEE", locale);
            SimpleDateFormat datefullformat = new SimpleDateFormat("EEEE, MMMM d, yyyy", locale);
            holder.week_range_dtxv.setText(weekFormat.format(c.getTime()));
            holder.dayofweek_dtxv1.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv1.setText(datefullformat.format(c.getTime()));

            mondaycheck(holder, dayofweekFormat, c);


            c.add(Calendar.DATE, 1);  // number of days to add

            holder.dayofweek_dtxv2.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv2.setText(datefullformat.format(c.getTime()));

            tuedaycheck(holder, dayofweekFormat, c);

            c.add(Calendar.DATE, 1);  // number of days to add

            holder.dayofweek_dtxv3.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv3.setText(datefullformat.format(c.getTime()));

            wednesdaycheck(holder, dayofweekFormat, c);

            c.add(Calendar.DATE, 1);  // number of days to add

            holder.dayofweek_dtxv4.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv4.setText(datefullformat.format(c.getTime()));

            thursdaycheck(holder, dayofweekFormat, c);


            c.add(Calendar.DATE, 1);  // number of days to add

            holder.dayofweek_dtxv5.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv5.setText(datefullformat.format(c.getTime()));

            fridaycheck(holder, dayofweekFormat, c);

            c.add(Calendar.DATE, 1);  // number of days to add

            holder.dayofweek_dtxv6.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv6.setText(datefullformat.format(c.getTime()));

            saturdaycheck(holder, dayofweekFormat, c);


            c.add(Calendar.DATE, 1);  // number of days to add

            holder.dayofweek_dtxv7.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv7.setText(datefullformat.format(c.getTime()));

            sundaycheck(holder, dayofweekFormat, c);

            holder.week_range_dtxv.setText(holder.week_range_dtxv.getText().toString() +
                    " - " + weekFormat1.format(c.getTime()));
        } else if (results.get(position).getDayofweek().equalsIgnoreCase(context.getResources().getString(R.string.friday))
                || results.get(position).getDayofweek().equalsIgnoreCase("friday")) {
            // A Friday item greys out four cells, leaving Friday to Sunday selectable.
            holder.dayofweek_dtxv1.setTextColor(context.getResources().getColor(R.color.grey));
            holder.dayofweek_dtxv2.setTextColor(context.getResources().getColor(R.color.grey));
            holder.dayofweek_dtxv3.setTextColor(context.getResources().getColor(R.color.grey));
            holder.dayofweek_dtxv4.setTextColor(context.getResources().getColor(R.color.grey));

            holder.dayofweek_dtxv5.setBackgroundResource(R.drawable.blue_rounded_square_full);
            holder.dayofweek_dtxv5.setTextColor(context.getResources().getColor(R.color.white));

            holder.dayofweek_dtxv6.setTextColor(context.getResources().getColor(R.color.black));
            holder.dayofweek_dtxv7.setTextColor(context.getResources().getColor(R.color.black));

            String targetDate = results.get(position).getDatevalue();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", locale);
            Date newDate = null;
            dateFormat.setTimeZone(TimeZone.getDefault());
            try {
                newDate = dateFormat.parse(targetDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar c = Calendar.getInstance();
            c.setTime(newDate);
            // Four days back, so the Friday ends up in cell 5, which is the cell highlighted
            // above.
            c.add(Calendar.DAY_OF_MONTH, -4);
            SimpleDateFormat dayFormat = new SimpleDateFormat("dd", locale);
            SimpleDateFormat weekFormat = new SimpleDateFormat("MMM d", locale);
            SimpleDateFormat weekFormat1 = new SimpleDateFormat("MMM d, yyyy", locale);
            SimpleDateFormat dayofweekFormat = new SimpleDateFormat("MMM d, EEEE", locale);
            SimpleDateFormat datefullformat = new SimpleDateFormat("EEEE, MMMM d, yyyy", locale);
            holder.week_range_dtxv.setText(weekFormat.format(c.getTime()));
            holder.dayofweek_dtxv1.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv1.setText(datefullformat.format(c.getTime()));

            mondaycheck(holder, dayofweekFormat, c);

            c.add(Calendar.DATE, 1);  // number of days to add

            holder.dayofweek_dtxv2.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv2.setText(datefullformat.format(c.getTime()));

            tuedaycheck(holder, dayofweekFormat, c);

            c.add(Calendar.DATE, 1);  // number of days to add
            holder.dayofweek_dtxv3.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv3.setText(datefullformat.format(c.getTime()));

            wednesdaycheck(holder, dayofweekFormat, c);

            c.add(Calendar.DATE, 1);  // number of days to add
            holder.dayofweek_dtxv4.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv4.setText(datefullformat.format(c.getTime()));

            thursdaycheck(holder, dayofweekFormat, c);


            c.add(Calendar.DATE, 1);  // number of days to add
            holder.dayofweek_dtxv5.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv5.setText(datefullformat.format(c.getTime()));

            fridaycheck(holder, dayofweekFormat, c);

            c.add(Calendar.DATE, 1);  // number of days to add
            holder.dayofweek_dtxv6.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv6.setText(datefullformat.format(c.getTime()));

            saturdaycheck(holder, dayofweekFormat, c);


            c.add(Calendar.DATE, 1);  // number of days to add
            holder.dayofweek_dtxv7.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv7.setText(datefullformat.format(c.getTime()));

            sundaycheck(holder, dayofweekFormat, c);

            holder.week_range_dtxv.setText(holder.week_range_dtxv.getText().toString() +
                    " - " + weekFormat1.format(c.getTime()));
        } else if (results.get(position).getDayofweek().equalsIgnoreCase(context.getResources().getString(R.string.saturday))
                || results.get(position).getDayofweek().equalsIgnoreCase("saturday")) {
            // Debug logs only. They print the stored day name and the Saturday resource it is
            // compared with.
            Log.d("langcheck", "results.get(position).getDayofweek(): " + results.get(position).getDayofweek());
            Log.d("langcheck", "context.getResources().getString(R.string.saturday): " + context.getResources().getString(R.string.saturday));
            holder.dayofweek_dtxv1.setTextColor(context.getResources().getColor(R.color.grey));
            holder.dayofweek_dtxv2.setTextColor(context.getResources().getColor(R.color.grey));
            holder.dayofweek_dtxv3.setTextColor(context.getResources().getColor(R.color.grey));
            holder.dayofweek_dtxv4.setTextColor(context.getResources().getColor(R.color.grey));
            holder.dayofweek_dtxv5.setTextColor(context.getResources().getColor(R.color.grey));

            holder.dayofweek_dtxv6.setBackgroundResource(R.drawable.blue_rounded_square_full);
            holder.dayofweek_dtxv6.setTextColor(context.getResources().getColor(R.color.white));

            holder.dayofweek_dtxv7.setTextColor(context.getResources().getColor(R.color.black));

            String targetDate = results.get(position).getDatevalue();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", locale);
            Date newDate = null;
            dateFormat.setTimeZone(TimeZone.getDefault());
            try {
                newDate = dateFormat.parse(targetDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar c = Calendar.getInstance();
            c.setTime(newDate);
            // Five days back, so the Saturday lands in cell 6, the highlighted cell.
            c.add(Calendar.DAY_OF_MONTH, -5);
            SimpleDateFormat dayFormat = new SimpleDateFormat("dd", locale);
            SimpleDateFormat weekFormat = new SimpleDateFormat("MMM d", locale);
            SimpleDateFormat weekFormat1 = new SimpleDateFormat("MMM d, yyyy", locale);
            SimpleDateFormat dayofweekFormat = new SimpleDateFormat("MMM d, EEEE", locale);
            SimpleDateFormat datefullformat = new SimpleDateFormat("EEEE, MMMM d, yyyy", locale);
            holder.week_range_dtxv.setText(weekFormat.format(c.getTime()));
            holder.dayofweek_dtxv1.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv1.setText(datefullformat.format(c.getTime()));

            mondaycheck(holder, dayofweekFormat, c);

            c.add(Calendar.DATE, 1);  // number of days to add
            holder.dayofweek_dtxv2.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv2.setText(datefullformat.format(c.getTime()));

            tuedaycheck(holder, dayofweekFormat, c);

            c.add(Calendar.DATE, 1);  // number of days to add
            holder.dayofweek_dtxv3.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv3.setText(datefullformat.format(c.getTime()));

            wednesdaycheck(holder, dayofweekFormat, c);

            c.add(Calendar.DATE, 1);  // number of days to add
            holder.dayofweek_dtxv4.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv4.setText(datefullformat.format(c.getTime()));

            thursdaycheck(holder, dayofweekFormat, c);


            c.add(Calendar.DATE, 1);  // number of days to add
            holder.dayofweek_dtxv5.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv5.setText(datefullformat.format(c.getTime()));

            fridaycheck(holder, dayofweekFormat, c);

            c.add(Calendar.DATE, 1);  // number of days to add
            holder.dayofweek_dtxv6.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv6.setText(datefullformat.format(c.getTime()));

            saturdaycheck(holder, dayofweekFormat, c);


            c.add(Calendar.DATE, 1);  // number of days to add
            holder.dayofweek_dtxv7.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv7.setText(datefullformat.format(c.getTime()));

            holder.week_range_dtxv.setText(holder.week_range_dtxv.getText().toString() +
                    " - " + weekFormat1.format(c.getTime()));

            sundaycheck(holder, dayofweekFormat, c);
        } else if (results.get(position).getDayofweek().equalsIgnoreCase(context.getResources().getString(R.string.sunday))
                || results.get(position).getDayofweek().equalsIgnoreCase("sunday")) {
            // All six earlier cells are grey, so in a Sunday row only the Sunday cell can be
            // tapped.
            holder.dayofweek_dtxv1.setTextColor(context.getResources().getColor(R.color.grey));
            holder.dayofweek_dtxv2.setTextColor(context.getResources().getColor(R.color.grey));
            holder.dayofweek_dtxv3.setTextColor(context.getResources().getColor(R.color.grey));
            holder.dayofweek_dtxv4.setTextColor(context.getResources().getColor(R.color.grey));
            holder.dayofweek_dtxv5.setTextColor(context.getResources().getColor(R.color.grey));
            holder.dayofweek_dtxv6.setTextColor(context.getResources().getColor(R.color.grey));

            holder.dayofweek_dtxv7.setBackgroundResource(R.drawable.blue_rounded_square_full);
            holder.dayofweek_dtxv7.setTextColor(context.getResources().getColor(R.color.white));

            String targetDate = results.get(position).getDatevalue();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", locale);
            Date newDate = null;
            dateFormat.setTimeZone(TimeZone.getDefault());
            try {
                newDate = dateFormat.parse(targetDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar c = Calendar.getInstance();
            c.setTime(newDate);
            // Six days back. A Sunday on the 14th starts the row on the Monday, the 8th.
            c.add(Calendar.DAY_OF_MONTH, -6);
            SimpleDateFormat dayFormat = new SimpleDateFormat("dd", locale);
            SimpleDateFormat weekFormat = new SimpleDateFormat("MMM d", locale);
            SimpleDateFormat weekFormat1 = new SimpleDateFormat("MMM d, yyyy", locale);
            SimpleDateFormat dayofweekFormat = new SimpleDateFormat("MMM d, EEEE", locale);
            SimpleDateFormat datefullformat = new SimpleDateFormat("EEEE, MMMM d, yyyy", locale);
            holder.week_range_dtxv.setText(weekFormat.format(c.getTime()));
            holder.dayofweek_dtxv1.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv1.setText(datefullformat.format(c.getTime()));

            mondaycheck(holder, dayofweekFormat, c);

            c.add(Calendar.DATE, 1);  // number of days to add
            holder.dayofweek_dtxv2.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv2.setText(datefullformat.format(c.getTime()));

            tuedaycheck(holder, dayofweekFormat, c);

            c.add(Calendar.DATE, 1);  // number of days to add
            holder.dayofweek_dtxv3.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv3.setText(datefullformat.format(c.getTime()));

            wednesdaycheck(holder, dayofweekFormat, c);

            c.add(Calendar.DATE, 1);  // number of days to add
            holder.dayofweek_dtxv4.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv4.setText(datefullformat.format(c.getTime()));

            thursdaycheck(holder, dayofweekFormat, c);


            c.add(Calendar.DATE, 1);  // number of days to add
            holder.dayofweek_dtxv5.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv5.setText(datefullformat.format(c.getTime()));

            fridaycheck(holder, dayofweekFormat, c);

            c.add(Calendar.DATE, 1);  // number of days to add
            holder.dayofweek_dtxv6.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv6.setText(datefullformat.format(c.getTime()));

            saturdaycheck(holder, dayofweekFormat, c);


            c.add(Calendar.DATE, 1);  // number of days to add
            holder.dayofweek_dtxv7.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv7.setText(datefullformat.format(c.getTime()));

            holder.week_range_dtxv.setText(holder.week_range_dtxv.getText().toString() +
                    " - " + weekFormat1.format(c.getTime()));

            sundaycheck(holder, dayofweekFormat, c);
        } else {
            // No weekday name matched, so nothing is highlighted and every cell is black and can
            // be tapped.
            holder.dayofweek_dtxv1.setTextColor(context.getResources().getColor(R.color.black));
            holder.dayofweek_dtxv2.setTextColor(context.getResources().getColor(R.color.black));
            holder.dayofweek_dtxv3.setTextColor(context.getResources().getColor(R.color.black));
            holder.dayofweek_dtxv4.setTextColor(context.getResources().getColor(R.color.black));
            holder.dayofweek_dtxv5.setTextColor(context.getResources().getColor(R.color.black));
            holder.dayofweek_dtxv6.setTextColor(context.getResources().getColor(R.color.black));
            holder.dayofweek_dtxv7.setTextColor(context.getResources().getColor(R.color.black));

            String targetDate = results.get(position).getDatevalue();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", locale);
            Date newDate = null;
            // Only this branch relabels the week toggle, to previous week, and it does so during
            // the bind.
            holder.next_week_dtxv.setText(context.getString(R.string.previous_week));
            dateFormat.setTimeZone(TimeZone.getDefault());
            try {
                newDate = dateFormat.parse(targetDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar c = Calendar.getInstance();
            // There is no step back. Cell 1 holds the item's own date and the next six days
            // follow, whatever weekday it is.
            c.setTime(newDate);
            SimpleDateFormat dayFormat = new SimpleDateFormat("dd", locale);
            SimpleDateFormat weekFormat = new SimpleDateFormat("MMM d", locale);
            SimpleDateFormat weekFormat1 = new SimpleDateFormat("MMM d, yyyy", locale);
            SimpleDateFormat dayofweekFormat = new SimpleDateFormat("MMM d, EEEE", locale);
            SimpleDateFormat datefullformat = new SimpleDateFormat("EEEE, MMMM d, yyyy", locale);
            holder.dayofweek_dtxv1.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv1.setText(datefullformat.format(c.getTime()));
            holder.week_range_dtxv.setText(weekFormat.format(c.getTime()));

            // mondaycheck fills column 1 for whatever date cell 1 holds. Columns follow the cell's
            // position and the match is by date text, not by the real weekday.
            mondaycheck(holder, dayofweekFormat, c);

            c.add(Calendar.DATE, 1);  // number of days to add
            holder.dayofweek_dtxv2.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv2.setText(datefullformat.format(c.getTime()));

            tuedaycheck(holder, dayofweekFormat, c);

            c.add(Calendar.DATE, 1);  // number of days to add
            holder.dayofweek_dtxv3.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv3.setText(datefullformat.format(c.getTime()));

            wednesdaycheck(holder, dayofweekFormat, c);

            c.add(Calendar.DATE, 1);  // number of days to add
            holder.dayofweek_dtxv4.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv4.setText(datefullformat.format(c.getTime()));

            thursdaycheck(holder, dayofweekFormat, c);


            c.add(Calendar.DATE, 1);  // number of days to add
            holder.dayofweek_dtxv5.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv5.setText(datefullformat.format(c.getTime()));

            fridaycheck(holder, dayofweekFormat, c);

            c.add(Calendar.DATE, 1);  // number of days to add
            holder.dayofweek_dtxv6.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv6.setText(datefullformat.format(c.getTime()));

            saturdaycheck(holder, dayofweekFormat, c);


            c.add(Calendar.DATE, 1);  // number of days to add
            holder.dayofweek_dtxv7.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv7.setText(datefullformat.format(c.getTime()));

            holder.week_range_dtxv.setText(holder.week_range_dtxv.getText().toString() +
                    " - " + weekFormat1.format(c.getTime()));

            sundaycheck(holder, dayofweekFormat, c);
        }
    }

    // Fills the first row of interval text views with the office hours of the matching day.
    private void mondaycheck(SimpleViewHolder holder, SimpleDateFormat dateFormat, Calendar calendar) {

        // formattedDate uses the MMM d, EEEE pattern passed in by the caller. It holds the month
        // abbreviation, the day and the weekday name, but no year.
        String formattedDate = dateFormat.format(calendar.getTime());
        if (formattedDate != null) {

            if (OfficeHourWeeklist != null) {
                // Every entry is checked, and the loop does not stop at a match. If two entries
                // match this cell, the later one writes over the first slots, and extra slots made
                // visible by the earlier one stay visible.
                for (int i = 0; i < OfficeHourWeeklist.size(); i++) {

                    Date date1 = null;
                    TimeZone timeZone = TimeZone.getDefault();
                    SimpleDateFormat dateFormat2;
                    // Entry dates must be in yyyy-MM-dd form. They are parsed with the shared
                    // locale and the default zone.
                    dateFormat2 = new SimpleDateFormat("yyyy-MM-dd", locale);
                    dateFormat2.setTimeZone(timeZone);
                    try {
                        date1 = dateFormat2.parse(OfficeHourWeeklist.get(i).getDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    SimpleDateFormat dateFormat3;
                    // Formatting the entry with the same pattern and locale as the cell key lets
                    // the two be compared as plain strings.
                    dateFormat3 = new SimpleDateFormat("MMM d, EEEE", locale);

                    // No year is compared, so only the month, the day and the weekday name decide
                    // a match for column 1.
                    if (formattedDate.equalsIgnoreCase(dateFormat3.format(date1))) {


                        // An available entry shows its intervals. An unavailable one shows only
                        // the unavailable notice in slot 1, whatever intervals it holds.
                        if (OfficeHourWeeklist.get(i).getIsAvailable()) {

                            // An available day with a null or empty interval list leaves all five
                            // slots hidden, so column 1 shows nothing for that day.
                            if (OfficeHourWeeklist.get(i).getIntervals() != null && OfficeHourWeeklist.get(i).getIntervals().size() > 0) {
                                // The list size picks how many of the five slots are used:
                                // interval 0 goes in slot 11, interval 1 in slot 12, and so on. A
                                // size of six or more matches no case, and the column stays empty.
                                switch (OfficeHourWeeklist.get(i).getIntervals().size()) {
                                    case 5:
                                        holder.interval_txv11.setVisibility(View.VISIBLE);
                                        holder.interval_txv12.setVisibility(View.VISIBLE);
                                        holder.interval_txv13.setVisibility(View.VISIBLE);
                                        holder.interval_txv14.setVisibility(View.VISIBLE);
                                        holder.interval_txv15.setVisibility(View.VISIBLE);
                                        // Each slot reads start - end, with both times converted
                                        // by getdateinotherformat. A 09:00 to 17:30 interval shows
                                        // as 09:00 AM - 05:30 PM.
                                        holder.interval_txv11.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getStartTime())
                                                + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getEndTime()));
                                        holder.interval_txv12.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getStartTime())
                                                + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getEndTime()));
                                        holder.interval_txv13.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(2).getStartTime())
                                                + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(2).getEndTime()));
                                        holder.interval_txv14.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(3).getStartTime())
                                                + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(3).getEndTime()));
                                        holder.interval_txv15.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(4).getStartTime())
                                                + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(4).getEndTime()));
                                        break;
                                    case 4:
                                        holder.interval_txv11.setVisibility(View.VISIBLE);
                                        holder.interval_txv12.setVisibility(View.VISIBLE);
                                        holder.interval_txv13.setVisibility(View.VISIBLE);
                                        holder.interval_txv14.setVisibility(View.VISIBLE);
                                        holder.interval_txv11.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getStartTime())
                                                + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getEndTime()));
                                        holder.interval_txv12.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getStartTime())
                                                + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getEndTime()));
                                        holder.interval_txv13.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(2).getStartTime())
                                                + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(2).getEndTime()));
                                        holder.interval_txv14.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(3).getStartTime())
                                                + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(3).getEndTime()));
                                        break;
                                    case 3:
                                        holder.interval_txv11.setVisibility(View.VISIBLE);
                                        holder.interval_txv12.setVisibility(View.VISIBLE);
                                        holder.interval_txv13.setVisibility(View.VISIBLE);
                                        holder.interval_txv11.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getStartTime())
                                                + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getEndTime()));
                                        holder.interval_txv12.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getStartTime())
                                                + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getEndTime()));
                                        holder.interval_txv13.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(2).getStartTime())
                                                + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(2).getEndTime()));
                                        break;
                                    case 2:
                                        holder.interval_txv11.setVisibility(View.VISIBLE);
                                        holder.interval_txv12.setVisibility(View.VISIBLE);
                                        holder.interval_txv11.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getStartTime())
                                                + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getEndTime()));
                                        holder.interval_txv12.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getStartTime())
                                                + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getEndTime()));
                                        break;
                                    case 1:
                                        holder.interval_txv11.setVisibility(View.VISIBLE);
                                        holder.interval_txv11.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getStartTime())
                                                + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getEndTime()));
                                        break;

                                }


                            }

                        } else {


                            // The notice uses slot 11 only. The other four slots stay as
                            // hideIntervals left them, unless an earlier matching entry filled
                            // them.
                            holder.interval_txv11.setVisibility(View.VISIBLE);
                            holder.interval_txv11.setText(context.getResources().getString(R.string.i_m_unavailable));
                        }
                    }


                }


            }


        }
    }

    // Fills the second row of interval text views with the office hours of the matching day.
    private void tuedaycheck(SimpleViewHolder holder, SimpleDateFormat dateFormat, Calendar calendar) {

        // Column 2 version, writing slots 21 to 25. The caller passes the cursor while it points
        // at cell 2's date.
        String formattedDate = dateFormat.format(calendar.getTime());
        if (formattedDate != null) {

            if (OfficeHourWeeklist != null) {
                for (int i = 0; i < OfficeHourWeeklist.size(); i++) {

                    Date date1 = null;
                    TimeZone timeZone = TimeZone.getDefault();
                    SimpleDateFormat dateFormat2;
                    // A new parser and formatter are built for each entry. Both depend only on the
                    // shared locale, which the bind step set before any check runs.
                    dateFormat2 = new SimpleDateFormat("yyyy-MM-dd",locale);
                    dateFormat2.setTimeZone(timeZone);
                    try {
                        date1 = dateFormat2.parse(OfficeHourWeeklist.get(i).getDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    SimpleDateFormat dateFormat3;
                    dateFormat3 = new SimpleDateFormat("MMM d, EEEE",locale);

                    // The match needs equal month, day and weekday words. Case is ignored, but
                    // spelling must agree, which holds because both sides use the same pattern and
                    // locale.
                    if (formattedDate.equalsIgnoreCase(dateFormat3.format(date1))) {


                        // The unavailable case does not look at the interval list at all.
                        if (OfficeHourWeeklist.get(i).getIsAvailable()) {

                            if (OfficeHourWeeklist.get(i).getIntervals() != null && OfficeHourWeeklist.get(i).getIntervals().size() > 0) {

                                // Cases run from 5 down to 1 here. Each case sets its own slots
                                // and breaks, so the order has no effect.
                                switch (OfficeHourWeeklist.get(i).getIntervals().size()) {
                                    case 5:
                                        holder.interval_txv21.setVisibility(View.VISIBLE);
                                        holder.interval_txv22.setVisibility(View.VISIBLE);
                                        holder.interval_txv23.setVisibility(View.VISIBLE);
                                        holder.interval_txv24.setVisibility(View.VISIBLE);
                                        holder.interval_txv25.setVisibility(View.VISIBLE);
                                        // Slot 21 always holds interval 0. With five intervals,
                                        // slot 25 holds interval 4.
                                        holder.interval_txv21.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getStartTime())
                                                + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getEndTime()));
                                        holder.interval_txv22.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getStartTime())
                                                + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getEndTime()));
                                        holder.interval_txv23.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(2).getStartTime())
                                                + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(2).getEndTime()));
                                        holder.interval_txv24.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(3).getStartTime())
                                                + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(3).getEndTime()));
                                        holder.interval_txv25.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(4).getStartTime())
                                                + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(4).getEndTime()));
                                        break;
                                    case 4:
                                        holder.interval_txv21.setVisibility(View.VISIBLE);
                                        holder.interval_txv22.setVisibility(View.VISIBLE);
                                        holder.interval_txv23.setVisibility(View.VISIBLE);
                                        holder.interval_txv24.setVisibility(View.VISIBLE);
                                        holder.interval_txv21.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getStartTime())
                                                + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getEndTime()));
                                        holder.interval_txv22.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getStartTime())
                                                + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getEndTime()));
                                        holder.interval_txv23.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(2).getStartTime())
                                                + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(2).getEndTime()));
                                        holder.interval_txv24.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(3).getStartTime())
                                                + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(3).getEndTime()));
                                        break;
                                    case 3:
                                        holder.interval_txv21.setVisibility(View.VISIBLE);
                                        holder.interval_txv22.setVisibility(View.VISIBLE);
                                        holder.interval_txv23.setVisibility(View.VISIBLE);
                                        holder.interval_txv21.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getStartTime())
                                                + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getEndTime()));
                                        holder.interval_txv22.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getStartTime())
                                                + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getEndTime()));
                                        holder.interval_txv23.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(2).getStartTime())
                                                + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(2).getEndTime()));
                                        break;
                                    case 2:
                                        holder.interval_txv21.setVisibility(View.VISIBLE);
                                        holder.interval_txv22.setVisibility(View.VISIBLE);
                                        holder.interval_txv21.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getStartTime())
                                                + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getEndTime()));
                                        holder.interval_txv22.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getStartTime())
                                                + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getEndTime()));
                                        break;
                                    case 1:
                                        holder.interval_txv21.setVisibility(View.VISIBLE);
                                        holder.interval_txv21.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getStartTime())
                                                + " - " + getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getEndTime()));
                                        break;

                                }


                            }

                        } else {

                            // The notice text comes from string resources. It does not depend on
                            // the locale field used for the dates.
                            holder.interval_txv21.setVisibility(View.VISIBLE);
                            holder.interval_txv21.setText(context.getResources().getString(R.string.i_m_unavailable));
                        }

                    }


                }


            }


        }
    }

    // Fills the Wednesday column with the intervals of the matching day, or marks it unavailable
    private void wednesdaycheck(SimpleViewHolder holder, SimpleDateFormat sdf, Calendar calendar)
    {
        // Column 3 version, writing slots 31 to 35. It runs with the cursor on cell 3's date.
        if(sdf.format(calendar.getTime())!=null)
        {
            if(OfficeHourWeeklist !=null )
            {
                for(int listcheck =0;listcheck<OfficeHourWeeklist.size();listcheck++)
                {
                    Date activeDate = null;
                    TimeZone tz = TimeZone.getDefault();
                    // The same yyyy-MM-dd parse as the other columns, in the shared locale and the
                    // default zone.
                    SimpleDateFormat sdff = new SimpleDateFormat("yyyy-MM-dd",locale);
                    sdff.setTimeZone(tz);

                    try
                    {
                        activeDate=sdff.parse(OfficeHourWeeklist.get(listcheck).getDate());
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }

                    SimpleDateFormat target = new SimpleDateFormat("MMM d, EEEE",locale);
                    // The entry date in words, with the month abbreviation, day and weekday name
                    // in the locale's language. It is compared with the cell key built from the
                    // same pattern.
                    String time_in_word_format = target.format(activeDate);
                    String mystring=sdf.format(calendar.getTime());

                    // An equal string is the only test. Because it includes the weekday name, a
                    // month and day match from a year with a different weekday is rejected.
                    if(mystring.equalsIgnoreCase(time_in_word_format))
                    {
                        if(OfficeHourWeeklist.get(listcheck).getIsAvailable())
                        {
                            // Null and empty interval lists are tested in two nested steps here.
                            // Either one leaves column 3 blank for an available day.
                            if(OfficeHourWeeklist.get(listcheck).getIntervals()!=null)
                            {
                                if(OfficeHourWeeklist.get(listcheck).getIntervals().size()>0)
                                {
                                    // Cases run from 1 to 5 in this method. Slot 3n shows interval
                                    // n-1, and sizes over five show nothing.
                                    switch (OfficeHourWeeklist.get(listcheck).getIntervals().size())
                                    {
                                        // With one interval, only slot 31 becomes visible. Slots
                                        // 32 to 35 stay hidden from the bind reset.
                                        case 1:
                                            holder.interval_txv31.setVisibility(View.VISIBLE);
                                            holder.interval_txv31.setText(getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(0).getStartTime())+" - "+ getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(0).getEndTime()));
                                            break;
                                        case 2:
                                            holder.interval_txv31.setVisibility(View.VISIBLE);
                                            holder.interval_txv32.setVisibility(View.VISIBLE);
                                            holder.interval_txv31.setText(getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(0).getStartTime())+" - "+ getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(0).getEndTime()));
                                            holder.interval_txv32.setText(getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(1).getStartTime())+" - "+getdateinotherformat( OfficeHourWeeklist.get(listcheck).getIntervals().get(1).getEndTime()));
                                            break;
                                        case 3:
                                            holder.interval_txv31.setVisibility(View.VISIBLE);
                                            holder.interval_txv32.setVisibility(View.VISIBLE);
                                            holder.interval_txv33.setVisibility(View.VISIBLE);
                                            holder.interval_txv31.setText(getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(0).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(0).getEndTime()));
                                            holder.interval_txv32.setText(getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(1).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(1).getEndTime()));
                                            holder.interval_txv33.setText(getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(2).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(2).getEndTime()));
                                            break;
                                        case 4:
                                            holder.interval_txv31.setVisibility(View.VISIBLE);
                                            holder.interval_txv32.setVisibility(View.VISIBLE);
                                            holder.interval_txv33.setVisibility(View.VISIBLE);
                                            holder.interval_txv34.setVisibility(View.VISIBLE);
                                            holder.interval_txv31.setText(getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(0).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(0).getEndTime()));
                                            holder.interval_txv32.setText(getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(1).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(1).getEndTime()));
                                            holder.interval_txv33.setText(getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(2).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(2).getEndTime()));
                                            holder.interval_txv34.setText(getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(3).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(3).getEndTime()));
                                            break;
                                        case 5:
                                            holder.interval_txv31.setVisibility(View.VISIBLE);
                                            holder.interval_txv32.setVisibility(View.VISIBLE);
                                            holder.interval_txv33.setVisibility(View.VISIBLE);
                                            holder.interval_txv34.setVisibility(View.VISIBLE);
                                            holder.interval_txv35.setVisibility(View.VISIBLE);
                                            holder.interval_txv31.setText(getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(0).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(0).getEndTime()));
                                            holder.interval_txv32.setText(getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(1).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(1).getEndTime()));
                                            holder.interval_txv33.setText(getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(2).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(2).getEndTime()));
                                            holder.interval_txv34.setText(getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(3).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(3).getEndTime()));
                                            holder.interval_txv35.setText(getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(4).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(4).getEndTime()));
                                            break;
                                    }

                                }
                            }
                        }
                        else
                        {
                            // An unavailable day puts the notice in slot 31, which hideIntervals
                            // emptied earlier in the same bind.
                            holder.interval_txv31.setVisibility(View.VISIBLE);
                            holder.interval_txv31.setText(context.getResources().getString(R.string.i_m_unavailable));
                        }
                    }
                }
            }
        }
    }

    // Fills the Thursday column with the intervals of the matching day, or marks it unavailable
    private void thursdaycheck(SimpleViewHolder holder, SimpleDateFormat sdf, Calendar calendar)
    {
        // Column 4 version, writing slots 41 to 45. It runs with the cursor on cell 4's date.
        if(sdf.format(calendar.getTime())!=null)
        {
            if(OfficeHourWeeklist !=null )
            {
                for(int listcheck =0;listcheck<OfficeHourWeeklist.size();listcheck++)
                {
                    Date activeDate = null;
                    TimeZone tz = TimeZone.getDefault();
                    SimpleDateFormat sdff = new SimpleDateFormat("yyyy-MM-dd",locale);
                    // The default zone on the parser matches the zone used to parse the cell's
                    // dd/MM/yyyy date, so both dates fall at local midnight of the same day.
                    sdff.setTimeZone(tz);

                    try
                    {
                        activeDate=sdff.parse(OfficeHourWeeklist.get(listcheck).getDate());
                    }
                    catch (ParseException e)
                    {
                        e.printStackTrace();
                    }

                    SimpleDateFormat target = new SimpleDateFormat("MMM d, EEEE",locale);
                    String time_in_word_format = target.format(activeDate);
                    String mystring=sdf.format(calendar.getTime());

                    // There is no break after a match. Every later entry with the same key runs
                    // the same writes again.
                    if(mystring.equalsIgnoreCase(time_in_word_format))
                    {
                        if(OfficeHourWeeklist.get(listcheck).getIsAvailable())
                        {
                            if(OfficeHourWeeklist.get(listcheck).getIntervals()!=null)
                            {
                                if(OfficeHourWeeklist.get(listcheck).getIntervals().size()>0)
                                {
                                    // With four intervals, slots 41 to 44 show and slot 45 stays
                                    // hidden from the bind reset.
                                    switch (OfficeHourWeeklist.get(listcheck).getIntervals().size())
                                    {
                                        case 1:
                                            holder.interval_txv41.setVisibility(View.VISIBLE);
                                            holder.interval_txv41.setText(getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(0).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(0).getEndTime()));
                                            break;
                                        case 2:
                                            holder.interval_txv41.setVisibility(View.VISIBLE);
                                            holder.interval_txv42.setVisibility(View.VISIBLE);
                                            holder.interval_txv41.setText(getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(0).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(0).getEndTime()));
                                            holder.interval_txv42.setText(getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(1).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(1).getEndTime()));
                                            break;
                                        case 3:
                                            holder.interval_txv41.setVisibility(View.VISIBLE);
                                            holder.interval_txv42.setVisibility(View.VISIBLE);
                                            holder.interval_txv43.setVisibility(View.VISIBLE);
                                            holder.interval_txv41.setText(getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(0).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(0).getEndTime()));
                                            holder.interval_txv42.setText(getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(1).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(1).getEndTime()));
                                            holder.interval_txv43.setText(getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(2).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(2).getEndTime()));
                                            break;
                                        case 4:
                                            holder.interval_txv41.setVisibility(View.VISIBLE);
                                            holder.interval_txv42.setVisibility(View.VISIBLE);
                                            holder.interval_txv43.setVisibility(View.VISIBLE);
                                            holder.interval_txv44.setVisibility(View.VISIBLE);
                                            holder.interval_txv41.setText(getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(0).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(0).getEndTime()));
                                            holder.interval_txv42.setText(getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(1).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(1).getEndTime()));
                                            holder.interval_txv43.setText(getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(2).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(2).getEndTime()));
                                            holder.interval_txv44.setText(getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(3).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(3).getEndTime()));
                                            break;
                                        case 5:
                                            holder.interval_txv41.setVisibility(View.VISIBLE);
                                            holder.interval_txv42.setVisibility(View.VISIBLE);
                                            holder.interval_txv43.setVisibility(View.VISIBLE);
                                            holder.interval_txv44.setVisibility(View.VISIBLE);
                                            holder.interval_txv45.setVisibility(View.VISIBLE);
                                            holder.interval_txv41.setText(getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(0).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(0).getEndTime()));
                                            holder.interval_txv42.setText(getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(1).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(1).getEndTime()));
                                            holder.interval_txv43.setText(getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(2).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(2).getEndTime()));
                                            holder.interval_txv44.setText(getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(3).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(3).getEndTime()));
                                            holder.interval_txv45.setText(getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(4).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(listcheck).getIntervals().get(4).getEndTime()));
                                            break;
                                    }

                                }
                            }
                        }
                        else
                        {
                            // Slot 41 shows the unavailable text, and no interval slots are opened
                            // for this column.
                            holder.interval_txv41.setVisibility(View.VISIBLE);
                            holder.interval_txv41.setText(context.getResources().getString(R.string.i_m_unavailable));
                        }
                    }
                }
            }
        }
    }

    /**
     * Column 6 version, writing slots 61 to 65. It matches the entry whose date words equal cell
     * 6's key, or writes the unavailable notice in slot 61.
     */
    private void saturdaycheck(final SimpleViewHolder simpleViewHolder,SimpleDateFormat newdateFormat,Calendar cal) {
        if(newdateFormat.format(cal.getTime())!=null) {
            if (OfficeHourWeeklist != null) {

                for (int i = 0; i < OfficeHourWeeklist.size(); i++) {
                    Date dateselected=null;

                    // The default zone here keeps the entry's parsed midnight on the same local
                    // day as the cursor.
                    TimeZone tz = TimeZone.getDefault();
                    // Format for input
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",locale);
                    format.setTimeZone(tz);

                    // Parsing the input date to get Date object
                    try {
                        dateselected = format.parse(OfficeHourWeeklist.get(i).getDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, EEEE",locale);
                    // Debug logs only. The second uses android.text.format.DateFormat, which
                    // formats with the device locale, not the locale field, so it can print
                    // different text from what is actually compared.
                    Log.d("langcheck1", "String.valueOf(newdateFormat.format(cal.getTime())): "+newdateFormat.format(cal.getTime()));

                    Log.d("langcheck1", "DateFormat.format(MMM d, EEEE, dateselected).toString(): "+DateFormat.format("MMM d, EEEE", dateselected).toString());
                    // The key on the left comes from the caller's formatter and the one on the
                    // right from a fresh formatter. Both use MMM d, EEEE in the shared locale.
                    if(newdateFormat.format(cal.getTime()).equalsIgnoreCase(dateFormat.format(dateselected))){
                        if(OfficeHourWeeklist.get(i).getIsAvailable()){
                            if(OfficeHourWeeklist.get(i).getIntervals()!=null){
                                if(OfficeHourWeeklist.get(i).getIntervals().size()>0){
                                    // The same mapping as the other columns: the list size decides
                                    // how many of slots 61 to 65 open, in order.
                                    switch (OfficeHourWeeklist.get(i).getIntervals().size()) {
                                        case 1:
                                                simpleViewHolder.interval_txv61.setVisibility(View.VISIBLE);
                                            simpleViewHolder.interval_txv61.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getEndTime()));
                                            break;
                                        case 2:

                                                simpleViewHolder.interval_txv61.setVisibility(View.VISIBLE);
                                            simpleViewHolder.interval_txv62.setVisibility(View.VISIBLE);
                                            simpleViewHolder.interval_txv61.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getEndTime()));
                                            simpleViewHolder.interval_txv62.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getEndTime()));

                                            break;
                                        case 3:

                                                simpleViewHolder.interval_txv61.setVisibility(View.VISIBLE);
                                            simpleViewHolder.interval_txv62.setVisibility(View.VISIBLE);
                                            simpleViewHolder.interval_txv63.setVisibility(View.VISIBLE);
                                            simpleViewHolder.interval_txv61.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getEndTime()));
                                            simpleViewHolder.interval_txv62.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getEndTime()));
                                            simpleViewHolder.interval_txv63.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(2).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(2).getEndTime()));

                                            break;
                                        case 4:

                                                simpleViewHolder.interval_txv61.setVisibility(View.VISIBLE);
                                            simpleViewHolder.interval_txv62.setVisibility(View.VISIBLE);
                                            simpleViewHolder.interval_txv63.setVisibility(View.VISIBLE);
                                            simpleViewHolder.interval_txv64.setVisibility(View.VISIBLE);

                                            simpleViewHolder.interval_txv61.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getEndTime()));
                                            simpleViewHolder.interval_txv62.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getEndTime()));
                                            simpleViewHolder.interval_txv63.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(2).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(2).getEndTime()));
                                            simpleViewHolder.interval_txv64.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(3).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(3).getEndTime()));

                                            break;
                                        case 5:


                                                simpleViewHolder.interval_txv61.setVisibility(View.VISIBLE);
                                            simpleViewHolder.interval_txv62.setVisibility(View.VISIBLE);
                                            simpleViewHolder.interval_txv63.setVisibility(View.VISIBLE);
                                            simpleViewHolder.interval_txv64.setVisibility(View.VISIBLE);
                                            simpleViewHolder.interval_txv65.setVisibility(View.VISIBLE);
                                            simpleViewHolder.interval_txv61.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getEndTime()));
                                            simpleViewHolder.interval_txv62.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getEndTime()));
                                            simpleViewHolder.interval_txv63.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(2).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(2).getEndTime()));
                                            simpleViewHolder.interval_txv64.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(3).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(3).getEndTime()));
                                            simpleViewHolder.interval_txv65.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(4).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(4).getEndTime()));



                                            break;
                                        // Sizes above five land here and leave column 6 empty.
                                        // fridaycheck has the same default case.
                                        default:

                                            break;
                                    }
                                }
                            }

                        }else{
                            
                                // Slot 61 takes the unavailable notice for a matching day marked
                                // not available.
                                simpleViewHolder.interval_txv61.setVisibility(View.VISIBLE);
                            simpleViewHolder.interval_txv61.setText(context.getResources().getString(R.string.i_m_unavailable));
                        }


                    }

                }



            }
        }
    }

    /**
     * Column 5 version, writing slots 51 to 55. It is otherwise the same as saturdaycheck, without
     * the debug logs.
     */
    private void fridaycheck(final SimpleViewHolder simpleViewHolder,SimpleDateFormat newdateFormat,Calendar cal) {
        if(newdateFormat.format(cal.getTime())!=null) {

            if (OfficeHourWeeklist != null) {
                for (int i = 0; i < OfficeHourWeeklist.size(); i++) {
                    Date dateselected=null;

                    TimeZone tz = TimeZone.getDefault();
                    // Format for input
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",locale);
                    // The parser follows the shared locale and the default zone, like every other
                    // check method.
                    format.setTimeZone(tz);
                    // Parsing the input date to get Date object
                    try {
                        dateselected = format.parse(OfficeHourWeeklist.get(i).getDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, EEEE",locale);

                    // Compares cell 5's key with the entry's date words, ignoring case. Only a
                    // match goes on to the availability test.
                    if(newdateFormat.format(cal.getTime()).equalsIgnoreCase(dateFormat.format(dateselected))){
                        if(OfficeHourWeeklist.get(i).getIsAvailable()){

                            if(OfficeHourWeeklist.get(i).getIntervals()!=null){
                                if(OfficeHourWeeklist.get(i).getIntervals().size()>0){
                                    // Each size from 1 to 5 opens that many slots, starting at
                                    // slot 51.
                                    switch (OfficeHourWeeklist.get(i).getIntervals().size()) {
                                        case 1:

                                                simpleViewHolder.interval_txv51.setVisibility(View.VISIBLE);
                                            simpleViewHolder.interval_txv51.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getEndTime()));

                                            break;
                                        case 2:

                                                simpleViewHolder.interval_txv51.setVisibility(View.VISIBLE);
                                            simpleViewHolder.interval_txv52.setVisibility(View.VISIBLE);
                                            simpleViewHolder.interval_txv51.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getEndTime()));
                                            simpleViewHolder.interval_txv52.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getEndTime()));

                                            break;
                                        case 3:

                                                simpleViewHolder.interval_txv51.setVisibility(View.VISIBLE);
                                            simpleViewHolder.interval_txv52.setVisibility(View.VISIBLE);
                                            simpleViewHolder.interval_txv53.setVisibility(View.VISIBLE);
                                            simpleViewHolder.interval_txv51.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getEndTime()));
                                            simpleViewHolder.interval_txv52.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getEndTime()));
                                            simpleViewHolder.interval_txv53.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(2).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(2).getEndTime()));
                                            break;
                                        case 4:

                                                simpleViewHolder.interval_txv51.setVisibility(View.VISIBLE);
                                            simpleViewHolder.interval_txv52.setVisibility(View.VISIBLE);
                                            simpleViewHolder.interval_txv53.setVisibility(View.VISIBLE);
                                            simpleViewHolder.interval_txv54.setVisibility(View.VISIBLE);

                                            simpleViewHolder.interval_txv51.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getEndTime()));
                                            simpleViewHolder.interval_txv52.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getEndTime()));
                                            simpleViewHolder.interval_txv53.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(2).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(2).getEndTime()));
                                            simpleViewHolder.interval_txv54.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(3).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(3).getEndTime()));

                                            break;
                                        case 5:

                                                simpleViewHolder.interval_txv51.setVisibility(View.VISIBLE);
                                            simpleViewHolder.interval_txv52.setVisibility(View.VISIBLE);
                                            simpleViewHolder.interval_txv53.setVisibility(View.VISIBLE);
                                            simpleViewHolder.interval_txv54.setVisibility(View.VISIBLE);
                                            simpleViewHolder.interval_txv55.setVisibility(View.VISIBLE);
                                            simpleViewHolder.interval_txv51.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(0).getEndTime()));
                                            simpleViewHolder.interval_txv52.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(1).getEndTime()));
                                            simpleViewHolder.interval_txv53.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(2).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(2).getEndTime()));
                                            simpleViewHolder.interval_txv54.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(3).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(3).getEndTime()));
                                            simpleViewHolder.interval_txv55.setText(getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(4).getStartTime())+" - "+getdateinotherformat(OfficeHourWeeklist.get(i).getIntervals().get(4).getEndTime()));


                                            break;
                                        // Six or more intervals reach this default and leave
                                        // column 5 hidden.
                                        default:

                                            break;
                                    }
                                }
                            }

                        }else{
                            
                                // An unavailable matching day shows the notice in slot 51 only.
                                simpleViewHolder.interval_txv51.setVisibility(View.VISIBLE);
                            simpleViewHolder.interval_txv51.setText(context.getResources().getString(R.string.i_m_unavailable));
                        }


                    }

                }

            }
        }
    }

    // Shows the working-hour intervals (or the unavailable text) of the day the holder displays
    private void sundaycheck(SimpleViewHolder holder,SimpleDateFormat format,Calendar c) {
        // Column 7 version, writing slots 71 to 75. Both checks sit in one condition, and a null
        // OfficeHourWeeklist leaves column 7 hidden.
        if(format.format(c.getTime()) != null && OfficeHourWeeklist != null) {
            for (int i = 0; i <  OfficeHourWeeklist.size(); i++) {
                Date date1 = null;

                TimeZone timeZone1 = TimeZone.getDefault();
                // The same yyyy-MM-dd parse in the shared locale and the default zone.
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd", locale);
                format1.setTimeZone(timeZone1);

                try {
                    date1 = format1.parse( OfficeHourWeeklist.get(i).getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat format2 = new SimpleDateFormat("MMM d, EEEE", locale);

                // Runs with the cursor on cell 7's date, the same date the caller uses for the end
                // of the range label.
                if (format.format(c.getTime()).equalsIgnoreCase(format2.format(date1))) {
                    if (OfficeHourWeeklist.get(i).getIsAvailable()) {

                        // A null or empty list of intervals on an available day leaves column 7
                        // blank.
                        if (OfficeHourWeeklist.get(i).getIntervals() != null && OfficeHourWeeklist.get(i).getIntervals().size() > 0) {

                            // The size from 1 to 5 picks how many of slots 71 to 75 open. Any
                            // other size matches no case.
                            switch (OfficeHourWeeklist.get(i).getIntervals().size()){
                                case 1:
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
                        // An unavailable matching day shows the notice in slot 71.
                        holder.interval_txv71.setVisibility(View.VISIBLE);
                        holder.interval_txv71.setText(context.getResources().getString(R.string.i_m_unavailable));
                    }
                }
                }
            }
    }

    @Override
    public int getItemCount() {
        // One row per results item. An empty list shows no rows, and onBindViewHolder is never
        // called.
        return results.size();
    }

    /**
     * Requests one week of office hours and merges it into OfficeHourWeeklist inside the
     * asynchronous callback. issecondweek true asks for weekNumber=1 and appends the result. false
     * asks for weekNumber=0 and stores the result only into an empty list.
     */
    public void getWorkingHourforWeek(SimpleViewHolder simpleViewHolder,boolean issecondweek) {
        try {
            // The callback runs after the request completes. Every change to OfficeHourWeeklist in
            // this method happens there, so the list is not yet updated when this method returns.
            AjaxCallback callback = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {

                    // A null json means the request failed or its body was not parsed as JSON.
                    // Only status 401 leads to an action; every other code is ignored.
                    if (json == null) {

                        if (status.getCode() == 401) {
                            // The toast text is a fixed English message, not a string resource.
                            ToastHandler.newInstance(context).mustShowToast(" Please login again..");
                            // Google sign-out runs only when a client has been stored in
                            // Constants. Its completion listener only logs.
                            if(Constants.googleSignInClienttemp!=null) {
                                Constants.googleSignInClienttemp.signOut()
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> task) {
                                                LogUtils.LOGD("signoutlog1", "mGoogleSignInClient.signOut() done");
                                            }
                                        });
                            }
                            // The flag is cleared before the restart, so the next screen sees that
                            // no Google sign-in is active.
                            Constants.isgooglesignin=false;
                            Intent intent = new Intent(context, MainActivity.class);
                            // NEW_TASK together with CLEAR_TASK clears the activities of the
                            // current task, so the user cannot go back from MainActivity to this
                            // screen.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            // ISDASHBOARD false goes to MainActivity as an extra; this adapter
                            // does not read it.
                            intent.putExtra(Constants.ISDASHBOARD, false);

                            context.startActivity(intent);

                        }

                    } else {
                        // Logs the whole response at debug level before it is converted.
                        LogUtils.LOGD("hourslog7",  "getWorkingHourforWeek resut json : "+json  );


                        if (json != null) {
                            try {
                                OfficeHourWeekListitem officelistresult = null;

                                    // GsonUtils converts the JSON into an OfficeHourWeekListitem.
                                    // A conversion error is caught below and recorded.
                                    officelistresult = GsonUtils.getInstance().gsonToofficehourweeklistResponse(json);

                                // officelistresult has the static type OfficeHourWeekListitem, so
                                // the Object overload of isValid is chosen and only null is
                                // rejected.
                                if (isValid(officelistresult))
                                {
                                    // Uses the parameter, which hides the issecondweek field of
                                    // the same name. The field plays no part in this decision.
                                    if (issecondweek) {
                                        // Appends only when exactly seven entries are present. A
                                        // list holding one week grows to fourteen entries, and
                                        // later taps find fourteen and skip the append, so the
                                        // second week is not added twice.
                                        if(OfficeHourWeeklist.size()==7) {
                                            OfficeHourWeeklist.addAll(officelistresult.getResults());
                                        }
                                        // Rebinds every row, so the fill methods run again with
                                        // the merged list, even when nothing was appended.
                                        notifyDataSetChanged();
                                        LogUtils.LOGD("hourslog7","getWorkingHourforWeek OfficeHourWeeklist 2 : size="+ OfficeHourWeeklist.size());
                                    }
                                    else
                                    {
                                        // The first week is stored only into an empty list. A list
                                        // that already holds entries keeps them and ignores this
                                        // response.
                                        if( OfficeHourWeeklist.size()==0) {
                                            // Replaces the field with the response's own list.
                                            // From here on the adapter no longer shares the list
                                            // passed to its constructor.
                                            OfficeHourWeeklist = officelistresult.getResults();
                                        }
                                        notifyDataSetChanged();
                                        LogUtils.LOGD("hourslog7","getWorkingHourforWeek OfficeHourWeeklist 1: size = "+ OfficeHourWeeklist.size());
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception from conversion or merging is recorded in
                                // Crashlytics and logged, and the list keeps whatever state it
                                // had.
                                FirebaseCrashlytics.getInstance().recordException(e);


                                LogUtils.LOGD("hourslog7", "changePwdWeb  callback exception : " + e.getMessage());
                            }
                        }
                    }
                }
            };

            AQuery querySampleAvailabilityCollectionListaq = null;
            // A new AQuery is built on the adapter's context for this single request.
            querySampleAvailabilityCollectionListaq = new AQuery(context);
            // Fixed app-identification headers go on every request. The access token header is
            // added only when one is stored.
            callback.header("support-app-id", "appid");
            callback.header("support-app-key", "appkey");
            String stracesstoken = PrefManager.getInstance(context).getAccessToken();
            // String overload of isValid: a null or whitespace-only token sends no AccessToken
            // header.
            if (isValid(stracesstoken)) {
                callback.header("AccessToken", stracesstoken);
            }

            // The stored profile and company ids go into the query string as they are, without URL
            // encoding.
            String semailId= PrefManager.getInstance(context).getProfileID();
            String scompanyId= PrefManager.getInstance(context).getCompanyId();

            String url = "";

            // Only the current offset is read, so the value sent reflects daylight saving at the
            // moment of the call.
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
            Date currentLocalTime = calendar.getTime();
            // The pattern Z formats the offset as a sign, two hour digits and two minute digits.
            SimpleDateFormat date = new SimpleDateFormat("Z");
            String localTime = date.format(currentLocalTime);
            // The code indexes exactly those five characters. The sign stays in position 0, so
            // -0800 becomes -08:00.
            char[] charOffsetArray = localTime.toCharArray();
            String szTimezoneoffset;
            // turns an offset like "+0530" into "+05:30"
            szTimezoneoffset = charOffsetArray[0] + "" + charOffsetArray[1] + "" + charOffsetArray[2] + ":" + charOffsetArray[3] + "" + charOffsetArray[4];
            Log.d(TAG, "Timezone offset");

            if (isValid(szTimezoneoffset)) {
                // weekNumber is 1 for the second week and 0 for the first. Nothing else in the URL
                // changes between the two.
                if(issecondweek) {
                    url = NetworkService.GLOBALURL + "workingHours?userid=" + semailId + "&companyid=" + scompanyId + "&timezoneOffset=" + szTimezoneoffset + "&weekNumber=1";
                }
                else{
                    url = NetworkService.GLOBALURL + "workingHours?userid=" + semailId + "&companyid=" + scompanyId + "&timezoneOffset=" + szTimezoneoffset + "&weekNumber=0";
                }
            } else {
                if(issecondweek) {
                    // The fallback path sends a fixed +05:30 offset instead of the device's
                    // offset.
                    url = NetworkService.GLOBALURL + "workingHours?userid=" + semailId + "&companyid=" + scompanyId + "&timezoneOffset=+05:30&weekNumber=1";
                }
                else
                {
                    url = NetworkService.GLOBALURL + "workingHours?userid=" + semailId + "&companyid=" + scompanyId + "&timezoneOffset=+05:30&weekNumber=0";
                }
            }

            Log.d("langcheck7", "url: " + url);
            // Starts the asynchronous request. JSONObject.class asks AQuery to hand the callback a
            // parsed JSONObject, or null.
            querySampleAvailabilityCollectionListaq.ajax(url, JSONObject.class, callback);
        } catch (Exception e) {
            // Records failures raised while the request is being built or started. The callback's
            // own failures are caught separately inside it.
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
            // trim removes spaces and control characters up to U+0020, so a string of only tabs or
            // newlines also counts as blank.
            return !str.trim().equalsIgnoreCase("");
        }
        else
        {
            return false;
        }
    }

    /**
     * Converts a 24-hour HH:mm time to a 12-hour hh:mm a string with US AM and PM markers. For
     * example, 13:05 becomes 01:05 PM and 00:30 becomes 12:30 AM.
     */
    public String getdateinotherformat(String startdate)
    {
        Date otherdate = null;
        String startdate_override=null;
        SimpleDateFormat serverdateformat = null;
        try {
            serverdateformat = new SimpleDateFormat("HH:mm");
            // Parsing and formatting both use the default zone, so the clock time comes out
            // unshifted.
            serverdateformat.setTimeZone(TimeZone.getDefault());
            otherdate = serverdateformat.parse(startdate);
            // Locale.US fixes the AM and PM text, whatever the locale field is set to.
            SimpleDateFormat crntdateformat = new SimpleDateFormat("hh:mm a", Locale.US);

            startdate_override =crntdateformat.format(otherdate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // After a ParseException this is still null. The check methods concatenate the result into
        // the slot text as it is.
        return startdate_override;
    }

    /**
     * Passes the fragment and bundle straight to HomeActivity.showFragment. The cast needs the
     * context to be a HomeActivity.
     */
    public  void showFragmentHomeActivity(Fragment nextFragment, Bundle bundle) {
        ((HomeActivity) context).showFragment(nextFragment, bundle);
    }

    /**
     * Used by every day-cell tap. The data reaches the fragment through the arguments set just
     * before this call.
     */
    public  void showFragmentHomeActivity(Fragment nextFragment) {
        ((HomeActivity) context).showFragment(nextFragment);
    }

    // Looks up the seven day cells of a week row (selection layout, date and weekday labels),
    // the week range and next week labels, and five interval labels per day.
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_dateselected1, ll_dateselected2, ll_dateselected3, ll_dateselected4,
                ll_dateselected5, ll_dateselected6, ll_dateselected7;
        public DeviceFitTextView datefull_dtxv1, datefull_dtxv2, datefull_dtxv3, datefull_dtxv4, datefull_dtxv5, datefull_dtxv6, datefull_dtxv7,
                dayofweek_dtxv1, dayofweek_dtxv2, dayofweek_dtxv3, dayofweek_dtxv4, dayofweek_dtxv5, dayofweek_dtxv6, dayofweek_dtxv7,
                week_range_dtxv, next_week_dtxv, interval_txv11, interval_txv12, interval_txv13, interval_txv14, interval_txv15, interval_txv21,
                interval_txv22, interval_txv23, interval_txv24, interval_txv25, interval_txv31, interval_txv32, interval_txv33, interval_txv34,
                interval_txv35, interval_txv41, interval_txv42, interval_txv43, interval_txv44, interval_txv45, interval_txv51, interval_txv52,
                interval_txv53, interval_txv54, interval_txv55, interval_txv61, interval_txv62, interval_txv63, interval_txv64, interval_txv65,
                interval_txv71, interval_txv72, interval_txv73, interval_txv74, interval_txv75;
        public CardView weekviewdaypickercardv;

        /**
         * Looks up every view once per holder, so that binds reuse them. The layout must define
         * each id; a missing one leaves its field null, and the first bind that touches it throws.
         */
        public SimpleViewHolder(View view) {
            super(view);
            weekviewdaypickercardv = (CardView)view.findViewById(R.id.weekviewdaypicker_cardv);

            // ll_dateselected1 to 7 receive the taps. The dayofweek view in the same column holds
            // the colour that decides whether a tap counts.
            ll_dateselected1 = (LinearLayout)view.findViewById(R.id.ll_dateselected1);
            ll_dateselected2 = (LinearLayout)view.findViewById(R.id.ll_dateselected2);
            ll_dateselected3 = (LinearLayout)view.findViewById(R.id.ll_dateselected3);
            ll_dateselected4 = (LinearLayout)view.findViewById(R.id.ll_dateselected4);
            ll_dateselected5 = (LinearLayout)view.findViewById(R.id.ll_dateselected5);
            ll_dateselected6 = (LinearLayout)view.findViewById(R.id.ll_dateselected6);
            ll_dateselected7 = (LinearLayout)view.findViewById(R.id.ll_dateselected7);

            // The datefull views hold the full date text, in EEEE, MMMM d, yyyy form, that the tap
            // handlers compare and send.
            datefull_dtxv1 = (DeviceFitTextView)view.findViewById(R.id.datefull_dtxv1);
            datefull_dtxv2 = (DeviceFitTextView)view.findViewById(R.id.datefull_dtxv2);
            datefull_dtxv3 = (DeviceFitTextView)view.findViewById(R.id.datefull_dtxv3);
            datefull_dtxv4 = (DeviceFitTextView)view.findViewById(R.id.datefull_dtxv4);
            datefull_dtxv5 = (DeviceFitTextView)view.findViewById(R.id.datefull_dtxv5);
            datefull_dtxv6 = (DeviceFitTextView)view.findViewById(R.id.datefull_dtxv6);
            datefull_dtxv7 = (DeviceFitTextView)view.findViewById(R.id.datefull_dtxv7);

            // The dayofweek views show the cell text and carry the selection styling: blue with
            // white text, grey or black.
            dayofweek_dtxv1 = (DeviceFitTextView)view.findViewById(R.id.dayofweek_dtxv1);
            dayofweek_dtxv2 = (DeviceFitTextView)view.findViewById(R.id.dayofweek_dtxv2);
            dayofweek_dtxv3 = (DeviceFitTextView)view.findViewById(R.id.dayofweek_dtxv3);
            dayofweek_dtxv4 = (DeviceFitTextView)view.findViewById(R.id.dayofweek_dtxv4);
            dayofweek_dtxv5 = (DeviceFitTextView)view.findViewById(R.id.dayofweek_dtxv5);
            dayofweek_dtxv6 = (DeviceFitTextView)view.findViewById(R.id.dayofweek_dtxv6);
            dayofweek_dtxv7 = (DeviceFitTextView)view.findViewById(R.id.dayofweek_dtxv7);

            // week_range_dtxv shows the first and last day of the row. next_week_dtxv is the
            // toggle that scrolls between rows.
            week_range_dtxv = (DeviceFitTextView)view.findViewById(R.id.week_range_dtxv);
            next_week_dtxv = (DeviceFitTextView)view.findViewById(R.id.next_week_dtxv);

            // In each slot id the first digit is the column, filled in order by mondaycheck
            // through sundaycheck. The second digit is the interval index plus one.
            interval_txv11 = (DeviceFitTextView)view.findViewById(R.id.interval_txv11);
            interval_txv12 = (DeviceFitTextView)view.findViewById(R.id.interval_txv12);
            interval_txv13 = (DeviceFitTextView)view.findViewById(R.id.interval_txv13);
            interval_txv14 = (DeviceFitTextView)view.findViewById(R.id.interval_txv14);
            interval_txv15 = (DeviceFitTextView)view.findViewById(R.id.interval_txv15);
            interval_txv21 = (DeviceFitTextView)view.findViewById(R.id.interval_txv21);
            interval_txv22 = (DeviceFitTextView)view.findViewById(R.id.interval_txv22);
            interval_txv23 = (DeviceFitTextView)view.findViewById(R.id.interval_txv23);
            interval_txv24 = (DeviceFitTextView)view.findViewById(R.id.interval_txv24);
            interval_txv25 = (DeviceFitTextView)view.findViewById(R.id.interval_txv25);
            interval_txv31 = (DeviceFitTextView)view.findViewById(R.id.interval_txv31);
            interval_txv32 = (DeviceFitTextView)view.findViewById(R.id.interval_txv32);
            interval_txv33 = (DeviceFitTextView)view.findViewById(R.id.interval_txv33);
            interval_txv34 = (DeviceFitTextView)view.findViewById(R.id.interval_txv34);
            interval_txv35 = (DeviceFitTextView)view.findViewById(R.id.interval_txv35);
            interval_txv41 = (DeviceFitTextView)view.findViewById(R.id.interval_txv41);
            interval_txv42 = (DeviceFitTextView)view.findViewById(R.id.interval_txv42);
            interval_txv43 = (DeviceFitTextView)view.findViewById(R.id.interval_txv43);
            interval_txv44 = (DeviceFitTextView)view.findViewById(R.id.interval_txv44);
            interval_txv45 = (DeviceFitTextView)view.findViewById(R.id.interval_txv45);
            interval_txv51 = (DeviceFitTextView)view.findViewById(R.id.interval_txv51);
            interval_txv52 = (DeviceFitTextView)view.findViewById(R.id.interval_txv52);
            interval_txv53 = (DeviceFitTextView)view.findViewById(R.id.interval_txv53);
            interval_txv54 = (DeviceFitTextView)view.findViewById(R.id.interval_txv54);
            interval_txv55 = (DeviceFitTextView)view.findViewById(R.id.interval_txv55);
            interval_txv61 = (DeviceFitTextView)view.findViewById(R.id.interval_txv61);
            interval_txv62 = (DeviceFitTextView)view.findViewById(R.id.interval_txv62);
            interval_txv63 = (DeviceFitTextView)view.findViewById(R.id.interval_txv63);
            interval_txv64 = (DeviceFitTextView)view.findViewById(R.id.interval_txv64);
            interval_txv65 = (DeviceFitTextView)view.findViewById(R.id.interval_txv65);
            interval_txv71 = (DeviceFitTextView)view.findViewById(R.id.interval_txv71);
            interval_txv72 = (DeviceFitTextView)view.findViewById(R.id.interval_txv72);
            interval_txv73 = (DeviceFitTextView)view.findViewById(R.id.interval_txv73);
            interval_txv74 = (DeviceFitTextView)view.findViewById(R.id.interval_txv74);
            interval_txv75 = (DeviceFitTextView)view.findViewById(R.id.interval_txv75);
        }
    }
}
