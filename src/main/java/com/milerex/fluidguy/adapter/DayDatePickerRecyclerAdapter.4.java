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
 * This adapter binds week rows whose day columns each hold up to five interval text slots. Slot
 * names end in column then slot digits, for example 31 to 35 and 41 to 45.
 */
public class DayDatePickerRecyclerAdapter extends RecyclerView.Adapter<DayDatePickerRecyclerAdapter.SimpleViewHolder> {
    /**
     * The same locale drives both the "yyyy-MM-dd" parse and the worded day text used for
     * matching.
     */
    Locale locale = null;
    Context context;
    /**
     * These are the items the day columns are matched against. Each item carries a "yyyy-MM-dd"
     * date, an availability flag and up to five displayed intervals.
     */
    private List<OfficeHourWeekListitem.Result> OfficeHourWeeklist;

    // Fills the Wednesday column with the intervals of the matching day, or marks it unavailable
    private void wednesdaycheck(SimpleViewHolder holder, SimpleDateFormat sdf, Calendar calendar)
    {
        if(sdf.format(calendar.getTime())!=null)
        {
            // With no list loaded, the column is left exactly as the holder already had it.
            if(OfficeHourWeeklist !=null )
            {
                // The loop does not stop at the first match. If several items format to the same
                // day, each one writes into the same slots, and the last match wins wherever they
                // overlap.
                for(int listcheck =0;listcheck<OfficeHourWeeklist.size();listcheck++)
                {
                    Date activeDate = null;
                    TimeZone tz = TimeZone.getDefault();
                    // The item date is parsed in the default time zone, which is also what the new
                    // target formatter uses. This keeps "2024-03-06" rendering as Mar 6 rather
                    // than shifting across midnight.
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

                    // The display pattern pairs a short month name with the full weekday name,
                    // both in the adapter's locale, so the text depends on that locale's month and
                    // day names.
                    SimpleDateFormat target = new SimpleDateFormat("MMM d, EEEE",locale);
                    String time_in_word_format = target.format(activeDate);
                    String mystring=sdf.format(calendar.getTime());

                    // A day matches only when the caller's sdf renders the cell's calendar day as
                    // exactly the text the "MMM d, EEEE" pattern gives for the item, for example
                    // "Mar 6, Wednesday". The comparison ignores case, but the pattern, locale and
                    // time zone of sdf must agree with target or nothing matches.
                    if(mystring.equalsIgnoreCase(time_in_word_format))
                    {
                        // Items for other days are skipped entirely. Only the matching day decides
                        // between showing intervals and showing the unavailable text.
                        if(OfficeHourWeeklist.get(listcheck).getIsAvailable())
                        {
                            if(OfficeHourWeeklist.get(listcheck).getIntervals()!=null)
                            {
                                // An available day with a null or empty interval list sets
                                // nothing, so its column shows neither times nor the unavailable
                                // text.
                                if(OfficeHourWeeklist.get(listcheck).getIntervals().size()>0)
                                {
                                    // Only counts from one to five have a case. Each case fills
                                    // that many slots in order, from index 0 up, with "start -
                                    // end" text. A day with six or more intervals matches no case,
                                    // so none of its slots are filled.
                                    switch (OfficeHourWeeklist.get(listcheck).getIntervals().size())
                                    {
                                        case 1:
                                            // Slots are only ever made visible here. Anything
                                            // shown earlier on this holder stays visible unless
                                            // other code hides it.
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
                            // An unavailable day uses only the first slot, filled with the string
                            // resource text. The other four slots are not touched.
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
        if(sdf.format(calendar.getTime())!=null)
        {
            // A null list leaves the Thursday column untouched.
            if(OfficeHourWeeklist !=null )
            {
                // Every matching item is applied in list order, so a later duplicate day
                // overwrites the earlier one's slots.
                for(int listcheck =0;listcheck<OfficeHourWeeklist.size();listcheck++)
                {
                    Date activeDate = null;
                    TimeZone tz = TimeZone.getDefault();
                    // Parsing and formatting both use the default time zone, so the item's day
                    // does not move when it is turned back into words.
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

                    // This must stay in step with the pattern the caller uses for sdf, or no item
                    // will ever match.
                    SimpleDateFormat target = new SimpleDateFormat("MMM d, EEEE",locale);
                    String time_in_word_format = target.format(activeDate);
                    String mystring=sdf.format(calendar.getTime());

                    // A day matches only when the caller's sdf renders the cell's calendar day as
                    // exactly the text the "MMM d, EEEE" pattern gives for the item, for example
                    // "Mar 6, Thursday". The comparison ignores case, but sdf must use the same
                    // pattern and locale.
                    if(mystring.equalsIgnoreCase(time_in_word_format))
                    {
                        if(OfficeHourWeeklist.get(listcheck).getIsAvailable())
                        {
                            if(OfficeHourWeeklist.get(listcheck).getIntervals()!=null)
                            {
                                // A null or empty interval list on an available day leaves the
                                // column unchanged.
                                if(OfficeHourWeeklist.get(listcheck).getIntervals().size()>0)
                                {
                                    // Counts one to five map onto slots 41 to 45 in order. Any
                                    // larger count matches no case and leaves the Thursday slots
                                    // as they were.
                                    switch (OfficeHourWeeklist.get(listcheck).getIntervals().size())
                                    {
                                        case 1:
                                            // Visibility is only raised here, never lowered.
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
                            // An unavailable Thursday uses only slot 41, with the same resource
                            // text as the other days.
                            holder.interval_txv41.setVisibility(View.VISIBLE);
                            holder.interval_txv41.setText(context.getResources().getString(R.string.i_m_unavailable));
                        }
                    }
                }
            }
        }
    }
}
