package com.milerex.fluidguy.adapter;
import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitTextView;

/**
 * Each item is one week row, shown as a card holding seven day cells. Every cell has its own
 * views, so a bound row exposes all seven days at once.
 */
public class DayDatePickerRecyclerAdapter extends RecyclerView.Adapter<DayDatePickerRecyclerAdapter.SimpleViewHolder> {

    // Looks up the seven day cells of a week row (selection layout, date and weekday labels),
    // the week range and next week labels, and five interval labels per day.
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_dateselected1, ll_dateselected2, ll_dateselected3, ll_dateselected4,
                ll_dateselected5, ll_dateselected6, ll_dateselected7;
        /**
         * The seven day cells are separate numbered fields rather than arrays. Any code that
         * handles all days has to name each field, and adding or removing a day means changing the
         * fields, the lookups and the layout ids together.
         */
        public DeviceFitTextView datefull_dtxv1, datefull_dtxv2, datefull_dtxv3, datefull_dtxv4, datefull_dtxv5, datefull_dtxv6, datefull_dtxv7,
                dayofweek_dtxv1, dayofweek_dtxv2, dayofweek_dtxv3, dayofweek_dtxv4, dayofweek_dtxv5, dayofweek_dtxv6, dayofweek_dtxv7,
                week_range_dtxv, next_week_dtxv, interval_txv11, interval_txv12, interval_txv13, interval_txv14, interval_txv15, interval_txv21,
                interval_txv22, interval_txv23, interval_txv24, interval_txv25, interval_txv31, interval_txv32, interval_txv33, interval_txv34,
                interval_txv35, interval_txv41, interval_txv42, interval_txv43, interval_txv44, interval_txv45, interval_txv51, interval_txv52,
                interval_txv53, interval_txv54, interval_txv55, interval_txv61, interval_txv62, interval_txv63, interval_txv64, interval_txv65,
                interval_txv71, interval_txv72, interval_txv73, interval_txv74, interval_txv75;
        public CardView weekviewdaypickercardv;

        /**
         * All the lookups happen once here, when the holder is created. Binding a recycled row
         * reuses these references instead of searching the view tree again, so the holder must
         * always be built from the week row layout and not from any other item view.
         */
        public SimpleViewHolder(View view) {
            super(view);
            weekviewdaypickercardv = (CardView)view.findViewById(R.id.weekviewdaypicker_cardv);

            // Each lookup is cast directly to its widget type, so the row layout must give every
            // one of these ids to a view of that type. If an id is missing, findViewById returns
            // null and the field stays null, so the failure only shows later when the field is
            // used. If a view has the wrong type, the cast throws here, while the holder is being
            // created.
            ll_dateselected1 = (LinearLayout)view.findViewById(R.id.ll_dateselected1);
            ll_dateselected2 = (LinearLayout)view.findViewById(R.id.ll_dateselected2);
            ll_dateselected3 = (LinearLayout)view.findViewById(R.id.ll_dateselected3);
            ll_dateselected4 = (LinearLayout)view.findViewById(R.id.ll_dateselected4);
            ll_dateselected5 = (LinearLayout)view.findViewById(R.id.ll_dateselected5);
            ll_dateselected6 = (LinearLayout)view.findViewById(R.id.ll_dateselected6);
            ll_dateselected7 = (LinearLayout)view.findViewById(R.id.ll_dateselected7);

            // The date and weekday labels share the numeric suffix of their ll_dateselected cell.
            // Index n across the three groups always refers to the same day.
            datefull_dtxv1 = (DeviceFitTextView)view.findViewById(R.id.datefull_dtxv1);
            datefull_dtxv2 = (DeviceFitTextView)view.findViewById(R.id.datefull_dtxv2);
            datefull_dtxv3 = (DeviceFitTextView)view.findViewById(R.id.datefull_dtxv3);
            datefull_dtxv4 = (DeviceFitTextView)view.findViewById(R.id.datefull_dtxv4);
            datefull_dtxv5 = (DeviceFitTextView)view.findViewById(R.id.datefull_dtxv5);
            datefull_dtxv6 = (DeviceFitTextView)view.findViewById(R.id.datefull_dtxv6);
            datefull_dtxv7 = (DeviceFitTextView)view.findViewById(R.id.datefull_dtxv7);

            dayofweek_dtxv1 = (DeviceFitTextView)view.findViewById(R.id.dayofweek_dtxv1);
            dayofweek_dtxv2 = (DeviceFitTextView)view.findViewById(R.id.dayofweek_dtxv2);
            dayofweek_dtxv3 = (DeviceFitTextView)view.findViewById(R.id.dayofweek_dtxv3);
            dayofweek_dtxv4 = (DeviceFitTextView)view.findViewById(R.id.dayofweek_dtxv4);
            dayofweek_dtxv5 = (DeviceFitTextView)view.findViewById(R.id.dayofweek_dtxv5);
            dayofweek_dtxv6 = (DeviceFitTextView)view.findViewById(R.id.dayofweek_dtxv6);
            dayofweek_dtxv7 = (DeviceFitTextView)view.findViewById(R.id.dayofweek_dtxv7);

            // There is a single range label and a single next week label per row, not one per day.
            week_range_dtxv = (DeviceFitTextView)view.findViewById(R.id.week_range_dtxv);
            next_week_dtxv = (DeviceFitTextView)view.findViewById(R.id.next_week_dtxv);

            // Interval labels are named interval_txv<day><slot>: the first digit is the day cell
            // (1 to 7, matching ll_dateselected and datefull_dtxv suffixes) and the second is the
            // slot (1 to 5). For example, interval_txv34 is the fourth interval of the third day,
            // so code that walks days must step the first digit, not the second.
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
