/*
 * Lets the user pick question categories, shown either as a flat checkable list or as an
 * expandable list of category groups, and then moves question creation on to its next step.
 * Category data arrives as Otto bus events. An MCategoriesRoot builds the flat
 * QsAddCategoryAdapter, with earlier picks restored from Constants.categorylist. A
 * CategoryGroupResponse builds the grouped CategoryGroupAdapter, which Next and onResume prefer
 * when it exists. Selection state lives in static Constants fields (categorylist,
 * categoryGrouplist, selectall_flag), so later visits and later steps see it. Next either hands
 * the picks to a registered CategorySelectionListener, or fetches question templates and, once
 * they arrive on the bus, routes on to template, share, customer or information screens.
 */
package com.milerex.fluidguy.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.Objects.CategoryGroupResponse;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.GsonUtils;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.activity.InstructionsContainer;
import com.milerex.fluidguy.activity.MainActivity;
import com.milerex.fluidguy.adapter.CategoryGroupAdapter;
import com.milerex.fluidguy.adapter.QsAddCategoryAdapter;
import com.milerex.fluidguy.dialog.RecommendationsSheet;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.event.Selected;
import com.milerex.fluidguy.model.Company;
import com.milerex.fluidguy.model.GenericResponse;
import com.milerex.fluidguy.model.Library;
import com.milerex.fluidguy.model.MCategoriesRoot;
import com.milerex.fluidguy.model.MTemplateCategory;
import com.milerex.fluidguy.model.QuestionCreateInput;
import com.milerex.fluidguy.model.QuestionResponse;
import com.milerex.fluidguy.model.RecommendationModelList;
import com.milerex.fluidguy.service.NetworkService;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import org.json.JSONObject;

public class QsAddCategoryFragment extends BaseFragment
{

    private RelativeLayout actionBar, top_llay, templateRlay;
    private CheckedTextView selectallCtxv, templateCheckCtxv;
    private ListView cateLv;
    private View line1_v;
    private PercentRelativeLayout selectTopRlay;
    private DeviceFitTextView selectallDtxv, selectDtxv, top_dtxv, templateDtxv;
    /**
     * When a listener is set, Next reports the chosen categories to it and closes this screen
     * instead of going on to templates or sharing.
     */
    private CategorySelectionListener categorySelectionListener;
    private ExpandableListView expandable_list_group_category;
    /**
     * Flat-list adapter; it stays null until a valid category root is available and is rebuilt,
     * not updated, by setAdapter and setAdapterSelectAllClick.
     */
    QsAddCategoryAdapter adapter;
    /**
     * Bundle key put as true when the user accepts the template prompt and
     * QsTemplateCategoryFragment is opened.
     */
    public static final String QUESTION_TEMPLATE = "questionTemplate";
    public boolean isLastFragment = true;
    /**
     * Recommendation inputs read from the arguments; each stays null when its key is absent, and
     * all three feed the recommendation sheet.
     */
    private ArrayList<QuestionResponse.Results> questionlistdata = null;
    private ArrayList<Library> librarylistdata = null;
    private ArrayList<MTemplateCategory.Results> instructionData;

    /**
     * When true, the flat list is built from Constants.templateQscategoryList instead of the
     * server category list; it is also forwarded to QsTemplateCategoryFragment.
     */
    boolean isscanflag = false;
    /**
     * Read from the arguments and forwarded in the bundle to QsAddShareFragment.
     */
    boolean isFromDraft = false;
    /**
     * Grouped data and adapter; once categoryGroupAdapter is non-null, onResume shows it instead
     * of the flat list and Next reads picks from it first.
     */
    private CategoryGroupResponse categoryGroupResponse;
    private CategoryGroupAdapter categoryGroupAdapter;
    /**
     * Taken from the arguments; it goes into the viewing request URL, into bundles for later
     * screens and, when valid, onto the built QuestionCreateInput.
     */
    String recommendationId;

    public CategorySelectionListener getCategorySelectionListener() {
        return categorySelectionListener;
    }

    public void setCategorySelectionListener(CategorySelectionListener categorySelectionListener) {
        this.categorySelectionListener = categorySelectionListener;
    }

