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

/**
 * Adapter for a horizontally paged week picker. Each row holds seven day cells, numbered 1 to 7
 * and reported as Monday to Sunday, plus a label that switches between next week and previous
 * week. Tapping a selectable day opens WorkingHoursFragment for that date and posts a matching
 * event.
 */
public class DayDatePickerRecyclerAdapter extends RecyclerView.Adapter<DayDatePickerRecyclerAdapter.SimpleViewHolder> {

    private static final String TAG = DayDatePickerRecyclerAdapter.class.getSimpleName();

    private final ArrayList<DayDatePickeritem> results;
    private final LinearLayoutManager manager;
    private String[] dataSource;
    String newloc;
    Locale locale = null;
    Context context;
    int row_index = -1;
    boolean issecondweek = false;
    private List<OfficeHourWeekListitem.Result> OfficeHourWeeklist;

    public DayDatePickerRecyclerAdapter(Context context, ArrayList<DayDatePickeritem> results, LinearLayoutManager manager) {
        this.context = context;
        this.results = results;
        this.manager = manager;
    }

    /**
     * This constructor also takes the office-hour list that the day-cell handlers search. With the
     * three-argument constructor the list stays null, the search is skipped, and the fragment gets
     * only the selected date string.
     */
    public DayDatePickerRecyclerAdapter(Context context, ArrayList<DayDatePickeritem> results, LinearLayoutManager manager, List<OfficeHourWeekListitem.Result> OfficeHourWeeklist) {
        this.context = context;
        this.results = results;
        this.manager = manager;
        this.OfficeHourWeeklist = OfficeHourWeeklist;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcv_item_day_date_picker, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        holder.dayofweek_dtxv1.setBackgroundResource(0);
        holder.dayofweek_dtxv2.setBackgroundResource(0);
        holder.dayofweek_dtxv3.setBackgroundResource(0);
        holder.dayofweek_dtxv4.setBackgroundResource(0);
        holder.dayofweek_dtxv5.setBackgroundResource(0);
        holder.dayofweek_dtxv6.setBackgroundResource(0);
        holder.dayofweek_dtxv7.setBackgroundResource(0);
        checkingdatestoshowcurrent(holder, position);

        // The label text is the only state for the week toggle. Its current text, compared
        // case-insensitively with the localized next_week string, decides the direction. Changing
        // the string resources or setting the label elsewhere changes what a tap does.
        holder.next_week_dtxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("langcheck2", "holder.next_week_dtxv.getText().toString(): " + holder.next_week_dtxv.getText().toString());
                Log.d("langcheck2", "context.getString(R.string.next_week): " + context.getString(R.string.next_week));
                // The captured position is the row's bind-time position. Going forward scrolls to
                // the row after it, and going back scrolls to the row before it, clamped at 0.
                if (holder.next_week_dtxv.getText().toString().equalsIgnoreCase(context.getString(R.string.next_week))) {
                    manager.scrollToPosition(position + 1);
                    // On row 0 the label keeps saying next week after a forward scroll. Only later
                    // rows switch to previous week here.
                    if (position != 0) {
                        holder.next_week_dtxv.setText(context.getString(R.string.previous_week));
                    }
                } else {
                    if (position > 0) {
                        manager.scrollToPosition(position - 1);
                    } else {
                        manager.scrollToPosition(position);
                    }
                    // Only row 0 resets the label to next week. Going back from a later row leaves
                    // its label unchanged.
                    if (position == 0) {
                        holder.next_week_dtxv.setText(context.getString(R.string.next_week));
                    }
                }

                // This runs after the scroll and label change on both branches, so it sees the
                // label text and the position as already updated.
                getWorkingHourforWeek(holder, true);
            }
        });

        // A day shown in grey text cannot be selected
        holder.ll_dateselected1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Grey text is the marker for a disabled day. The check reads the cell's current
                // text color, so anything that recolors a day also changes whether it can be
                // tapped. The other six handlers below follow the same pattern.
                if (holder.dayofweek_dtxv1.getCurrentTextColor() != context.getResources().getColor(R.color.grey)) {
                    WorkingHoursFragment workingHoursFragment = new WorkingHoursFragment();
                    Bundle bundle = new Bundle();
                    // The date label's text is passed on as shown, in its display format, and not
                    // as the yyyy-MM-dd server form.
                    bundle.putString("selectedworkhour", holder.datefull_dtxv1.getText().toString());
                    if (OfficeHourWeeklist != null) {
                        // To find this day's office-hour entry, each entry's yyyy-MM-dd date is
                        // parsed in the device's default time zone. It is then re-rendered as full
                        // weekday name, full month name, day without a leading zero, and
                        // four-digit year, and compared with the cell text. A match therefore
                        // depends on the cell text using exactly that pattern in the same locale.
                        for (int i = 0; i < OfficeHourWeeklist.size(); i++) {
                            Date convertedDate = null;
                            TimeZone tz = TimeZone.getDefault();
                            // A new formatter is built on every iteration. The pattern and time
                            // zone are the same for every entry.
                            SimpleDateFormat dateFormatGmt = new SimpleDateFormat("yyyy-MM-dd");
                            dateFormatGmt.setTimeZone(tz);
                            try {
                                convertedDate = dateFormatGmt.parse(OfficeHourWeeklist.get(i).getDate());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            String outputdate = DateFormat.format("EEEE, MMMM d, yyyy", convertedDate).toString();
                            // The comparison ignores case. The first matching entry wins because
                            // of the break, so a later entry for the same date is never attached.
                            if (holder.datefull_dtxv1.getText().toString().equalsIgnoreCase(outputdate)) {
                                // The entry is stored under "officehourdetail" with a cast to
                                // Serializable. If nothing matches, the key is absent and the
                                // fragment receives only "selectedworkhour".
                                bundle.putSerializable("officehourdetail", (Serializable) OfficeHourWeeklist.get(i));
                                break;
                            }
                        }
                    }
                    // Arguments are attached before the fragment is handed over for display, so
                    // they are in place when it is created.
                    workingHoursFragment.setArguments(bundle);
                    showFragmentHomeActivity(workingHoursFragment);
                    // The posted event pairs the shown date text with a fixed weekday name for
                    // this cell. Cell 1 always reports Monday, whatever date its label holds.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", "setdateofficehourpicker");
                        // The CharSequence from getText is put directly into the JSON object, not
                        // its toString form.
                        jsonObject.put("dateofficehour", holder.datefull_dtxv1.getText());
                        jsonObject.put("dayofweek", "Monday");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // This is posted after the fragment is shown. The JSON is still sent if
                    // building it threw part way, so some keys may then be missing.
                    NetworkService.postEventOnMainThread(jsonObject);
                    // Visual selection: this cell becomes blue with white text. Each other cell
                    // loses its background and goes back to black, unless its text is already
                    // grey. Reading the color before setting it is what keeps disabled days grey.
                    // A previously selected cell has white text, so it returns to black.
                    holder.dayofweek_dtxv1.setBackgroundResource(R.drawable.blue_rounded_square_full);
                    holder.dayofweek_dtxv1.setTextColor(context.getResources().getColor(R.color.white));
                    holder.dayofweek_dtxv2.setBackgroundResource(0);
                    // If the color is grey, it is set to grey again. This keeps the day disabled,
                    // because the tap check above relies on this exact color.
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
                // Same flow as cell 1, for the second cell. It reports Tuesday and uses
                // datefull_dtxv2 for the lookup and the event.
                if (holder.dayofweek_dtxv2.getCurrentTextColor() != context.getResources().getColor(R.color.grey)) {
                    WorkingHoursFragment workingHoursFragment = new WorkingHoursFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("selectedworkhour", holder.datefull_dtxv2.getText().toString());
                    if (OfficeHourWeeklist != null) {
                        // The search has the same parse, re-render and compare steps as cell 1.
                        // The first case-insensitive match against this cell's label wins.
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
                            String outputdate = DateFormat.format("EEEE, MMMM d, yyyy", convertedDate).toString();
                            if (holder.datefull_dtxv2.getText().toString().equalsIgnoreCase(outputdate)) {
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
                        // The event carries this cell's shown date text and the fixed name
                        // Tuesday.
                        jsonObject.put("dateofficehour", holder.datefull_dtxv2.getText());
                        jsonObject.put("dayofweek", "Tuesday");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    NetworkService.postEventOnMainThread(jsonObject);
                    // Cell 2 gets the blue highlight. The others are cleared, and grey ones stay
                    // grey.
                    holder.dayofweek_dtxv1.setBackgroundResource(0);
                    if (holder.dayofweek_dtxv1.getCurrentTextColor() == context.getResources().getColor(R.color.grey)) {
                        holder.dayofweek_dtxv1.setTextColor(context.getResources().getColor(R.color.grey));
                    } else {
                        holder.dayofweek_dtxv1.setTextColor(context.getResources().getColor(R.color.black));
                    }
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
                // Same flow for the third cell, which reports Wednesday.
                if (holder.dayofweek_dtxv3.getCurrentTextColor() != context.getResources().getColor(R.color.grey)) {
                    WorkingHoursFragment workingHoursFragment = new WorkingHoursFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("selectedworkhour", holder.datefull_dtxv3.getText().toString());
                    if (OfficeHourWeeklist != null) {
                        // The entry lookup matches on the rendered full-date text of
                        // datefull_dtxv3.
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
                            String outputdate = DateFormat.format("EEEE, MMMM d, yyyy", convertedDate).toString();
                            if (holder.datefull_dtxv3.getText().toString().equalsIgnoreCase(outputdate)) {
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
                        jsonObject.put("dateofficehour", holder.datefull_dtxv3.getText());
                        // The weekday name is fixed per cell, not derived from the date.
                        jsonObject.put("dayofweek", "Wednesday");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    NetworkService.postEventOnMainThread(jsonObject);
                    // Cell 3 gets the highlight, and the other six are reset with their grey state
                    // kept.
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
                // Same flow for the fourth cell, which reports Thursday.
                if (holder.dayofweek_dtxv4.getCurrentTextColor() != context.getResources().getColor(R.color.grey)) {
                    WorkingHoursFragment workingHoursFragment = new WorkingHoursFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("selectedworkhour", holder.datefull_dtxv4.getText().toString());
                    if (OfficeHourWeeklist != null) {
                        // The entry lookup matches on the rendered full-date text of
                        // datefull_dtxv4.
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
                            String outputdate = DateFormat.format("EEEE, MMMM d, yyyy", convertedDate).toString();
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
                        // The weekday name is fixed per cell, not derived from the date.
                        jsonObject.put("dayofweek", "Thursday");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    NetworkService.postEventOnMainThread(jsonObject);
                    // Cell 4 gets the highlight, and the other six are reset with their grey state
                    // kept.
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
                // Same flow for the fifth cell, which reports Friday.
                if (holder.dayofweek_dtxv5.getCurrentTextColor() != context.getResources().getColor(R.color.grey)) {
                    WorkingHoursFragment workingHoursFragment = new WorkingHoursFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("selectedworkhour", holder.datefull_dtxv5.getText().toString());
                    if (OfficeHourWeeklist != null) {
                        // The entry lookup matches on the rendered full-date text of
                        // datefull_dtxv5.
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
                            String outputdate = DateFormat.format("EEEE, MMMM d, yyyy", convertedDate).toString();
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
                        // The weekday name is fixed per cell, not derived from the date.
                        jsonObject.put("dayofweek", "Friday");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    NetworkService.postEventOnMainThread(jsonObject);
                    // Cell 5 gets the highlight, and the other six are reset with their grey state
                    // kept.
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
                // Same flow for the sixth cell, which reports Saturday.
                if (holder.dayofweek_dtxv6.getCurrentTextColor() != context.getResources().getColor(R.color.grey)) {
                    WorkingHoursFragment workingHoursFragment = new WorkingHoursFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("selectedworkhour", holder.datefull_dtxv6.getText().toString());
                    if (OfficeHourWeeklist != null) {
                        // The entry lookup matches on the rendered full-date text of
                        // datefull_dtxv6.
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
                            String outputdate = DateFormat.format("EEEE, MMMM d, yyyy", convertedDate).toString();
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
                        // The weekday name is fixed per cell, not derived from the date.
                        jsonObject.put("dayofweek", "Saturday");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    NetworkService.postEventOnMainThread(jsonObject);
                    // Cell 6 gets the highlight, and the other six are reset with their grey state
                    // kept.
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
                // Same flow for the seventh cell, which reports Sunday.
                if (holder.dayofweek_dtxv7.getCurrentTextColor() != context.getResources().getColor(R.color.grey)) {
                    WorkingHoursFragment workingHoursFragment = new WorkingHoursFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("selectedworkhour", holder.datefull_dtxv7.getText().toString());
                    if (OfficeHourWeeklist != null) {
                        // The entry lookup matches on the rendered full-date text of
                        // datefull_dtxv7.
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
                            String outputdate = DateFormat.format("EEEE, MMMM d, yyyy", convertedDate).toString();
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
                        // The weekday name is fixed per cell, not derived from the date.
                        jsonObject.put("dayofweek", "Sunday");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    NetworkService.postEventOnMainThread(jsonObject);
                    // Cell 7 gets the highlight, and the other six are reset with their grey state
                    // kept. The highlight only lives in this holder's views, so the next bind
                    // clears it through the reset at the top of onBindViewHolder.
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
                    holder.dayofweek_dtxv7.setBackgroundResource(R.drawable.blue_rounded_square_full);
                    holder.dayofweek_dtxv7.setTextColor(context.getResources().getColor(R.color.white));
                }
            }
        });
    }

}
