package com.milerex.fluidguy.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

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
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.otto.Subscribe;
import com.squareup.timessquare.CalendarPickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends BaseFragment, which supplies isValid, setAlertOkCancel, hideStatus and
 * showFragmentHomeActivity used below. The host must be a HomeActivity, because the back icon
 * casts getActivity() to it. Most editing state lives in view visibility and label text rather
 * than in a model object, so the save methods read the screen directly at the moment they run.
 */
public class WorkingHoursFragment extends BaseFragment {
    /**
     * Multiple-selection date picker set up in onCreateView. Its select and unselect callbacks
     * keep selectedDateList in step with the taps, and the reset label only clears highlighted
     * dates.
     */
    CalendarPickerView calendar;
    /**
     * Read once in onViewCreated. When false, the bar is hidden and setUpActionBar is skipped
     * entirely, and with it all the row, picker, toggle and button wiring that method does, so the
     * screen shows only the calendar part built in onCreateView.
     */
    public boolean haveActionbar = true;

    /**
     * Some times we dont need to show the action bar.
     *
     * @param haveActionbar : false
     */
    public WorkingHoursFragment(boolean haveActionbar) {
        this.haveActionbar = haveActionbar;
    }

    /**
     * Sets the same value the field initializer already gives. A fragment recreated by the
     * framework comes through this no-argument constructor, so a recreated instance always gets
     * the full editor.
     */
    public WorkingHoursFragment() {
        this.haveActionbar = true;
    }

