/*
 * Shows the people a new question or template can be shared with, lets the user tick them one by
 * one or all at once, and on Next builds the question input and passes it to the next screen.
 * onCreate clears the cached lists in NetworkService and requests the relevance-ordered list.
 * Results arrive through onNotifyEvent, which rebuilds the list or appends a page to it. The sort
 * dialog can swap in an A–Z list from NetworkService.usersrep_az, which is fetched when not yet
 * cached. State is shared through static fields in NetworkService, Constants and
 * QuestionDataHolder. Of these, Constants.sharedlist is rewritten from the ticked rows just before
 * the input is built.
 */
package com.milerex.fluidguy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.Objects.QuestionDataHolder;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.Utility;
import com.milerex.fluidguy.adapter.QsAddShareRcvAdapter;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.QuestionCreateInput;
import com.milerex.fluidguy.model.Users;
import com.milerex.fluidguy.service.NetworkService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;

public class QsAddShareFragment extends BaseFragment {
    CheckedTextView selectall_ctxv;
    DeviceFitImageView filter_imv;
    QsAddShareRcvAdapter adapter_rcv;
    /**
     * Set true when a paged response arrives with no page data; while true the scroll listener
     * stops asking for more pages. A full-list or sort-list success clears it.
     */
    boolean isBackendError = false;
    /**
     * Read from the arguments in onViewCreated, then carried into the question input and into the
     * bundle for the next screen.
     */
    String recommendationId;
    private RecyclerView cate_rcv;
    private DeviceFitTextView selectDtxv;
    private RelativeLayout locationRlay, location1Rlay, location2Rlay;
    private DeviceFitTextView networkDtxv, gpsDtxv;
    private CheckedTextView networkCheckCtxv, gpsCheckCtxv;
    private String templateTitle;
    private String draftId;
    private boolean isTemplate = false;
    private boolean isFromDraft = false;
    private boolean isQuestionTemplate = false;
    /**
     * Becomes true once the "skip_rep_selection" action has already opened the next screen. It is
     * saved in onSaveInstanceState and restored in onCreateView, so setUpActionBar pops this
     * fragment when its view is rebuilt.
     */
    private boolean skipShare = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Restored here because onViewCreated, which runs after this, calls setUpActionBar, and
        // that reads the flag.
        if (savedInstanceState != null) {
            skipShare = savedInstanceState.getBoolean("skipShare");
        }
        View view = inflater.inflate(R.layout.fragment_qs_add_share, null);
        return view;
    }

    /**
     * When isRelavance is false the A–Z list is shown: from usersrep_az if it is cached, otherwise
     * after fetching skip 0, limit 20. When it is true the relevance list is rebuilt. Select-all
     * is unchecked in both branches because the rows are replaced and the old tick would no longer
     * match them.
     */
    View.OnClickListener listner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideStatus();

                if (!isRelavance) {
                    selectall_ctxv.setChecked(false);
                    LogUtils.LOGD("jaigish6", "11 2");
                    if (isValid(NetworkService.usersrep_az)) {

                        setAdpterSort();

                    } else {
                        webGetAZUserRepList(0, 20);
                    }

                } else {
                    selectall_ctxv.setChecked(false);

                    setAdapterRcv();
                }

            } catch (Exception e) {
                hideStatus();
                e.printStackTrace();
            }


        }
    };


    /**
     * Appends a null entry as the loading row at the end of feedlist and tells the adapter about
     * that one inserted position.
     */
    public void showLoading() {
        try {
            feedlist.add(null);
            adapter_rcv.notifyItemInserted(feedlist.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ArrayList.remove(null) drops only the first null and does nothing if there is none. It sends
     * no adapter notification, so callers such as onNotifyEvent call notifyDataSetChanged
     * afterwards.
     */
    public void hideLoading() {
        try {
            feedlist.remove(null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Callback handed to showSortAlert. The isRep argument is not read; the choice follows
     * isRelavance exactly as in listner.
     */
    BaseFragment.OnSortFilter filter = new BaseFragment.OnSortFilter() {
        @Override
        public void onFilterClick(boolean isRep) {
            try {
                if (!isRelavance) {
                    selectall_ctxv.setChecked(false);
                    LogUtils.LOGD("jaigish6", "11 2");
                    if (isValid(NetworkService.usersrep_az)) {

                        setAdpterSort();

                    } else {
                        webGetAZUserRepList(0, 20);
                    }

                } else {
                    selectall_ctxv.setChecked(false);

                    setAdapterRcv();
                }


            } catch (Exception e) {
                hideStatus();
                e.printStackTrace();
            }


        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Both rep caches are cleared first, so the list never shows results left over from an
        // earlier screen. The reply to webGetUserRep then refills usersrep through onNotifyEvent.
        // Each argument falls back to false or null when there are no arguments.
        super.onCreate(savedInstanceState);
        NetworkService.usersrep = null;
        NetworkService.usersrep_az = null;
        isTemplate = getArguments() != null && getArguments().getBoolean("template");
        isFromDraft = getArguments() != null && getArguments().getBoolean("isFromDraft");
        isQuestionTemplate = getArguments() != null && getArguments().getBoolean("questionTemplate");
        draftId = getArguments() != null ? getArguments().getString("draftId") : null;
        templateTitle = getArguments() != null ? getArguments().getString("template_title") : null;
        setTemplate(isTemplate);
        setFromDraft(isFromDraft);
        webGetUserRep();
    }

    /**
     * Reassigned in setAdapterRcv and setAdpterSort to the result list of whichever response is
     * shown. Paging, select-all and the loading row all work on whatever list it holds at the
     * time.
     */
    ArrayList<Users.Results> feedlist = new ArrayList<>();


    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Cleared so that an error from an earlier view does not block paging in this one.
        isBackendError = false;

        selectall_ctxv = rootView.findViewById(R.id.selectall_ctxv);
        selectDtxv = rootView.findViewById(R.id.select_dtxv);
        cate_rcv = rootView.findViewById(R.id.cate_rcv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        cate_rcv.setLayoutManager(linearLayoutManager);
        Bundle bundle = getArguments();
        if (isValid(bundle)) {
            recommendationId = bundle.getString("recommendationId", null);
        }
        setUpActionBar(rootView);
        onViewLocation(rootView);
        // usersrep was nulled in onCreate, so unless data has already arrived this installs an
        // empty adapter and hides the filter. The real rows come with the success event.
        setAdapterRcv();
        isRelavance = true;
        setClicks();
        // Removes any loading row left in feedlist from before.
        hideLoading();

    }

    public void onViewLocation(View rootView) {
        try {
            locationRlay = rootView.findViewById(R.id.location_rlay);
            location1Rlay = rootView.findViewById(R.id.location1_rlay);
            networkDtxv = rootView.findViewById(R.id.network_dtxv);
            networkCheckCtxv = rootView.findViewById(R.id.network_check_ctxv);
            location2Rlay = rootView.findViewById(R.id.location2_rlay);
            gpsDtxv = rootView.findViewById(R.id.gps_dtxv);
            gpsCheckCtxv = rootView.findViewById(R.id.gps_check_ctxv);
            // Network location is the default, and the static flag is set to match the checked
            // row.
            networkCheckCtxv.setChecked(true);
            gpsCheckCtxv.setChecked(false);
            Constants.isNetworkLocation = true;
            locationRlay.setVisibility(View.GONE);
            // The picker is shown only when both static flags are true. Its two rows act as a
            // radio pair: each sets Constants.isNetworkLocation and swaps the two check marks.
            if (CreateQsTextFragment.islocationNeeds && Constants.isDev) {
                locationRlay.setVisibility(View.VISIBLE);
                location1Rlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Constants.isNetworkLocation = true;
                        gpsCheckCtxv.setChecked(false);
                        networkCheckCtxv.setChecked(true);

                    }
                });
                location2Rlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Constants.isNetworkLocation = false;
                        gpsCheckCtxv.setChecked(true);
                        networkCheckCtxv.setChecked(false);

                    }
                });
            }

        } catch (Exception e) {
            LogUtils.LOGD("exception", "QACF onViewLocation created " + e.getMessage());
        }

    }

    private void setClicks() {

        selectall_ctxv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check state is flipped here by hand, and only then applied to every row.
                selectall_ctxv.setChecked(!selectall_ctxv.isChecked());
                setAdapterRcvSelectClick();
            }
        });
    }

    /**
     * Builds the relevance-ordered list from usersrep and attaches a scroll listener that pages in
     * more rows. If there is no response or its list is empty, it installs an empty adapter and
     * hides the filter.
     */
    private void setAdapterRcv() {
        try {
            LogUtils.LOGD("jithish", "FF  setAdapter ");

            if (isValid(NetworkService.usersrep)) {


                if (isValid(feedlist = NetworkService.usersrep.getResultsList())) {
                    showFilterImv();
                    // total_count is taken once, when the adapter is built. The listener keeps
                    // comparing against that value even after pages are appended.
                    long total_count = NetworkService.usersrep.getTotal_count();

                    adapter_rcv = new QsAddShareRcvAdapter(getActivity(), feedlist);
                    cate_rcv.setItemAnimator(new DefaultItemAnimator());
                    cate_rcv.setAdapter(adapter_rcv);

                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) cate_rcv.getLayoutManager();
                    cate_rcv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            // Example: with 20 items, the last visible at position 18 and a
                            // threshold of 2, 20 <= 20 triggers a load. If total_count is 45 the
                            // request is skip 20, limit 10; if it is 25 the request is skip 20,
                            // limit 5.
                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                            // Prevents a second request while one is in flight.
                            if (isLoading || isFullLoaded) {
                                return;
                            }
                            if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                                if (total_count > totalItemCount) {

                                    isLoading = true;
                                    int diff = (int) total_count - feedlist.size();
                                    int lastSkipLimit = feedlist.size();
                                    // Each page is capped at 10 rows, or fewer when fewer remain.
                                    int limit = diff > 10 ? 10 : diff;


                                    if (limit > 0) {
                                        // After a backend error no request is sent, and the flag
                                        // and loading row are released at once so scrolling does
                                        // not stay stuck.
                                        if (!isBackendError) {
                                            showLoading();
                                            LogUtils.LOGD("jaigish6", "11");
                                            webGetUserRepList(lastSkipLimit, limit);

                                        } else {
                                            isLoading = false;
                                            hideLoading();
                                        }


                                    }

                                    LogUtils.LOGD("jithish", "FF setAdapter skip =" + lastSkipLimit + "  limit =" + limit);

                                    // limit is zero or below when feedlist already holds
                                    // total_count rows or more, so nothing is pending and the flag
                                    // is released.
                                    if (limit <= 0) {
                                        isLoading = false;
                                        hideLoading();
                                    }


                                }
                            }
                        }
                    });
                } else {
                    hideFilterImv();
                    // The one-argument constructor gives an adapter without the list, so the view
                    // shows no rows.
                    adapter_rcv = new QsAddShareRcvAdapter(getActivity());
                    cate_rcv.setItemAnimator(new DefaultItemAnimator());
                    cate_rcv.setAdapter(adapter_rcv);
                }
            } else {
                hideFilterImv();
                adapter_rcv = new QsAddShareRcvAdapter(getActivity());
                cate_rcv.setItemAnimator(new DefaultItemAnimator());
                cate_rcv.setAdapter(adapter_rcv);

            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "FF  setAdapter " + e.getMessage());
        }

    }

    /**
     * Shows the A–Z list from usersrep_az. It removes every scroll listener first, so this list
     * never pages, and sorts the result list in place with NameComparator before building the
     * adapter.
     */
    public void setAdpterSort() {
        try {
            LogUtils.LOGD("jithish", "FF  setAdapter ");

            cate_rcv.clearOnScrollListeners();
            if (isValid(NetworkService.usersrep_az)) {


                if (isValid(feedlist = NetworkService.usersrep_az.getResultsList())) {
                    Collections.sort(feedlist, new NameComparator());
                    NetworkService.usersrep_az.getTotal_count();

                    adapter_rcv = new QsAddShareRcvAdapter(getActivity(), feedlist);
                    cate_rcv.setItemAnimator(new DefaultItemAnimator());
                    cate_rcv.setAdapter(adapter_rcv);


                } else {
                    adapter_rcv = new QsAddShareRcvAdapter(getActivity());
                    cate_rcv.setItemAnimator(new DefaultItemAnimator());
                    cate_rcv.setAdapter(adapter_rcv);
                }
            } else {
                adapter_rcv = new QsAddShareRcvAdapter(getActivity());
                cate_rcv.setItemAnimator(new DefaultItemAnimator());
                cate_rcv.setAdapter(adapter_rcv);

            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "FF  setAdapterSort " + e.getMessage());
        }

    }

    /**
     * Maps each row to its _id, keeping the list order. It returns an empty list when the input
     * does not pass isValid.
     */
    private ArrayList<String> convertToIdlist(ArrayList<Users.Results> feedlist) {
        ArrayList<String> list = new ArrayList<>();
        if (isValid(feedlist)) {
            for (Users.Results data : feedlist) {
                list.add(data.get_id());
            }
        }


        return list;
    }

    /**
     * Sets every row's selected flag to match the select-all box, then rebuilds the adapter over
     * feedlist so all rows redraw. Any exception is swallowed and the list is left as it was.
     */
    private void setAdapterRcvSelectClick() {
        try {
            if (isValid(feedlist)) {
                for (int i = 0; i < feedlist.size(); i++) {
                    feedlist.get(i).setSelected(selectall_ctxv.isChecked());
                }

            }

            adapter_rcv = new QsAddShareRcvAdapter(getActivity(), feedlist);
            cate_rcv.setAdapter(adapter_rcv);
            adapter_rcv.notifyDataSetChanged();


        } catch (Exception e) {

        }
    }

    /**
     * Builds a fresh input from the static state. For a template that has a title, the title comes
     * from question_title when this is a question template with a valid question_title, and from
     * templateTitle otherwise. In every other case it comes from question_title.
     */
    private QuestionCreateInput getQuestionCreate(boolean isFromDraft) {
        QuestionCreateInput qscreate = new QuestionCreateInput();
        if (isTemplate && templateTitle != null) {
            if (isQuestionTemplate && isValid(Constants.question_title)) {
                qscreate.setTitle(defString(Constants.question_title));
            } else {
                qscreate.setTitle(defString(templateTitle));
            }
        } else
            qscreate.setTitle(defString(Constants.question_title));
        qscreate.setUserid(getProfileID());
        qscreate.setCompanyid(Constants.COMPANYID);
        qscreate.setIsResolved(false);
        if (isValid(Constants.annotedlist)) {
            qscreate.setAnnotations(Constants.annotedlist);
        }
        if (isValid(Constants.sharedlist)) {
            qscreate.setShareto(Constants.sharedlist);
            // Example: an adapter holding 8 rows with 8 shared ids gives true; with 5 shared ids
            // it gives false. With no valid shared list the value is false.
            qscreate.setSharedToAll(adapter_rcv.getSize() <= Constants.sharedlist.size() ? true : false);
        } else qscreate.setSharedToAll(false);
        qscreate.setUsername(getProfileName());
        qscreate.setCategory(Constants.categorylist);
        qscreate.setCategoryGroups(Constants.categoryGrouplist);
        qscreate.setDeviceType("android");
        qscreate.setFromDraft(isFromDraft);
        // The master answer id is copied only for template types. The draft id is also copied when
        // this input comes from a draft.
        if (QuestionDataHolder.getQuestionType() == QuestionDataHolder.Type.TEMPLATE || QuestionDataHolder.getQuestionType() == QuestionDataHolder.Type.QUESTION_TEMPLATE) {
            qscreate.setQuestionTemplateAnswerMasterId(QuestionDataHolder.getQuestionCreateInput().getQuestionTemplateAnswerMasterId());
            if (isFromDraft)
                qscreate.setQuestionTemplateAnswerMasterDraftId(QuestionDataHolder.getQuestionCreateInput().getQuestionTemplateAnswerMasterDraftId());
        }
        // A scanned product id takes priority. Otherwise the product id is moved out of the held
        // input and cleared there, so it is not picked up a second time.
        if (isValid(Constants.scannedproduct_id)) {
            qscreate.setProductid(Constants.scannedproduct_id);
        } else if (isValid(QuestionDataHolder.getQuestionCreateInput()) && isValid(QuestionDataHolder.getQuestionCreateInput().getProductid())) {
            qscreate.setProductid(QuestionDataHolder.getQuestionCreateInput().getProductid());
            QuestionDataHolder.getQuestionCreateInput().setProductid(null);
        }
        if (Constants.isFileAttachDraft) {
            qscreate.fileName = Constants.filepath;
        }
        if (isValid(Constants.question_video_filename)) {
            qscreate.video = Constants.question_video_filename;
        }
        if (isValid(Constants.question_video_thumb_image)) {
            qscreate.image = Constants.question_video_thumb_image;
        }

        if (isValid(recommendationId)) {
            qscreate.setRecommendationId(recommendationId);
        }
        return qscreate;
    }

    /**
     * function to create question
     */
    private void qsCreateRequestWeb(String recommendationId, boolean isFromDraft) {

        try {
            // The checked rows must pass isValid before they are turned into ids. The ids then
            // have to pass the rep check, the logged-in profile check and the check paired with
            // the limit of 20, in that order.
            if (isValid(adapter_rcv.getCheckedList(), getString(R.string.select_rep_option, getRepLabel()))) {
                // Constants.sharedlist is replaced here, before getQuestionCreate reads it when it
                // sets shareto and sharedToAll.
                Constants.sharedlist = convertToIdlist(adapter_rcv.getCheckedList());
                if (
                        isValid(Constants.sharedlist, getString(R.string.select_rep_option, getRepLabel())) &&
                                isValid(getProfileID(), " Please login ") &&
                                isValid(Constants.sharedlist, 20, " You can add only up to 20 reps to a question")
                ) {
                    // Instruction flow: the held input is kept and updated rather than rebuilt.
                    // Its recommendation id is set only if missing, and its type defaults to
                    // "template" or "question".
                    if (QuestionDataHolder.getQuestionCreateInput() != null && QuestionDataHolder.getQuestionType() == QuestionDataHolder.Type.INSTRUCTION) {
                        QuestionDataHolder.getQuestionCreateInput().setShareto(Constants.sharedlist);
                        if (!isValid(QuestionDataHolder.getQuestionCreateInput().getRecommendationId())) {
                            QuestionDataHolder.getQuestionCreateInput().setRecommendationId(recommendationId);
                        }
                        QuestionCreateInput qsCreate = QuestionDataHolder.getQuestionCreateInput();
                        if (!isValid(qsCreate.getType())) {
                            if (isTemplate) {
                                qsCreate.setType("template");
                            } else {
                                qsCreate.setType("question");
                            }
                        }
                        // When more information is needed, the input goes to
                        // QsAddInformationFragment through its static field, with "template"
                        // always set to true in the bundle. Otherwise it is posted straight away.
                        if (showAdditionalInfo(qsCreate.getType())) {
                            QsAddInformationFragment.qscreate = qsCreate;
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("template", true);
                            bundle.putString("template_title", qsCreate.getTitle());
                            bundle.putString("type", qsCreate.getType());
                            bundle.putString("recommendationId", recommendationId);
                            QsAddInformationFragment cfrg = new QsAddInformationFragment();
                            cfrg.setArguments(bundle);
                            getActivity().getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.fragment_container, cfrg).addToBackStack(null).commit();
                        } else {
                            qsSharePostWeb(qsCreate);
                        }
                    } else {
                        // Any other flow builds a new input, keeps the video of the previously
                        // held input, and stores the new input in QuestionDataHolder before moving
                        // on.
                        QuestionCreateInput qscreate = getQuestionCreate(isFromDraft);
                        qscreate.setType(isQuestionTemplate ? "questionTemplate" : null);
                        if (isValid(QuestionDataHolder.getQuestionCreateInput()) && isValid(QuestionDataHolder.getQuestionCreateInput().video))
                            qscreate.video = QuestionDataHolder.getQuestionCreateInput().video;
                        QuestionDataHolder.setQuestionCreateInput(qscreate);
                        nextQsAddFragment(getActivity(), qscreate, recommendationId, isTemplate);
                    }
                }
            }

        } catch (Exception e) {
            LogUtils.LOGD("exception", " QASF qsCreateRequestWeb  " + e.getMessage());
        }
    }


    /**
     * function to show filter layout
     */
    private void showFilterImv() {
        try {
            // End users never get the filter icon.
            if (getUserType() != null && getUserType().equalsIgnoreCase("enduser"))
                return;
            filter_imv.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
    }

    /**
     * function to hide filter layout
     */
    private void hideFilterImv() {
        try {
            filter_imv.setVisibility(View.INVISIBLE);
        } catch (Exception e) {

        }
    }

    /**
     * function to setup action bar
     *
     * @param view View
     */
    public void setUpActionBar(View view) {
        try {
            TextView title_txv = view.findViewById(R.id.title_txv);
            // End users see a colleagues title; everyone else sees "Select" followed by the rep
            // label in plural.
            if (getUserType().equalsIgnoreCase("enduser"))
                title_txv.setText(getString(R.string.share_with_colleagues));
            else
                title_txv.setText(getString(R.string.Select) + " " + getRepLabel() + "s");
            TextView right_txv = view.findViewById(R.id.right_txv);
            right_txv.setText(getString(R.string.Next));
            TextView left_txv = view.findViewById(R.id.left_txv);
            left_txv.setText(getString(R.string.Back));
            ImageView bActionBarImv = view.findViewById(R.id.back_imv);
            filter_imv = view.findViewById(R.id.filter_imv);
            left_txv.setVisibility(View.GONE);
            bActionBarImv.setVisibility(View.VISIBLE);
            filter_imv.setVisibility(View.GONE);
            title_txv.setVisibility(View.VISIBLE);
            right_txv.setVisibility(View.VISIBLE);
            bActionBarImv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The template position steps back by one on Back but never goes below zero.
                    // The same rule applies to left_txv below.
                    if (isTemplate() && QsTemplatesFragment.tem_postion > 0)
                        QsTemplatesFragment.tem_postion--;
                    goBack();
                }
            });
            left_txv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isTemplate() && QsTemplatesFragment.tem_postion > 0)
                        QsTemplatesFragment.tem_postion--;
                    goBack();
                }
            });
            right_txv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utility.clickAnimation(view);
                    qsCreateRequestWeb(recommendationId, isFromDraft);
                }
            });
            filter_imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setFilterClick();
                }
            });
            // The icon stays hidden until showFilterImv runs once a non-empty list is shown.
            hideFilterImv();
            // The next screen was already opened by the skip action, so a rebuilt view leaves at
            // once instead of showing the list again.
            if (skipShare) {
                goBack();
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            LogUtils.LOGD("exception", " QASF setUpActionBar  " + e.getMessage());
        }
    }

    /**
     * function to set filter alert
     */
    private void setFilterClick() {
        try {
            showSortAlert(filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Saved so that onCreateView can restore it after the fragment is recreated.
        outState.putBoolean("skipShare", skipShare);
        super.onSaveInstanceState(outState);
    }

    /**
     * Paging state used by the scroll listener in setAdapterRcv. Loading starts once the last
     * visible row is within visibleThreshold rows of the end.
     */
    private boolean isLoading = false;
    private final boolean isFullLoaded = false;
    private final int visibleThreshold = 2;
    private int totalItemCount;
    private int lastVisibleItem;

    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {
        if (event.isPaged || (!event.isSuccess && isLoading)) {
            // Every paged result, and a failure while a page is loading, releases the loading row
            // and flag, whether or not it is applied.
            hideLoading();
            isLoading = false;
            if (adapter_rcv != null) adapter_rcv.notifyDataSetChanged();
        }
        // Success splits three ways: a sort-list reply rebuilds the A–Z list; when the filter icon
        // is not selected, a paged reply appends rows; and a full reply rebuilds the relevance
        // list.
        if (event.isSuccess) {
            if (event.isRepFilter) {
                isBackendError = false;
                setAdpterSort();
            } else {
                if (filter_imv != null && !filter_imv.isSelected()) {
                    if (event.isPaged) {
                        // A page is appended only when the first list is non-empty and the
                        // RecyclerView exists. It is added both to feedlist, which the adapter
                        // shows, and to the usersrep results.
                        if (isValid(NetworkService.usersreppaged)) {

                            if (isValid(NetworkService.usersrep) && isValidSize(feedlist) && isValid(cate_rcv)) {
                                showFilterImv();
                                hideLoading();

                                feedlist.addAll(NetworkService.usersreppaged.getResultsList());
                                isLoading = false;
                                adapter_rcv.notifyDataSetChanged();
                                NetworkService.usersrep.addResults(NetworkService.usersreppaged.getResults());
                            }
                        } else {
                            // A paged reply with no page data marks a backend error, so the scroll
                            // listener stops asking for more.
                            hideLoading();
                            isBackendError = true;
                            adapter_rcv.notifyDataSetChanged();
                        }
                    } else {
                        // A full list replaces the current one, and the error flag is cleared so
                        // paging can resume.
                        isBackendError = false;
                        setAdapterRcv();
                    }
                }
            }
        } else {
            // On this failure action the rep step is skipped: an input is built from the current
            // static state and the next screen opens. skipShare makes this fragment pop itself if
            // its view is rebuilt.
            if (event.getAction() != null && event.getAction().equalsIgnoreCase("skip_rep_selection")) {
                QuestionCreateInput qscreate = getQuestionCreate(isFromDraft);
                qscreate.setType(isQuestionTemplate ? "questionTemplate" : null);
                nextQsAddFragment(getActivity(), qscreate, recommendationId, isTemplate);
                skipShare = true;
            }
        }
    }
}
