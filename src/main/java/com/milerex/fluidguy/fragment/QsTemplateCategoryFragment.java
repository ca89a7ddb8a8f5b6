/*
 * Lets the user pick one or more template categories, opens TemplatesActivity, and turns its
 * result into a question being created. onCreate clears shared static caches and asks for data:
 * question templates for the joined category list, or else a first page of 20 categories. The
 * answers arrive as Otto events. onNotifyEvent or onQuestionTemplateResponse then builds the list
 * in setAdapterRcv, which reads the static NetworkService.mTemplateCategoriesRoot. Scrolling near
 * the end asks for more pages of up to 20, with a null placeholder row shown until onNotifyEvent
 * appends them. The Next button stores the checked categories in Constants.template_categorylist,
 * which goToTemplate and onActivityResult read later. In scan mode (isscanflag), only categories
 * whose titles are in Constants.templatecategoryList are shown.
 */
package com.milerex.fluidguy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.Objects.QuestionDataHolder;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.Utility;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.activity.TemplatesActivity;
import com.milerex.fluidguy.adapter.QsAddTemplateCategoryAdapter;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.GenericResponse;
import com.milerex.fluidguy.model.MTemplateCategory;
import com.milerex.fluidguy.model.QuestionCreateInput;
import com.milerex.fluidguy.service.NetworkService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class QsTemplateCategoryFragment extends BaseFragment {
    private RelativeLayout actionBar;
    private PercentRelativeLayout selectTopRlay;
    private DeviceFitTextView selectDtxv;
    private CheckedTextView selectallCtxv;
    private DeviceFitTextView selectallDtxv;
    private RecyclerView templateCateRcv;
    /**
     * Request code for TemplatesActivity; onActivityResult reacts only to this code together with
     * RESULT_OK.
     */
    public static final int REQUEST_TEMPLATE = 1001;

    /**
     * Rows shown by adapter_rcv. While a page is loading, the list may end with a null entry, so
     * any code reading entries must allow for null.
     */
    ArrayList<MTemplateCategory.Results> template_catelist = new ArrayList<>();
    QsAddTemplateCategoryAdapter adapter_rcv;
    /**
     * Set when a page request starts and cleared when its event arrives or the request is skipped.
     * It stops the scroll listener from sending a second request for the same offset.
     */
    private boolean isLoading = false;
    private final boolean isFullLoaded = false;
    private int totalItemCount;
    private int lastVisibleItem;
    /**
     * How many rows before the end the next page is requested. With 20 rows, reaching position 18
     * triggers it, because 20 <= 18 + 2.
     */
    private final int visibleThreshold = 2;
    private View back_imv;
    int flag = 0;
    boolean isscanflag = false;
    /**
     * Intent extra key under which goToTemplate passes the selected categories.
     */
    public static final String CATEGORY_LIST = "category_list";
    private String questionId;
    private boolean isQuestionTemplate = false;
    private View text_sub_heading;
    private String recommendationId;
    private String categories;

    public QsTemplateCategoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Results from an earlier visit are cleared, so setAdapterRcv cannot show stale categories
        // before this visit's response arrives.
        NetworkService.mTemplateCategoriesRoot = null;
        NetworkService.mTemplateCategoriesRootPaged = null;
        QsTemplatesFragment.template_list = null;

        Bundle b = getArguments();
        if (isValid(b)) {
            isscanflag = b.getBoolean("isscanflag", false);
            isQuestionTemplate = b.getBoolean("questionTemplate", false);
            questionId = b.getString("questionId", null);
            recommendationId = b.getString("recommendationId", null);
        }
        // A list [a, b] becomes "a,b". categories stays null when Constants.categorylist is not
        // valid. In that case the question-template path sends no request, while the category path
        // still sends null.
        categories = null;
        if (isValid(Constants.categorylist)) {
            categories = TextUtils.join(",", Constants.categorylist);
        }
        if (isQuestionTemplate) {
            if (categories != null) {
                getQuestionTemplates(categories);
            }
        } else {
            // First page: offset 0 and up to 20 items, the same argument shape and page size the
            // scroll listener uses.
            webGetTemplateCategories(0, 20, categories);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.fragment_qs_template_category, null);

        return mView;

    }

    /**
     * Set when a paged response comes back without data. While it is true, the scroll listener
     * sends no more page requests, until a non-paged success clears it.
     */
    boolean isBackendError = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            isBackendError = false;
            // Clears any category selection left from an earlier pass; Next stores the new one.
            Constants.template_categorylist = null;
            actionBar = view.findViewById(R.id.action_bar);

            selectTopRlay = view.findViewById(R.id.select_top_rlay);
            selectDtxv = view.findViewById(R.id.select_dtxv);
            selectallDtxv = view.findViewById(R.id.selectall_dtxv);
            selectallCtxv = view.findViewById(R.id.selectall_ctxv);
            text_error = view.findViewById(R.id.text_error);
            templateCateRcv = view.findViewById(R.id.template_cate_rcv);
            text_sub_heading = view.findViewById(R.id.text_subheading);

            selectTopRlay.setVisibility(View.GONE);
            // The layout manager must be set before setAdapterRcv, because its scroll listener
            // casts getLayoutManager() to LinearLayoutManager to find the last visible row.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            templateCateRcv.setLayoutManager(linearLayoutManager);
            // setUpActionBar assigns back_imv, which the no-data alert in setAdapterRcv clicks, so
            // it has to run first.
            setUpActionBar(view);
            setAdapterRcv();

        } catch (Exception ex) {
            LogUtils.LOGD("exception", "QTCF   onViewCreated ex  " + ex.getMessage());
        }

    }

    private TextView text_error;

    /**
     * Rebuilds the adapter from NetworkService.mTemplateCategoriesRoot. If the root is not valid
     * or the filtered list is empty, it installs an adapter built without a list. It runs from
     * onViewCreated and again when the first response event arrives, so it can run before the data
     * exists.
     */
    private void setAdapterRcv() {
        try {
            LogUtils.LOGD("jithish", "QTCF  setAdapter ");

            if (isValid(NetworkService.mTemplateCategoriesRoot)) {
                template_catelist = NetworkService.mTemplateCategoriesRoot.getResultsList();

                // In scan mode, only categories whose title appears in
                // Constants.templatecategoryList are kept; entries with a null title are dropped.
                if (isscanflag) {
                    ArrayList<MTemplateCategory.Results> temp = new ArrayList<>();
                    if (isValid(template_catelist)) {
                        for (MTemplateCategory.Results mRes : template_catelist) {
                            if (mRes.getTitle() != null && Constants.templatecategoryList.contains(mRes.getTitle())) {
                                temp.add(mRes);
                            }
                        }
                    }
                    template_catelist = temp;
                    // When filtering leaves nothing, the alert's OK button leaves this screen by
                    // clicking the back icon.
                    if (template_catelist.size() == 0) {
                        hideStatus();
                        setAlertInWhiteBox("", getString(R.string.no_data_found), getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideStatus();
                                back_imv.performClick();
                            }
                        });
                    }
                }

                if (isValid(template_catelist)) {
                    // total_count is the server-side total, read once here. It bounds paging even
                    // in scan mode, where the shown list can be shorter than what was loaded.
                    final long total_count = NetworkService.mTemplateCategoriesRoot.getTotal_count();
                    adapter_rcv = new QsAddTemplateCategoryAdapter(getActivity(), template_catelist);
                    templateCateRcv.setItemAnimator(new DefaultItemAnimator());
                    templateCateRcv.setAdapter(adapter_rcv);

                        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) templateCateRcv.getLayoutManager();
                        templateCateRcv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);

                                if (dy > 0) { // dy > 0 means scrolling down, else up
                                    totalItemCount = linearLayoutManager.getItemCount();
                                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                                    // Example: total_count 45, 20 rows, last visible position 18.
                                    // Since 20 <= 18 + 2 and 45 > 20, a page is requested.
                                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold) && total_count > totalItemCount) {
                                        isLoading = true;

                                        // The offset comes from the unfiltered root list, because
                                        // onNotifyEvent merges every paged result into the root
                                        // even when scan mode shows only some. Continuing the
                                        // example: loaded is 20, remaining is 25 capped to 20,
                                        // offset 20. After that page, loaded is 40, remaining is
                                        // 5, offset 40.
                                        int loadedCount = NetworkService.mTemplateCategoriesRoot.getResultsList().size();
                                        int remaining = (int) total_count - loadedCount;
                                        int offsetPos = loadedCount;

                                        if (remaining > 20) {
                                            remaining = 20;
                                        }
                                        if (remaining > 0) {
                                            if (!isBackendError) {
                                                showLoading();
                                                webGetTemplateCategories(offsetPos, remaining, categories);
                                            } else {
                                                isLoading = false;
                                                hideLoading();
                                            }

                                        }
                                        // Nothing is left to load, so isLoading is cleared at
                                        // once. The total_count check above can still pass in scan
                                        // mode, where fewer rows are shown than were loaded.
                                        if (remaining <= 0) {
                                            isLoading = false;
                                            hideLoading();
                                        }


                                    }
                                }

                            }
                         }
                        );

                }else {
                    adapter_rcv = new QsAddTemplateCategoryAdapter(getActivity());
                    templateCateRcv.setItemAnimator(new DefaultItemAnimator());
                    templateCateRcv.setAdapter(adapter_rcv);
                }

                } else {
                // With no root yet, an empty adapter is installed so the RecyclerView has one
                // until a response event calls this method again.
                adapter_rcv = new QsAddTemplateCategoryAdapter(getActivity());
                templateCateRcv.setItemAnimator(new DefaultItemAnimator());
                templateCateRcv.setAdapter(adapter_rcv);

            }
        } catch (Exception ex) {
            LogUtils.LOGD("exception", "QTCF  setAdapter " + ex.getMessage());
        }

    }
    /**
     * Appends a null entry as the loading row and notifies only that insertion; hideLoading takes
     * it out again.
     */
    public void showLoading() {
        try {
            template_catelist.add(null);
            adapter_rcv.notifyItemInserted(template_catelist.size() - 1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * ArrayList.remove(null) drops only the first null entry and sends no adapter notification, so
     * callers notify afterwards, as onNotifyEvent does.
     */
    public void hideLoading() {
        try {
            template_catelist.remove(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public void setUpActionBar(View mView) {
        try {
            LinearLayout leftLlay = mView.findViewById(R.id.left_llay);
            TextView titleTxv = mView.findViewById(R.id.title_txv);
            // Question-template mode shows a different title and the sub-heading. text_sub_heading
            // must already be found, and onViewCreated does that before calling here.
            if (!isQuestionTemplate) {
                titleTxv.setText(R.string.Template_Categories);
                text_sub_heading.setVisibility(View.GONE);
            } else {
                titleTxv.setText(R.string.more_details);
                text_sub_heading.setVisibility(View.VISIBLE);
            }

            TextView rightTxv = mView.findViewById(R.id.right_txv);
            rightTxv.setText(R.string.Next);

            TextView actionBackImv = mView.findViewById(R.id.left_txv);
            actionBackImv.setText(R.string.Back);
            actionBackImv.setVisibility(View.INVISIBLE);
            back_imv = mView.findViewById(R.id.back_imv);

            actionBackImv.setVisibility(View.GONE);
            back_imv.setVisibility(View.VISIBLE);
            titleTxv.setVisibility(View.VISIBLE);
            rightTxv.setVisibility(View.VISIBLE);
            leftLlay.setVisibility(View.VISIBLE);

            // The back icon and the left area both leave the screen: HomeActivity uses
            // onPopUpFragment, and any other activity pops the fragment back stack.
            back_imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() instanceof HomeActivity) {
                        ((HomeActivity) getActivity()).onPopUpFragment();
                    } else {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
            });
            leftLlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() instanceof HomeActivity) {
                        ((HomeActivity) getActivity()).onPopUpFragment();
                    } else {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
            });
            rightTxv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.clickAnimation(v);
                    LogUtils.LOGD("jaigis7", " templatecategoryList = " + Constants.templatecategoryList);
                    // Resets the templates screen's shared position and list so it starts over for
                    // the new selection.
                    QsTemplatesFragment.tem_postion = 0;
                    QsTemplatesFragment.template_list = null;
                    // The checked categories go into a static so that goToTemplate and
                    // onActivityResult read the same selection. isValid is given the
                    // select-a-category message for the case where nothing is checked.
                    Constants.template_categorylist = adapter_rcv.getCheckedList();
                    if (isValid(Constants.template_categorylist, getString(R.string.select_rep_option, getString(R.string.category_lowercase)))) {
                        // When checkPermission returns false, nothing opens here. A grant arriving
                        // later under request code 130 reaches goToTemplate through
                        // onRequestPermissionsResult.
                        if (Utility.checkPermission(getActivity(), "CG")) {
                            goToTemplate();
                        }
                    }
                }
            });
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            LogUtils.LOGD("exception", "QACF setUpActionBar " + ex.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first entry of grantResults decides. A denial or an empty result shows an alert
        // whose button opens the app settings.
        if (requestCode == 130) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                goToTemplate();
            } else {
                setAlertOkCancel("Permission Required", "Camera, storage permissions are required to post a template question", "Open Settings", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideStatus();
                        Utility.openAppSettings(getActivity());
                    }
                });
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    /**
     * The selection and the mode go as extras, and the host activity, not the fragment, starts
     * TemplatesActivity with REQUEST_TEMPLATE.
     */
    private void goToTemplate() {
        Intent intent = new Intent(getActivity(), TemplatesActivity.class);
        intent.putExtra("questionId", questionId);
        intent.putExtra(CATEGORY_LIST, Constants.template_categorylist);
        intent.putExtra("questionTemplate", isQuestionTemplate);
        intent.putExtra("recommendationId", recommendationId);
        getActivity().startActivityForResult(intent, REQUEST_TEMPLATE);
        // Outside scan mode, the five saved template keys in PrefManager are set to null; in scan
        // mode they are kept.
        if (!isscanflag) {
            PrefManager.getInstance(getActivity()).putSharedString("saveTemplate", null);
            PrefManager.getInstance(getActivity()).putSharedString("saveTemplateCat", null);
            PrefManager.getInstance(getActivity()).putSharedString("saveTemplateCatArray", null);
            PrefManager.getInstance(getActivity()).putSharedString("saveTemplatesRoot", null);
            PrefManager.getInstance(getActivity()).putSharedString("saveTemplatesPos", null);
        }
    }

    /**
     * The template answered in TemplatesActivity goes with the question being asked (a question
     * started as a template takes the template's title); one passed a questionId is attached to it
     * by the server.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for a new question, where questionId is null. The reply's
        // questionTemplateAnswerMasterId becomes the single entry of
        // Constants.question_template_ids.
        if (requestCode == REQUEST_TEMPLATE && resultCode == Activity.RESULT_OK && questionId == null) {
            Constants.question_template_ids = new String[]{data.getStringExtra("questionTemplateAnswerMasterId")};
            QuestionCreateInput input = getQuestionCreatevideodraft(false);
            // get(0) relies on Next having stored a non-empty selection before TemplatesActivity
            // was opened.
            if (!isQuestionTemplate) input.setTitle(Constants.template_categorylist.get(0).getTitle());
            input.setTemplateAnswerMasterId(Constants.question_template_ids);
            QuestionDataHolder.setQuestionType(isQuestionTemplate ? QuestionDataHolder.Type.QUESTION_TEMPLATE : QuestionDataHolder.Type.TEMPLATE);
            // As the category step goes on: to the share step when the company has the reps chosen, else the question is sent.
            if (isValid(getCompanyResult()) && getCompanyResult().showRepSelection(getUserType())) nextQsAddCustomerFragment(input, true);
            else nextQsAddFragment(getActivity(), input, recommendationId, !isQuestionTemplate);
        }
    }

    @Subscribe
    public void onQuestionTemplateResponse(GenericResponse response) {
        // Any successful response carrying a non-empty MTemplateCategory triggers a rebuild. The
        // payload itself is not used, because setAdapterRcv reads the static root instead.
        if (response != null && response.getStatus()) {
            if (response.getData() instanceof MTemplateCategory) {
                MTemplateCategory mTemplateCategory = (MTemplateCategory) response.getData();
                if (mTemplateCategory != null && mTemplateCategory.getResults() != null && mTemplateCategory.getResults().length > 0) {
                    setAdapterRcv();
                }
            }
        }
    }

    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        try {
            if (notifyEvent.isSuccess) {
                // A paged response appends to the shown list. A non-paged success is the first
                // page and rebuilds the list through setAdapterRcv.
                if (notifyEvent.isPaged) {
                    if (isValid(NetworkService.mTemplateCategoriesRootPaged)) {
                        if (isValid(NetworkService.mTemplateCategoriesRoot) && isValidSize(template_catelist) && isValid(templateCateRcv)) {
                            // The placeholder is removed before appending; otherwise the new rows
                            // would follow the null row. The loop applies the same scan filter as
                            // setAdapterRcv.
                            hideLoading();
                            for (MTemplateCategory.Results mRes : NetworkService.mTemplateCategoriesRootPaged.getResultsList()) {
                                if (!isscanflag || (mRes.getTitle() != null && Constants.templatecategoryList.contains(mRes.getTitle()))) {
                                    template_catelist.add(mRes);
                                }
                            }

                            isLoading = false;
                            adapter_rcv.notifyDataSetChanged();
                            // The merge into the root comes after the loop, so the next offset
                            // counts every row fetched, whether shown or filtered out.
                            NetworkService.mTemplateCategoriesRoot.addResults(NetworkService.mTemplateCategoriesRootPaged.getResults());
                        }


                    }else{
                        // A paged success with no data sets isBackendError, which stops further
                        // page requests.
                        hideLoading();
                        isBackendError = true;
                        adapter_rcv.notifyDataSetChanged();
                    }
                } else {
                    isBackendError = false;
                    setAdapterRcv();
                }
            } else if (isLoading) {
                // A failed request matters only while a page is loading. The placeholder is
                // removed and paging is unlocked, so a later scroll can try again.
                hideLoading();
                isLoading = false;
                adapter_rcv.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            LogUtils.LOGD("exception", "QTCF   onNotifyEvent ex  " + ex.getMessage());
        }

    }
}
