package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.util.Log;
import androidx.recyclerview.widget.RecyclerView;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.model.DayDatePickeritem;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Adapter over DayDatePickeritem entries. Each bound row shows the Monday-to-Sunday week that
 * contains the item's date, with a range label and the item's own day highlighted.
 */
public class DayDatePickerRecyclerAdapter
        extends RecyclerView.Adapter<DayDatePickerRecyclerAdapter.SimpleViewHolder> {

    /**
     * Source of the weekday name and the dd/MM/yyyy date read for each bound position.
     */
    private final ArrayList<DayDatePickeritem> results;
    Context context;
    /**
     * Kept across binds. It is replaced only when a language preference is present, as described
     * in the method below.
     */
    Locale locale = null;

    // Highlights the item's weekday and fills in the seven days of the week (Monday first) that contain it.
    private void checkingdatestoshowcurrent(SimpleViewHolder holder, final int position) {
        String strCurrentLanguage = PrefManager.getInstance(context).getLanguagePref();
        Log.d("langcheck", "language: " + strCurrentLanguage);
        // A non-null language preference replaces the field on every bind. When the preference is
        // null, the locale from the previous bind is kept. US is used only if no locale has been
        // set yet.
        if (strCurrentLanguage != null) {
            locale = new Locale(strCurrentLanguage);
            Log.d("langcheck", "locale1: " + locale);
        }
        if (locale == null) {
            locale = Locale.US;
            Log.d("langcheck", "locale2: " + locale);
        }
        // The logs print the stored weekday name and the localized Monday string together, so a
        // failed match can be seen side by side in the output.
        Log.d("langcheck", "results.get(position).getDayofweek(): " + results.get(position).getDayofweek());
        Log.d("langcheck", "context.getResources().getString(R.string.monday): " + context.getResources().getString(R.string.monday));

        // The weekday name is matched case-insensitively against the localized resource string and
        // against the English literal. This lets stored names in either language select the
        // branch. Each branch highlights one slot and shifts the start back to Monday.
        if (results.get(position).getDayofweek().equalsIgnoreCase(context.getResources().getString(R.string.monday))
                || results.get(position).getDayofweek().equalsIgnoreCase("monday")) {
            // The selected slot gets the blue rounded background and white text. Slots after it
            // get black text, and in the other branches slots before it get grey. This marks past,
            // current and upcoming days of the week.
            holder.dayofweek_dtxv1.setBackgroundResource(R.drawable.blue_rounded_square_full);
            holder.dayofweek_dtxv1.setTextColor(context.getResources().getColor(R.color.white));

            // Later slots are set to black explicitly, because a recycled holder may still carry
            // colours from an earlier bind.
            holder.dayofweek_dtxv2.setTextColor(context.getResources().getColor(R.color.black));
            holder.dayofweek_dtxv3.setTextColor(context.getResources().getColor(R.color.black));
            holder.dayofweek_dtxv4.setTextColor(context.getResources().getColor(R.color.black));
            holder.dayofweek_dtxv5.setTextColor(context.getResources().getColor(R.color.black));
            holder.dayofweek_dtxv6.setTextColor(context.getResources().getColor(R.color.black));
            holder.dayofweek_dtxv7.setTextColor(context.getResources().getColor(R.color.black));

            String targetDate = results.get(position).getDatevalue();
            // The stored date must be day/month/year with slashes, such as "05/03/2024" for 5
            // March 2024. The locale does not affect the numeric fields of this pattern.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", locale);
            Date newDate = null;

            // Parsing in the device's default zone gives midnight local time. The Calendar below
            // also uses the default zone, so the day it reports is the same day that was parsed.
            dateFormat.setTimeZone(TimeZone.getDefault());
            try {
                newDate = dateFormat.parse(targetDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // A single Calendar is advanced one day per slot. Each helper check and each label
            // reads whichever day it holds at that point, so the add, the setText calls and the
            // check must stay in this order.
            Calendar c = Calendar.getInstance();
            c.setTime(newDate);
            SimpleDateFormat dayFormat = new SimpleDateFormat("dd", locale);
            // The week-range start is month and day only. The year is added just to the end date
            // through the next pattern.
            SimpleDateFormat weekFormat = new SimpleDateFormat("MMM d", locale);
            SimpleDateFormat weekFormat1 = new SimpleDateFormat("MMM d, yyyy", locale);
            // Slot labels show month, day and weekday name, such as "Mar 4, Monday" with an
            // English locale. The full-date views show forms like "Monday, March 4, 2024". Both
            // use the preferred locale, so the names follow the app's language setting.
            SimpleDateFormat dayofweekFormat = new SimpleDateFormat("MMM d, EEEE", locale);
            SimpleDateFormat datefullformat = new SimpleDateFormat("EEEE, MMMM d, yyyy", locale);
            holder.dayofweek_dtxv1.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv1.setText(datefullformat.format(c.getTime()));
            // This holds only the week's start for now, with no year, such as "Mar 4". The end
            // date is appended once the calendar reaches slot seven.
            holder.week_range_dtxv.setText(weekFormat.format(c.getTime()));

            // The check gets the calendar while it still holds slot one's date, before the first
            // add.
            mondaycheck(holder, dayofweekFormat, c);

            // Calendar.add carries over month and year ends. For example, Mon 30 Dec 2024 followed
            // by six adds reaches Sun 5 Jan 2025.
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

            // The calendar now holds slot seven's date. This is the last read before the branch
            // ends.
            sundaycheck(holder, dayofweekFormat, c);

            // This runs after the sixth add, so the end date is the Sunday. For the week of 4 Mar
            // 2024 the text reads "Mar 4 - Mar 10, 2024". Only the end carries a year, so a week
            // crossing New Year reads "Dec 30 - Jan 5, 2025".
            holder.week_range_dtxv.setText(holder.week_range_dtxv.getText().toString() +
                    " - " + weekFormat1.format(c.getTime()));
        } else if (results.get(position).getDayofweek().equalsIgnoreCase(context.getResources().getString(R.string.tuesday))
                || results.get(position).getDayofweek().equalsIgnoreCase("tuesday")) {
            // Monday comes before the selected Tuesday, so it is greyed.
            holder.dayofweek_dtxv1.setTextColor(context.getResources().getColor(R.color.grey));

            holder.dayofweek_dtxv2.setBackgroundResource(R.drawable.blue_rounded_square_full);
            holder.dayofweek_dtxv2.setTextColor(context.getResources().getColor(R.color.white));

            holder.dayofweek_dtxv3.setTextColor(context.getResources().getColor(R.color.black));
            holder.dayofweek_dtxv4.setTextColor(context.getResources().getColor(R.color.black));
            holder.dayofweek_dtxv5.setTextColor(context.getResources().getColor(R.color.black));
            holder.dayofweek_dtxv6.setTextColor(context.getResources().getColor(R.color.black));
            holder.dayofweek_dtxv7.setTextColor(context.getResources().getColor(R.color.black));

            String targetDate = results.get(position).getDatevalue();
            // The parsing here follows the same rules as the Monday branch: dd/MM/yyyy in the
            // device's default zone.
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
            // Steps back one day so the calendar sits on the Monday of the item's week; for a
            // Tuesday of 5 Mar 2024 it lands on 4 Mar 2024. Every later slot depends on this
            // start, so the offset must equal the weekday's distance from Monday.
            c.add(Calendar.DAY_OF_MONTH, -1);
            SimpleDateFormat dayFormat = new SimpleDateFormat("dd", locale);
            SimpleDateFormat weekFormat = new SimpleDateFormat("MMM d", locale);
            SimpleDateFormat weekFormat1 = new SimpleDateFormat("MMM d, yyyy", locale);
            SimpleDateFormat dayofweekFormat = new SimpleDateFormat("MMM d, EEEE", locale);
            SimpleDateFormat datefullformat = new SimpleDateFormat("EEEE, MMMM d, yyyy", locale);
            // This week's start is the Monday reached by the step back above, not the item's own
            // date.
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

            // The range end is taken after the sixth add, the same as in the Monday branch. Moving
            // it before that add would show the Saturday instead.
            holder.week_range_dtxv.setText(holder.week_range_dtxv.getText().toString() +
                    " - " + weekFormat1.format(c.getTime()));

            sundaycheck(holder, dayofweekFormat, c);
        } else if (results.get(position).getDayofweek().equalsIgnoreCase(context.getResources().getString(R.string.wednesday))
                || results.get(position).getDayofweek().equalsIgnoreCase("wednesday")) {
            // Monday and Tuesday come before the selected Wednesday, so both are greyed.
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
            // Steps back two days from a Wednesday to reach Monday, for example 6 Mar 2024 becomes
            // 4 Mar 2024, so slot one is always the Monday.
            c.add(Calendar.DAY_OF_MONTH, -2);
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
        } else if (results.get(position).getDayofweek().equalsIgnoreCase(context.getResources().getString(R.string.thursday))
                || results.get(position).getDayofweek().equalsIgnoreCase("thursday")) {
            // The three days before the selected Thursday are greyed.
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
            // Steps back three days from a Thursday to its Monday, for example 7 Mar 2024 becomes
            // 4 Mar 2024.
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
            // The four days before the selected Friday are greyed.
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
            // Steps back four days from a Friday to its Monday, for example 8 Mar 2024 becomes 4
            // Mar 2024.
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
            // Prints the Saturday comparison values, in the same way as the Monday ones above.
            Log.d("langcheck", "results.get(position).getDayofweek(): " + results.get(position).getDayofweek());
            Log.d("langcheck", "context.getResources().getString(R.string.saturday): " + context.getResources().getString(R.string.saturday));
            // The five days before the selected Saturday are greyed.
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
            // Steps back five days from a Saturday to its Monday, for example 9 Mar 2024 becomes 4
            // Mar 2024.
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
            // Every day before the selected Sunday is greyed, and Sunday takes the highlight in
            // slot seven.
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
            // Steps back six days from a Sunday to its Monday, for example 10 Mar 2024 becomes 4
            // Mar 2024, so the Sunday itself ends up in slot seven.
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
            // No day is highlighted in this branch. All seven labels get the same colour and no
            // background is set.
            holder.dayofweek_dtxv1.setTextColor(context.getResources().getColor(R.color.black));
            holder.dayofweek_dtxv2.setTextColor(context.getResources().getColor(R.color.black));
            holder.dayofweek_dtxv3.setTextColor(context.getResources().getColor(R.color.black));
            holder.dayofweek_dtxv4.setTextColor(context.getResources().getColor(R.color.black));
            holder.dayofweek_dtxv5.setTextColor(context.getResources().getColor(R.color.black));
            holder.dayofweek_dtxv6.setTextColor(context.getResources().getColor(R.color.black));
            holder.dayofweek_dtxv7.setTextColor(context.getResources().getColor(R.color.black));

            // When the weekday name matches none of the seven branches, the week starts at the
            // item's own date with no step back, so slot one is the item's date whatever weekday
            // it falls on.
            String targetDate = results.get(position).getDatevalue();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", locale);
            Date newDate = null;
            // Only this branch sets the next-week label, and it sets it to the previous-week
            // string. The weekday branches leave that view as it was.
            holder.next_week_dtxv.setText(context.getString(R.string.previous_week));
            dateFormat.setTimeZone(TimeZone.getDefault());
            try {
                newDate = dateFormat.parse(targetDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Calendar c = Calendar.getInstance();
            c.setTime(newDate);
            SimpleDateFormat dayFormat = new SimpleDateFormat("dd", locale);
            SimpleDateFormat weekFormat = new SimpleDateFormat("MMM d", locale);
            SimpleDateFormat weekFormat1 = new SimpleDateFormat("MMM d, yyyy", locale);
            SimpleDateFormat dayofweekFormat = new SimpleDateFormat("MMM d, EEEE", locale);
            SimpleDateFormat datefullformat = new SimpleDateFormat("EEEE, MMMM d, yyyy", locale);
            holder.dayofweek_dtxv1.setText(dayofweekFormat.format(c.getTime()));
            holder.datefull_dtxv1.setText(datefullformat.format(c.getTime()));
            holder.week_range_dtxv.setText(weekFormat.format(c.getTime()));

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
}
