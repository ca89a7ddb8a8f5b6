/*
 * Shows seven weekday toggles for applying working hours to more than one day of the week. Each
 * day has a boolean field and a TextView whose background mirrors it: the blue checked drawable
 * when true and the grey rounded border when false. Tapping the day's row flips both together. The
 * selecteddayofweek argument, a java.util.Calendar day constant, pre-checks that day when the view
 * is built. The apply button shows a short toast, and the back button hands control to
 * HomeActivity.
 */
package com.milerex.fluidguy.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.adapter.RepRcvAdapter;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.OfficeHourWeekListitem;
import com.squareup.otto.Subscribe;

import java.util.Calendar;
import java.util.Date;

public class WorkingHoursMultipleDaysFragment extends BaseFragment {

    RepRcvAdapter adapter;
    RelativeLayout action_bar;
    private Bundle arguments;
    OfficeHourWeekListitem.Result officehourdetailResponse;
    /**
     * One flag per weekday, all false at start. Each is flipped only by its own row's click
     * listener or set true by the pre-check switch.
     */
    boolean ismonday, istuesday, iswednesday, isthursday, isfriday, issaturday, issunday;

    /**
     * Calendar day-of-week value taken from the arguments, 1 for Sunday through 7 for Saturday, or
     * -1 when it is absent.
     */
    private int selecteddayofweek = -1;
    private Date dateselected = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        // The argument is read only when isValid accepts the bundle; without it no day is
        // pre-checked.
        if (isValid(arguments)) {
            selecteddayofweek = arguments.getInt("selecteddayofweek", -1);
            Log.d("multipleday", "onCreate: selecteddayofweek=" + selecteddayofweek);

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_workinghours_multipledays, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setup runs here rather than in onCreate because the widgets are looked up in the
        // inflated view.
        setUpActionBar(view);
    }


