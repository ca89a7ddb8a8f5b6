package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;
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

public class DayDatePickerRecyclerAdapter extends RecyclerView.Adapter<DayDatePickerRecyclerAdapter.SimpleViewHolder> {
    Locale locale = null;
    Context context;
    private List<OfficeHourWeekListitem.Result> OfficeHourWeeklist;
    

    /**
     * Fills the Saturday column (views interval_txv61 to interval_txv65) for the day in cal. It
     * scans every office-hour entry and acts only on those whose date is the same day. The loop
     * does not stop at the first match, so if two entries share a date, the later one writes over
     * the earlier one's text. Views are only ever made visible here, never hidden, so any hiding
     * has to happen before this call.
     */
    private void saturdaycheck(final SimpleViewHolder simpleViewHolder,SimpleDateFormat newdateFormat,Calendar cal) {
        // This check compares a formatted string with null. It is evaluated again for every entry
        // inside the loop, so it only matters as a guard around the whole loop.
        if(newdateFormat.format(cal.getTime())!=null) {
            if (OfficeHourWeeklist != null) {

                // Every entry is checked on each call, so the cost grows with the list size times
                // the number of cells bound.
                for (int i = 0; i < OfficeHourWeeklist.size(); i++) {
                    Date dateselected=null;

                    // The stored date is read in the device's default time zone and formatted
                    // again in that same zone, so the calendar day does not shift between parsing
                    // and display.
                    TimeZone tz = TimeZone.getDefault();
                    // Format for input
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",locale);
                    format.setTimeZone(tz);

                    // Parsing the input date to get Date object
                    try {
                        // The entry's date must be in "yyyy-MM-dd" form, for example "2020-03-07".
                        // A string in another form throws ParseException, which is only logged
                        // here, and dateselected stays null.
                        dateselected = format.parse(OfficeHourWeeklist.get(i).getDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // This formatter uses the locale field, so month and weekday names come out in
                    // that language.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, EEEE",locale);
                    // Debug output that shows both sides of the date comparison, useful when a
                    // locale mismatch stops days from matching.
                    Log.d("langcheck1", "String.valueOf(newdateFormat.format(cal.getTime())): "+newdateFormat.format(cal.getTime()));

                    // This line formats the date through the platform's DateFormat in the default
                    // locale, not through the locale field. It can therefore differ from the
                    // string actually compared below.
                    Log.d("langcheck1", "DateFormat.format(MMM d, EEEE, dateselected).toString(): "+DateFormat.format("MMM d, EEEE", dateselected).toString());
                    // A match needs both sides to render the same text. The entry's date is
                    // printed as "MMM d, EEEE" in the adapter's locale, so newdateFormat must use
                    // that same pattern and language, or no entry ever matches. The comparison
                    // ignores case only. For example, "Mar 7, Saturday" matches "mar 7, saturday",
                    // but it does not match "Saturday, Mar 7" or a translated month name.
                    if(newdateFormat.format(cal.getTime()).equalsIgnoreCase(dateFormat.format(dateselected))){
                        if(OfficeHourWeeklist.get(i).getIsAvailable()){
                            if(OfficeHourWeeklist.get(i).getIntervals()!=null){
                                // An empty interval list on an available day leaves all slots
                                // untouched.
                                if(OfficeHourWeeklist.get(i).getIntervals().size()>0){
                                    // The interval count picks how many text views to fill.
                                    // Interval k goes into the k-th view, in list order. Counts
                                    // from 1 to 5 are shown. Any larger count falls to default,
                                    // and nothing is shown for that day.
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
                                        // With more than five intervals, none are written, because
                                        // the layout has only five slots per day.
                                        default:

                                            break;
                                    }
                                }
                            }

                        }else{
                            
                                simpleViewHolder.interval_txv61.setVisibility(View.VISIBLE);
                            simpleViewHolder.interval_txv61.setText(context.getResources().getString(R.string.i_m_unavailable));
                        }


                    }

                }



            }
        }
    }

    /**
     * Fills the Friday column (views interval_txv51 to interval_txv55) for the day in cal. The
     * logic matches saturdaycheck exactly, so a change to one method usually has to be made in the
     * other too.
     */
    private void fridaycheck(final SimpleViewHolder simpleViewHolder,SimpleDateFormat newdateFormat,Calendar cal) {
        if(newdateFormat.format(cal.getTime())!=null) {

            if (OfficeHourWeeklist != null) {
                for (int i = 0; i < OfficeHourWeeklist.size(); i++) {
                    Date dateselected=null;

                    // The parse and the later format both use the default zone, so the day printed
                    // for the comparison is the day written in the entry.
                    TimeZone tz = TimeZone.getDefault();
                    // Format for input
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",locale);
                    format.setTimeZone(tz);
                    // Parsing the input date to get Date object
                    try {
                        // The entry's date must be in "yyyy-MM-dd" form. A parse failure is
                        // logged, and dateselected is left null.
                        dateselected = format.parse(OfficeHourWeeklist.get(i).getDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, EEEE",locale);

                    // Same matching rule as in saturdaycheck. The cell's date must print exactly
                    // like the entry's date reformatted to "MMM d, EEEE" in the adapter's locale,
                    // apart from letter case.
                    if(newdateFormat.format(cal.getTime()).equalsIgnoreCase(dateFormat.format(dateselected))){
                        if(OfficeHourWeeklist.get(i).getIsAvailable()){

                            if(OfficeHourWeeklist.get(i).getIntervals()!=null){
                                // An available Friday with no intervals writes nothing.
                                if(OfficeHourWeeklist.get(i).getIntervals().size()>0){
                                    // Interval k goes into view interval_txv5k, in list order.
                                    // Only counts from 1 to 5 are shown. A larger count reaches
                                    // default, and nothing is shown.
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
                                        // More than five intervals leaves the Friday slots
                                        // untouched.
                                        default:

                                            break;
                                    }
                                }
                            }

                        }else{
                            
                                simpleViewHolder.interval_txv51.setVisibility(View.VISIBLE);
                            simpleViewHolder.interval_txv51.setText(context.getResources().getString(R.string.i_m_unavailable));
                        }


                    }

                }

            }
        }
    }
}
