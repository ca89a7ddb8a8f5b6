package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.model.OfficeHourWeekListitem;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Adapter for the day/date picker list; each row shows the office-hour intervals of the day it
 * represents, drawn from OfficeHourWeeklist.
 */
public class DayDatePickerRecyclerAdapter extends RecyclerView.Adapter<DayDatePickerRecyclerAdapter.SimpleViewHolder> {
    Context context;
    /**
     * Weekly office-hour results; each entry carries a "yyyy-MM-dd" date, an availability flag and
     * up to five intervals. Null is tolerated by both fill methods, which then leave the row
     * untouched.
     */
    private List<OfficeHourWeekListitem.Result> OfficeHourWeeklist;
    /**
     * Passed to every SimpleDateFormat built here. When it is still null at that point, the
     * SimpleDateFormat constructor throws a NullPointerException, so it must be set before either
     * fill method runs.
     */
    Locale locale =null;



    // Fills the first row of interval text views with the office hours of the matching day.
    private void mondaycheck(SimpleViewHolder holder, SimpleDateFormat dateFormat, Calendar calendar) {

        // The row's day is reduced to text with the caller's format and compared as text below, so
        // dateFormat must produce the same "MMM d, EEEE" shape as dateFormat3 (for example "Mar 4,
        // Monday"); any other pattern never matches and the row stays empty.
        String formattedDate = dateFormat.format(calendar.getTime());
        if (formattedDate != null) {

            if (OfficeHourWeeklist != null) {
                // Every entry is checked rather than stopping at the first hit, so if two entries
                // share a date the later one writes last and its texts win in the same views.
                for (int i = 0; i < OfficeHourWeeklist.size(); i++) {

                    Date date1 = null;
                    // Parsing in the device's default zone keeps the parsed midnight on the same
                    // calendar day when it is formatted again below with dateFormat3, which also
                    // uses the default zone.
                    TimeZone timeZone = TimeZone.getDefault();
                    SimpleDateFormat dateFormat2;
                    // Built fresh on each pass; SimpleDateFormat is not thread-safe, and a fresh
                    // instance avoids shared state between parses.
                    dateFormat2 = new SimpleDateFormat("yyyy-MM-dd", locale);
                    dateFormat2.setTimeZone(timeZone);
                    try {
                        // A malformed date string is only logged, leaving date1 null;
                        // dateFormat3.format(null) on the next comparison then throws, so server
                        // dates must always be in "yyyy-MM-dd" form.
                        date1 = dateFormat2.parse(OfficeHourWeeklist.get(i).getDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    SimpleDateFormat dateFormat3;
                    dateFormat3 = new SimpleDateFormat("MMM d, EEEE", locale);

                    // Case is ignored so that differing capitalisation of month or weekday names
                    // between the two formats still matches, as long as both use the same locale.
                    if (formattedDate.equalsIgnoreCase(dateFormat3.format(date1))) {


                        if (OfficeHourWeeklist.get(i).getIsAvailable()) {

                            // An available day with a null or empty interval list shows nothing at
                            // all, not even the unavailable text.
                            if (OfficeHourWeeklist.get(i).getIntervals() != null && OfficeHourWeeklist.get(i).getIntervals().size() > 0) {
                                // Only one to five intervals are drawn. Six or more fall through
                                // the switch and leave every view in this row unchanged, and no
                                // interval past the fifth is ever shown.
                                switch (OfficeHourWeeklist.get(i).getIntervals().size()) {
                                    case 5:
                                        // Only views are made visible here, never hidden. Because
                                        // rows are recycled, a row that earlier showed five
                                        // intervals keeps the stale fourth and fifth when it is
                                        // rebound with fewer, unless the caller resets visibility
                                        // first.
                                        holder.interval_txv11.setVisibility(View.VISIBLE);
                                        holder.interval_txv12.setVisibility(View.VISIBLE);
                                        holder.interval_txv13.setVisibility(View.VISIBLE);
                                        holder.interval_txv14.setVisibility(View.VISIBLE);
                                        holder.interval_txv15.setVisibility(View.VISIBLE);
                                        // Each view shows "start - end", with both ends passed
                                        // through getdateinotherformat; interval k goes to view
                                        // k+1 in order.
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


                            // For an unavailable day the first view of the row carries the
                            // unavailable message and the other four keep whatever state they
                            // already had.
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

        // Same matching rule as mondaycheck: the caller's format must produce text shaped like
        // "MMM d, EEEE" or no entry ever matches.
        String formattedDate = dateFormat.format(calendar.getTime());
        if (formattedDate != null) {

            if (OfficeHourWeeklist != null) {
                // Repeats mondaycheck step for step but writes to the second row of views
                // (interval_txv21 to interval_txv25), so any change to the matching or interval
                // layout has to be made in both methods.
                for (int i = 0; i < OfficeHourWeeklist.size(); i++) {

                    Date date1 = null;
                    TimeZone timeZone = TimeZone.getDefault();
                    SimpleDateFormat dateFormat2;
                    dateFormat2 = new SimpleDateFormat("yyyy-MM-dd",locale);
                    dateFormat2.setTimeZone(timeZone);
                    try {
                        // An unparseable date leaves date1 null, and the format call on the next
                        // comparison then throws a NullPointerException.
                        date1 = dateFormat2.parse(OfficeHourWeeklist.get(i).getDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    SimpleDateFormat dateFormat3;
                    dateFormat3 = new SimpleDateFormat("MMM d, EEEE",locale);

                    if (formattedDate.equalsIgnoreCase(dateFormat3.format(date1))) {


                        if (OfficeHourWeeklist.get(i).getIsAvailable()) {

                            if (OfficeHourWeeklist.get(i).getIntervals() != null && OfficeHourWeeklist.get(i).getIntervals().size() > 0) {

                                // As in the first row, only counts one to five are handled; other
                                // sizes change nothing in this row.
                                switch (OfficeHourWeeklist.get(i).getIntervals().size()) {
                                    case 5:
                                        // Views are never hidden here, so on recycled rows a
                                        // smaller interval count can leave stale text visible in
                                        // the higher-numbered views.
                                        holder.interval_txv21.setVisibility(View.VISIBLE);
                                        holder.interval_txv22.setVisibility(View.VISIBLE);
                                        holder.interval_txv23.setVisibility(View.VISIBLE);
                                        holder.interval_txv24.setVisibility(View.VISIBLE);
                                        holder.interval_txv25.setVisibility(View.VISIBLE);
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

                            // The unavailable message always goes into the first view of the
                            // second row only.
                            holder.interval_txv21.setVisibility(View.VISIBLE);
                            holder.interval_txv21.setText(context.getResources().getString(R.string.i_m_unavailable));
                        }

                    }


                }


            }


        }
    }


}
