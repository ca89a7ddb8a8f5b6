/*
 * Builds a dashboard Fragment. After the layout is inflated, onViewCreated calls two
 * NetworkService start actions, binds the rows, writes row titles from configured labels, and
 * fills a stacked bar chart of resolved and open counts with one bar per stored entry. It then
 * sets row visibility and navigation by user type, prepares the action bar and shows the question
 * counts. The displayed data comes from state shared outside the fragment: the static
 * NetworkService.qsCount and NetworkService.company, and the open/resolve list kept by
 * PrefManager. When a successful NotifyEvent arrives through Otto, onNotifyEvent rereads that
 * state to rebuild the chart data and counts. Each step that reads this shared data runs in its
 * own try block, which records any exception to Crashlytics and logs it instead of throwing.
 */
package com.milerex.fluidguy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.CircleImageView;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.Company;
import com.milerex.fluidguy.model.OpenResolveCount;
import com.milerex.fluidguy.service.NetworkService;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.AxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.otto.Subscribe;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The view fields stay null until onViewCreated binds them, so any method that touches them
 * depends on that call having run first.
 */
public class DashBoardMoreFragment extends BaseFragment {

    /**
     * The four action-bar fields (contentActionBar, backImv, avatarCimv, avaterNameDtxv) are bound
     * only in setUpActionBar; the rest are bound in onViewCreated.
     */
    private RelativeLayout contentActionBar;
    private DeviceFitImageView backImv;
    private CircleImageView avatarCimv;
    private DeviceFitTextView avaterNameDtxv;
    private BarChart barChart;
    private ScrollView scrollView;
    private LinearLayout customRly;
    private LinearLayout graph_llay;
    private RelativeLayout openQuestionLay;
    private DeviceFitImageView dashboardOpenQuestionImg;
    private DeviceFitImageView goImgCriticalPriority;
    private DeviceFitImageView goImgHighPriority;
    private DeviceFitImageView goImgResolved;
    private DeviceFitTextView criticalPriorityTxv;
    private DeviceFitTextView highPriorityTxv;
    private TextView criticalPriorityImg;
    private TextView highPriorityImg;
    private TextView resolvedImg;
    private DeviceFitTextView openQuestionTxv;
    private DeviceFitTextView criticalPriorityCountTxv;
    private DeviceFitTextView highPriorityCountTxv;
    private DeviceFitImageView openQuesGoImg;
    private DeviceFitTextView graphname_dtxv;
    private RelativeLayout criticalPriorityLay;
    private RelativeLayout highPriorityLay;
    private RelativeLayout resolvedLay;
    private RelativeLayout repsLay;
    private DeviceFitTextView resolvedTxv;
    private RelativeLayout accountLay;
    private DeviceFitImageView accountImg;
    private DeviceFitTextView accountTxv;
    private DeviceFitImageView accountGoImg;
    private DeviceFitImageView customersImg;
    private DeviceFitTextView customersTxv;
    private DeviceFitImageView customersGoImg;
    private RelativeLayout customersLay;
    private DeviceFitImageView repsImg;
    private DeviceFitTextView repsTxv;
    private DeviceFitImageView repsGoImg;
    private DeviceFitTextView resolvedCountTxv;
    private DeviceFitTextView openQuestionCountTxv;
    private RelativeLayout invitecustomers_lay;
    private DeviceFitTextView invitecustomer_txv;
    private RelativeLayout inviterep_lay;
    private DeviceFitTextView invite_reps_txv;
    private View cust_line4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without attaching it to container; the returned root is what
        // onViewCreated later receives as its view.
        View view = inflater.inflate(R.layout.fragment_dashboard_more, null);
        return view;
    }

    /**
     * One stacked entry per element of the stored open/resolve list, filled by setDataSet, with x
     * starting at 1 and the values held as [resolved, open].
     */
    ArrayList<BarEntry> yVals1 = new ArrayList<>();
    /**
     * Assigned only at the end of a successful setDataSet, so it stays null if the first build
     * throws before that point.
     */
    BarData data;
    /**
     * xlabel.get(i - 1) is the label for the bar at x = i, which is the mapping the axis formatter
     * relies on. The capacity of 7 only sizes the backing array and does not cap the number of
     * labels.
     */
    final ArrayList<String> xlabel = new ArrayList<String>(7);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This method does not wait for these actions. setQsCounts at the end shows whatever
        // NetworkService.qsCount holds at that moment, and onNotifyEvent refreshes the counts
        // later.
        NetworkService.startActionCountQuestions(getActivity());
        NetworkService.startActionCount(getActivity());
        barChart = view.findViewById(R.id.bar_chart);
        scrollView = view.findViewById(R.id.scrollView);
        customRly = view.findViewById(R.id.custom_rly);
        graph_llay = view.findViewById(R.id.graph_llay);
        openQuestionLay = view.findViewById(R.id.open_question_lay);
        dashboardOpenQuestionImg = view.findViewById(R.id.dashboard_open_question_img);
        openQuestionTxv = view.findViewById(R.id.open_question_txv);
        openQuesGoImg = view.findViewById(R.id.open_ques_go_img);
        criticalPriorityLay = view.findViewById(R.id.critical_priority_lay);
        criticalPriorityImg = view.findViewById(R.id.critical_priority_img);
        criticalPriorityTxv = view.findViewById(R.id.critical_priority_txv);
        criticalPriorityCountTxv = view.findViewById(R.id.critical_priority_count_txv);
        goImgCriticalPriority = view.findViewById(R.id.go_img_critical_priority);

        highPriorityLay = view.findViewById(R.id.high_priority_lay);
        highPriorityImg = view.findViewById(R.id.high_priority_img);
        highPriorityTxv = view.findViewById(R.id.high_priority_txv);
        graphname_dtxv = view.findViewById(R.id.graphname_dtxv);
        goImgHighPriority = view.findViewById(R.id.go_img_high_priority);

        resolvedLay = view.findViewById(R.id.resolved_lay);
        resolvedImg = view.findViewById(R.id.resolved_img);
        resolvedTxv = view.findViewById(R.id.resolved_txv);
        goImgResolved = view.findViewById(R.id.go_img_resolved);

        repsLay = view.findViewById(R.id.reps_lay);
        repsImg = view.findViewById(R.id.reps_img);
        repsTxv = view.findViewById(R.id.reps_txv);
        repsGoImg = view.findViewById(R.id.reps_go_img);

        customersLay = view.findViewById(R.id.customers_lay);
        customersImg = view.findViewById(R.id.customers_img);
        accountTxv = view.findViewById(R.id.account_txv);
        accountGoImg = view.findViewById(R.id.account_go_img);
        accountLay = view.findViewById(R.id.account_lay);
        accountImg = view.findViewById(R.id.account_img);
        customersTxv = view.findViewById(R.id.customers_txv);
        customersGoImg = view.findViewById(R.id.customers_go_img);
        invitecustomers_lay = view.findViewById(R.id.invitecustomers_lay);
        invitecustomer_txv = view.findViewById(R.id.invitecustomer_txv);
        inviterep_lay = view.findViewById(R.id.inviterep_lay);
        invite_reps_txv = view.findViewById(R.id.invite_reps_txv);
        openQuestionCountTxv = view.findViewById(R.id.open_question_count_txv);
        highPriorityCountTxv = view.findViewById(R.id.high_priority_count_txv);
        resolvedCountTxv = view.findViewById(R.id.resolved_count_txv);
        cust_line4 = view.findViewById(R.id.cust_line4);
        // Nothing else in this class makes the graph container visible again, yet
        // setStackedChartValues still fills the chart below.
        graph_llay.setVisibility(View.GONE);

        // A null queString means no custom question label, so the R.string.Question text is used
        // instead. Either way, the title is the "open" string, a space, then the label.
        String queString = getLabelwithLang(getQuestionKey());
        String pref = PrefManager.getInstance(getContext()).getLanguagePref();
        // The six listed languages all give the same text; only the final else adds a plural "s".
        // For example, a pref of "en" with the label "Ticket" gives the open string followed by "
        // Tickets".
        if (queString == null){
            if (pref.equals("pl")) {
                openQuestionTxv.setText(getString(R.string.open) + " " + getString(R.string.Question));
            }else if(pref.equals("ja")){
                openQuestionTxv.setText(getString(R.string.open) + " " + getString(R.string.Question));
            }else if(pref.equals("fr")){
                openQuestionTxv.setText(getString(R.string.open) + " " + getString(R.string.Question));
            }else if(pref.equals("de")){
                openQuestionTxv.setText(getString(R.string.open) + " " + getString(R.string.Question));
            }else if(pref.equals("es")){
                openQuestionTxv.setText(getString(R.string.open) + " " + getString(R.string.Question));
            }else if(pref.equals("it")){
                openQuestionTxv.setText(getString(R.string.open) + " " + getString(R.string.Question));
            }else{
                openQuestionTxv.setText(getString(R.string.open) + " " + getString(R.string.Question)+"s");
            }
        } else {
            // Same language split as above, with the custom label in place of the string resource.
            if(pref.equals("pl")){
                openQuestionTxv.setText(getString(R.string.open) + " " + queString);
            }else if(pref.equals("ja")){
                openQuestionTxv.setText(getString(R.string.open) + " " + queString);
            }else if(pref.equals("fr")){
                openQuestionTxv.setText(getString(R.string.open) + " " + queString);
            }else if(pref.equals("de")){
                openQuestionTxv.setText(getString(R.string.open) + " " + queString);
            }else if(pref.equals("es")){
                openQuestionTxv.setText(getString(R.string.open) + " " + queString);
            }else if(pref.equals("it")){
                openQuestionTxv.setText(getString(R.string.open) + " " + queString);
            }else {
                openQuestionTxv.setText(getString(R.string.open) + " " + queString + "s");
            }
        }


        // The newer getLabel lookup is tried first, and getLabelold is used only when it returns
        // null. An exception from the fallback is recorded and logged, and repLabel keeps the
        // value it had.
        String repLabel = getLabel("rep");
        try{
            if (repLabel == null){
                repLabel = getLabelold("rep");
            }
        }catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("jithish", " setQsCounts  exception " + e.getMessage());
        }
        // This capitalises the first character only, so "rep" becomes "Rep". The reps row then
        // reads "Reps" and the invite row reads the Invite string plus " Rep". repLabel must be
        // non-null and at least one character long here for substring(0, 1) to work.
        String capitalString = repLabel.substring(0, 1).toUpperCase() + repLabel.substring(1);
        repsTxv.setText(capitalString + "s");
        invite_reps_txv.setText(getString(R.string.Invite) + " " + capitalString);
        // Same lookup order as for the rep label, but without a try block around the fallback.
        String customerLabel = getLabel("customer");
        if (customerLabel == null){
            customerLabel = getLabelold("customer");
        }
        // custString capitalises the first character the same way; for example, "customer" gives
        // "Customers" on the account row.
        String custString = customerLabel.substring(0, 1).toUpperCase() + customerLabel.substring(1);
        invitecustomer_txv.setText(getString(R.string.Invite) + " " + customerLabel);
        accountTxv.setText(custString + "s");
        // The chart is built before the click setup. setClicks calls getViewLine3, which depends
        // on getView(), and at this point getView() already returns the inflated view.
        setStackedChartValues();
        setClicks();
        setUpActionBar(view);
        setQsCounts();
    }

    /**
     * Reads the static NetworkService.qsCount and only writes the four count labels when isValid
     * accepts it; otherwise the labels keep their current text. Each count passes through
     * defString before display. This runs from onViewCreated and again from onNotifyEvent, so any
     * exception, such as from unbound views, is recorded and logged instead of thrown.
     */
    private void setQsCounts(){
        try{
            if (isValid(NetworkService.qsCount)){
                openQuestionCountTxv.setText(defString(NetworkService.qsCount.getOpenCount()));
                criticalPriorityCountTxv.setText(defString(NetworkService.qsCount.getCriticalPriorityCount()));
                highPriorityCountTxv.setText(defString(NetworkService.qsCount.getHighPriorityCount()));
                resolvedCountTxv.setText(defString(NetworkService.qsCount.getResolveCount()));
            }
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("jithish", " setQsCounts  exception " + e.getMessage());
        }
    }

    /**
     * Turns the list stored by PrefManager into stacked bar entries and axis labels, and sets the
     * date-range title. For example, days "Mon", "Tue", "Wed" give bars at x = 1, 2, 3 and the
     * title "Mon-Wed". A single element satisfies both checks in the loop and gives "Mon-Mon",
     * while an empty list leaves the title empty and the data set without entries. If anything
     * throws, the error is recorded and data keeps its previous value.
     */
    private void setDataSet() {
        try{
            ArrayList<OpenResolveCount> openResCountList = PrefManager.getInstance(getActivity()).getSharedOpenResCountList();
            int i = 0;
            String dateRange = "";
            for (OpenResolveCount openResolveCount : openResCountList) {
                float val[] = {0,0};
                i = i + 1;
                // Index 0 is resolved and index 1 is open. The colours and stack labels set below
                // are matched to the stack by this same order.
                val[0] = openResolveCount.getResolved_count();
                val[1] = openResolveCount.getOpen_count();
                yVals1.add(new BarEntry(i, val));
                xlabel.add(defString(openResolveCount.getDay()));
                // The first element starts the range and the last element appends "-" plus its
                // day. Both checks use the 1-based counter shifted back to a 0-based position.
                if ((i-1) == 0){
                    dateRange = defString(openResolveCount.getDay());
                }
                if ((i-1) == (openResCountList.size()-1)){
                    dateRange += "-"+defString(openResolveCount.getDay());
                }
            }
            graphname_dtxv.setText(dateRange);
            BarDataSet set1 = new BarDataSet(yVals1, "  ");
            // White is paired with the resolved part and the open_qs colour with the open part,
            // following the order of val.
            set1.setColors(getResources().getColor(R.color.white), getResources().getColor(R.color.open_qs));
            // The legend shows these two stack labels in the same order as the values in each bar.
            set1.setStackLabels(new String[]{"Resolved Questions", "Open Questions"});
            // Bar value labels are shown as whole numbers with thousands grouping, through
            // DecimalValueFormatter.
            set1.setValueFormatter(new DecimalValueFormatter());
            data = new BarData(set1);
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("jithish", " dataset  exception " + e.getMessage());
        }
    }

    /**
     * Calls setDataSet first because everything after it needs data. If data is still null,
     * setBarWidth throws and the catch skips all the chart, axis and legend setup below. A width
     * of 0.8 against bars spaced 1 apart leaves a 0.2 gap between neighbouring bars.
     */
    private void setStackedChartValues() {
        try{
            setDataSet();
            data.setBarWidth(0.8f);
            barChart.setData(data);
            barChart.setFitBars(true);
            barChart.setDescription("");
            barChart.setScaleXEnabled(false);
            barChart.setDoubleTapToZoomEnabled(false);
            String[] barDate = new String[]{"Q1", "Q2", "Q3", "Q4", "Q5", "Q6", "Q7"};
            AxisValueFormatter xAxisFormatter = new AxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase yAxis) {
                    // Bars start at x = 1, so the value is rounded and shifted down by one to
                    // index xlabel. Anything outside the stored labels is shown as the raw number
                    // with a leading space.
                    int index = Math.round(value) - 1;
                    // For example, the value 2.0 gives index 1 and shows xlabel.get(1), while 0.3
                    // rounds to 0, gives index -1, and shows " 0.3".
                    if ((index < 0) || (index >= xlabel.size())) {
                        return " " + value;
                    } else
                        return xlabel.get(index);
                }

                @Override
                public int getDecimalDigits() {
                    return 0;
                }
            };

            XAxis xAxis = barChart.getXAxis();
            // setLabelCount(7, true) below asks for seven evenly spaced labels. Their positions
            // need not be whole x values, which is why the formatter rounds to the nearest bar.
            xAxis.setCenterAxisLabels(true);
            xAxis.setGridColor((getResources().getColor(android.R.color.white)));
            xAxis.setPosition(XAxis.XAxisPosition.TOP);
            xAxis.setTextSize(10f);
            xAxis.setDrawGridLines(false);
            xAxis.setTextColor(getResources().getColor(R.color.xaxis_text_blue));
            xAxis.setDrawAxisLine(false);
            xAxis.setGranularity(2f);
            xAxis.setGranularityEnabled(true);
            // The formatter reads xlabel when labels are drawn, so later changes to that list show
            // up on the next redraw.
            xAxis.setValueFormatter(xAxisFormatter);
            xAxis.setLabelCount(7, true);
            final YAxis yAxis = barChart.getAxisLeft();
            yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            yAxis.setTextSize(10f);
            // Starting the left axis at 0 keeps each stack measured from zero; four forced labels
            // split the range evenly.
            yAxis.setAxisMinValue(0f);
            yAxis.setTextColor(getResources().getColor(R.color.white));
            yAxis.setDrawAxisLine(false);
            yAxis.setDrawGridLines(true);
            yAxis.setGridColor(getResources().getColor(R.color.white));
            yAxis.setLabelCount(4, true);
            YAxis rightAxis = barChart.getAxisRight();
            // Only the left axis carries values; the right one is turned off.
            rightAxis.setEnabled(false);
            barChart.setPinchZoom(false);
            barChart.setDoubleTapToZoomEnabled(false);
            // The chart is redrawn with the new settings, then animated over 500 ms on x and 2000
            // ms on y.
            barChart.invalidate();
            barChart.animateXY(500, 2000);
            Legend legend = barChart.getLegend();
            // Places the legend below the chart, centred and horizontal, outside the plot, with
            // 12-unit circle markers.
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
            legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            legend.setDrawInside(false);
            legend.setForm(Legend.LegendForm.CIRCLE);
            legend.setFormSize(12f);
            legend.setFormToTextSpace(4f);
            legend.setXEntrySpace(10f);
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("jithish", " ChartValues exception " + e.getMessage());
        }
    }

    private ArrayList<String> getXAxisValues() {
        ArrayList<String> labels = new ArrayList<String>();
        labels.add("JAN");
        labels.add("FEB");
        labels.add("MAR");
        labels.add("APR");
        labels.add("MAY");
        labels.add("JUN");
        return labels;
    }

    private void setChartValues() {
        try{
            int[] arrayOfValues1 = {50, 320, 30, 200, 390};
            int[] arrayOfValues2 = {30, 60, 40, 350, 145};
            List<BarEntry> yVals1 = new ArrayList<>();
            List<BarEntry> yVals2 = new ArrayList<>();

            for (int i = 0; i < arrayOfValues1.length; i++)
                yVals1.add(new BarEntry(i, arrayOfValues1[i]));
            for (int i = 0; i < arrayOfValues2.length; i++)
                yVals2.add(new BarEntry(i, arrayOfValues2[i]));
            BarDataSet set1 = new BarDataSet(yVals1, "Group 1");
            BarDataSet set2 = new BarDataSet(yVals2, "Group 2");
            set1.setColor(getResources().getColor(R.color.open_qs));
            set2.setColor(getResources().getColor(R.color.white));

            // create a data object with the datasets
            BarData data = new BarData(set1, set2);
            data.setBarWidth(0.25f);
            // set data
            barChart.setData(data);

            float barSpace = 0.02f;
            float groupSpace = 0.06f;
            barChart.groupBars(0, groupSpace, barSpace);
            String[] arrayOfDays = new String[]{"Q1", "Q2", "Q3", "Q4", "Q5"};
            AxisValueFormatter xAxisFormatter = new AxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    if ((value < 0) || (value >= 5))
                        return "sa";
                    else
                        return arrayOfDays[(int) value];
                }

                @Override
                public int getDecimalDigits() {
                    return 0;
                }
            };

            XAxis xAxis = barChart.getXAxis();
            xAxis.setCenterAxisLabels(false);
            xAxis.setGridColor((getResources().getColor(android.R.color.white)));
            xAxis.setPosition(XAxis.XAxisPosition.TOP);
            xAxis.setTextSize(10f);
            xAxis.setDrawGridLines(true);
            xAxis.setTextColor(getResources().getColor(R.color.xaxis_text_blue));
            xAxis.setDrawAxisLine(false);
            xAxis.setGranularity(2f);
            xAxis.setGranularityEnabled(true);
            xAxis.setValueFormatter(xAxisFormatter);

            final YAxis yAxis = barChart.getAxisLeft();
            yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            yAxis.setTextSize(10f);
            yAxis.setAxisMinValue(0f);
            yAxis.setTextColor(getResources().getColor(R.color.white));
            yAxis.setDrawAxisLine(false);
            yAxis.setDrawGridLines(true);
            yAxis.setGridColor(getResources().getColor(R.color.white));
            yAxis.setLabelCount(4, true);
            yAxis.setValueFormatter(new YAxisValueFormatter());

            YAxis rightAxis = barChart.getAxisRight();
            rightAxis.setEnabled(false);
            barChart.setPinchZoom(false);
            barChart.setDoubleTapToZoomEnabled(false);

            barChart.invalidate();
            barChart.animateXY(500, 2000);
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("jithish", " exception " + e.getMessage());
        }
    }

    public class MyXAxisValueFormatter implements AxisValueFormatter {
        private final String[] mValues;

        public MyXAxisValueFormatter(String[] values) {
            this.mValues = values;
        }

        @Override
        public String getFormattedValue(float value, AxisBase yAxis) {
            return mValues[(int) value];
        }


        @Override
        public int getDecimalDigits() {
            return 0;
        }
    }

    /**
     * Formats values with thousands grouping and no decimals, then adds a trailing space.
     * DecimalFormat's default half-even rounding turns 1234.6f into "1,235 ", and the grouping
     * separator follows the default locale.
     */
    public class DecimalValueFormatter implements ValueFormatter {

        private final DecimalFormat mFormat;

        public DecimalValueFormatter() {
            this.mFormat = new DecimalFormat("###,###,##0");

        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return mFormat.format(value) + " ";
        }
    }

    /**
     * Uses the same whole-number grouping for axis labels, so 1500f is shown as "1,500 ".
     */
    public class YAxisValueFormatter implements AxisValueFormatter {

        private final DecimalFormat mFormat;

        public YAxisValueFormatter() {
            this.mFormat = new DecimalFormat("###,###,###,##0");
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return mFormat.format(value) + " ";
        }


        @Override
        public int getDecimalDigits() {
            return 1;
        }
    }



    /**
     * Sets visibility by user type, compared without regard to case. "salesrep" shows the
     * customer, rep and invite rows. A "customer" sees only the invite-customers row, and only when
     * the company allows customers to invite customers; other types end with them all hidden.
     * After that, the click handlers are attached to all rows whatever their visibility.
     */
    private void setClicks() {
        try {
            LogUtils.LOGD("inviteU", " getUserType()=  " + getUserType());
            // The visibility checks and all listener registrations below share one try block. If
            // anything throws here, such as a null user type, no row gets a click handler.
            if (getUserType().equalsIgnoreCase("salesrep")) {
                customersLay.setVisibility(View.VISIBLE);
                cust_line4.setVisibility(View.VISIBLE);
                repsLay.setVisibility(View.VISIBLE);
                getViewLine3().setVisibility(View.VISIBLE);
                invitecustomers_lay.setVisibility(View.VISIBLE);
                inviterep_lay.setVisibility(View.VISIBLE);
            } else if (getUserType().equalsIgnoreCase("customer")){
                // The invite row is hidden first, so it stays hidden unless the company flag below
                // is read and found true.
                invitecustomers_lay.setVisibility(View.GONE);
                if (NetworkService.company != null){
                    Company comp = NetworkService.company;
                    if (isValid(comp)){
                        // Only the first element of the company's results list is consulted; an
                        // empty list throws and ends in the catch below.
                        if (isValid(comp.getResultsList().get(0).isCustomerCanInviteCustomer())){
                            LogUtils.LOGD("inviteU", " isCustomerCanInviteCustomer=  " + NetworkService.company.getResultsList().get(0).isCustomerCanInviteCustomer());
                            if (NetworkService.company.getResultsList().get(0).isCustomerCanInviteCustomer()){
                                invitecustomers_lay.setVisibility(View.VISIBLE);
                            }else {
                                invitecustomers_lay.setVisibility(View.GONE);
                            }
                        }else {
                            invitecustomers_lay.setVisibility(View.GONE);
                        }
                    }
                }
                // These lines run after the company check above, so in the customer branch they
                // decide the final visibility of the other rows; the invite row keeps the
                // visibility set by that check.
                customersLay.setVisibility(View.GONE);
                cust_line4.setVisibility(View.GONE);
                repsLay.setVisibility(View.GONE);
                getViewLine3().setVisibility(View.GONE);
                inviterep_lay.setVisibility(View.GONE);
            }else {
                customersLay.setVisibility(View.GONE);
                cust_line4.setVisibility(View.GONE);
                repsLay.setVisibility(View.GONE);
                getViewLine3().setVisibility(View.GONE);
                inviterep_lay.setVisibility(View.GONE);
                invitecustomers_lay.setVisibility(View.GONE);
            }

            accountLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFragmentHomeActivity(new AccountFragment());
                }
            });

            repsLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFragmentHomeActivity(new ReplistFragment());
                }
            });

            customersLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFragmentHomeActivity(new CustomerFragmentTab());
                }
            });
            // Both invite rows open the same InviteCustomerOrRep fragment. Only the "usertype"
            // argument differs, and it uses the same two strings the user-type checks above
            // compare against.
            invitecustomers_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("usertype", "customer");
                    showFragmentHomeActivity(new InviteCustomerOrRep(), bundle);
                }
            });
            inviterep_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("usertype", "salesrep");
                    showFragmentHomeActivity(new InviteCustomerOrRep(), bundle);
                }
            });

            // The four question rows are wired for every user type; each opens the list fragment
            // for its row.
            criticalPriorityLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showFragmentHomeActivity(new CriticalPriorityQsFragment());
                }
            });

            highPriorityLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showFragmentHomeActivity(new PriorityQsFragment());
                }
            });

            openQuestionLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showFragmentHomeActivity(new OpenQsFragment());
                }
            });

            resolvedLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showFragmentHomeActivity(new ResolvedQsFragment());
                }
            });
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("jithish", " setClicks exception " + e.getMessage());
        }
    }

    private View getViewLine() {
        return getView().findViewById(R.id.view_line);
    }

    private View getViewLine1() {
        return getView().findViewById(R.id.view_line1);
    }

    private View getViewLine2() {
        return getView().findViewById(R.id.view_line2);
    }

    /**
     * This looks the view up through getView() on each call, so it only works while the fragment's
     * view exists.
     */
    private View getViewLine3() {
        return getView().findViewById(R.id.view_line3);
    }

    private View getViewLine4() {
        return getView().findViewById(R.id.cust_line4);
    }

    private View getViewLine5() {
        return getView().findViewById(R.id.view_line5);
    }

    /**
     * Runs only for successful events. It rebuilds data and the counts from the shared state, then
     * asks the chart to recompute and redraw. The chart refresh is skipped unless
     * isValid(barChart) holds. setDataSet and setQsCounts catch their own exceptions, so an event
     * that arrives before the views are bound is logged rather than thrown.
     */
    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        if (notifyEvent.isSuccess) {
            setDataSet();
            setQsCounts();
            if (isValid(barChart)) {
                barChart.notifyDataSetChanged();
                barChart.invalidate();
            }
        }
    }

    /**
     * Binds the action-bar views from the given root, loads the profile image with avatar_user as
     * the fallback drawable, and sets the title to the DashBoard string. Setting the back button
     * to INVISIBLE keeps its layout space, and its click listener cannot fire while it stays
     * invisible.
     */
    private void setUpActionBar(View view) {
        try {
            contentActionBar = (RelativeLayout) view.findViewById(R.id.content_action_bar);
            backImv = (DeviceFitImageView) view.findViewById(R.id.back_imv);
            avatarCimv = (CircleImageView) view.findViewById(R.id.avatar_cimv);
            avaterNameDtxv = (DeviceFitTextView) view.findViewById(R.id.avater_name_dtxv);
            backImv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().onBackPressed();
                }
            });
            avatarCimv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            setAqueryImage(avatarCimv, getProfileImageURL(), R.drawable.avatar_user);
            avaterNameDtxv.setText(defString(getString(R.string.DashBoard)));
            backImv.setVisibility(View.INVISIBLE);
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception" , "DashBoard Chat setUpActionBar exception " + e.getMessage());
        }
    }

}