    /**
     * Day label taken from the "selectedworkhour" argument, in the "EEEE, MMMM d, yyyy" pattern.
     * The set button compares it, ignoring case, with today's date formatted in the same pattern
     * to decide whether times earlier than now must be refused.
     */
    private String selectedworkinghours = null;
    /**
     * Parsed from selectedworkinghours in onCreate. Titles, button labels and confirm prompts
     * format it as "d MMM" or "EEEE". It stays null when the argument is missing or does not
     * parse, and the first title built from it then throws into setUpActionBar's catch.
     */
    private Date dateselected = null;
    private Bundle arguments;
    RelativeLayout action_bar;
    /**
     * Detail of the day being edited, read from the "officehourdetail" argument. It supplies the
     * initial availability and intervals, and its id, date and day go into every request body. It
     * stays null when onCreate fails before or at its read.
     */
    OfficeHourWeekListitem.Result officehourdetailResponse;
    /**
     * Three alternative panels: the main editor, the weekday picker for repeating days, and the
     * specific-days panel. The dialog's repeating-days choice and back1_imv switch between them by
     * making exactly one visible and the other two gone.
     */
    RelativeLayout rl_applytomultipleday, rl_editworkinghour_main, rl_applytospecificdays;
    ImageView imv_delete_interval1, imv_delete_interval4, imv_delete_interval5, imv_delete_interval2, imv_delete_interval3;
    RepRcvAdapter adapter;
    /**
     * Holds the option dialog built once by selectAlert during onCreateView. showAlert reuses this
     * instance on every apply-to-multiple press instead of building a new dialog each time.
     */
    AlertDialog alert_dialog = null;
    /**
     * One flag per weekday mirrors whether that day's name is currently in selectedDaysList. Each
     * toggle adds the name only when its flag was false and removes it only when true, so a name
     * never appears twice in the list.
     */
    boolean ismonday;
    boolean istuesday;
    boolean iswednesday;
    boolean isthursday;
    boolean isfriday;
    boolean issaturday;
    boolean issunday;
    /**
     * Two choices inside the option dialog: repeating weekdays switches to the weekday panel, and
     * specific dates hands the current rows to the multiple-dates fragment.
     */
    DeviceFitTextView repeating_Days_of_the_week_dtxv, specific_dates_dtxv;
    /**
     * English day names from "Monday" to "Sunday", in the order they were toggled on. Sent
     * unchanged as the repeatForDays array, so the server sees exactly these strings.
     */
    ArrayList<String> selectedDaysList;
    /**
     * Short dates picked in the calendar, formatted with the device's date format. Entries are
     * added and removed by their text, so removal depends on the same DateFormat producing the
     * same string for the same date.
     */
    ArrayList<String> selectedDateList;
    /**
     * The five interval rows. A row counts as present only while VISIBLE; validation, the end-time
     * choice and the intervals array all test visibility, never the label text, to decide which
     * rows exist.
     */
    LinearLayout ll_new_interval1, ll_new_interval2, ll_new_interval3, ll_new_interval4, ll_new_interval5;
    /**
     * Each row's from and to labels hold times as 12-hour "hh:mm a" text such as "09:30 AM". They
     * are both the display and the value: validation parses them back with Locale.US, and the save
     * paths convert them to 24-hour text for the body.
     */
    TextView tv_from_time1, tv_to_time1, tv_from_time2, tv_to_time2, tv_from_time3, tv_to_time3, tv_from_time4, tv_to_time4,
            tv_from_time5, tv_to_time5;
    /**
     * Mark which of the ten labels the bottom-sheet picker is editing. Every label click sets its
     * own flag and clears the other nine, so one press of the set button writes at most one label.
     * If no label was tapped yet, all ten are false and the set button writes nothing.
     */
    boolean isFromTime1 = false, isToTime1 = false, isFromTime2 = false, isToTime2 = false, isFromTime3 = false, isToTime3 = false,
            isFromTime4 = false, isToTime4 = false, isFromTime5 = false, isToTime5 = false;
    /**
     * Controls the sheet that holds simpleTimePicker and the set button. Its peek height is set to
     * 0, so the collapsed state shows none of the sheet, and collapsed and expanded act as closed
     * and open.
     */
    private BottomSheetBehavior mBottomSheetBehavior;
    /**
     * Shared by all ten labels. Each label click seeds it from that label's text, and the set
     * button reads it back; assigned in setUpActionBar after the listeners that use it are
     * created.
     */
    TimePicker simpleTimePicker;
    /**
     * Minute step of the picker. setTimePickerInterval derives the minute wheel from it: with 30
     * the wheel has 60 / 30 = 2 positions, shown as "00" and "30", and the picker reports index 0
     * or 1 rather than real minutes.
     */
    int TIME_PICKER_INTERVAL = 30;
    /**
     * Its visibility is the unavailable state of the day. When VISIBLE, the apply buttons skip
     * validation and the save paths send isAvailable false with no times or intervals.
     */
    TextView tv_unavailable_msg;
    /**
     * Reads the two arguments before any view exists, so setUpActionBar can build titles and rows
     * from them later.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // All of this runs inside a try whose catch is empty. A missing argument or a label
            // that does not parse leaves dateselected or officehourdetailResponse null without any
            // message, and the first later use of them fails inside setUpActionBar's catch.
            arguments = getArguments();
            if (isValid(arguments)) {
                String arg1 = getArguments().getString("selectedworkhour", "");
                selectedworkinghours = arg1;
                // Parses with the default locale, so the day and month names must be in the device
                // language. A ParseException here jumps straight to the empty catch, skipping the
                // detail read below, so one bad label leaves both fields null.
                SimpleDateFormat format = new SimpleDateFormat("EEEE, MMMM d, yyyy");
                dateselected = format.parse(selectedworkinghours);
                LogUtils.LOGD("taylor7", " dateselected = " + dateselected);

                // Cast from Serializable. A bundle without this key yields null, and the log line
                // that follows then throws into the empty catch.
                officehourdetailResponse = (OfficeHourWeekListitem.Result) arguments.getSerializable("officehourdetail");
                LogUtils.LOGD("taylor7", " officehourdetailResponse day = " + officehourdetailResponse.getDay());
            }
        } catch (Exception e1) {
        }
    }

    /**
     * Builds the view and the date calendar, then prepares the option dialog. It runs before
     * onViewCreated, so everything it creates exists by the time setUpActionBar wires the editor.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_workinghours, container, false);
        // Both lists are created here, before setUpActionBar, because the calendar listener and
        // the weekday toggles write into them.
        selectedDateList = new ArrayList<>();
        selectedDaysList = new ArrayList<>();
        // calendar
        final Calendar today = Calendar.getInstance();
        // Upper bound of the calendar range, computed in three steps: first day of this week, plus
        // one week, plus eight days.
        final Calendar oneweek;

        oneweek = Calendar.getInstance();
        oneweek.set(Calendar.DAY_OF_WEEK, today.getFirstDayOfWeek()); // (1:Sunday, 2:Monday, .... 7:Saturday)
        Log.d("multdates", "Start of this week:       " + oneweek.getTime());
        Log.d("multdates", "... in milliseconds:      " + oneweek.getTimeInMillis());

        oneweek.add(Calendar.WEEK_OF_YEAR, 1); // go to start of the next week
        Log.d("multdates", "Start of the next week:   " + oneweek.getTime());
        Log.d("multdates", "... in milliseconds:      " + oneweek.getTimeInMillis());

        // Adds eight days to the start of next week, so the bound lands fifteen days after this
        // week's first day. With Sunday as the first day and today a Wednesday, the bound is the
        // Monday twelve days after today.
        oneweek.add(Calendar.DATE, 8);
        Log.d("multdates", "end of the next week:   " + oneweek.getTime());


        // Picker from the inflated layout; it must be found before init and selectDate below.
        calendar = (CalendarPickerView) root.findViewById(R.id.calendarPickerView);

        Date todaydate = new Date();
        // The range runs from the current instant to the bound computed above. MULTIPLE mode lets
        // several dates stay selected at once, which the add and remove callbacks rely on.
        calendar.init(todaydate, oneweek.getTime()).inMode(CalendarPickerView.SelectionMode.MULTIPLE);
        // Today is pre-selected before the listener is registered, so no callback fires for it;
        // the line after the next adds today's text to selectedDateList by hand instead.
        calendar.selectDate(todaydate);
        // Uses the device's short date format; the callbacks below build the same formatter, so
        // the same date always gives the same text for the add and remove lookups.
        java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getContext());
        selectedDateList.add(dateFormat.format(todaydate));
        // Keeps selectedDateList in step with the calendar. The listener reads the field at call
        // time, so it writes into whichever list setUpActionBar leaves in that field.
        calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {

            @Override
            public void onDateSelected(Date date) {
                java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getContext());

                // Each selection appends the date's short text to the end of the list, so list
                // order follows the taps.
                selectedDateList.add(dateFormat.format(date));
                Log.d("multdates", "onDateSelected:=" + selectedDateList.toString());
            }

            @Override
            public void onDateUnselected(Date date) {
                java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getContext());

                // Removes the first entry equal to the date's text. If no such entry exists,
                // remove returns false and the list is unchanged.
                selectedDateList.remove(dateFormat.format(date));
                Log.d("multdates", "onDateUnselected:=" + selectedDateList.toString());
            }
        });
        // Reset only clears highlighted dates in the picker; it does not touch selectedDateList.
        root.findViewById(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar.clearHighlightedDates();
            }
        });
//end calendar

        selectAlert();
        return root;
    }

    /**
     * Finds action_bar first so it can be hidden when haveActionbar is false. Any exception here,
     * including a missing view, is only printed.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            action_bar = (RelativeLayout) view.findViewById(R.id.action_bar);
            // Only this branch wires the editor; with haveActionbar false the rows, picker and
            // apply buttons stay without listeners.
            if (haveActionbar) {
                setUpActionBar(view);
            } else {
                action_bar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills every title, row and label of the editor and registers all of its click handlers. It
     * depends on dateselected and officehourdetailResponse from onCreate, and it assigns the
     * picker, sheet and row fields that the other methods read later.
     */
    public void setUpActionBar(View v) {
        try {
            // Replaces the list that onCreateView created and seeded with today. The calendar
            // listener reads the field at call time, so later picks go into this new list, which
            // starts empty.
            selectedDateList = new ArrayList<>();
            DeviceFitTextView title_txv = (DeviceFitTextView) v.findViewById(R.id.title_txv);
            DeviceFitTextView title1_txv = (DeviceFitTextView) v.findViewById(R.id.title1_txv);
            title1_txv.setText(getResources().getString(R.string.apply_to_multiple_days));
            // Title joins the edit string, the day as "d MMM" and the working-hours string. A null
            // dateselected makes this throw into the method's catch before any listener below is
            // registered.
            title_txv.setText(getResources().getString(R.string.edit) + " " + android.text.format.DateFormat.format("d MMM", dateselected).toString() + " " + getResources().getString(R.string.working_hours));
            DeviceFitTextView right_txv = (DeviceFitTextView) v.findViewById(R.id.right_txv);
            DeviceFitTextView left_txv = (DeviceFitTextView) v.findViewById(R.id.left_txv);
            ImageView back_imv = (ImageView) v.findViewById(R.id.back_imv);
            ImageView back1_imv = (ImageView) v.findViewById(R.id.back1_imv);
            DeviceFitImageView right_imv = (DeviceFitImageView) v.findViewById(R.id.right_imv);
            TextView tv_apply_to_multiple_days = (TextView) v.findViewById(R.id.tv_apply_to_multiple_days);
            // Seven weekday rows, each wrapping a text view whose background shows whether that
            // day is chosen for the repeating-days save.
            LinearLayout ll_monday = (LinearLayout) v.findViewById(R.id.ll_monday);
            LinearLayout ll_tuesday = (LinearLayout) v.findViewById(R.id.ll_tuesday);
            LinearLayout ll_wednesday = (LinearLayout) v.findViewById(R.id.ll_wednesday);
            LinearLayout ll_thursday = (LinearLayout) v.findViewById(R.id.ll_thursday);
            LinearLayout ll_friday = (LinearLayout) v.findViewById(R.id.ll_friday);
            LinearLayout ll_saturday = (LinearLayout) v.findViewById(R.id.ll_saturday);
            LinearLayout ll_sunday = (LinearLayout) v.findViewById(R.id.ll_sunday);
            // The text views are final in effect, because the toggle listeners below capture them
            // to swap backgrounds.
            TextView tv_monday = (v.findViewById(R.id.tv_monday));
            TextView tv_tuesday = (v.findViewById(R.id.tv_tuesday));
            TextView tv_wednesday = (v.findViewById(R.id.tv_wednesday));
            TextView tv_thursday = (v.findViewById(R.id.tv_thursday));
            TextView tv_friday = (v.findViewById(R.id.tv_friday));
            TextView tv_saturday = (v.findViewById(R.id.tv_saturday));
            TextView tv_sunday = (v.findViewById(R.id.tv_sunday));

            // Tapping a weekday flips its flag, adds or removes its name in selectedDaysList, and
            // swaps the background between the grey border and the blue check. For example,
            // Monday, then Friday, then Monday again leaves the list as ["Friday"].
            ll_monday.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View view) {

                                                 if (ismonday) {
                                                     ismonday = false;
                                                     selectedDaysList.remove("Monday");
                                                     tv_monday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_rounded_rectangle_grey_small));

                                                 } else {
                                                     ismonday = true;
                                                     selectedDaysList.add("Monday");
                                                     tv_monday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bluechecked));
                                                 }


                                             }

                                         }
            );
            // Tuesday toggle; the added and removed strings must match exactly, since removal
            // finds the entry by equal string.
            ll_tuesday.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View view) {

                                                  if (istuesday) {
                                                      istuesday = false;
                                                      selectedDaysList.remove("Tuesday");
                                                      tv_tuesday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_rounded_rectangle_grey_small));

                                                  } else {
                                                      istuesday = true;
                                                      selectedDaysList.add("Tuesday");
                                                      tv_tuesday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bluechecked));
                                                  }


                                              }

                                          }
            );
            // Wednesday toggle; its flag alone decides whether the next tap adds or removes, so
            // the flag and list stay in step only through this handler.
            ll_wednesday.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {

                                                    if (iswednesday) {
                                                        iswednesday = false;
                                                        selectedDaysList.remove("Wednesday");
                                                        tv_wednesday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_rounded_rectangle_grey_small));

                                                    } else {
                                                        iswednesday = true;
                                                        selectedDaysList.add("Wednesday");
                                                        tv_wednesday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bluechecked));
                                                    }


                                                }

                                            }
            );
            // Thursday toggle, identical in shape to the Monday handler.
            ll_thursday.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View view) {

                                                   if (isthursday) {
                                                       isthursday = false;
                                                       selectedDaysList.remove("Thursday");
                                                       tv_thursday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_rounded_rectangle_grey_small));

                                                   } else {
                                                       isthursday = true;
                                                       selectedDaysList.add("Thursday");
                                                       tv_thursday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bluechecked));
                                                   }


                                               }

                                           }
            );
            // Friday toggle; the name added here is what reaches the repeatForDays array.
            ll_friday.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View view) {

                                                 if (isfriday) {
                                                     isfriday = false;
                                                     selectedDaysList.remove("Friday");
                                                     tv_friday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_rounded_rectangle_grey_small));

                                                 } else {
                                                     isfriday = true;
                                                     selectedDaysList.add("Friday");
                                                     tv_friday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bluechecked));
                                                 }


                                             }

                                         }
            );
            // Saturday toggle, identical in shape to the Monday handler.
            ll_saturday.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View view) {

                                                   if (issaturday) {
                                                       issaturday = false;
                                                       selectedDaysList.remove("Saturday");
                                                       tv_saturday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_rounded_rectangle_grey_small));

                                                   } else {
                                                       issaturday = true;
                                                       selectedDaysList.add("Saturday");
                                                       tv_saturday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bluechecked));

                                                   }


                                               }

                                           }
            );
            // Sunday toggle; like the others it changes nothing on the server until the
            // multiple-days prompt is confirmed.
            ll_sunday.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View view) {

                                                 if (issunday) {
                                                     issunday = false;
                                                     selectedDaysList.remove("Sunday");
                                                     tv_sunday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.border_rounded_rectangle_grey_small));

                                                 } else {
                                                     issunday = true;
                                                     selectedDaysList.add("Sunday");
                                                     tv_sunday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bluechecked));

                                                 }
                                             }

                                         }
            );
            // Pre-highlights one weekday from selecteddayofweek using Calendar.DAY_OF_WEEK
            // numbering, 1 Sunday through 7 Saturday. It changes only the background, not the day
            // flags or selectedDaysList, so the first tap on that day still adds it and shows the
            // checked look again.
            if (selecteddayofweek != -1) {
                switch (selecteddayofweek) {
                    case 1:
                        tv_sunday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bluechecked));
                        break;
                    case 2:
                        tv_monday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bluechecked));
                        break;
                    case 3:
                        tv_tuesday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bluechecked));
                        break;
                    case 4:
                        tv_wednesday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bluechecked));
                        break;
                    case 5:
                        tv_thursday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bluechecked));
                        break;
                    case 6:
                        tv_friday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bluechecked));
                        break;
                    case 7:
                        tv_saturday.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bluechecked));
                        break;

                }
            }
            // The multiple-days panel's own apply button. Confirming its prompt posts the current
            // rows together with the days toggled so far; an empty list is still sent, as an empty
            // repeatForDays array.
            tv_apply_to_multiple_days.setOnClickListener(new View.OnClickListener() {
                                                             @Override
                                                             public void onClick(View view) {
                                                                 // Prompt and confirm texts come from resources; the
                                                                 // confirm callback hides the status and then calls
                                                                 // the multiple-days save with the shared list.
                                                                 setAlertOkCancel("", getResources().getString(R.string.apply_to_multiple_days), getResources().getString(R.string.confirm),
                                                                         new View.OnClickListener() {
                                                                             @Override
                                                                             public void onClick(View view) {
                                                                                 hideStatus();
                                                                                 editWorkingHourforMultipleDays(selectedDaysList);

                                                                             }
                                                                         });

                                                             }

                                                         }
            );
            // Buttons and rows of the main panel. The row and label fields are assigned here,
            // rather than held locally, because the save methods and the dialog listeners read
            // them later.
            TextView tv_apply_to_day = (v.findViewById(R.id.tv_apply_to_day));
            TextView tv_apply_to_all_day = (v.findViewById(R.id.tv_apply_to_all_day));
            TextView tv_apply_to_multiple_day = (v.findViewById(R.id.tv_apply_to_multiple_day));
            TextView tv_set_timer = (v.findViewById(R.id.tv_set_timer));
            TextView tv_iam_unavailable = (v.findViewById(R.id.tv_iam_unavailable));
            LinearLayout ll_add_new_interval = (v.findViewById(R.id.ll_add_new_interval));
            // The unavailable message is a field, not a local, because the save methods and the
            // add-interval handler test its visibility.
            tv_unavailable_msg = (v.findViewById(R.id.tv_unavailable_msg));
            LinearLayout ll_all_interval = (v.findViewById(R.id.ll_all_interval));
            ll_new_interval1 = (v.findViewById(R.id.ll_new_interval1));
            tv_from_time1 = (v.findViewById(R.id.tv_from_time1));
            tv_to_time1 = (v.findViewById(R.id.tv_to_time1));
            imv_delete_interval1 = (v.findViewById(R.id.imv_delete_interval1));


            ll_new_interval2 = (v.findViewById(R.id.ll_new_interval2));
            tv_from_time2 = (v.findViewById(R.id.tv_from_time2));
            tv_to_time2 = (v.findViewById(R.id.tv_to_time2));
            imv_delete_interval2 = (v.findViewById(R.id.imv_delete_interval2));
            ll_new_interval3 = (v.findViewById(R.id.ll_new_interval3));
            tv_from_time3 = (v.findViewById(R.id.tv_from_time3));
            tv_to_time3 = (v.findViewById(R.id.tv_to_time3));
            imv_delete_interval3 = (v.findViewById(R.id.imv_delete_interval3));

            ll_new_interval4 = (v.findViewById(R.id.ll_new_interval4));
            tv_from_time4 = (v.findViewById(R.id.tv_from_time4));
            tv_to_time4 = (v.findViewById(R.id.tv_to_time4));
            imv_delete_interval4 = (v.findViewById(R.id.imv_delete_interval4));
            ll_new_interval5 = (v.findViewById(R.id.ll_new_interval5));
            tv_from_time5 = (v.findViewById(R.id.tv_from_time5));
            tv_to_time5 = (v.findViewById(R.id.tv_to_time5));
            imv_delete_interval5 = (v.findViewById(R.id.imv_delete_interval5));

            // Panel fields assigned here are the ones the dialog built in onCreateView switches
            // between.
            rl_applytomultipleday = (v.findViewById(R.id.rl_applytomultipleday));
            rl_editworkinghour_main = (v.findViewById(R.id.rl_editworkinghour_main));
            rl_applytospecificdays = (v.findViewById(R.id.rl_applytospecificdays));
            // The single-day button names the date as "d MMM" followed by the "only" string,
            // matching the wording of the single-day confirm prompt.
            tv_apply_to_day.setText(getResources().getString(R.string.apply_to) + " " + android.text.format.DateFormat.format("d MMM", dateselected).toString() + " " + getResources().getString(R.string.only));
            // The apply-to-all button appends "s" to the full weekday name from dateselected,
            // again matching its confirm prompt.
            tv_apply_to_all_day.setText(getResources().getString(R.string.apply_to_all) + " " + android.text.format.DateFormat.format("EEEE", dateselected).toString() + "s");


            // An unavailable day opens with the message shown, the row container hidden, the add
            // button visible and the unavailable button hidden. The interval rows below are still
            // filled from the detail, but they stay inside the hidden container.
            if (!officehourdetailResponse.getIsAvailable()) {
                tv_unavailable_msg.setVisibility(View.VISIBLE);
                ll_all_interval.setVisibility(View.GONE);
                ll_add_new_interval.setVisibility(View.VISIBLE);
                tv_iam_unavailable.setVisibility(View.GONE);
            }
            // Server times arrive as 24-hour text and are shown in 12-hour form, so "13:00"
            // becomes "01:00 PM". Only interval counts from 1 to 5 make rows visible; with 0 or
            // more than 5 intervals, every row keeps the visibility the layout gives it.
            if (officehourdetailResponse.getIntervals().size() == 1) {
                ll_new_interval1.setVisibility(View.VISIBLE);
                tv_from_time1.setText(getdateinotherformat(officehourdetailResponse.getIntervals().get(0).getStartTime()));
                tv_to_time1.setText(getdateinotherformat(officehourdetailResponse.getIntervals().get(0).getEndTime()));
            }
            // Two intervals: list index 0 fills row 1 and index 1 fills row 2; each block repeats
            // the previous one and adds one row.
            if (officehourdetailResponse.getIntervals().size() == 2) {
                ll_new_interval1.setVisibility(View.VISIBLE);
                ll_new_interval2.setVisibility(View.VISIBLE);

                tv_from_time1.setText(getdateinotherformat(officehourdetailResponse.getIntervals().get(0).getStartTime()));
                tv_to_time1.setText(getdateinotherformat(officehourdetailResponse.getIntervals().get(0).getEndTime()));
                tv_from_time2.setText(getdateinotherformat(officehourdetailResponse.getIntervals().get(1).getStartTime()));
                tv_to_time2.setText(getdateinotherformat(officehourdetailResponse.getIntervals().get(1).getEndTime()));

            }
            // Three intervals fill rows 1 to 3 in list order.
            if (officehourdetailResponse.getIntervals().size() == 3) {
                ll_new_interval1.setVisibility(View.VISIBLE);
                ll_new_interval2.setVisibility(View.VISIBLE);
                ll_new_interval3.setVisibility(View.VISIBLE);

                tv_from_time1.setText(getdateinotherformat(officehourdetailResponse.getIntervals().get(0).getStartTime()));
                tv_to_time1.setText(getdateinotherformat(officehourdetailResponse.getIntervals().get(0).getEndTime()));
                tv_from_time2.setText(getdateinotherformat(officehourdetailResponse.getIntervals().get(1).getStartTime()));
                tv_to_time2.setText(getdateinotherformat(officehourdetailResponse.getIntervals().get(1).getEndTime()));
                tv_from_time3.setText(getdateinotherformat(officehourdetailResponse.getIntervals().get(2).getStartTime()));
                tv_to_time3.setText(getdateinotherformat(officehourdetailResponse.getIntervals().get(2).getEndTime()));

            }
            // Four intervals fill rows 1 to 4 in list order.
            if (officehourdetailResponse.getIntervals().size() == 4) {
                ll_new_interval1.setVisibility(View.VISIBLE);
                ll_new_interval2.setVisibility(View.VISIBLE);
                ll_new_interval3.setVisibility(View.VISIBLE);
                ll_new_interval4.setVisibility(View.VISIBLE);

                tv_from_time1.setText(getdateinotherformat(officehourdetailResponse.getIntervals().get(0).getStartTime()));
                tv_to_time1.setText(getdateinotherformat(officehourdetailResponse.getIntervals().get(0).getEndTime()));
                tv_from_time2.setText(getdateinotherformat(officehourdetailResponse.getIntervals().get(1).getStartTime()));
                tv_to_time2.setText(getdateinotherformat(officehourdetailResponse.getIntervals().get(1).getEndTime()));
                tv_from_time3.setText(getdateinotherformat(officehourdetailResponse.getIntervals().get(2).getStartTime()));
                tv_to_time3.setText(getdateinotherformat(officehourdetailResponse.getIntervals().get(2).getEndTime()));
                tv_from_time4.setText(getdateinotherformat(officehourdetailResponse.getIntervals().get(3).getStartTime()));
                tv_to_time4.setText(getdateinotherformat(officehourdetailResponse.getIntervals().get(3).getEndTime()));

            }
            // Five intervals fill every row; this is the most the screen can hold, since there are
            // only five rows.
            if (officehourdetailResponse.getIntervals().size() == 5) {
                ll_new_interval1.setVisibility(View.VISIBLE);
                ll_new_interval2.setVisibility(View.VISIBLE);
                ll_new_interval3.setVisibility(View.VISIBLE);
                ll_new_interval4.setVisibility(View.VISIBLE);
                ll_new_interval5.setVisibility(View.VISIBLE);

                tv_from_time1.setText(getdateinotherformat(officehourdetailResponse.getIntervals().get(0).getStartTime()));
                tv_to_time1.setText(getdateinotherformat(officehourdetailResponse.getIntervals().get(0).getEndTime()));
                tv_from_time2.setText(getdateinotherformat(officehourdetailResponse.getIntervals().get(1).getStartTime()));
                tv_to_time2.setText(getdateinotherformat(officehourdetailResponse.getIntervals().get(1).getEndTime()));
                tv_from_time3.setText(getdateinotherformat(officehourdetailResponse.getIntervals().get(2).getStartTime()));
                tv_to_time3.setText(getdateinotherformat(officehourdetailResponse.getIntervals().get(2).getEndTime()));
                tv_from_time4.setText(getdateinotherformat(officehourdetailResponse.getIntervals().get(3).getStartTime()));
                tv_to_time4.setText(getdateinotherformat(officehourdetailResponse.getIntervals().get(3).getEndTime()));
                tv_from_time5.setText(getdateinotherformat(officehourdetailResponse.getIntervals().get(4).getStartTime()));
                tv_to_time5.setText(getdateinotherformat(officehourdetailResponse.getIntervals().get(4).getEndTime()));

            }
            // Opens the picker for From 1. Both errors of row 1 are cleared, the picker is seeded
            // from the label text split at the colon, this label becomes the only target, and the
            // sheet toggles.
            tv_from_time1.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View view) {
                                                     tv_from_time1.setError(null);
                                                     tv_to_time1.setError(null);
                                                     // The text must contain a colon with at least one
                                                     // character after it; the defaults and every
                                                     // converted time have that shape.
                                                     String[] separated = tv_from_time1.getText().toString().split(":");
                                                     int cselectedHour = Integer.parseInt(separated[0]);
                                                     int cselectedMinute = Integer.parseInt(separated[1].substring(0, 1));
                                                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                                         simpleTimePicker.setHour(cselectedHour); // set custom selected hour value in android m or above
                                                     } else {
                                                         simpleTimePicker.setCurrentHour(cselectedHour); // set custom selected hour value below android m
                                                     }
                                                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                                         simpleTimePicker.setMinute(cselectedMinute); // set custom selected minute value in android m or above
                                                     } else {
                                                         simpleTimePicker.setCurrentMinute(cselectedMinute); // set custom selected minute value below android m
                                                     }
                                                     // Exactly one target flag is true after this block;
                                                     // the set button relies on that to write a single
                                                     // label.
                                                     isFromTime1 = true;
                                                     isToTime1 = false;
                                                     isFromTime2 = false;
                                                     isToTime2 = false;
                                                     isFromTime3 = false;
                                                     isToTime3 = false;
                                                     isFromTime4 = false;
                                                     isToTime4 = false;
                                                     isFromTime5 = false;
                                                     isToTime5 = false;
                                                     // Toggling rather than always expanding means a
                                                     // second tap on any label while the sheet is open
                                                     // closes it instead of retargeting it with the sheet
                                                     // still showing.
                                                     if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                                                         mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                                     } else {
                                                         mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                                     }
                                                 }
                                             }

            );
            // Opens the picker for To 1. Row 1 clears both of its errors because either message
            // can concern the pair; later rows clear only the tapped label.
            tv_to_time1.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View view) {
                                                   // Clearing here removes an error left by the set
                                                   // button or by an apply check, so the error
                                                   // reappears only if the next choice fails again.
                                                   tv_to_time1.setError(null);
                                                   tv_from_time1.setError(null);

                                                   String[] separated = tv_to_time1.getText().toString().split(":");
                                                   int cselectedHour = Integer.parseInt(separated[0]);
                                                   int cselectedMinute = Integer.parseInt(separated[1].substring(0, 1));
                                                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                                       simpleTimePicker.setHour(cselectedHour); // set custom selected hour value in android m or above

                                                   } else {
                                                       simpleTimePicker.setCurrentHour(cselectedHour); // set custom selected hour value below android m

                                                   }
                                                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                                       simpleTimePicker.setMinute(cselectedMinute); // set custom selected minute value in android m or above

                                                   } else {
                                                       simpleTimePicker.setCurrentMinute(cselectedMinute); // set custom selected minute value below android m

                                                   }
                                                   isFromTime1 = false;
                                                   isToTime1 = true;
                                                   isFromTime2 = false;
                                                   isToTime2 = false;
                                                   isFromTime3 = false;
                                                   isToTime3 = false;
                                                   isFromTime4 = false;
                                                   isToTime4 = false;
                                                   isFromTime5 = false;
                                                   isToTime5 = false;
                                                   if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                                                       mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                                   } else {
                                                       mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                                   }
                                               }
                                           }

            );
            // Opens the picker for From 2, which the set button checks against To 1. Only this
            // label's error is cleared, so an error on tv_to_time1 stays until that label is
            // tapped.
            tv_from_time2.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View view) {
                                                     // Clears only this label's own error; the neighbour
                                                     // check for From 2 runs again when the set button is
                                                     // pressed.
                                                     tv_from_time2.setError(null);
                                                     String[] separated = tv_from_time2.getText().toString().split(":");
                                                     int cselectedHour = Integer.parseInt(separated[0]);
                                                     int cselectedMinute = Integer.parseInt(separated[1].substring(0, 1));
                                                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                                         simpleTimePicker.setHour(cselectedHour); // set custom selected hour value in android m or above
                                                     } else {
                                                         simpleTimePicker.setCurrentHour(cselectedHour); // set custom selected hour value below android m
                                                     }
                                                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                                         simpleTimePicker.setMinute(cselectedMinute); // set custom selected minute value in android m or above
                                                     } else {
                                                         simpleTimePicker.setCurrentMinute(cselectedMinute); // set custom selected minute value below android m
                                                     }
                                                     isFromTime1 = false;
                                                     isToTime1 = false;
                                                     isFromTime2 = true;
                                                     isToTime2 = false;
                                                     isFromTime3 = false;
                                                     isToTime3 = false;
                                                     isFromTime4 = false;
                                                     isToTime4 = false;
                                                     isFromTime5 = false;
                                                     isToTime5 = false;
                                                     if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                                                         mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                                     } else {
                                                         mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                                     }
                                                 }
                                             }

            );
            // Opens the picker for To 2, which the set button checks against From 2.
            tv_to_time2.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View view) {
                                                   tv_to_time2.setError(null);

                                                   String[] separated = tv_to_time2.getText().toString().split(":");
                                                   int cselectedHour = Integer.parseInt(separated[0]);
                                                   int cselectedMinute = Integer.parseInt(separated[1].substring(0, 1));
                                                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                                       simpleTimePicker.setHour(cselectedHour); // set custom selected hour value in android m or above
                                                   } else {
                                                       simpleTimePicker.setCurrentHour(cselectedHour); // set custom selected hour value below android m
                                                   }
                                                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                                       simpleTimePicker.setMinute(cselectedMinute); // set custom selected minute value in android m or above
                                                   } else {
                                                       simpleTimePicker.setCurrentMinute(cselectedMinute); // set custom selected minute value below android m
                                                   }
                                                   isFromTime1 = false;
                                                   isToTime1 = false;
                                                   isFromTime2 = false;
                                                   isToTime2 = true;
                                                   isFromTime3 = false;
                                                   isToTime3 = false;
                                                   isFromTime4 = false;
                                                   isToTime4 = false;
                                                   isFromTime5 = false;
                                                   isToTime5 = false;
                                                   if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                                                       mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                                   } else {
                                                       mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                                   }
                                               }
                                           }

            );

            // Opens the picker for From 3, which the set button checks against To 2.
            tv_from_time3.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View view) {
                                                     tv_from_time3.setError(null);

                                                     String[] separated = tv_from_time3.getText().toString().split(":");
                                                     int cselectedHour = Integer.parseInt(separated[0]);
                                                     int cselectedMinute = Integer.parseInt(separated[1].substring(0, 1));
                                                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                                         simpleTimePicker.setHour(cselectedHour); // set custom selected hour value in android m or above
                                                     } else {
                                                         simpleTimePicker.setCurrentHour(cselectedHour); // set custom selected hour value below android m
                                                     }
                                                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                                         simpleTimePicker.setMinute(cselectedMinute); // set custom selected minute value in android m or above
                                                     } else {
                                                         simpleTimePicker.setCurrentMinute(cselectedMinute); // set custom selected minute value below android m
                                                     }
                                                     isFromTime1 = false;
                                                     isToTime1 = false;
                                                     isFromTime2 = false;
                                                     isToTime2 = false;
                                                     isFromTime3 = true;
                                                     isToTime3 = false;
                                                     isFromTime4 = false;
                                                     isToTime4 = false;
                                                     isFromTime5 = false;
                                                     isToTime5 = false;
                                                     if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                                                         mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                                     } else {
                                                         mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                                     }
                                                 }
                                             }

            );
            // Opens the picker for To 3, which the set button checks against From 3.
            tv_to_time3.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View view) {
                                                   tv_to_time3.setError(null);

                                                   String[] separated = tv_to_time3.getText().toString().split(":");
                                                   int cselectedHour = Integer.parseInt(separated[0]);
                                                   int cselectedMinute = Integer.parseInt(separated[1].substring(0, 1));
                                                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                                       simpleTimePicker.setHour(cselectedHour); // set custom selected hour value in android m or above
                                                   } else {
                                                       simpleTimePicker.setCurrentHour(cselectedHour); // set custom selected hour value below android m
                                                   }
                                                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                                       simpleTimePicker.setMinute(cselectedMinute); // set custom selected minute value in android m or above
                                                   } else {
                                                       simpleTimePicker.setCurrentMinute(cselectedMinute); // set custom selected minute value below android m
                                                   }
                                                   isFromTime1 = false;
                                                   isToTime1 = false;
                                                   isFromTime2 = false;
                                                   isToTime2 = false;
                                                   isFromTime3 = false;
                                                   isToTime3 = true;
                                                   isFromTime4 = false;
                                                   isToTime4 = false;
                                                   isFromTime5 = false;
                                                   isToTime5 = false;
                                                   if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                                                       mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                                   } else {
                                                       mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                                   }
                                               }
                                           }

            );
            // Opens the picker for From 4, which the set button checks against To 3.
            tv_from_time4.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View view) {
                                                     tv_from_time4.setError(null);

                                                     String[] separated = tv_from_time4.getText().toString().split(":");
                                                     int cselectedHour = Integer.parseInt(separated[0]);
                                                     int cselectedMinute = Integer.parseInt(separated[1].substring(0, 1));
                                                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                                         simpleTimePicker.setHour(cselectedHour); // set custom selected hour value in android m or above
                                                     } else {
                                                         simpleTimePicker.setCurrentHour(cselectedHour); // set custom selected hour value below android m
                                                     }
                                                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                                         simpleTimePicker.setMinute(cselectedMinute); // set custom selected minute value in android m or above
                                                     } else {
                                                         simpleTimePicker.setCurrentMinute(cselectedMinute); // set custom selected minute value below android m
                                                     }
                                                     isFromTime1 = false;
                                                     isToTime1 = false;
                                                     isFromTime2 = false;
                                                     isToTime2 = false;
                                                     isFromTime3 = false;
                                                     isToTime3 = false;
                                                     isFromTime4 = true;
                                                     isToTime4 = false;
                                                     isFromTime5 = false;
                                                     isToTime5 = false;
                                                     if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                                                         mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                                     } else {
                                                         mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                                     }
                                                 }
                                             }

            );
            // Opens the picker for To 4, which the set button checks against From 4.
            tv_to_time4.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View view) {
                                                   tv_to_time4.setError(null);

                                                   String[] separated = tv_to_time4.getText().toString().split(":");
                                                   int cselectedHour = Integer.parseInt(separated[0]);
                                                   int cselectedMinute = Integer.parseInt(separated[1].substring(0, 1));
                                                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                                       simpleTimePicker.setHour(cselectedHour); // set custom selected hour value in android m or above
                                                   } else {
                                                       simpleTimePicker.setCurrentHour(cselectedHour); // set custom selected hour value below android m
                                                   }
                                                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                                       simpleTimePicker.setMinute(cselectedMinute); // set custom selected minute value in android m or above
                                                   } else {
                                                       simpleTimePicker.setCurrentMinute(cselectedMinute); // set custom selected minute value below android m
                                                   }
                                                   isFromTime1 = false;
                                                   isToTime1 = false;
                                                   isFromTime2 = false;
                                                   isToTime2 = false;
                                                   isFromTime3 = false;
                                                   isToTime3 = false;
                                                   isFromTime4 = false;
                                                   isToTime4 = true;
                                                   isFromTime5 = false;
                                                   isToTime5 = false;
                                                   if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                                                       mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                                   } else {
                                                       mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                                   }
                                               }
                                           }

            );
            // Opens the picker for From 5, which the set button checks against To 4.
            tv_from_time5.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View view) {
                                                     tv_from_time5.setError(null);

                                                     String[] separated = tv_from_time5.getText().toString().split(":");
                                                     int cselectedHour = Integer.parseInt(separated[0]);
                                                     int cselectedMinute = Integer.parseInt(separated[1].substring(0, 1));
                                                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                                         simpleTimePicker.setHour(cselectedHour); // set custom selected hour value in android m or above
                                                     } else {
                                                         simpleTimePicker.setCurrentHour(cselectedHour); // set custom selected hour value below android m
                                                     }
                                                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                                         simpleTimePicker.setMinute(cselectedMinute); // set custom selected minute value in android m or above
                                                     } else {
                                                         simpleTimePicker.setCurrentMinute(cselectedMinute); // set custom selected minute value below android m
                                                     }
                                                     isFromTime1 = false;
                                                     isToTime1 = false;
                                                     isFromTime2 = false;
                                                     isToTime2 = false;
                                                     isFromTime3 = false;
                                                     isToTime3 = false;
                                                     isFromTime4 = false;
                                                     isToTime4 = false;
                                                     isFromTime5 = true;
                                                     isToTime5 = false;
                                                     if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                                                         mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                                     } else {
                                                         mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                                     }
                                                 }
                                             }

            );
            // Opens the picker for To 5, which the set button checks against From 5; being the
            // last row, it has no later neighbour.
            tv_to_time5.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View view) {
                                                   tv_to_time5.setError(null);

                                                   String[] separated = tv_to_time5.getText().toString().split(":");
                                                   int cselectedHour = Integer.parseInt(separated[0]);
                                                   int cselectedMinute = Integer.parseInt(separated[1].substring(0, 1));
                                                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                                       simpleTimePicker.setHour(cselectedHour); // set custom selected hour value in android m or above
                                                   } else {
                                                       simpleTimePicker.setCurrentHour(cselectedHour); // set custom selected hour value below android m
                                                   }
                                                   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                                       simpleTimePicker.setMinute(cselectedMinute); // set custom selected minute value in android m or above
                                                   } else {
                                                       simpleTimePicker.setCurrentMinute(cselectedMinute); // set custom selected minute value below android m
                                                   }
                                                   isFromTime1 = false;
                                                   isToTime1 = false;
                                                   isFromTime2 = false;
                                                   isToTime2 = false;
                                                   isFromTime3 = false;
                                                   isToTime3 = false;
                                                   isFromTime4 = false;
                                                   isToTime4 = false;
                                                   isFromTime5 = false;
                                                   isToTime5 = true;
                                                   if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                                                       mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                                   } else {
                                                       mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                                                   }
                                               }
                                           }

            );
            // Reads the picker, turns the minute index into minutes, refuses past times when the
            // edited day is today, then writes the one flagged label if it keeps order with the
            // label before it, and finally toggles the sheet. The check against the following
            // label happens only when an apply button is pressed.
            tv_set_timer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int selectedHour = 0;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        selectedHour = simpleTimePicker.getHour();
                    } else {
                        selectedHour = simpleTimePicker.getCurrentHour();
                    }
                    int selectedMinute = 0;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        selectedMinute = simpleTimePicker.getMinute();
                    } else {
                        selectedMinute = simpleTimePicker.getCurrentMinute();
                    }
                    Log.d("settime", "selectedHour =" + selectedHour + " & selectedMinute=" + selectedMinute);
                    // the minute picker shows 30-minute steps, so index 1 stands for 30
                    if (selectedMinute == 1)
                        selectedMinute = 30;

                    // Fresh Calendar for today's date; the label it produces is compared with the
                    // edited day's label below.
                    Calendar cal = Calendar.getInstance();
                    String cdate = android.text.format.DateFormat.format("EEEE, MMMM d, yyyy", cal.getTime()).toString();//current date
                    // Today's date in the same pattern as the argument label; equal text, ignoring
                    // case, means the day being edited is today and past times must be refused.
                    if (selectedworkinghours.equalsIgnoreCase(cdate)) {
                        boolean isBefore = false;
                        Calendar cal1 = Calendar.getInstance();
                        int chour = cal1.get(Calendar.HOUR_OF_DAY);
                        int cminute = cal1.get(Calendar.MINUTE);
                        // Hours compare in 24-hour form on both sides. With the clock at 14:20,
                        // picking 14:00 is refused and 14:30 accepted; at 14:45 both same-hour
                        // choices are refused; at exactly 14:00 minute 0 falls in neither branch,
                        // so no same-hour choice is refused. Picking 15:00 at any of these times
                        // is accepted.
                        if (selectedHour < chour) {
                            isBefore = true;
                        } else if (selectedHour == chour) {
                            // At 14:30 exactly, cminute 30 falls in the first branch, so 14:00 is
                            // refused and 14:30 still accepted.
                            if (cminute > 0 && cminute <= 30) {
                                if (selectedMinute == 0)
                                    isBefore = true;
                            } else if (cminute > 30 && cminute <= 60) {
                                isBefore = true;
                            }
                        }

                        Log.d("settime", "isBefore =" + isBefore);


                        // A refused time toggles the sheet, puts the error on the flagged label
                        // and returns. The label text does not change, and the closing toggle at
                        // the end of the handler is skipped.
                        if (isBefore) {
                            if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                            } else {
                                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            }
                            // The else-if order matches the flag order, but since only one flag is
                            // true at a time, at most one label gets the error.
                            if (isFromTime1) {
                                tv_from_time1.setError(getResources().getString(R.string.time_is_less_than_current_time));
                            } else if (isToTime1) {
                                tv_to_time1.setError(getResources().getString(R.string.time_is_less_than_current_time));
                            } else if (isFromTime2) {
                                tv_from_time2.setError(getResources().getString(R.string.time_is_less_than_current_time));
                            } else if (isToTime2) {
                                tv_to_time2.setError(getResources().getString(R.string.time_is_less_than_current_time));
                            } else if (isFromTime3) {
                                tv_from_time3.setError(getResources().getString(R.string.time_is_less_than_current_time));
                            } else if (isToTime3) {
                                tv_to_time3.setError(getResources().getString(R.string.time_is_less_than_current_time));
                            } else if (isFromTime4) {
                                tv_from_time4.setError(getResources().getString(R.string.time_is_less_than_current_time));
                            } else if (isToTime4) {
                                tv_to_time4.setError(getResources().getString(R.string.time_is_less_than_current_time));
                            } else if (isFromTime5) {
                                tv_from_time5.setError(getResources().getString(R.string.time_is_less_than_current_time));
                            } else if (isToTime5) {
                                tv_to_time5.setError(getResources().getString(R.string.time_is_less_than_current_time));
                            }
                            return;
                        }
                    }
                    Log.d("settime", "selectedHour =" + selectedHour + " & selectedMinute=" + selectedMinute);
                    // From 1 has no earlier neighbour, so it is written without an order check.
                    // Hour 9 with minute index 1, now 30, formats as "09:30" and is shown as
                    // "09:30 AM".
                    if (isFromTime1) {
                        tv_from_time1.setText(getdateinotherformat(String.format(Locale.getDefault(), "%02d:%02d", selectedHour, selectedMinute)));
                    }
                    // To 1 must be strictly later than From 1, both parsed with "hh:mm a". With
                    // From 1 at "09:00 AM", picking 09:00 keeps the old text and shows the error,
                    // while picking 17:00 writes "05:00 PM".
                    if (isToTime1) {
                        Date date_fromtime1 = null, date_totime1 = null;
                        String old_date_fromtime1 = tv_from_time1.getText().toString();
                        try {
                            date_fromtime1 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_fromtime1);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        String old_date_totime1 = getdateinotherformat(String.format(Locale.getDefault(), "%02d:%02d", selectedHour, selectedMinute));
                        try {
                            date_totime1 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_totime1);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Comparison uses the parsed times of a single day, so a To time after
                        // midnight cannot be later than any From time.
                        if (!(date_fromtime1.getTime() < date_totime1.getTime())) {
                            tv_to_time1.setError(getResources().getString(R.string.Slot_1_TO_time_is_less_than_FROM_time));
                        } else {
                            tv_to_time1.setText(getdateinotherformat(String.format(Locale.getDefault(), "%02d:%02d", selectedHour, selectedMinute)));
                        }
                    }
                    // From 2 must be strictly later than To 1. With To 1 at "12:00 PM", picking
                    // 12:00 is refused because equal is not later, and picking 12:30 writes "12:30
                    // PM".
                    if (isFromTime2) {
                        Date date_fromtime2 = null, date_totime1 = null;
                        String old_date_fromtime2 = tv_to_time1.getText().toString();
                        try {
                            date_totime1 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_fromtime2);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        String old_date_totime1 = getdateinotherformat(String.format(Locale.getDefault(), "%02d:%02d", selectedHour, selectedMinute));
                        try {
                            date_fromtime2 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_totime1);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // The error goes on From 2 rather than To 1, since From 2 is the label
                        // being changed.
                        if (!(date_totime1.getTime() < date_fromtime2.getTime())) {
                            tv_from_time2.setError(getResources().getString(R.string.Slot_1_TO_time_is_greater_than_Slot_2_FROM_time));
                        } else {
                            tv_from_time2.setText(getdateinotherformat(String.format(Locale.getDefault(), "%02d:%02d", selectedHour, selectedMinute)));
                        }
                    }
                    // To 2 must be strictly later than From 2. With From 2 at "01:00 PM", picking
                    // 13:00 is refused and 13:30 writes "01:30 PM".
                    if (isToTime2) {
                        Date date_fromtime2 = null, date_totime1 = null;
                        String old_date_fromtime2 = tv_from_time2.getText().toString();
                        try {
                            date_fromtime2 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_fromtime2);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        String old_date_totime1 = getdateinotherformat(String.format(Locale.getDefault(), "%02d:%02d", selectedHour, selectedMinute));
                        try {
                            date_totime1 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_totime1);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (!(date_fromtime2.getTime() < date_totime1.getTime())) {
                            tv_to_time2.setError(getResources().getString(R.string.Slot_2_TO_time_is_less_than_FROM_time));
                        } else {
                            tv_to_time2.setText(getdateinotherformat(String.format(Locale.getDefault(), "%02d:%02d", selectedHour, selectedMinute)));
                        }
                    }
                    // From 3 must be strictly later than To 2. With To 2 at "05:00 PM", picking
                    // 16:30 shows "04:30 PM" is too early and leaves the label unchanged.
                    if (isFromTime3) {
                        Date date_fromtime2 = null, date_totime1 = null;
                        String old_date_fromtime2 = tv_to_time2.getText().toString();
                        try {
                            date_totime1 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_fromtime2);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        String old_date_totime1 = getdateinotherformat(String.format(Locale.getDefault(), "%02d:%02d", selectedHour, selectedMinute));
                        try {
                            date_fromtime2 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_totime1);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (!(date_totime1.getTime() < date_fromtime2.getTime())) {
                            tv_from_time3.setError(getResources().getString(R.string.Slot_2_TO_time_is_greater_than_Slot_3_FROM_time));
                        } else {
                            tv_from_time3.setText(getdateinotherformat(String.format(Locale.getDefault(), "%02d:%02d", selectedHour, selectedMinute)));
                        }
                    }

                    // To 3 must be strictly later than From 3, parsed from the label as it stands
                    // now.
                    if (isToTime3) {
                        Date date_fromtime2 = null, date_totime1 = null;
                        String old_date_fromtime2 = tv_from_time3.getText().toString();
                        try {
                            date_fromtime2 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_fromtime2);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        String old_date_totime1 = getdateinotherformat(String.format(Locale.getDefault(), "%02d:%02d", selectedHour, selectedMinute));
                        try {
                            date_totime1 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_totime1);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (!(date_fromtime2.getTime() < date_totime1.getTime())) {
                            tv_to_time3.setError(getResources().getString(R.string.Slot_3_TO_time_is_less_than_FROM_time));
                        } else {
                            tv_to_time3.setText(getdateinotherformat(String.format(Locale.getDefault(), "%02d:%02d", selectedHour, selectedMinute)));
                        }
                    }
                    // From 4 must be strictly later than To 3; the text of To 3 is read even if
                    // row 3 is hidden.
                    if (isFromTime4) {
                        Date date_fromtime2 = null, date_totime1 = null;
                        String old_date_fromtime2 = tv_to_time3.getText().toString();
                        try {
                            date_totime1 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_fromtime2);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        String old_date_totime1 = getdateinotherformat(String.format(Locale.getDefault(), "%02d:%02d", selectedHour, selectedMinute));
                        try {
                            date_fromtime2 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_totime1);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (!(date_totime1.getTime() < date_fromtime2.getTime())) {
                            tv_from_time4.setError(getResources().getString(R.string.Slot_3_TO_time_is_greater_than_Slot_4_FROM_time));
                        } else {
                            tv_from_time4.setText(getdateinotherformat(String.format(Locale.getDefault(), "%02d:%02d", selectedHour, selectedMinute)));
                        }
                    }

                    // To 4 must be strictly later than From 4.
                    if (isToTime4) {
                        Date date_fromtime2 = null, date_totime1 = null;
                        String old_date_fromtime2 = tv_from_time4.getText().toString();
                        try {
                            date_fromtime2 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_fromtime2);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        String old_date_totime1 = getdateinotherformat(String.format(Locale.getDefault(), "%02d:%02d", selectedHour, selectedMinute));
                        try {
                            date_totime1 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_totime1);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (!(date_fromtime2.getTime() < date_totime1.getTime())) {
                            tv_to_time4.setError(getResources().getString(R.string.Slot_4_TO_time_is_less_than_FROM_time));
                        } else {
                            tv_to_time4.setText(getdateinotherformat(String.format(Locale.getDefault(), "%02d:%02d", selectedHour, selectedMinute)));
                        }
                    }
                    // From 5 must be strictly later than To 4; the text of To 4 is read even if
                    // row 4 is hidden.
                    if (isFromTime5) {
                        Date date_fromtime2 = null, date_totime1 = null;
                        String old_date_fromtime2 = tv_to_time4.getText().toString();
                        try {
                            date_totime1 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_fromtime2);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        String old_date_totime1 = getdateinotherformat(String.format(Locale.getDefault(), "%02d:%02d", selectedHour, selectedMinute));
                        try {
                            date_fromtime2 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_totime1);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (!(date_totime1.getTime() < date_fromtime2.getTime())) {
                            tv_from_time5.setError(getResources().getString(R.string.Slot_4_TO_time_is_greater_than_Slot_5_FROM_time));
                        } else {
                            tv_from_time5.setText(getdateinotherformat(String.format(Locale.getDefault(), "%02d:%02d", selectedHour, selectedMinute)));
                        }
                    }
                    // To 5 must be strictly later than From 5; no later row exists to compare
                    // with.
                    if (isToTime5) {
                        Date date_fromtime2 = null, date_totime1 = null;

                        String old_date_fromtime2 = tv_from_time5.getText().toString();
                        try {
                            date_fromtime2 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_fromtime2);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        String old_date_totime1 = getdateinotherformat(String.format(Locale.getDefault(), "%02d:%02d", selectedHour, selectedMinute));
                        try {
                            date_totime1 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_totime1);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (!(date_fromtime2.getTime() < date_totime1.getTime())) {
                            tv_to_time5.setError(getResources().getString(R.string.Slot_5_TO_time_is_less_than_FROM_time));
                        } else {
                            tv_to_time5.setText(getdateinotherformat(String.format(Locale.getDefault(), "%02d:%02d", selectedHour, selectedMinute)));
                        }
                    }
                    // Runs after a write or an order error alike. Since the button sits inside the
                    // open sheet, this toggle normally collapses it.
                    if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    } else {
                        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }
            });
            // Picker and sheet fields are assigned only after the listeners above were created;
            // those listeners dereference them on click, by which time this method has finished.
            simpleTimePicker = (TimePicker) v.findViewById(R.id.simpleTimePicker);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                // The picker starts at hour 0 and minute index 0, which is 00:00, until a label
                // click seeds it.
                simpleTimePicker.setHour(0);  // set custom default hour value in android m or above
            } else {
                simpleTimePicker.setCurrentHour(0); // set custom default hour value below android m
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                simpleTimePicker.setMinute(0); // set custom default minute value in android m or above
            } else {
                simpleTimePicker.setCurrentMinute(0);  // set custom default minute value below android m
            }

            // Must run after the picker is found. It reduces the minute wheel to two positions,
            // which is why the set button turns index 1 into 30.
            setTimePickerInterval(simpleTimePicker);
            View bottomSheet = v.findViewById(R.id.bottom_sheet_timer);
            // Collapsed with peek height 0, so the sheet starts out of view. The callback below
            // only logs state changes and controls nothing.
            mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            // Peek height 0 is what makes collapsed mean fully out of view; a larger value would
            // leave part of the picker visible while collapsed.
            mBottomSheetBehavior.setPeekHeight(0);
            // Only logs each state; the open and close logic lives entirely in the label and
            // set-button handlers.
            mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {

                    switch (newState) {
                        case BottomSheetBehavior.STATE_DRAGGING:
                            Log.d("bottomsheet", "State Dragging");
                            break;
                        case BottomSheetBehavior.STATE_SETTLING:
                            Log.d("bottomsheet", "State Settling");
                            break;
                        case BottomSheetBehavior.STATE_EXPANDED:
                            Log.d("bottomsheet", "State Expanded");
                            break;

                        case BottomSheetBehavior.STATE_COLLAPSED:
                            Log.d("bottomsheet", "State Collapsed");
                            break;
                        case BottomSheetBehavior.STATE_HIDDEN:
                            Log.d("bottomsheet", "State Hidden");
                            break;
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            });

            // Reveals the first hidden row, numbered from 1 to 5, with default texts. With rows 1
            // and 3 visible and row 2 hidden, row 2 comes back; with all five visible, the click
            // only ends the unavailable state.
            ll_add_new_interval.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Coming from an unavailable day, all rows are hidden and row 1 is reset
                    // first, so the reveal below always starts with row 1.
                    if (tv_unavailable_msg.getVisibility() == View.VISIBLE) {
                        ll_new_interval1.setVisibility(View.GONE);
                        tv_from_time1.setText("00:00 AM");
                        tv_to_time1.setText("00:00 PM");
                        ll_new_interval2.setVisibility(View.GONE);
                        ll_new_interval3.setVisibility(View.GONE);
                        ll_new_interval4.setVisibility(View.GONE);
                        ll_new_interval5.setVisibility(View.GONE);
                    }
                    // Any click leaves the day available: the unavailable message hides and the
                    // row container shows.
                    tv_iam_unavailable.setVisibility(View.VISIBLE);
                    tv_unavailable_msg.setVisibility(View.GONE);
                    ll_all_interval.setVisibility(View.VISIBLE);
                    // Row 1 gets "00:00 AM" and "00:00 PM", which the apply checks refuse until
                    // one of them is changed. Rows 2 to 5 get "00:00 PM" on both sides, which
                    // fails the within-row order check because the from time equals the to time.
                    if (ll_new_interval1.getVisibility() == View.GONE) {
                        ll_new_interval1.setVisibility(View.VISIBLE);
                        tv_from_time1.setText("00:00 AM");
                        tv_to_time1.setText("00:00 PM");
                    } else if (ll_new_interval2.getVisibility() == View.GONE) {
                        ll_new_interval2.setVisibility(View.VISIBLE);
                        tv_from_time2.setText("00:00 PM");
                        tv_to_time2.setText("00:00 PM");

                    } else if (ll_new_interval3.getVisibility() == View.GONE) {
                        ll_new_interval3.setVisibility(View.VISIBLE);
                        tv_from_time3.setText("00:00 PM");
                        tv_to_time3.setText("00:00 PM");
                    } else if (ll_new_interval4.getVisibility() == View.GONE) {
                        ll_new_interval4.setVisibility(View.VISIBLE);
                        tv_from_time4.setText("00:00 PM");
                        tv_to_time4.setText("00:00 PM");
                    } else if (ll_new_interval5.getVisibility() == View.GONE) {
                        ll_new_interval5.setVisibility(View.VISIBLE);
                        tv_from_time5.setText("00:00 PM");
                        tv_to_time5.setText("00:00 PM");
                    }
                }

            });
            // Switching to unavailable hides every row and resets row 1 to the defaults, so a
            // later add-interval starts from a single default row.
            tv_iam_unavailable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The message's visibility is the state being toggled; the save paths read the
                    // same visibility to choose between isAvailable false and the interval list.
                    if (tv_unavailable_msg.getVisibility() == View.GONE) {
                        tv_unavailable_msg.setVisibility(View.VISIBLE);
                        ll_all_interval.setVisibility(View.GONE);
                        tv_iam_unavailable.setVisibility(View.GONE);
                        ll_new_interval1.setVisibility(View.GONE);
                        tv_from_time1.setText("00:00 AM");
                        tv_to_time1.setText("00:00 PM");
                        ll_new_interval2.setVisibility(View.GONE);
                        ll_new_interval3.setVisibility(View.GONE);
                        ll_new_interval4.setVisibility(View.GONE);
                        ll_new_interval5.setVisibility(View.GONE);
                    } else {
                        tv_unavailable_msg.setVisibility(View.GONE);
                        ll_all_interval.setVisibility(View.VISIBLE);
                        tv_iam_unavailable.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Deleting only hides the row. Its labels keep their text until add-interval reveals
            // the row again and overwrites them with defaults, and while hidden, the row is left
            // out of both validation and the body.
            imv_delete_interval1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ll_new_interval1.setVisibility(View.GONE);
                }
            });
            // Hiding row 2 between visible rows 1 and 3 excuses the row-2-to-row-3 order check;
            // rows 1 and 3 are then not compared with each other.
            imv_delete_interval2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ll_new_interval2.setVisibility(View.GONE);
                }
            });
            // Hides row 3; the same excuse applies to the check between rows 3 and 4.
            imv_delete_interval3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ll_new_interval3.setVisibility(View.GONE);

                }
            });
            // Hides row 4; the same excuse applies to the check between rows 4 and 5.
            imv_delete_interval4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ll_new_interval4.setVisibility(View.GONE);

                }
            });
            // Hides row 5; as the last row it is only the target of checks, so nothing else is
            // excused.
            imv_delete_interval5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ll_new_interval5.setVisibility(View.GONE);

                }
            });
            // Single-day save. An unavailable day skips validation and goes straight to the
            // confirm prompt; otherwise every visible row is checked, errors go on the failing
            // labels, and the prompt appears only if the combined rule passes.
            tv_apply_to_day.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View view) {
                                                       if (tv_unavailable_msg.getVisibility() == View.VISIBLE) {
                                                           showeditofficehoursalert(false);
                                                       } else {
                                                           // Flag meanings: 1 is row 1 valid; 3, 5, 7 and 9
                                                           // mean from before to within rows 2 to 5; 2, 4, 6
                                                           // and 8 mean the previous row's to before this row's
                                                           // from.
                                                           boolean isvalidsequenceinteval1 = false, isvalidsequenceinteval2 = false, isvalidsequenceinteval3 = false, isvalidsequenceinteval4 = false, isvalidsequenceinteval5 = false,
                                                                   isvalidsequenceinteval6 = false, isvalidsequenceinteval7 = false, isvalidsequenceinteval8 = false, isvalidsequenceinteval9 = false;
                                                           // Row 1 is checked only while visible; if it is
                                                           // hidden, the combined rule below never confirms and
                                                           // a toast asks for an interval.
                                                           if (ll_new_interval1.getVisibility() == View.VISIBLE) {
                                                               Date date1 = null, date2 = null;


                                                               String old_date_fromtime1 = tv_from_time1.getText().toString();
                                                               try {
                                                                   date1 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_fromtime1);
                                                               } catch (ParseException e) {
                                                                   e.printStackTrace();
                                                               }
                                                               String old_date_totime1 = tv_to_time1.getText().toString();

                                                               try {
                                                                   date2 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_totime1);
                                                               } catch (ParseException e) {
                                                                   e.printStackTrace();
                                                               }

                                                               // Row 1 fails either by order or by still holding a
                                                               // default text. Both failures use the same message
                                                               // resource, but the order failure marks To 1 and the
                                                               // default failure marks From 1.
                                                               if (!(date1.getTime() < date2.getTime())) {
                                                                   tv_to_time1.setError(getResources().getString(R.string.Slot_1_TO_time_is_less_than_FROM_time));
                                                               } else if (old_date_fromtime1.equalsIgnoreCase("00:00 AM") || old_date_totime1.equalsIgnoreCase("00:00 PM")) {
                                                                   tv_from_time1.setError(getResources().getString(R.string.Slot_1_TO_time_is_less_than_FROM_time));

                                                               } else {
                                                                   isvalidsequenceinteval1 = true;
                                                               }
                                                           }
                                                           // Both checks for row 2 run even when the first
                                                           // fails, so one press can put errors on From 2 and
                                                           // To 2 together.
                                                           if (ll_new_interval2.getVisibility() == View.VISIBLE) {
                                                               Date date3 = null, date4 = null;
                                                               String old_date_totime1 = tv_to_time1.getText().toString();
                                                               try {
                                                                   date3 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_totime1);
                                                               } catch (ParseException e) {
                                                                   e.printStackTrace();
                                                               }
                                                               String old_date_fromtime2 = tv_from_time2.getText().toString();

                                                               try {
                                                                   date4 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_fromtime2);
                                                               } catch (ParseException e) {
                                                                   e.printStackTrace();
                                                               }
                                                               // With To 1 and From 2 both at "12:00 PM", equal is
                                                               // not later, so flag 2 stays false and From 2 shows
                                                               // the error.
                                                               if (!(date3.getTime() < date4.getTime())) {
                                                                   tv_from_time2.setError(getResources().getString(R.string.Slot_1_TO_time_is_greater_than_Slot_2_FROM_time));

                                                               } else {
                                                                   isvalidsequenceinteval2 = true;
                                                               }
                                                               // Second check of row 2 re-reads From 2; it sets
                                                               // flag 3 from From 2 against To 2.
                                                               Date date5 = null, date6 = null;


                                                               String old_date_fromtime2_1 = tv_from_time2.getText().toString();
                                                               try {
                                                                   date5 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_fromtime2_1);
                                                               } catch (ParseException e) {
                                                                   e.printStackTrace();
                                                               }
                                                               String old_date_totime2 = tv_to_time2.getText().toString();

                                                               try {
                                                                   date6 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_totime2);
                                                               } catch (ParseException e) {
                                                                   e.printStackTrace();
                                                               }

                                                               // With From 2 "01:00 PM" and To 2 "05:00 PM", flag 3
                                                               // becomes true.
                                                               if (!(date5.getTime() < date6.getTime())) {
                                                                   tv_to_time2.setError(getResources().getString(R.string.Slot_2_TO_time_is_less_than_FROM_time));

                                                               } else {
                                                                   isvalidsequenceinteval3 = true;
                                                               }
                                                           }
                                                           // Row 3 is compared against tv_to_time2 even when
                                                           // row 2 is hidden; the combined rule then ignores
                                                           // flag 4 for that case.
                                                           if (ll_new_interval3.getVisibility() == View.VISIBLE) {
                                                               Date date5 = null, date6 = null;
                                                               String old_date_totime1 = tv_to_time2.getText().toString();
                                                               try {
                                                                   date5 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_totime1);
                                                               } catch (ParseException e) {
                                                                   e.printStackTrace();
                                                               }
                                                               String old_date_fromtime2 = tv_from_time3.getText().toString();

                                                               try {
                                                                   date6 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_fromtime2);
                                                               } catch (ParseException e) {
                                                                   e.printStackTrace();
                                                               }
                                                               // Sets flag 4 when To 2 is earlier than From 3.
                                                               if (!(date5.getTime() < date6.getTime())) {
                                                                   tv_from_time3.setError(getResources().getString(R.string.Slot_2_TO_time_is_greater_than_Slot_3_FROM_time));
                                                               } else {
                                                                   isvalidsequenceinteval4 = true;
                                                               }
                                                               Date datea5 = null, datea6 = null;


                                                               String old_datea_fromtime2_1 = tv_from_time3.getText().toString();
                                                               try {
                                                                   datea5 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_datea_fromtime2_1);
                                                               } catch (ParseException e) {
                                                                   e.printStackTrace();
                                                               }
                                                               String old_datea_totime2 = tv_to_time3.getText().toString();

                                                               try {
                                                                   datea6 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_datea_totime2);
                                                               } catch (ParseException e) {
                                                                   e.printStackTrace();
                                                               }

                                                               if (!(datea5.getTime() < datea6.getTime())) {
                                                                   tv_to_time3.setError(getResources().getString(R.string.Slot_3_TO_time_is_less_than_FROM_time));
                                                               } else {
                                                                   isvalidsequenceinteval5 = true;
                                                               }
                                                           }
                                                           // Row 4 checks, setting flags 6 and 7; the To 3 text
                                                           // is read even if row 3 is hidden.
                                                           if (ll_new_interval4.getVisibility() == View.VISIBLE) {
                                                               Date date7 = null, date8 = null;
                                                               String old_date_totime = tv_to_time3.getText().toString();
                                                               try {
                                                                   date7 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_totime);
                                                               } catch (ParseException e) {
                                                                   e.printStackTrace();
                                                               }
                                                               String old_date_fromtime = tv_from_time4.getText().toString();

                                                               try {
                                                                   date8 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_fromtime);
                                                               } catch (ParseException e) {
                                                                   e.printStackTrace();
                                                               }
                                                               if (!(date7.getTime() < date8.getTime())) {
                                                                   tv_from_time4.setError(getResources().getString(R.string.Slot_3_TO_time_is_greater_than_Slot_4_FROM_time));

                                                               } else {
                                                                   isvalidsequenceinteval6 = true;
                                                               }
                                                               Date date9 = null, date10 = null;


                                                               String old_date_fromtime1 = tv_from_time4.getText().toString();
                                                               try {
                                                                   date9 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_fromtime1);
                                                               } catch (ParseException e) {
                                                                   e.printStackTrace();
                                                               }
                                                               // Reuses the variable for To 4 after its To 3 value
                                                               // has been used.
                                                               old_date_totime = tv_to_time4.getText().toString();

                                                               try {
                                                                   date10 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_totime);
                                                               } catch (ParseException e) {
                                                                   e.printStackTrace();
                                                               }

                                                               if (!(date9.getTime() < date10.getTime())) {
                                                                   tv_to_time4.setError(getResources().getString(R.string.Slot_4_TO_time_is_less_than_FROM_time));

                                                               } else {
                                                                   isvalidsequenceinteval7 = true;
                                                               }
                                                           }
                                                           // Row 5 checks, setting flags 8 and 9; the To 4 text
                                                           // is read even if row 4 is hidden.
                                                           if (ll_new_interval5.getVisibility() == View.VISIBLE) {
                                                               Date date11 = null, date12 = null;
                                                               String old_date_totime2 = tv_to_time4.getText().toString();

                                                               try {
                                                                   date11 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_totime2);
                                                               } catch (ParseException e) {
                                                                   e.printStackTrace();
                                                               }
                                                               String old_date_fromtime2 = tv_from_time5.getText().toString();

                                                               try {
                                                                   date12 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_fromtime2);
                                                               } catch (ParseException e) {
                                                                   e.printStackTrace();
                                                               }
                                                               // Sets flag 8 when To 4 is earlier than From 5.
                                                               if (!(date11.getTime() < date12.getTime())) {
                                                                   tv_from_time5.setError(getResources().getString(R.string.Slot_4_TO_time_is_greater_than_Slot_5_FROM_time));

                                                               } else {
                                                                   isvalidsequenceinteval8 = true;
                                                               }
                                                               Date date13 = null, date14 = null;


                                                               String old_date_fromtime4 = tv_from_time5.getText().toString();
                                                               try {
                                                                   date13 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_fromtime4);
                                                               } catch (ParseException e) {
                                                                   e.printStackTrace();
                                                               }
                                                               String old_date_totime4 = tv_to_time5.getText().toString();

                                                               try {
                                                                   date14 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_totime4);
                                                               } catch (ParseException e) {
                                                                   e.printStackTrace();
                                                               }

                                                               if (!(date13.getTime() < date14.getTime())) {
                                                                   tv_to_time5.setError(getResources().getString(R.string.Slot_5_TO_time_is_less_than_FROM_time));

                                                               } else {
                                                                   isvalidsequenceinteval9 = true;
                                                               }
                                                           }
                                                           // Every visible row must pass its own check, and its
                                                           // order check against the row above when that row is
                                                           // visible, before confirmation is offered. If slot 1 is hidden,
                                                           // nothing is sent unless the day is unavailable, and
                                                           // a toast asks for an interval.
                                                           if (ll_new_interval1.getVisibility() == View.VISIBLE) {
                                                               // Example: rows 1 and 3 visible, row 2 hidden. Flag
                                                               // 1 and flag 5 are needed, and flag 4 is excused
                                                               // because row 2 is hidden, so valid rows confirm
                                                               // without any comparison between rows 1 and 3.
                                                               if (isvalidsequenceinteval1
                                                                       && (ll_new_interval2.getVisibility() != View.VISIBLE || (isvalidsequenceinteval2 && isvalidsequenceinteval3))
                                                                       && (ll_new_interval3.getVisibility() != View.VISIBLE || ((isvalidsequenceinteval4 || ll_new_interval2.getVisibility() != View.VISIBLE) && isvalidsequenceinteval5))
                                                                       && (ll_new_interval4.getVisibility() != View.VISIBLE || ((isvalidsequenceinteval6 || ll_new_interval3.getVisibility() != View.VISIBLE) && isvalidsequenceinteval7))
                                                                       && (ll_new_interval5.getVisibility() != View.VISIBLE || ((isvalidsequenceinteval8 || ll_new_interval4.getVisibility() != View.VISIBLE) && isvalidsequenceinteval9))) {
                                                                   showeditofficehoursalert(false);
                                                               }
                                                           } else if (tv_unavailable_msg.getVisibility() == View.VISIBLE) {
                                                               showeditofficehoursalert(false);
                                                           } else {
                                                               // Reached only when row 1 is hidden and the day is
                                                               // not unavailable; nothing is saved.
                                                               Toast.makeText(getContext(), getResources().getString(R.string.please_add_new_interval_or_select_Unavailable), Toast.LENGTH_SHORT).show();
                                                           }
                                                       }
                                                   }
                                               }

            );
            // Apply-to-all save. It runs the same checks as the single-day button, but success
            // passes true, so the prompt names the weekday and the request carries repeatForDay
            // true plus the user and company ids.
            tv_apply_to_all_day.setOnClickListener(new View.OnClickListener() {
                                                       @Override
                                                       public void onClick(View view) {
                                                           // Unavailable again skips every row check and
                                                           // confirms directly.
                                                           if (tv_unavailable_msg.getVisibility() == View.VISIBLE) {

                                                               showeditofficehoursalert(true);
                                                           } else {
                                                               // Same nine flags with the same meanings as in the
                                                               // single-day handler.
                                                               boolean isvalidsequenceinteval1 = false, isvalidsequenceinteval2 = false, isvalidsequenceinteval3 = false, isvalidsequenceinteval4 = false, isvalidsequenceinteval5 = false,
                                                                       isvalidsequenceinteval6 = false, isvalidsequenceinteval7 = false, isvalidsequenceinteval8 = false, isvalidsequenceinteval9 = false;
                                                               // Row 1 rule identical to the single-day handler:
                                                               // correct order and no default text.
                                                               if (ll_new_interval1.getVisibility() == View.VISIBLE) {
                                                                   Date date1 = null, date2 = null;


                                                                   String old_date_fromtime1 = tv_from_time1.getText().toString();
                                                                   try {
                                                                       date1 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_fromtime1);
                                                                   } catch (ParseException e) {
                                                                       e.printStackTrace();
                                                                   }
                                                                   String old_date_totime1 = tv_to_time1.getText().toString();

                                                                   try {
                                                                       date2 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_totime1);
                                                                   } catch (ParseException e) {
                                                                       e.printStackTrace();
                                                                   }

                                                                   // Order failure marks To 1 and default text marks
                                                                   // From 1.
                                                                   if (!(date1.getTime() < date2.getTime())) {
                                                                       tv_to_time1.setError(getResources().getString(R.string.Slot_1_TO_time_is_less_than_FROM_time));
                                                                   } else if (old_date_fromtime1.equalsIgnoreCase("00:00 AM") || old_date_totime1.equalsIgnoreCase("00:00 PM")) {
                                                                       tv_from_time1.setError(getResources().getString(R.string.Slot_1_TO_time_is_less_than_FROM_time));

                                                                   } else {
                                                                       isvalidsequenceinteval1 = true;
                                                                   }
                                                               }
                                                               // Row 2 checks set flags 2 and 3 and can mark both
                                                               // labels from one press.
                                                               if (ll_new_interval2.getVisibility() == View.VISIBLE) {
                                                                   Date date3 = null, date4 = null;
                                                                   String old_date_totime1 = tv_to_time1.getText().toString();
                                                                   try {
                                                                       date3 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_totime1);
                                                                   } catch (ParseException e) {
                                                                       e.printStackTrace();
                                                                   }
                                                                   String old_date_fromtime2 = tv_from_time2.getText().toString();

                                                                   try {
                                                                       date4 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_fromtime2);
                                                                   } catch (ParseException e) {
                                                                       e.printStackTrace();
                                                                   }
                                                                   if (!(date3.getTime() < date4.getTime())) {
                                                                       tv_from_time2.setError(getResources().getString(R.string.Slot_1_TO_time_is_greater_than_Slot_2_FROM_time));

                                                                   } else {
                                                                       isvalidsequenceinteval2 = true;
                                                                   }
                                                                   Date date5 = null, date6 = null;


                                                                   String old_date_fromtime2_1 = tv_from_time2.getText().toString();
                                                                   try {
                                                                       date5 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_fromtime2_1);
                                                                   } catch (ParseException e) {
                                                                       e.printStackTrace();
                                                                   }
                                                                   String old_date_totime2 = tv_to_time2.getText().toString();

                                                                   try {
                                                                       date6 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_totime2);
                                                                   } catch (ParseException e) {
                                                                       e.printStackTrace();
                                                                   }

                                                                   if (!(date5.getTime() < date6.getTime())) {
                                                                       tv_to_time2.setError(getResources().getString(R.string.Slot_2_TO_time_is_less_than_FROM_time));

                                                                   } else {
                                                                       isvalidsequenceinteval3 = true;
                                                                   }
                                                               }
                                                               // Row 3 checks set flags 4 and 5, reading To 2 even
                                                               // when row 2 is hidden.
                                                               if (ll_new_interval3.getVisibility() == View.VISIBLE) {
                                                                   Date date5 = null, date6 = null;
                                                                   String old_date_totime1 = tv_to_time2.getText().toString();
                                                                   try {
                                                                       date5 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_totime1);
                                                                   } catch (ParseException e) {
                                                                       e.printStackTrace();
                                                                   }
                                                                   String old_date_fromtime2 = tv_from_time3.getText().toString();

                                                                   try {
                                                                       date6 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_fromtime2);
                                                                   } catch (ParseException e) {
                                                                       e.printStackTrace();
                                                                   }
                                                                   if (!(date5.getTime() < date6.getTime())) {
                                                                       tv_from_time3.setError(getResources().getString(R.string.Slot_2_TO_time_is_greater_than_Slot_3_FROM_time));
                                                                   } else {
                                                                       isvalidsequenceinteval4 = true;
                                                                   }
                                                                   Date datea5 = null, datea6 = null;


                                                                   String old_datea_fromtime2_1 = tv_from_time3.getText().toString();
                                                                   try {
                                                                       datea5 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_datea_fromtime2_1);
                                                                   } catch (ParseException e) {
                                                                       e.printStackTrace();
                                                                   }
                                                                   String old_datea_totime2 = tv_to_time3.getText().toString();

                                                                   try {
                                                                       datea6 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_datea_totime2);
                                                                   } catch (ParseException e) {
                                                                       e.printStackTrace();
                                                                   }

                                                                   if (!(datea5.getTime() < datea6.getTime())) {
                                                                       tv_to_time3.setError(getResources().getString(R.string.Slot_3_TO_time_is_less_than_FROM_time));
                                                                   } else {
                                                                       isvalidsequenceinteval5 = true;
                                                                   }
                                                               }
                                                               // Row 4 checks set flags 6 and 7.
                                                               if (ll_new_interval4.getVisibility() == View.VISIBLE) {
                                                                   Date date7 = null, date8 = null;
                                                                   String old_date_totime = tv_to_time3.getText().toString();
                                                                   try {
                                                                       date7 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_totime);
                                                                   } catch (ParseException e) {
                                                                       e.printStackTrace();
                                                                   }
                                                                   String old_date_fromtime = tv_from_time4.getText().toString();

                                                                   try {
                                                                       date8 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_fromtime);
                                                                   } catch (ParseException e) {
                                                                       e.printStackTrace();
                                                                   }
                                                                   if (!(date7.getTime() < date8.getTime())) {
                                                                       tv_from_time4.setError(getResources().getString(R.string.Slot_3_TO_time_is_greater_than_Slot_4_FROM_time));

                                                                   } else {
                                                                       isvalidsequenceinteval6 = true;
                                                                   }
                                                                   Date date9 = null, date10 = null;


                                                                   String old_date_fromtime1 = tv_from_time4.getText().toString();
                                                                   try {
                                                                       date9 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_fromtime1);
                                                                   } catch (ParseException e) {
                                                                       e.printStackTrace();
                                                                   }
                                                                   old_date_totime = tv_to_time4.getText().toString();

                                                                   try {
                                                                       date10 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_totime);
                                                                   } catch (ParseException e) {
                                                                       e.printStackTrace();
                                                                   }

                                                                   if (!(date9.getTime() < date10.getTime())) {
                                                                       tv_to_time4.setError(getResources().getString(R.string.Slot_4_TO_time_is_less_than_FROM_time));

                                                                   } else {
                                                                       isvalidsequenceinteval7 = true;
                                                                   }
                                                               }
                                                               // Row 5 checks set flags 8 and 9.
                                                               if (ll_new_interval5.getVisibility() == View.VISIBLE) {
                                                                   Date date11 = null, date12 = null;
                                                                   String old_date_totime2 = tv_to_time4.getText().toString();

                                                                   try {
                                                                       date11 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_totime2);
                                                                   } catch (ParseException e) {
                                                                       e.printStackTrace();
                                                                   }
                                                                   String old_date_fromtime2 = tv_from_time5.getText().toString();

                                                                   try {
                                                                       date12 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_fromtime2);
                                                                   } catch (ParseException e) {
                                                                       e.printStackTrace();
                                                                   }
                                                                   if (!(date11.getTime() < date12.getTime())) {
                                                                       tv_from_time5.setError(getResources().getString(R.string.Slot_4_TO_time_is_greater_than_Slot_5_FROM_time));

                                                                   } else {
                                                                       isvalidsequenceinteval8 = true;
                                                                   }
                                                                   Date date13 = null, date14 = null;


                                                                   String old_date_fromtime4 = tv_from_time5.getText().toString();
                                                                   try {
                                                                       date13 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_fromtime4);
                                                                   } catch (ParseException e) {
                                                                       e.printStackTrace();
                                                                   }
                                                                   String old_date_totime4 = tv_to_time5.getText().toString();

                                                                   try {
                                                                       date14 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_totime4);
                                                                   } catch (ParseException e) {
                                                                       e.printStackTrace();
                                                                   }

                                                                   if (!(date13.getTime() < date14.getTime())) {
                                                                       tv_to_time5.setError(getResources().getString(R.string.Slot_5_TO_time_is_less_than_FROM_time));

                                                                   } else {
                                                                       isvalidsequenceinteval9 = true;
                                                                   }
                                                               }
                                                               // The same combined rule as the single-day button
                                                               // decides; only the flag passed to the prompt
                                                               // differs.
                                                               if (ll_new_interval1.getVisibility() == View.VISIBLE) {
                                                                   if (isvalidsequenceinteval1
                                                                           && (ll_new_interval2.getVisibility() != View.VISIBLE || (isvalidsequenceinteval2 && isvalidsequenceinteval3))
                                                                           && (ll_new_interval3.getVisibility() != View.VISIBLE || ((isvalidsequenceinteval4 || ll_new_interval2.getVisibility() != View.VISIBLE) && isvalidsequenceinteval5))
                                                                           && (ll_new_interval4.getVisibility() != View.VISIBLE || ((isvalidsequenceinteval6 || ll_new_interval3.getVisibility() != View.VISIBLE) && isvalidsequenceinteval7))
                                                                           && (ll_new_interval5.getVisibility() != View.VISIBLE || ((isvalidsequenceinteval8 || ll_new_interval4.getVisibility() != View.VISIBLE) && isvalidsequenceinteval9))) {
                                                                       showeditofficehoursalert(true);
                                                                   }
                                                               } else if (tv_unavailable_msg.getVisibility() == View.VISIBLE) {
                                                                   showeditofficehoursalert(true);
                                                               } else {
                                                                   // No visible row 1 and not unavailable: only the
                                                                   // toast, no prompt.
                                                                   Toast.makeText(getContext(), getResources().getString(R.string.please_add_new_interval_or_select_Unavailable), Toast.LENGTH_SHORT).show();
                                                               }
                                                           }
                                                       }

                                                   }

            );
            // Apply-to-multiple. Passing the checks, or being unavailable, shows the option dialog
            // instead of a confirm prompt; the dialog then picks repeating weekdays or specific
            // dates.
            tv_apply_to_multiple_day.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                // Unavailable goes straight to the dialog, so both
                                                                // dialog choices then carry isAvailable false.
                                                                if (tv_unavailable_msg.getVisibility() == View.VISIBLE) {
                                                                    showAlert();
                                                                } else {
                                                                    // Same nine flags; a failure here leaves the dialog
                                                                    // closed and only marks labels.
                                                                    boolean isvalidsequenceinteval1 = false, isvalidsequenceinteval2 = false, isvalidsequenceinteval3 = false, isvalidsequenceinteval4 = false, isvalidsequenceinteval5 = false,
                                                                            isvalidsequenceinteval6 = false, isvalidsequenceinteval7 = false, isvalidsequenceinteval8 = false, isvalidsequenceinteval9 = false;
                                                                    if (ll_new_interval1.getVisibility() == View.VISIBLE) {
                                                                        Date date1 = null, date2 = null;


                                                                        String old_date_fromtime1 = tv_from_time1.getText().toString();
                                                                        try {
                                                                            date1 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_fromtime1);
                                                                        } catch (ParseException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        String old_date_totime1 = tv_to_time1.getText().toString();

                                                                        try {
                                                                            date2 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_totime1);
                                                                        } catch (ParseException e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                        // Row 1 order check; equal times fail like reversed
                                                                        // ones.
                                                                        if (!(date1.getTime() < date2.getTime())) {
                                                                            tv_to_time1.setError(getResources().getString(R.string.Slot_1_TO_time_is_less_than_FROM_time));
                                                                        } else if (old_date_fromtime1.equalsIgnoreCase("00:00 AM") || old_date_totime1.equalsIgnoreCase("00:00 PM")) {
                                                                            tv_from_time1.setError(getResources().getString(R.string.Slot_1_TO_time_is_less_than_FROM_time));

                                                                        } else {
                                                                            isvalidsequenceinteval1 = true;
                                                                        }
                                                                    }
                                                                    if (ll_new_interval2.getVisibility() == View.VISIBLE) {
                                                                        Date date3 = null, date4 = null;
                                                                        String old_date_totime1 = tv_to_time1.getText().toString();
                                                                        try {
                                                                            date3 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_totime1);
                                                                        } catch (ParseException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        String old_date_fromtime2 = tv_from_time2.getText().toString();

                                                                        try {
                                                                            date4 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_fromtime2);
                                                                        } catch (ParseException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        // To 1 must come before From 2, or flag 2 stays
                                                                        // false.
                                                                        if (!(date3.getTime() < date4.getTime())) {
                                                                            tv_from_time2.setError(getResources().getString(R.string.Slot_1_TO_time_is_greater_than_Slot_2_FROM_time));

                                                                        } else {
                                                                            isvalidsequenceinteval2 = true;
                                                                        }
                                                                        Date date5 = null, date6 = null;


                                                                        String old_date_fromtime2_1 = tv_from_time2.getText().toString();
                                                                        try {
                                                                            date5 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_fromtime2_1);
                                                                        } catch (ParseException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        String old_date_totime2 = tv_to_time2.getText().toString();

                                                                        try {
                                                                            date6 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_totime2);
                                                                        } catch (ParseException e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                        if (!(date5.getTime() < date6.getTime())) {
                                                                            tv_to_time2.setError(getResources().getString(R.string.Slot_2_TO_time_is_less_than_FROM_time));

                                                                        } else {
                                                                            isvalidsequenceinteval3 = true;
                                                                        }
                                                                    }
                                                                    if (ll_new_interval3.getVisibility() == View.VISIBLE) {
                                                                        Date date5 = null, date6 = null;
                                                                        String old_date_totime1 = tv_to_time2.getText().toString();
                                                                        try {
                                                                            date5 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_totime1);
                                                                        } catch (ParseException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        String old_date_fromtime2 = tv_from_time3.getText().toString();

                                                                        try {
                                                                            date6 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_fromtime2);
                                                                        } catch (ParseException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        // To 2 must come before From 3, or flag 4 stays
                                                                        // false.
                                                                        if (!(date5.getTime() < date6.getTime())) {
                                                                            tv_from_time3.setError(getResources().getString(R.string.Slot_2_TO_time_is_greater_than_Slot_3_FROM_time));
                                                                        } else {
                                                                            isvalidsequenceinteval4 = true;
                                                                        }
                                                                        Date datea5 = null, datea6 = null;


                                                                        String old_datea_fromtime2_1 = tv_from_time3.getText().toString();
                                                                        try {
                                                                            datea5 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_datea_fromtime2_1);
                                                                        } catch (ParseException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        String old_datea_totime2 = tv_to_time3.getText().toString();

                                                                        try {
                                                                            datea6 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_datea_totime2);
                                                                        } catch (ParseException e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                        if (!(datea5.getTime() < datea6.getTime())) {
                                                                            tv_to_time3.setError(getResources().getString(R.string.Slot_3_TO_time_is_less_than_FROM_time));
                                                                        } else {
                                                                            isvalidsequenceinteval5 = true;
                                                                        }
                                                                    }
                                                                    if (ll_new_interval4.getVisibility() == View.VISIBLE) {
                                                                        Date date7 = null, date8 = null;
                                                                        String old_date_totime = tv_to_time3.getText().toString();
                                                                        try {
                                                                            date7 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_totime);
                                                                        } catch (ParseException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        String old_date_fromtime = tv_from_time4.getText().toString();

                                                                        try {
                                                                            date8 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_fromtime);
                                                                        } catch (ParseException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        // To 3 must come before From 4, or flag 6 stays
                                                                        // false.
                                                                        if (!(date7.getTime() < date8.getTime())) {
                                                                            tv_from_time4.setError(getResources().getString(R.string.Slot_3_TO_time_is_greater_than_Slot_4_FROM_time));

                                                                        } else {
                                                                            isvalidsequenceinteval6 = true;
                                                                        }
                                                                        Date date9 = null, date10 = null;


                                                                        String old_date_fromtime1 = tv_from_time4.getText().toString();
                                                                        try {
                                                                            date9 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_fromtime1);
                                                                        } catch (ParseException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        old_date_totime = tv_to_time4.getText().toString();

                                                                        try {
                                                                            date10 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_totime);
                                                                        } catch (ParseException e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                        if (!(date9.getTime() < date10.getTime())) {
                                                                            tv_to_time4.setError(getResources().getString(R.string.Slot_4_TO_time_is_less_than_FROM_time));

                                                                        } else {
                                                                            isvalidsequenceinteval7 = true;
                                                                        }
                                                                    }
                                                                    if (ll_new_interval5.getVisibility() == View.VISIBLE) {
                                                                        Date date11 = null, date12 = null;
                                                                        String old_date_totime2 = tv_to_time4.getText().toString();

                                                                        try {
                                                                            date11 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_totime2);
                                                                        } catch (ParseException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        String old_date_fromtime2 = tv_from_time5.getText().toString();

                                                                        try {
                                                                            date12 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_fromtime2);
                                                                        } catch (ParseException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        // To 4 must come before From 5, or flag 8 stays
                                                                        // false.
                                                                        if (!(date11.getTime() < date12.getTime())) {
                                                                            tv_from_time5.setError(getResources().getString(R.string.Slot_4_TO_time_is_greater_than_Slot_5_FROM_time));

                                                                        } else {
                                                                            isvalidsequenceinteval8 = true;
                                                                        }
                                                                        Date date13 = null, date14 = null;


                                                                        String old_date_fromtime4 = tv_from_time5.getText().toString();
                                                                        try {
                                                                            date13 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_fromtime4);
                                                                        } catch (ParseException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        String old_date_totime4 = tv_to_time5.getText().toString();

                                                                        try {
                                                                            date14 = new SimpleDateFormat("hh:mm a", Locale.US).parse(old_date_totime4);
                                                                        } catch (ParseException e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                        if (!(date13.getTime() < date14.getTime())) {
                                                                            tv_to_time5.setError(getResources().getString(R.string.Slot_5_TO_time_is_less_than_FROM_time));

                                                                        } else {
                                                                            isvalidsequenceinteval9 = true;
                                                                        }
                                                                    }
                                                                    // Example: rows 1, 2 and 4 visible with row 3
                                                                    // hidden. Flags 1, 2, 3 and 7 are needed, and flag 6
                                                                    // is excused because row 3 is hidden.
                                                                    if (ll_new_interval1.getVisibility() == View.VISIBLE) {
                                                                        if (isvalidsequenceinteval1
                                                                                && (ll_new_interval2.getVisibility() != View.VISIBLE || (isvalidsequenceinteval2 && isvalidsequenceinteval3))
                                                                                && (ll_new_interval3.getVisibility() != View.VISIBLE || ((isvalidsequenceinteval4 || ll_new_interval2.getVisibility() != View.VISIBLE) && isvalidsequenceinteval5))
                                                                                && (ll_new_interval4.getVisibility() != View.VISIBLE || ((isvalidsequenceinteval6 || ll_new_interval3.getVisibility() != View.VISIBLE) && isvalidsequenceinteval7))
                                                                                && (ll_new_interval5.getVisibility() != View.VISIBLE || ((isvalidsequenceinteval8 || ll_new_interval4.getVisibility() != View.VISIBLE) && isvalidsequenceinteval9))) {
                                                                            // Shows the dialog built in onCreateView; the row
                                                                            // values are read only when a dialog choice is made.
                                                                            showAlert();
                                                                        }
                                                                    } else if (tv_unavailable_msg.getVisibility() == View.VISIBLE) {
                                                                        showAlert();
                                                                    } else {
                                                                        Toast.makeText(getContext(), getResources().getString(R.string.please_add_new_interval_or_select_Unavailable), Toast.LENGTH_SHORT).show();
                                                                    }
                                                                }
                                                            }

                                                        }

            );
            // Right text, left text and right icon become INVISIBLE, keeping their space in the
            // bar, while back_imv is shown.
            right_txv.setVisibility(View.INVISIBLE);
            left_txv.setVisibility(View.INVISIBLE);
            back_imv.setVisibility(View.VISIBLE);
            right_imv.setVisibility(View.INVISIBLE);
            // Leaves the whole editor without saving anything.
            back_imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast requires a HomeActivity host; onPopUpFragment then handles leaving
                    // this fragment.
                    HomeActivity homeActivity = (HomeActivity) getActivity();
                    homeActivity.onPopUpFragment();
                }
            });
            // Returns from either sub-panel to the main editor; the weekday toggles and
            // selectedDaysList are kept for the next visit.
            back1_imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rl_editworkinghour_main.setVisibility(View.VISIBLE);
                    rl_applytomultipleday.setVisibility(View.GONE);
                    rl_applytospecificdays.setVisibility(View.GONE);

                }
            });
        } catch (Exception e) {
            // Any exception while wiring, for example from a null dateselected or
            // officehourdetailResponse left by onCreate, stops the wiring at that point and shows
            // a retry toast; listeners registered before the failure stay active.
            ToastHandler.newInstance(getActivity()).mustShowToast("Please try again");
        }

    }


    /**
     * -1 means no weekday to pre-highlight; values 1 to 7 follow Calendar.DAY_OF_WEEK with 1 as
     * Sunday.
     */
    private int selecteddayofweek = -1;




    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {
        // booleanValue unboxes the flag; the result is not stored.
        event.isSuccess.booleanValue();
    }

    /**
     * Builds the body from the current rows and POSTs it to workingHours/edit/ followed by the
     * detail id, using AQuery. isapplytoall adds the user and company ids and sets repeatForDay,
     * which the confirm prompt words as applying to every such weekday.
     */
    public void editWorkingHourforDay(final boolean isapplytoall) {
        try {
            // Callback runs after the POST completes; the result is null when no JSON object came
            // back.
            AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject result, AjaxStatus status) {
                    // A null result with code 401 signs out of Google if a client exists, clears
                    // the sign-in flag and restarts MainActivity in a fresh task. A null result
                    // with any other code is dropped without a message.
                    if (result == null) {
                        if (status.getCode() == 401) {
                            ToastHandler.newInstance(getContext()).mustShowToast(" Please login again..");
                            if (Constants.googleSignInClienttemp != null) {

                                // Sign-out completion only logs; the activity restart below does
                                // not wait for it.
                                Constants.googleSignInClienttemp.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        LogUtils.LOGD("morgan1", "mGoogleSignInClient.signOut() done");
                                    }
                                });
                            }

                            // Cleared before the restart so MainActivity starts with the
                            // signed-out flag.
                            Constants.isgooglesignin = false;
                            Intent start_intent = new Intent(getContext(), MainActivity.class);
                            // NEW_TASK with CLEAR_TASK finishes every activity of the current
                            // task, so back cannot return to this screen.
                            start_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            start_intent.putExtra(Constants.ISDASHBOARD, false);
                            startActivity(start_intent);
                        }
                    } else {
                        // The null check below repeats the one above; this branch is entered only
                        // with a non-null result.
                        LogUtils.LOGD("morgan7", "saveWorkingHourforDay resut json : " + result);
                        if (result != null) {
                            try {
                                String status1 = result.getString("status");
                                // Only a status of "success", in any case, gives the saved toast
                                // and the switch to AccountFragment. Any other status leaves the
                                // screen as it is, and a missing status key throws into the catch,
                                // which reports it to Crashlytics.
                                if (isValid(status1) && status1.equalsIgnoreCase("success")) {

                                    Toast.makeText(getContext(), getResources().getString(R.string.working_hours_saved), Toast.LENGTH_SHORT).show();
                                    // The editor is replaced by the account screen after a
                                    // successful save, so its rows are not shown again.
                                    showFragmentHomeActivity(new AccountFragment());
                                }


                            } catch (Exception e) {
                                // Failures reading the response are reported to Crashlytics and
                                // logged; the user sees nothing.
                                FirebaseCrashlytics.getInstance().recordException(e);
                                LogUtils.LOGD("casey", "saveWorkingHourforDay  callback exception : " + e.getMessage());
                            }

                        }

                    }
                }
            };

            // Fixed app id and key headers go on every request; AccessToken is added only when
            // isValid accepts the stored token.
            AQuery aq = new AQuery(getContext());
            cb.header("support-app-id", "appid");
            cb.header("support-app-key", "appkey");
            // The token, profile id and company id all come from PrefManager at call time, not
            // from fields.
            String token = PrefManager.getInstance(getContext()).getAccessToken();
            if (isValid(token)) {
                cb.header("AccessToken", token);
            }
            // Read for every save, but placed in the body only when isapplytoall is true.
            String profileID = PrefManager.getInstance(getContext()).getProfileID();
            String companyId = PrefManager.getInstance(getContext()).getCompanyId();

            JSONObject obj = new JSONObject();
            // User and company ids are included only for the apply-to-all case.
            if (isapplytoall) {
                obj.putOpt("userid", profileID);
                obj.putOpt("companyid", companyId);

            }
            // Date and day come from the detail object unchanged; the edit endpoint also receives
            // its id in the path.
            obj.putOpt("date", officehourdetailResponse.getDate());
            obj.putOpt("day", officehourdetailResponse.getDay());

            // The offset in effect now, daylight saving included, in the form "+05:30".
            String offset = getTimezoneOffset();
            if (isValid(offset)) {
                obj.putOpt("timezoneOffset", offset);
            } else {
                // Used when the offset text is empty.
                obj.putOpt("timezoneOffset", "+05:30");

            }
            // An unavailable day sends isAvailable false with no times and no intervals.
            if (tv_unavailable_msg.getVisibility() == View.VISIBLE) {
                obj.putOpt("isAvailable", false);

            } else {

                // Top-level startTime is row 1's from, and endTime is the to of the
                // highest-numbered visible row. Labels go back to 24-hour form, so rows at "09:00
                // AM"–"12:00 PM" and "01:00 PM"–"05:00 PM" give startTime "09:00" and endTime
                // "17:00".
                if (ll_new_interval1.getVisibility() == View.VISIBLE) {
                    obj.putOpt("startTime", getdateinoldotherformat(tv_from_time1.getText().toString()));
                }
                // Checked from row 5 down, so the first visible row found wins; a hidden row 5
                // falls through to row 4, and so on.
                if (ll_new_interval5.getVisibility() == View.VISIBLE) {
                    obj.putOpt("endTime", getdateinoldotherformat(tv_to_time5.getText().toString()));

                } else if (ll_new_interval4.getVisibility() == View.VISIBLE) {
                    obj.putOpt("endTime", getdateinoldotherformat(tv_to_time4.getText().toString()));

                } else if (ll_new_interval3.getVisibility() == View.VISIBLE) {
                    obj.putOpt("endTime", getdateinoldotherformat(tv_to_time3.getText().toString()));

                } else if (ll_new_interval2.getVisibility() == View.VISIBLE) {
                    obj.putOpt("endTime", getdateinoldotherformat(tv_to_time2.getText().toString()));

                } else if (ll_new_interval1.getVisibility() == View.VISIBLE) {
                    obj.putOpt("endTime", getdateinoldotherformat(tv_to_time1.getText().toString()));
                }

                obj.putOpt("isAvailable", true);
                // The intervals array lists visible rows in row order, each with 24-hour startTime
                // and endTime. After the apply checks pass it holds 1 to 5 entries, since those
                // checks require row 1.
                JSONArray jsonArray = new JSONArray();
                JSONObject obj1 = new JSONObject();
                // A converted value of null makes put remove the key, so an unparsable label
                // leaves that field out of its interval.
                if (ll_new_interval1.getVisibility() == View.VISIBLE) {
                    obj1.put("startTime", getdateinoldotherformat(tv_from_time1.getText().toString()));
                    obj1.put("endTime", getdateinoldotherformat(tv_to_time1.getText().toString()));
                    jsonArray.put(obj1);
                }
                JSONObject obj2 = new JSONObject();
                if (ll_new_interval2.getVisibility() == View.VISIBLE) {
                    obj2.put("startTime", getdateinoldotherformat(tv_from_time2.getText().toString()));
                    obj2.put("endTime", getdateinoldotherformat(tv_to_time2.getText().toString()));
                    jsonArray.put(obj2);
                }
                JSONObject obj3 = new JSONObject();
                if (ll_new_interval3.getVisibility() == View.VISIBLE) {
                    obj3.put("startTime", getdateinoldotherformat(tv_from_time3.getText().toString()));
                    obj3.put("endTime", getdateinoldotherformat(tv_to_time3.getText().toString()));
                    jsonArray.put(obj3);
                }
                JSONObject obj4 = new JSONObject();
                if (ll_new_interval4.getVisibility() == View.VISIBLE) {
                    obj4.put("startTime", getdateinoldotherformat(tv_from_time4.getText().toString()));
                    obj4.put("endTime", getdateinoldotherformat(tv_to_time4.getText().toString()));
                    jsonArray.put(obj4);
                }
                JSONObject obj5 = new JSONObject();
                if (ll_new_interval5.getVisibility() == View.VISIBLE) {
                    obj5.put("startTime", getdateinoldotherformat(tv_from_time5.getText().toString()));
                    obj5.put("endTime", getdateinoldotherformat(tv_to_time5.getText().toString()));
                    jsonArray.put(obj5);

                }
                // The array is attached even when empty, which the visible-row checks prevent when
                // coming from an apply button.
                obj.putOpt("intervals", jsonArray);
            }


            // repeatForDay tells the endpoint whether the change covers only this date or every
            // matching weekday.
            if (isapplytoall) {
                obj.putOpt("repeatForDay", true);

            } else {
                obj.putOpt("repeatForDay", false);

            }
            // The detail id picks the record to edit in the URL path.
            String workinghourid = officehourdetailResponse.getId();
            String url = NetworkService.GLOBALURL + "workingHours/edit/" + workinghourid;
            // Asynchronous; the method returns before the callback runs.
            aq.post(url, obj, JSONObject.class, cb);
        } catch (Exception e) {
            // A JSONException while building the body, or a null detail object, is reported to
            // Crashlytics and logged; no request is sent and nothing is shown to the user.
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("casey", "saveWorkingHourforDay  exception : " + e.getMessage());
        }

    }

    /**
     * Same body and callback as editWorkingHourforDay, except that the user and company ids are
     * always sent and the weekdays go in repeatForDays instead of repeatForDay.
     */
    public void editWorkingHourforMultipleDays(ArrayList<String> selectedDaysList) {
        try {
            AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject result, AjaxStatus status) {
                    // Same 401 handling as the single-day save: Google sign-out if a client
                    // exists, flag cleared, MainActivity restarted in a fresh task.
                    if (result == null) {
                        if (status.getCode() == 401) {
                            ToastHandler.newInstance(getContext()).mustShowToast(" Please login again..");
                            if (Constants.googleSignInClienttemp != null) {

                                Constants.googleSignInClienttemp.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        LogUtils.LOGD("morgan1", "mGoogleSignInClient.signOut() done");
                                    }
                                });
                            }

                            Constants.isgooglesignin = false;
                            Intent start_intent = new Intent(getContext(), MainActivity.class);
                            start_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            start_intent.putExtra(Constants.ISDASHBOARD, false);
                            startActivity(start_intent);
                        }
                    } else {
                        LogUtils.LOGD("morgan7", "saveWorkingHourforDay resut json : " + result);
                        if (result != null) {
                            try {
                                String status1 = result.getString("status");
                                if (isValid(status1) && status1.equalsIgnoreCase("success")) {

                                    Toast.makeText(getContext(), getResources().getString(R.string.working_hours_saved), Toast.LENGTH_SHORT).show();
                                    showFragmentHomeActivity(new AccountFragment());
                                }


                            } catch (Exception e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                LogUtils.LOGD("casey", "saveWorkingHourforDay  callback exception : " + e.getMessage());
                            }

                        }

                    }
                }
            };
            // Same headers as the single-day save.
            AQuery aq = new AQuery(getContext());
            cb.header("support-app-id", "appid");
            cb.header("support-app-key", "appkey");
            String token = PrefManager.getInstance(getContext()).getAccessToken();
            if (isValid(token)) {
                cb.header("AccessToken", token);
            }
            String profileID = PrefManager.getInstance(getContext()).getProfileID();
            String companyId = PrefManager.getInstance(getContext()).getCompanyId();

            JSONObject obj = new JSONObject();

            // Always included here, unlike the single-day save, where only apply-to-all sends
            // them.
            obj.putOpt("userid", profileID);
            obj.putOpt("companyid", companyId);

            obj.putOpt("date", officehourdetailResponse.getDate());
            obj.putOpt("day", officehourdetailResponse.getDay());

            String offset = getTimezoneOffset();
            if (isValid(offset)) {
                obj.putOpt("timezoneOffset", offset);
            } else {
                obj.putOpt("timezoneOffset", "+05:30");

            }
            // Unavailable again means isAvailable false and no interval fields.
            if (tv_unavailable_msg.getVisibility() == View.VISIBLE) {
                obj.putOpt("isAvailable", false);

            } else {

                if (ll_new_interval1.getVisibility() == View.VISIBLE) {
                    obj.putOpt("startTime", getdateinoldotherformat(tv_from_time1.getText().toString()));
                }
                if (ll_new_interval5.getVisibility() == View.VISIBLE) {
                    obj.putOpt("endTime", getdateinoldotherformat(tv_to_time5.getText().toString()));

                } else if (ll_new_interval4.getVisibility() == View.VISIBLE) {
                    obj.putOpt("endTime", getdateinoldotherformat(tv_to_time4.getText().toString()));

                } else if (ll_new_interval3.getVisibility() == View.VISIBLE) {
                    obj.putOpt("endTime", getdateinoldotherformat(tv_to_time3.getText().toString()));

                } else if (ll_new_interval2.getVisibility() == View.VISIBLE) {
                    obj.putOpt("endTime", getdateinoldotherformat(tv_to_time2.getText().toString()));

                } else if (ll_new_interval1.getVisibility() == View.VISIBLE) {
                    obj.putOpt("endTime", getdateinoldotherformat(tv_to_time1.getText().toString()));
                }

                obj.putOpt("isAvailable", true);
                // Visible rows become interval objects in row order, exactly as in the single-day
                // body.
                JSONArray jsonArray = new JSONArray();
                JSONObject obj1 = new JSONObject();
                if (ll_new_interval1.getVisibility() == View.VISIBLE) {
                    obj1.put("startTime", getdateinoldotherformat(tv_from_time1.getText().toString()));
                    obj1.put("endTime", getdateinoldotherformat(tv_to_time1.getText().toString()));
                    jsonArray.put(obj1);
                }
                JSONObject obj2 = new JSONObject();
                if (ll_new_interval2.getVisibility() == View.VISIBLE) {
                    obj2.put("startTime", getdateinoldotherformat(tv_from_time2.getText().toString()));
                    obj2.put("endTime", getdateinoldotherformat(tv_to_time2.getText().toString()));
                    jsonArray.put(obj2);
                }
                JSONObject obj3 = new JSONObject();
                if (ll_new_interval3.getVisibility() == View.VISIBLE) {
                    obj3.put("startTime", getdateinoldotherformat(tv_from_time3.getText().toString()));
                    obj3.put("endTime", getdateinoldotherformat(tv_to_time3.getText().toString()));
                    jsonArray.put(obj3);
                }
                JSONObject obj4 = new JSONObject();
                if (ll_new_interval4.getVisibility() == View.VISIBLE) {
                    obj4.put("startTime", getdateinoldotherformat(tv_from_time4.getText().toString()));
                    obj4.put("endTime", getdateinoldotherformat(tv_to_time4.getText().toString()));
                    jsonArray.put(obj4);
                }
                JSONObject obj5 = new JSONObject();
                if (ll_new_interval5.getVisibility() == View.VISIBLE) {
                    obj5.put("startTime", getdateinoldotherformat(tv_from_time5.getText().toString()));
                    obj5.put("endTime", getdateinoldotherformat(tv_to_time5.getText().toString()));
                    jsonArray.put(obj5);

                }
                obj.putOpt("intervals", jsonArray);
            }


            // new JSONArray(collection) keeps list order, so toggling Friday and then Monday sends
            // ["Friday","Monday"].
            obj.putOpt("repeatForDays", new JSONArray(selectedDaysList));


            // Posts to the same edit path as the single-day save; only the body fields differ.
            String workinghourid = officehourdetailResponse.getId();
            String url = NetworkService.GLOBALURL + "workingHours/edit/" + workinghourid;
            aq.post(url, obj, JSONObject.class, cb);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("casey", "saveWorkingHourforDay  exception : " + e.getMessage());
        }
    }

    /**
     * Builds the same body as the multiple-days save but sends nothing. It serialises the body to
     * a string argument, adds the working-hours id, and opens WorkingHoursMultipleDatesFragment
     * with them.
     */
    public void editWorkingHourforMultipleDates(ArrayList<String> selectedDaysList) {
        try {


            // User and company ids are always placed in this body.
            String profileID = PrefManager.getInstance(getContext()).getProfileID();
            String companyId = PrefManager.getInstance(getContext()).getCompanyId();

            JSONObject obj = new JSONObject();

            // The day and date of the edited record are copied in for the next screen.
            obj.putOpt("userid", profileID);
            obj.putOpt("companyid", companyId);
            obj.putOpt("day", officehourdetailResponse.getDay());
            obj.putOpt("date", officehourdetailResponse.getDate());
            String offset = getTimezoneOffset();
            if (isValid(offset)) {
                obj.putOpt("timezoneOffset", offset);
            } else {
                obj.putOpt("timezoneOffset", "+05:30");

            }
            // Unavailable yields isAvailable false and no intervals, exactly as in the posted
            // bodies.
            if (tv_unavailable_msg.getVisibility() == View.VISIBLE) {
                obj.putOpt("isAvailable", false);

            } else {

                if (ll_new_interval1.getVisibility() == View.VISIBLE) {
                    obj.putOpt("startTime", getdateinoldotherformat(tv_from_time1.getText().toString()));
                }
                if (ll_new_interval5.getVisibility() == View.VISIBLE) {
                    obj.putOpt("endTime", getdateinoldotherformat(tv_to_time5.getText().toString()));

                } else if (ll_new_interval4.getVisibility() == View.VISIBLE) {
                    obj.putOpt("endTime", getdateinoldotherformat(tv_to_time4.getText().toString()));

                } else if (ll_new_interval3.getVisibility() == View.VISIBLE) {
                    obj.putOpt("endTime", getdateinoldotherformat(tv_to_time3.getText().toString()));

                } else if (ll_new_interval2.getVisibility() == View.VISIBLE) {
                    obj.putOpt("endTime", getdateinoldotherformat(tv_to_time2.getText().toString()));

                } else if (ll_new_interval1.getVisibility() == View.VISIBLE) {
                    obj.putOpt("endTime", getdateinoldotherformat(tv_to_time1.getText().toString()));
                }

                obj.putOpt("isAvailable", true);
                JSONArray jsonArray = new JSONArray();
                JSONObject obj1 = new JSONObject();
                if (ll_new_interval1.getVisibility() == View.VISIBLE) {
                    obj1.put("startTime", getdateinoldotherformat(tv_from_time1.getText().toString()));
                    obj1.put("endTime", getdateinoldotherformat(tv_to_time1.getText().toString()));
                    jsonArray.put(obj1);
                }
                JSONObject obj2 = new JSONObject();
                if (ll_new_interval2.getVisibility() == View.VISIBLE) {
                    obj2.put("startTime", getdateinoldotherformat(tv_from_time2.getText().toString()));
                    obj2.put("endTime", getdateinoldotherformat(tv_to_time2.getText().toString()));
                    jsonArray.put(obj2);
                }
                JSONObject obj3 = new JSONObject();
                if (ll_new_interval3.getVisibility() == View.VISIBLE) {
                    obj3.put("startTime", getdateinoldotherformat(tv_from_time3.getText().toString()));
                    obj3.put("endTime", getdateinoldotherformat(tv_to_time3.getText().toString()));
                    jsonArray.put(obj3);
                }
                JSONObject obj4 = new JSONObject();
                if (ll_new_interval4.getVisibility() == View.VISIBLE) {
                    obj4.put("startTime", getdateinoldotherformat(tv_from_time4.getText().toString()));
                    obj4.put("endTime", getdateinoldotherformat(tv_to_time4.getText().toString()));
                    jsonArray.put(obj4);
                }
                JSONObject obj5 = new JSONObject();
                if (ll_new_interval5.getVisibility() == View.VISIBLE) {
                    obj5.put("startTime", getdateinoldotherformat(tv_from_time5.getText().toString()));
                    obj5.put("endTime", getdateinoldotherformat(tv_to_time5.getText().toString()));
                    jsonArray.put(obj5);

                }
                obj.putOpt("intervals", jsonArray);
            }

            // The body travels as a JSON string under "multipledates" and the id under
            // "workinghoursid"; the receiving fragment must read these same keys.
            WorkingHoursMultipleDatesFragment workingHoursMultipleDatesFragment = new WorkingHoursMultipleDatesFragment();
            Bundle args = new Bundle();
            // toString serialises the whole body at this moment, so later edits on this screen do
            // not reach the next one.
            args.putString("multipledates", obj.toString());
            args.putString("workinghoursid", officehourdetailResponse.getId());
            workingHoursMultipleDatesFragment.setArguments(args);
            // Navigation goes through BaseFragment; this fragment does no further work after it.
            showFragmentHomeActivity(workingHoursMultipleDatesFragment);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("casey", "saveWorkingHourforDay  exception : " + e.getMessage());
        }
    }
    /**
     * Turns 24-hour text into 12-hour text: "14:30" becomes "02:30 PM" and "00:00" becomes "12:00
     * AM". It returns null when the input does not parse, and callers put that result straight
     * into labels.
     */
    public String getdateinotherformat(String getstardate) {
        String formatsdate = null;
        String oldformat = "HH:mm";
        String newFormat1 = "hh:mm a";

        Date oldate = null;
        try {
            // Parses with the default locale but formats with Locale.US, so the marker is "AM" or
            // "PM", matching the Locale.US parsers used on the labels.
            oldate = new SimpleDateFormat(oldformat).parse(getstardate);
            SimpleDateFormat newFormat = new SimpleDateFormat(newFormat1, Locale.US);
            formatsdate = newFormat.format(oldate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Null on a ParseException, since formatsdate is assigned only after a successful parse.
        return formatsdate;

    }
    /**
     * Reverse of getdateinotherformat: "02:30 PM" becomes "14:30" and "12:00 AM" becomes "00:00".
     * The result fills the request bodies.
     */
    public String getdateinoldotherformat(String getstardate) {
        String formatsdate = null;
        String oldformat = "HH:mm";
        String newFormat1 = "hh:mm a";

        Date oldate = null;
        try {
            // Parses with Locale.US so the label's "AM"/"PM" marker is read in any device
            // language.
            oldate = new SimpleDateFormat(newFormat1, Locale.US).parse(getstardate);
            SimpleDateFormat newFormat = new SimpleDateFormat(oldformat);
            formatsdate = newFormat.format(oldate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Null on a parse error; putOpt then skips the field and put removes it, so the body
        // simply lacks that time.
        return formatsdate;

    }
    /**
     * Current offset of the default time zone, daylight saving included, as "+HH:mm".
     */
    private String getTimezoneOffset() {
        // getOffset returns milliseconds; 19,800,000 / 60,000 = 330 minutes, which formats as
        // "+05:30", and -300 minutes formats as "-05:00".
        int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        // The sign is taken before Math.abs, so the hour and minute parts are always formatted as
        // non-negative numbers.
        String sign = offsetMinutes < 0 ? "-" : "+";
        offsetMinutes = Math.abs(offsetMinutes);
        return String.format(Locale.US, "%s%02d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
    }

    /**
     * Finds the platform minute NumberPicker inside the TimePicker by its id name and rewires its
     * range and labels. If the lookup returns null, the first call on it throws into the catch and
     * the picker keeps its ordinary 0 to 59 minutes.
     */
    private void setTimePickerInterval(TimePicker timePicker) {
        // Everything here depends on the platform's internal view id, so the whole body sits in
        // one try.
        try {
// Get the NumberPicker representing minutes
            NumberPicker minutePicker = timePicker.findViewById(Resources.getSystem().getIdentifier("minute", "id", "android"));

// Set minute range based on the interval
            minutePicker.setMinValue(0);
            // With an interval of 30, the max is 60 / 30 - 1 = 1. An interval of 15 would give 0
            // to 3 with labels 00, 15, 30 and 45, but the set button's index mapping covers only
            // the 30-minute case.
            minutePicker.setMaxValue((60 / TIME_PICKER_INTERVAL) - 1);

// Generate the display values for the minute NumberPicker
            List<String> displayedValues = new ArrayList<>();
            // For 30 the loop yields "00" and "30". NumberPicker needs at least max - min + 1
            // displayed values, here 2, which this loop meets for any interval that divides 60.
            for (int i = 0; i < 60; i += TIME_PICKER_INTERVAL) {
                displayedValues.add(String.format("%02d", i));
            }
            // Only the shown text changes; getMinute still returns the index, 0 or 1.
            minutePicker.setDisplayedValues(displayedValues.toArray(new String[0]));
        } catch (Exception e) {
            // The failure is only logged; the picker stays usable with its standard minutes.
            Log.e("timepicker", "Exception: " + e);
        }
    }

    /**
     * Shows a confirm prompt worded for the chosen scope and, on confirm, calls
     * editWorkingHourforDay with the same flag. The listener captures the parameter, so the
     * prompt's wording and the request's scope always agree.
     */
    public void showeditofficehoursalert(boolean isapplytoall) {
        if (isapplytoall) {
            // Apply-to-all wording names the weekday plus "s", the same text as the apply-to-all
            // button.
            setAlertOkCancel("", getResources().getString(R.string.apply_to_all) + " " + android.text.format.DateFormat.format("EEEE", dateselected).toString() + "s", getResources().getString(R.string.confirm),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            hideStatus();
                            editWorkingHourforDay(isapplytoall);
                        }
                    });
        } else {
            // Single-day wording names the date as "d MMM" followed by the "only" string.
            setAlertOkCancel("", getResources().getString(R.string.apply_to) + " " + android.text.format.DateFormat.format("d MMM", dateselected).toString() + " " + getResources().getString(R.string.only), getResources().getString(R.string.confirm),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            hideStatus();
                            editWorkingHourforDay(isapplytoall);
                        }
                    });
        }
    }

    /**
     * Reopens the dialog stored by selectAlert in onCreateView; isValid guards the case where none
     * was stored.
     */
    private void showAlert() {
        if (isValid(alert_dialog))
            alert_dialog.show();
    }

    /**
     * Builds a non-cancelable dialog with three choices and keeps it in alert_dialog. Cancel only
     * dismisses, specific dates hands the rows to the multiple-dates fragment, and repeating days
     * switches to the weekday panel.
     */
    void selectAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View v = LayoutInflater.from(getContext()).inflate(R.layout.alert_multipledays_menu, null);
        builder.setView(v);
        // Not cancelable, so a back press or outside tap does not close it; only the three choices
        // do.
        builder.setCancelable(false);
        final AlertDialog dialog1 = builder.create();

        repeating_Days_of_the_week_dtxv = (DeviceFitTextView) v.findViewById(R.id.repeating_Days_of_the_week_dtxv);
        specific_dates_dtxv = (DeviceFitTextView) v.findViewById(R.id.specific_dates_dtxv);

        DeviceFitTextView cancel_dtxv = (DeviceFitTextView) v.findViewById(R.id.cancel_dtxv);
        cancel_dtxv.setText(R.string.cancel);
        // A transparent window background leaves only the inflated layout's own drawing visible.
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Stored so showAlert can show this same instance on every press.
        alert_dialog = dialog1;
        dialog1.setOnShowListener(new DialogInterface.OnShowListener() {
                                      @Override
                                      public void onShow(DialogInterface dialogInterface) {


                                      }
                                  }
        );
        // Cancel closes the dialog and leaves every panel and row as it was.
        cancel_dtxv.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                               dialog1.dismiss();
                                           }
                                       }
        );
        // Builds the body from the rows as they are now and opens the multiple-dates fragment,
        // then dismisses. The rows were already checked by the apply handler that showed this
        // dialog, unless the day was unavailable.
        specific_dates_dtxv.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View view) {
                                                       editWorkingHourforMultipleDates(selectedDaysList);
                                                       dialog1.dismiss();
                                                   }
                                               }
        );
        // Shows only the weekday panel; the save happens later from that panel's own apply button,
        // using the days toggled there.
        repeating_Days_of_the_week_dtxv.setOnClickListener(new View.OnClickListener() {
                                                               @Override
                                                               public void onClick(View view) {
                                                                   rl_editworkinghour_main.setVisibility(View.GONE);
                                                                   rl_applytomultipleday.setVisibility(View.VISIBLE);
                                                                   rl_applytospecificdays.setVisibility(View.GONE);
                                                                   dialog1.dismiss();
                                                               }
                                                           }
        );
    }
}