    public void setUpActionBar(View v) {
        DeviceFitTextView title_txv = v.findViewById(R.id.title_txv);
        // The title is set from a fixed English string here rather than from a string resource.
        title_txv.setText("Apply to multiple days");

        DeviceFitTextView right_txv = v.findViewById(R.id.right_txv);
        DeviceFitTextView left_txv = v.findViewById(R.id.left_txv);
        ImageView back_imv = v.findViewById(R.id.back_imv);
        DeviceFitImageView right_imv = v.findViewById(R.id.right_imv);
        TextView tv_apply_to_multiple_days = v.findViewById(R.id.tv_apply_to_multiple_days);
        // The rows receive the taps, while the TextViews inside them show the checked state.
        LinearLayout ll_monday = v.findViewById(R.id.ll_monday);
        LinearLayout ll_tuesday = v.findViewById(R.id.ll_tuesday);
        LinearLayout ll_wednesday = v.findViewById(R.id.ll_wednesday);
        LinearLayout ll_thursday = v.findViewById(R.id.ll_thursday);
        LinearLayout ll_friday = v.findViewById(R.id.ll_friday);
        LinearLayout ll_saturday = v.findViewById(R.id.ll_saturday);
        LinearLayout ll_sunday = v.findViewById(R.id.ll_sunday);
        TextView tv_monday = v.findViewById(R.id.tv_monday);
        TextView tv_tuesday = v.findViewById(R.id.tv_tuesday);
        TextView tv_wednesday = v.findViewById(R.id.tv_wednesday);
        TextView tv_thursday = v.findViewById(R.id.tv_thursday);
        TextView tv_friday = v.findViewById(R.id.tv_friday);
        TextView tv_saturday = v.findViewById(R.id.tv_saturday);
        TextView tv_sunday = v.findViewById(R.id.tv_sunday);

        // Monday toggle: flips ismonday and swaps the background in the same step, so the field
        // and the drawable never disagree. The six listeners below repeat this pattern for their
        // own day.
        ll_monday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ismonday) {
                    ismonday = false;
                    tv_monday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_rounded_rectangle_grey_small));
                } else {
                    ismonday = true;
                    tv_monday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bluechecked));
                }
            }
        });
        // Tuesday toggle, the same as Monday but using istuesday and tv_tuesday.
        ll_tuesday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (istuesday) {
                    istuesday = false;
                    tv_tuesday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_rounded_rectangle_grey_small));
                } else {
                    istuesday = true;
                    tv_tuesday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bluechecked));
                }
            }
            }
        );
        // Wednesday toggle, pairing iswednesday with tv_wednesday.
        ll_wednesday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (iswednesday) {
                    iswednesday = false;
                    tv_wednesday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_rounded_rectangle_grey_small));
                } else {
                    iswednesday = true;
                    tv_wednesday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bluechecked));
                }
            }
        });
        // Thursday toggle, pairing isthursday with tv_thursday.
        ll_thursday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isthursday) {
                    isthursday = false;
                    tv_thursday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_rounded_rectangle_grey_small));
                } else {
                    isthursday = true;
                    tv_thursday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bluechecked));
                }
            }
        });
        // Friday toggle, pairing isfriday with tv_friday.
        ll_friday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isfriday) {
                    isfriday = false;
                    tv_friday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_rounded_rectangle_grey_small));
                } else {
                    isfriday = true;
                    tv_friday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bluechecked));
                }
            }
        });
        // Saturday toggle, pairing issaturday with tv_saturday.
        ll_saturday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (issaturday) {
                    issaturday = false;
                    tv_saturday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_rounded_rectangle_grey_small));
                } else {
                    issaturday = true;
                    tv_saturday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bluechecked));
                }
            }
        });
        // Sunday toggle, pairing issunday with tv_sunday; it comes last here, though Calendar
        // numbers Sunday first.
        ll_sunday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (issunday) {
                    issunday = false;
                    tv_sunday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_rounded_rectangle_grey_small));
                } else {
                    issunday = true;
                    tv_sunday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bluechecked));
                }
            }
        });
        // pre-check the day passed in as a Calendar day-of-week value
        if (selecteddayofweek != -1) {

            // The switch sets the field and background directly instead of simulating a click, so
            // it can only check a day, never uncheck it. For example, Calendar.WEDNESDAY (4) sets
            // iswednesday and checks tv_wednesday; a value outside 1 to 7 matches no case and
            // leaves every day unchecked.
            switch (selecteddayofweek) {
                // Sunday is Calendar value 1.
                case Calendar.SUNDAY: {
                    issunday = true;
                    tv_sunday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bluechecked));
                    break;
                }
                // Monday is Calendar value 2.
                case Calendar.MONDAY: {
                    ismonday = true;
                    tv_monday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bluechecked));
                    break;
                }
                // Tuesday is Calendar value 3.
                case Calendar.TUESDAY: {
                    istuesday = true;
                    tv_tuesday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bluechecked));
                    break;
                }
                // Wednesday is Calendar value 4.
                case Calendar.WEDNESDAY: {
                    iswednesday = true;
                    tv_wednesday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bluechecked));
                    break;
                }
                // Thursday is Calendar value 5.
                case Calendar.THURSDAY: {
                    isthursday = true;
                    tv_thursday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bluechecked));
                    break;
                }
                // Friday is Calendar value 6.
                case Calendar.FRIDAY: {
                    isfriday = true;
                    tv_friday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bluechecked));
                    break;
                }
                // Saturday is Calendar value 7, the highest day constant.
                case Calendar.SATURDAY: {
                    issaturday = true;
                    tv_saturday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bluechecked));
                    break;
                }

            }

        }

        // Tapping apply only shows a fixed short toast; the day flags are not read in this
        // handler.
        tv_apply_to_multiple_days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Toast.makeText(getContext(), "tv_apply_to_multiple_days onclikced", Toast.LENGTH_SHORT).show();
            }
        });
        // Only the back arrow is shown. INVISIBLE hides the left and right text and the right icon
        // but keeps their layout space, so the title stays where it is.
        back_imv.setVisibility(View.VISIBLE);
        left_txv.setVisibility(View.INVISIBLE);
        right_txv.setVisibility(View.INVISIBLE);
        right_imv.setVisibility(View.INVISIBLE);

        // The cast means this fragment must be hosted in a HomeActivity; the back tap is handed to
        // its onPopUpFragment.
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
}