    /**
     * Wires the shared action bar: the title and a Next label on the right, a visible back image,
     * and a left Back text that ends up GONE after briefly being set INVISIBLE.
     */
    public void setUpActionBar(View v) {
        try {
            LinearLayout left_llay = v.findViewById(R.id.left_llay);
            TextView title_txv = v.findViewById(R.id.title_txv);
            title_txv.setText(R.string.Question_Category);
            TextView right_txv = v.findViewById(R.id.right_txv);
            right_txv.setText(R.string.Next);
            TextView left_txv = v.findViewById(R.id.left_txv);
            left_txv.setText(R.string.Back);
            left_txv.setVisibility(View.INVISIBLE);
            DeviceFitImageView back_imv = v.findViewById(R.id.back_imv);
            left_txv.setVisibility(View.GONE);

            back_imv.setVisibility(View.VISIBLE);
            title_txv.setVisibility(View.VISIBLE);
            right_txv.setVisibility(View.VISIBLE);
            left_llay.setVisibility(View.VISIBLE);
            back_imv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing these statics makes a later visit start blank, since setClicks
                    // restores the checkbox from selectall_flag and getPastCheckedList re-checks
                    // rows from categorylist.
                    Constants.selectall_flag = false;
                    Constants.categorylist = null;
                    // HomeActivity pops through its own method; any other host pops this
                    // fragment's back stack directly.
                    if (getActivity() instanceof HomeActivity) {
                        ((HomeActivity) getActivity()).onPopUpFragment();
                    } else {
                        getFragmentManager().popBackStack();
                    }
                }
            });
            left_txv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.selectall_flag = false;
                    Constants.categorylist = null;
                    ((HomeActivity) getActivity()).onPopUpFragment();
                }
            });
            right_txv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The grouped adapter is checked first, and only then is
                    // Constants.categoryGrouplist refreshed. Only when it is absent is the flat
                    // adapter read. Otherwise the group list keeps whatever an earlier run left there.
                    if (isValid(categoryGroupAdapter)) {
                        // The flat category list is read from the group adapter as well, so
                        // Constants.categorylist has the same shape whichever adapter is showing.
                        Constants.categorylist = categoryGroupAdapter.getCheckedList();

                        Constants.categoryGrouplist=new ArrayList<>();
                        Constants.categoryGrouplist = categoryGroupAdapter.getCheckedGroupList();
                    } else if (isValid(adapter)) {
                        Constants.categorylist = adapter.getCheckedList();
                    }

                    // Both adapters feed the same check; when it fails (it receives the "select a
                    // category" message text), the click ends here with no navigation.
                    if (!isValid(Constants.categorylist, getString(R.string.select_rep_option, getString(R.string.category_lowercase)))) {
                        return;
                    }
                    // Listener path: the caller gets Constants.categorylist, then this screen is
                    // popped in HomeActivity or InstructionsContainer; under any other host it
                    // stays open.
                    if (categorySelectionListener != null) {
                        categorySelectionListener.onCategorySelected(Constants.categorylist);
                        if (getActivity() instanceof HomeActivity) {
                            ((HomeActivity) getActivity()).onPopUpFragment();
                        } else if (getActivity() instanceof InstructionsContainer) {
                            getFragmentManager().popBackStack();
                        }
                    } else {
                        // The static CreateQsTextFragment.isTemplate decides the route: template
                        // flow goes straight to QsTemplateCategoryFragment, and otherwise
                        // templates are requested for the joined categories.
                        if (CreateQsTextFragment.isTemplate) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isscanflag",isscanflag);
                            showFragmentHomeActivity(new QsTemplateCategoryFragment(),bundle);
                        } else {
                            // The reply is not handled here; it comes back as a GenericResponse to
                            // onQuestionTemplateResponse.
                            getQnTemplates(getUserType());
                        }
                    }
                }
            });

        } catch (Exception e) {
            // Any failure while wiring is recorded to Crashlytics and logged, and any listeners
            // attached before the failure stay in place.
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", "QACF setUpActionBar " + e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Evaluated once per fragment instance, before any view exists.
        isLastFragment = isLastQsVideoAddFragment();

        // The category request starts before the view exists, but the bus handlers that consume
        // category events can only fire after onStart registers this fragment.
        webGetCategories();
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the fragment returns from the back stack its view is rebuilt while the adapters
        // survive, so they are reattached here; the grouped list wins and hides the flat one, and
        // with neither adapter the view is left as inflated.
        if (categoryGroupAdapter != null) {
            expandable_list_group_category.setAdapter(categoryGroupAdapter);
            expandable_list_group_category.setVisibility(View.VISIBLE);
            cateLv.setVisibility(View.GONE);
        } else {
            if (adapter != null) {
                cateLv.setAdapter(adapter);
                cateLv.setVisibility(View.VISIBLE);
                expandable_list_group_category.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Exceptions from registering are ignored; without registration none of the @Subscribe
            // methods run.
            BusProvider.getInstance().register(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try {
            // After this, Otto delivers no events to this fragment, so a categories or template
            // reply posted while it is stopped is not seen here.
            BusProvider.getInstance().unregister(this);
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_qs_add_category, null);
        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        try {
            // Cleared on each view creation so getQuestionCreate1 attaches template answer ids
            // only if a later template step sets them again.
            Constants.question_template_ids=null;
            actionBar = v.findViewById(R.id.action_bar);
            top_llay = v.findViewById(R.id.top_llay);
            selectTopRlay = v.findViewById(R.id.select_top_rlay);
            selectDtxv = v.findViewById(R.id.select_dtxv);
            selectallDtxv = v.findViewById(R.id.selectall_dtxv);
            selectallCtxv = v.findViewById(R.id.selectall_ctxv);
            cateLv = v.findViewById(R.id.cate_lv);
            expandable_list_group_category=v.findViewById(R.id.expandable_list_group_category);
            line1_v = v.findViewById(R.id.line1_v);
            top_dtxv = v.findViewById(R.id.top_dtxv);
            // Arguments are optional; missing booleans default to false and a missing
            // recommendationId to null.
            Bundle bundle = getArguments();
            if (isValid(bundle)) {
                questionlistdata = (ArrayList<QuestionResponse.Results>) bundle.getSerializable("recomqueslist");
                librarylistdata = (ArrayList<Library>) bundle.getSerializable("recomlibrarylist");
                instructionData = (ArrayList<MTemplateCategory.Results>) bundle.getSerializable("recomendationInstructions");
                isscanflag = bundle.getBoolean("isscanflag", false);
                isFromDraft = bundle.getBoolean("isFromDraft", false);
                recommendationId = bundle.getString("recommendationId", null);
            }
            // The banner shows the count with a singular label for exactly one (e.g. "1
            // recommendation") and a plural one otherwise (e.g. 3 gives "3 recommendations"); zero
            // or less hides the banner and its divider.
            if (Constants.totalrecommendation > 0) {
                top_llay.setVisibility(View.VISIBLE);
                line1_v.setVisibility(View.VISIBLE);
                if (Constants.totalrecommendation == 1) {
                    top_dtxv.setText(1 + " " + getString(R.string.recommendation));
                } else {
                    top_dtxv.setText(Constants.totalrecommendation + " " + getString(R.string.recommendations));
                }
            } else {
                top_llay.setVisibility(View.GONE);
                line1_v.setVisibility(View.GONE);
            }

            // Order matters: setClicks reads the selectall checkbox view bound above, and
            // setAdapter can fill the list from the cached category root before any fresh response
            // arrives.
            onViewTemplate(v);

            setAdapter();

            setClicks();

            setUpActionBar(v);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", "QACF view created " + e.getMessage());
        }
    }

    /**
     * Binds the template row, clears its check and hides it.
     */
    public void onViewTemplate(View v) {
        try {
            templateRlay = v.findViewById(R.id.template_rlay);
            templateDtxv = v.findViewById(R.id.template_dtxv);
            templateCheckCtxv = v.findViewById(R.id.template_check_ctxv);
            templateCheckCtxv.setChecked(false);
            templateRlay.setVisibility(View.GONE);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", "QACF onViewTemplate created " + e.getMessage());
        }
    }

    /**
     * Restores the select-all checkbox from the static flag, then wires the top row to toggle it
     * and the banner to open the recommendation sheet.
     */
    private void setClicks() {
        selectallCtxv.setChecked(Constants.selectall_flag);
        selectTopRlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle is stored in Constants.selectall_flag before the lists are rebuilt,
                // so the new state survives leaving and reopening the screen.
                selectallCtxv.setChecked(!selectallCtxv.isChecked());
                Constants.selectall_flag = selectallCtxv.isChecked();
                setAdapterSelectAllClick();
            }
        });

        top_llay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.LOGD("devlog4", "show list recommation ");
                showRecommendationListAlert();
            }
        });
    }


    /**
     * Builds a list of RecommendationModelList rows from the bundled data using type codes: 1 for
     * section headers, 7 for template questions, 2 for file or image questions, 5 for video or
     * image-less questions, 3 for library items and 8 for instructions. It then shows a
     * RecommendationsSheet that receives the raw lists through its arguments.
     */
    public void showRecommendationListAlert() {
        try {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.alert_recommendation_alllist, null);
            DeviceFitImageView close_dimv = (DeviceFitImageView) v.findViewById(R.id.close_dimv);
            DeviceFitTextView top_dtxv = (DeviceFitTextView) v.findViewById(R.id.top_dtxv);
            EditText location_edt = (EditText) v.findViewById(R.id.location_edt);

            ArrayList<RecommendationModelList> finallist = new ArrayList<>();


            // A section header is added only when the section has at least one entry.
            if (questionlistdata != null && questionlistdata.size() > 0) {
                RecommendationModelList rlist = new RecommendationModelList(1, getString(R.string.SIMILAR_RESOLVED_QUESTIONS), R.drawable.recquestion);
                finallist.add((rlist));
            }

            // The loop is skipped when questionlistdata is null.
            for (int i = 0; questionlistdata != null && i < questionlistdata.size(); i++) {
                QuestionResponse.Results questrslt = questionlistdata.get(i);
                // Questions are classified in order: template, then file, then thumbnail, image
                // and video. A question with both a file and a video, for example, becomes a type
                // 2 file row with a document icon.
                if (questrslt.isTemplate()) {
                    RecommendationModelList rlist = new
                            RecommendationModelList(7, questrslt.getTitle(), R.drawable.templateicon, questrslt);
                    finallist.add(rlist);
                } else if (isValid(questrslt.getFile())) {

                    String type = questrslt.getFormat();
                    // Format "pdf" takes the PDF icon; "doc" and any other format take the Word
                    // icon.
                    switch (type) {
                        case "pdf":
                            RecommendationModelList rlist = new RecommendationModelList(2, questrslt.getTitle(), R.drawable.doc_pdf, questrslt);
                            finallist.add(rlist);
                            break;
                        case "doc":
                            rlist = new RecommendationModelList(2, questrslt.getTitle(), R.drawable.doc_word, questrslt);
                            finallist.add(rlist);
                            break;
                        default:
                            rlist = new RecommendationModelList(2, questrslt.getTitle(), R.drawable.doc_word, questrslt);
                            finallist.add(rlist);
                    }

                } else if (isValid(questrslt.getThumbnail())) {
                    RecommendationModelList rlist = new RecommendationModelList(2, questrslt.getTitle(), questrslt.getThumbnail(), questrslt);
                    finallist.add(rlist);
                } else if (isValid(questrslt.getImage())) {
                    RecommendationModelList rlist = new RecommendationModelList(2, questrslt.getTitle(), questrslt.getImage(), questrslt);
                    finallist.add(rlist);
                } else if (isValid(questrslt.getVideo())) {
                    RecommendationModelList rlist = new RecommendationModelList(5, questrslt.getTitle(), 0, questrslt);
                    finallist.add(rlist);
                } else if (questrslt.getThumbnail() == null) {
                    RecommendationModelList rlist = new RecommendationModelList(5, questrslt.getTitle(), 0, questrslt);
                    finallist.add(rlist);
                }

            }


            // Library section: each item becomes a type 3 row, and only the icon depends on its
            // type string.
            if (librarylistdata != null && librarylistdata.size() > 0) {
                RecommendationModelList rlist = new RecommendationModelList(1, getString(R.string.LIBRARY), R.drawable.reclibrary);
                finallist.add((rlist));
            }

            for (int i = 0; librarylistdata != null && i < librarylistdata.size(); i++) {

                Library librarymodel = librarylistdata.get(i);
                LogUtils.LOGD("devlog51", " lib =" + librarymodel.getType());

                // Exact, case-sensitive matching: "text" and unknown types get the document icon,
                // "jpg" and "com/images" the image icon, and "doc", "pdf" and "video" their own
                // icons.
                if (librarymodel.getType().equals("text")) {
                    RecommendationModelList rlist = new RecommendationModelList(3, librarymodel.getTitle(), R.drawable.recdoc, librarymodel);
                    finallist.add(rlist);
                } else if (librarymodel.getType().equals("jpg")) {

                    RecommendationModelList rlist = new RecommendationModelList(3, librarymodel.getTitle(), R.drawable.recimg, librarymodel);
                    finallist.add(rlist);

                } else if (librarymodel.getType().equals("doc")) {

                    RecommendationModelList rlist = new RecommendationModelList(3, librarymodel.getTitle(), R.drawable.doc_doc, librarymodel);
                    finallist.add(rlist);

                } else if (librarymodel.getType().equals("pdf")) {


                    RecommendationModelList rlist = new RecommendationModelList(3, librarymodel.getTitle(), R.drawable.doc_pdf, librarymodel);
                    finallist.add(rlist);

                } else if (librarymodel.getType().equals("com/images")) {

                    RecommendationModelList rlist = new RecommendationModelList(3, librarymodel.getTitle(), R.drawable.recimg, librarymodel);
                    finallist.add(rlist);

                } else if (librarymodel.getType().equals("video")) {

                    RecommendationModelList rlist = new RecommendationModelList(3, librarymodel.getTitle(), R.drawable.recvideo, librarymodel);
                    finallist.add(rlist);

                } else {
                    RecommendationModelList rlist = new RecommendationModelList(3, librarymodel.getTitle(), R.drawable.recdoc, librarymodel);
                    finallist.add(rlist);
                }

            }

            // Instructions are skipped entirely when the list is null or empty.
            if (instructionData != null && instructionData.size() > 0) {
                {
                    // The instructions header uses type 8, the same code as the instruction rows
                    // below it.
                    RecommendationModelList rlist = new RecommendationModelList(8, getString(R.string.instructions), R.drawable.instruction);
                    finallist.add((rlist));
                }

                for (int i = 0; i < instructionData.size(); i++) {
                    RecommendationModelList rlist = new RecommendationModelList(8, instructionData.get(i).getTitle(), R.drawable.instruction, instructionData.get(i));
                    finallist.add((rlist));
                }
            }

            // Prefills the location field with the address stored in Constants when one exists.
            if (Constants.addresstochange != null) {
                location_edt.setText(Constants.addresstochange);
            }
            // Always uses the plural label here, unlike the banner in onViewCreated.
            top_dtxv.setText(Constants.totalrecommendation + " " + getString(R.string.recommendations));

            // SRC_ATOP tints the close icon's visible pixels with fluid_grey and keeps its shape.
            PorterDuffColorFilter originalColors = new PorterDuffColorFilter(getActivity().getResources().getColor(R.color.fluid_grey), PorterDuff.Mode.SRC_ATOP);
            close_dimv.getDrawable().setColorFilter(originalColors);

            // Looks the sheet up by the same simple-name tag it is shown with below.
            close_dimv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getFragmentManager() != null
                            && getFragmentManager().findFragmentByTag(RecommendationsSheet.class.getSimpleName()) != null) {
                        getFragmentManager().beginTransaction()
                                .remove(getFragmentManager().findFragmentByTag(RecommendationsSheet.class.getSimpleName()));
                    }
                }
            });

            // Progress HUD built around the inflated recommendation view: not cancellable,
            // transparent window, dimmed to half behind it.
            hud_status = KProgressHUD.create(getActivity())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCustomView(v)

                    .setWindowColor(getActivity().getResources().getColor(R.color.transparent))
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);

            // The sheet gets the raw lists, the address and the count under its own key names.
            Bundle bundle = new Bundle();
            bundle.putString("addressToChange", Constants.addresstochange);
            bundle.putInt("recommendationCount", Constants.totalrecommendation);
            bundle.putSerializable("libraryData", librarylistdata);
            bundle.putSerializable("questionData", questionlistdata);
            bundle.putSerializable("recomendationInstructions", instructionData);

            RecommendationsSheet recommendationsSheet = new RecommendationsSheet();
            recommendationsSheet.setArguments(bundle);
            // Shown on the activity's support fragment manager under the class simple name.
            recommendationsSheet.show(getActivity().getSupportFragmentManager(), RecommendationsSheet.class.getSimpleName());

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // On any failure the status HUD is hidden so no stale overlay remains.
            hideStatus();
            LogUtils.LOGD("Exception", " Exception " + e.getMessage());
        }
    }


    /**
     * Sends a request for question/{quesID} with the recommendation id as a query parameter. A
     * JSON reply is only logged. A 401 with no JSON signs the user out and restarts MainActivity.
     * Any other failure opens a fresh instance of this fragment and hides the keyboard.
     */
    public void recommendationviewingapi(String quesID) {

        try {

            AjaxCallback queCallback = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {

                    if (json == null) {
                        // 401 path: warn, sign out of Google when a client is cached (the
                        // completion only logs), clear the Google sign-in flag and relaunch.
                        if (status.getCode() == 401) {
                            ToastHandler.newInstance(getContext()).mustShowToast(" Please login again..");
                            if (Constants.googleSignInClienttemp != null) {
                                Constants.googleSignInClienttemp.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        LogUtils.LOGD("devlog1", "mGoogleSignInClient.signOut() done");
                                    }
                                });
                            }
                            Constants.isgooglesignin = false;
                            Intent myIntent = new Intent(getContext(), MainActivity.class);
                            // NEW_TASK with CLEAR_TASK empties the task, so Back cannot return to
                            // the signed-out screens.
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            myIntent.putExtra(Constants.ISDASHBOARD, false);
                            startActivity(myIntent);
                        } else {


                            // The replacement fragment gets no arguments, so it starts without
                            // recommendation data or flags.
                            showFragmentHomeActivity(new QsAddCategoryFragment());
                            ((HomeActivity) getActivity()).hideKeyboard();


                        }
                    } else {
                        LogUtils.LOGD("devlog1", "recommendationviewingapi done json =" + json);

                    }
                }
            };

            AQuery aq = new AQuery(getActivity());
            // Fixed app headers and JSON content headers go on every call; AccessToken is added
            // only when a stored token passes isValid.
            queCallback.header("support-app-id", "appid");
            queCallback.header("support-app-key", "appkey");
            queCallback.header("Accept", "application/json");

            queCallback.header("Content-Type", "application/json");
            String token = PrefManager.getInstance(getContext()).getAccessToken();
            if (isValid(token)) {
                queCallback.header("AccessToken", token);
            }

            // The URL is built by plain concatenation, so quesID and recommendationId go in as
            // given; a null recommendationId becomes the text "null".
            aq.ajax(NetworkService.GLOBALURL + "question/" + quesID + "?recommendationId=" + recommendationId, JSONObject.class, queCallback);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("devtrace", "changePwdWeb  exception : " + e.getMessage());
        }
    }


    /**
     * Applies the select-all checkbox to both lists. The flat list is rebuilt from source with
     * every row set to the checkbox state, which drops the individual picks. Every group is
     * expanded so the change is visible.
     */
    private void setAdapterSelectAllClick() {
        try {
            ArrayList<Company.CategorySelection> categorySelectionArrayList;
            if (isValid(NetworkService.mCategoriesRoot) && isValid(NetworkService.mCategoriesRoot.getCategoriessList(), "Error")) {
                if (isscanflag) {
                    categorySelectionArrayList = getCategoryList(Constants.templateQscategoryList);
                } else {
                    categorySelectionArrayList = getCategoryList(NetworkService.mCategoriesRoot.getCategoriessList());
                }
                if (isValid(categorySelectionArrayList)) {
                    for (int i = 0; i < categorySelectionArrayList.size(); i++) {
                        categorySelectionArrayList.get(i).setSelected(selectallCtxv.isChecked());
                    }
                    // A new adapter replaces the old one, so any per-row checks made before the
                    // toggle are discarded.
                    adapter = new QsAddCategoryAdapter(getActivity(), categorySelectionArrayList);
                    cateLv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }

            // The group adapter, if present, applies the state itself; then each group is
            // expanded, e.g. with 3 groups indices 0 to 2 open.
            if (isValid(categoryGroupAdapter)) {
                categoryGroupAdapter.selectAll(selectallCtxv.isChecked());

                for (int i = 0; i < categoryGroupAdapter.getGroupCount(); i++) {
                    expandable_list_group_category.expandGroup(i);
                }
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", "QACF SelectAllClick " + e.getMessage());
        }
    }

    /**
     * Builds the flat list and overlays earlier picks from Constants.categorylist. It runs on view
     * creation, on a successful NotifyEvent and when a category root arrives. Even in scan mode
     * the server category root must pass the guard before the template category list is used.
     */
    private void setAdapter() {
        try {
            ArrayList<Company.CategorySelection> categorySelectionArrayList;
            if (isValid(NetworkService.mCategoriesRoot) && isValid(NetworkService.mCategoriesRoot.getCategoriessList(), "Error")) {

                if (isscanflag) {
                    categorySelectionArrayList = getCategoryList(Constants.templateQscategoryList);
                } else {
                    categorySelectionArrayList = getCategoryList(NetworkService.mCategoriesRoot.getCategoriessList());
                }


                // Nothing changes when the built list fails isValid, so a previous adapter stays
                // in place.
                if (isValid(categorySelectionArrayList)) {
                    adapter = new QsAddCategoryAdapter(getActivity(),
                            getPastCheckedList(categorySelectionArrayList));
                    cateLv.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", "QACF setAdapter " + e.getMessage());
        }
    }

    /**
     * Turns each category string into an unselected CategorySelection in the same order, e.g.
     * ["Pumps","Valves"] gives two unchecked rows. It returns null when the input fails isValid or
     * an exception occurs.
     */
    private ArrayList<Company.CategorySelection> getCategoryList(ArrayList<String> serverCallList) {
        ArrayList<Company.CategorySelection> selectionArrayList = null;
        try {
            Company company = new Company();
            // New selections come from a single Company instance's factory method.
            if (isValid(serverCallList, "please try again")) {
                selectionArrayList = new ArrayList<>();
                for (String category : serverCallList) {
                    Company.CategorySelection sel =
                            company.getCategorySelectionInstance();
                    sel.setCategory(category);
                    sel.setSelected(false);
                    selectionArrayList.add(sel);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LogUtils.LOGD("exception", "QACF getCategoryList exce " + e.getMessage());
        }
        return selectionArrayList;
    }

    /**
     * Marks each selection checked exactly when its category string equals one in
     * Constants.categorylist; matching is case-sensitive. With categorylist ["Pumps"] and rows
     * Pumps and Valves, the result is checked then unchecked. The list is changed in place and the
     * same reference is returned.
     */
    public ArrayList<Company.CategorySelection> getPastCheckedList
            (ArrayList<Company.CategorySelection> selections) {

        // If either list fails isValid the selections come back unchanged, so rows from
        // getCategoryList stay unselected.
        if (isValid(Constants.categorylist)
                && isValid(selections)) {
            for (int i = 0; i < selections.size(); i++) {
                Company.CategorySelection selection = selections.get(i);
                boolean isCatChecked = false;
                for (String cat : Constants.categorylist) {
                    if (isValid(cat)
                            && isValid(selection.getCategory())
                            && cat.equals(selection.getCategory())) {
                        isCatChecked = true;
                        break;
                    }
                }
                if (isCatChecked) {
                    // selection and selections.get(i) are the same object, so both calls set one
                    // flag.
                    selection.setSelected(true);
                    selections.get(i).setSelected(true);
                } else {
                    selection.setSelected(false);
                    selections.get(i).setSelected(false);
                }
            }
        }
        return selections;
    }

    /**
     * Requests templates for the chosen categories as one comma-joined string; nothing is
     * requested when categorylist fails isValid.
     */
    private void getQnTemplates(String userType) {
        String join = null;
        if (isValid(Constants.categorylist)) {
            // Example: ["Pumps","Valves"] joins to "Pumps,Valves".
            join = TextUtils.join(",", Constants.categorylist);
        }
        if (join != null) {
            getQuestionTemplates(join);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public interface CategorySelectionListener {
        void onCategorySelected(ArrayList<String> categories);
    }

    /**
     * Otto delivers every GenericResponse to this handler and to onCategoriesLoaded, so each one
     * filters on the data type. Non-empty template results prompt Show or Skip, empty results go
     * straight to prepareToShareQuestion, and a failed status does nothing.
     */
    @Subscribe
    public void onQuestionTemplateResponse(GenericResponse response) {
        // A response with a false status or null data ends here with no navigation.
        if (response != null && response.getStatus()) {
            if (response.getData() instanceof MTemplateCategory) {
                MTemplateCategory templateCategory = (MTemplateCategory) response.getData();
                // Results must be non-null with length above zero; a zero-length array skips the
                // prompt.
                if (templateCategory != null && templateCategory.getResults() != null && templateCategory.getResults().length > 0) {
                    setAlertOkCancel("Info", "Show troubleshooting templates?",
                            "Show", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    hideStatus();
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("isscanflag", isscanflag);
                                    // Tells QsTemplateCategoryFragment it was opened from this
                                    // prompt.
                                    bundle.putBoolean(QUESTION_TEMPLATE, true);
                                    bundle.putString("recommendationId", recommendationId);
                                    showFragmentHomeActivity(new QsTemplateCategoryFragment(), bundle);
                                }
                            }, "Skip", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    hideStatus();
                                    prepareToShareQuestion();
                                }
                            });
                    // Displays the status overlay once the alert has been configured; both buttons
                    // hide it before acting.
                    showStatus();
                } else {
                    prepareToShareQuestion();
                }
            }
        }
    }

    /**
     * Chooses the next step. When the company result is valid and wants rep selection for this
     * user type, an enduser goes through a remote role check and other users go straight to
     * QsAddShareFragment. Otherwise the question goes through nextQsAddFragment1.
     */
    private void prepareToShareQuestion() {
        if (isValid(getCompanyResult()) && getCompanyResult().showRepSelection(getUserType())) {
            if (getUserType().equalsIgnoreCase("enduser")) {
                // Built once before the asynchronous role check and declared final so the callback
                // sends this snapshot.
                final QuestionCreateInput qscreate = getQuestionCreate1();
                // With video data present, istried is set; for a video draft, the draft's file
                // name and thumbnail are put onto the question when valid.
                if (isValid(Constants.question_video_data)) {
                    istried = true;
                    if (Constants.isvideoQsDraft) {
                        if (isValid(Constants.question_video_filename))
                            qscreate.video = Constants.question_video_filename;
                        if (isValid(Constants.question_video_thumb_image))
                            qscreate.image = Constants.question_video_thumb_image;
                    }
                }
                checkUserRoles(new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject jsonObject, AjaxStatus status) {
                        LogUtils.LOGD("devtrace", "NS webGetRespLocation " + jsonObject);
                        // usersrep is cleared and the progress indicator hidden on every reply,
                        // including a null one.
                        NetworkService.usersrep = null;
                        hideProgress();

                        if (jsonObject != null) {
                            try {
                                NetworkService.respLocation = GsonUtils.
                                        getInstance().gsonToRespLocation(jsonObject);

                                // Only the first result is examined, and only when its user is an
                                // enduser; any other reply leaves the screen unchanged.
                                if (NetworkService.respLocation != null && isValid(NetworkService.respLocation.
                                        getResultsList()) &&
                                        isValid(NetworkService.respLocation.getResultsList().get(0).getUser())
                                        && NetworkService.respLocation.getResultsList().get(0).getUser().getUsertype()
                                        .equalsIgnoreCase("enduser")) {

                                    // No valid account on that result sends the question to
                                    // nextQsAddFragment; a valid account opens the share screen
                                    // with the recommendation id and draft flag.
                                    if (!isValid(NetworkService.respLocation.getResultsList().get(0).getAccount())) {
                                        nextQsAddFragment(getActivity(), qscreate, recommendationId, false);
                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("recommendationId", recommendationId);
                                        bundle.putBoolean("isFromDraft", isFromDraft);
                                        showFragmentHomeActivity(new QsAddShareFragment(), bundle);
                                    }
                                }
                            } catch (Exception e) {
                                // A parse failure resets the cached respLocation so later readers
                                // see null rather than a half-read value.
                                FirebaseCrashlytics.getInstance().recordException(e);
                                NetworkService.respLocation = null;
                                LogUtils.LOGD("exception", "NS Exception " +
                                        e.getMessage());
                            }
                        }
                    }
                });

            } else {
                Bundle bundle = new Bundle();
                bundle.putString("recommendationId", recommendationId);
                bundle.putBoolean("isFromDraft", isFromDraft);
                showFragmentHomeActivity(new QsAddShareFragment(), bundle);
            }
        } else {
            nextQsAddFragment1(getActivity(), getQuestionCreate1(), recommendationId, false);
        }
    }

    /**
     * Only a successful NotifyEvent rebuilds the flat list, with earlier picks re-checked.
     */
    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        if (notifyEvent.isSuccess) {
            setAdapter();
        }
    }

    /**
     * Category payloads come as GenericResponse: a root is cached in the static
     * NetworkService.mCategoriesRoot before the flat list is built, and a group response builds
     * the grouped list.
     */
    @Subscribe
    public void onCategoriesLoaded(GenericResponse response) {
        if (response != null && response.getStatus()) {
            if (response.getData() != null
                    && response.getData() instanceof MCategoriesRoot) {
                // Cached statically so setAdapter and setAdapterSelectAllClick, which read only
                // this cache, see it.
                NetworkService.mCategoriesRoot = (MCategoriesRoot) response.getData();
                setAdapter();
            } else if (response.getData() != null
                    && response.getData() instanceof CategoryGroupResponse) {
                categoryGroupResponse = (CategoryGroupResponse) response.getData();
                setGroupAdapter();
            }
        }
    }

    /**
     * Keeps the select-all checkbox in sync with row clicks: any deselection clears it and its
     * static flag, and a selection sets it only when an adapter reports every row checked.
     */
    @Subscribe
    public void onSelected(Selected selected) {
        if (!selected.isSelected()) {
            selectallCtxv.setChecked(false);
            Constants.selectall_flag = false;
        } else {
            // The group adapter is asked first; if it exists but is not all checked, the flat
            // adapter is still consulted, so an all-checked flat list sets the box.
            if (categoryGroupAdapter != null && categoryGroupAdapter.isAllChecked()) {
                selectallCtxv.setChecked(true);
                Constants.selectall_flag = true;
            } else {
                if (adapter != null && adapter.isAllChecked()) {
                    selectallCtxv.setChecked(true);
                    Constants.selectall_flag = true;
                }
            }
        }
    }

    /**
     * A new adapter is built from the response's groups on each call, so checks made in the
     * previous grouped adapter are not carried over.
     */
    private void setGroupAdapter() {
        /**
         * Setup expandable listview for category grup (group and sub level)
         */
        categoryGroupAdapter = new CategoryGroupAdapter(getActivity(),
                categoryGroupResponse.getCategoryGroups());

        // The flat list's visibility is not touched here; onResume is where it is hidden when the
        // grouped list exists.
        expandable_list_group_category.setAdapter(categoryGroupAdapter);
        expandable_list_group_category.setVisibility(View.VISIBLE);
        // A null indicator removes the list's default expand arrow.
        expandable_list_group_category.setGroupIndicator(null);
    }

    /**
     * Builds the question payload from static Constants state and this fragment's
     * recommendationId. Fixed values are isResolved false, deviceType "android" and priority "P3".
     * Optional fields are set only when their source passes isValid.
     */
    private QuestionCreateInput getQuestionCreate1() {
        QuestionCreateInput qCreate = new QuestionCreateInput();
        qCreate.setTitle(defString(Constants.question_title));
        qCreate.setUserid(getProfileID());
        qCreate.setCompanyid(Constants.COMPANYID);
        qCreate.setIsResolved(false);

        if (isValid(Constants.annotedlist)) {
            qCreate.setAnnotations(Constants.annotedlist);
        }
        // A valid shared list sets shareto and marks sharedToAll true; otherwise sharedToAll is
        // false.
        if (isValid(Constants.sharedlist)) {
            qCreate.setShareto(Constants.sharedlist);
            qCreate.setSharedToAll(true);
        } else {
            qCreate.setSharedToAll(false);
        }
        qCreate.setUsername(getProfileName());
        qCreate.setCategory(Constants.categorylist);
        qCreate.setCategoryGroups(Constants.categoryGrouplist);
        qCreate.setDeviceType("android");
        qCreate.setFromDraft(isFromDraft());
        // Priority is always "P3" in this builder.
        qCreate.setPriority("P3");
        if (isValid(Constants.question_template_ids)) {
            qCreate.setTemplateAnswerMasterId(Constants.question_template_ids);
        }
        if (isValid(Constants.scannedproduct_id)) {
            qCreate.setProductid(Constants.scannedproduct_id);
        }
        // The draft attachment path is copied only while Constants.isFileAttachDraft is set.
        if (Constants.isFileAttachDraft) {
            qCreate.fileName = Constants.filepath;
        }
        if (isValid(Constants.question_video_filename)) {
            qCreate.video = Constants.question_video_filename;
        }
        if (isValid(Constants.question_video_thumb_image)) {
            qCreate.image = Constants.question_video_thumb_image;
        }

        // Left unset when recommendationId is null or fails isValid.
        if(isValid(recommendationId)){
            qCreate.setRecommendationId(recommendationId);
        }
        return qCreate;
    }


    /**
     * Routes a built question. When the company includes customers it goes to
     * QsAddCustomerFragment. Otherwise its type defaults to "template" or "question", and it goes
     * to QsAddInformationFragment if additional info is shown for that type, or is posted through
     * qsShareWeb if not.
     */
    public void nextQsAddFragment1(Context context, QuestionCreateInput qsCreate, String recommId, boolean isTemplate) {
        try {
            if (getCompanyResult().isIncludeCustomerInQuestion()) {
                LogUtils.LOGD("devlog8", "true  ");
                Bundle bundle = new Bundle();
                bundle.putBoolean("template", isTemplate);
                bundle.putString("template_title", qsCreate.getTitle());
                QsAddCustomerFragment qsAddCustomerFragment = new QsAddCustomerFragment();
                qsAddCustomerFragment.setArguments(bundle);
                // Inside the templates activity the screen replaces fragment_holder and is added
                // to the back stack; elsewhere HomeActivity shows it.
                if (isInsideTemplatesActivity()) {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_holder, qsAddCustomerFragment).addToBackStack(null).commit();
                } else {
                    showFragmentHomeActivity(qsAddCustomerFragment);
                }
            } else {
                LogUtils.LOGD("devlog8", " false ");
                // An existing type is kept; only a missing one is filled, e.g. isTemplate false
                // gives "question".
                if (!isValid(qsCreate.getType())) {
                    if (isTemplate) {
                        qsCreate.setType("template");
                    } else {
                        qsCreate.setType("question");
                    }
                }
                // The info screen reads the question through the static
                // QsAddInformationFragment.qscreate set on the next line.
                if (showAdditionalInfo(qsCreate.getType())) {
                    // Static handoff; it is set to null whenever the question is sent directly
                    // instead.
                    QsAddInformationFragment.qscreate = qsCreate;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("template", isTemplate);
                    bundle.putString("template_title", qsCreate.getTitle());
                    QsAddInformationFragment qsAddInformationFragment = new QsAddInformationFragment();
                    qsAddInformationFragment.setArguments(bundle);
                    if (isInsideTemplatesActivity()) {
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .replace(R.id.fragment_holder, qsAddInformationFragment).addToBackStack(null).commit();
                    } else {


                        // Outside the templates activity a new instance receives only
                        // recommendationId and still reads the question from the static field.
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("recommendationId", recommId);
                        showFragmentHomeActivity(new QsAddInformationFragment(), bundle1);
                    }
                } else {
                    // Cleared so a later info screen cannot pick up this question after it has
                    // been posted.
                    QsAddInformationFragment.qscreate = null;
                    qsShareWeb(qsCreate);
                }
            }
        } catch (Exception e) {
            // Any exception during routing falls back to clearing the handoff and posting the
            // question directly.
            QsAddInformationFragment.qscreate = null;
            qsShareWeb(qsCreate);
        }
    }
}
