/*
 * Shows the document library as a list of categories that can be switched to a list of search
 * results, using two swipe-refresh containers: swipeLay for categories and swipe_file_lay for
 * results. Data is not loaded here directly. NetworkService and inherited helpers fetch it, and
 * replies arrive as NotifyEvent, which onNotifyEvent routes either to setAdapter (categories read
 * from NetworkService.mLibcateRoot) or to setSearchNotifyEvent (results read from the static
 * mSearchDocument fields). viewModeSelection is loaded from and saved to PrefManager, and it picks
 * grid or list layout for both lists. A translate button fetches the available languages and opens
 * LibLanguageFragment as a child dialog; the chosen language is then stored in preferences.
 */
package com.milerex.fluidguy.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.CustomEditText;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.FlexLayout;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.adapter.LIbCategoryAdapter;
import com.milerex.fluidguy.adapter.LibFilesAdapter;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.LanguageSelection;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.interfaces.DrawableClickListener;
import com.milerex.fluidguy.model.HelpFeedDocuments;
import com.milerex.fluidguy.model.Languages;
import com.milerex.fluidguy.model.MLibCategoryRoot;
import com.milerex.fluidguy.service.NetworkService;
import com.milerex.fluidguy.twiliochatnew.view.MainChatActivity;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import org.json.JSONObject;

public class LibCateFragment extends BaseFragment {

    private SwipeRefreshLayout swipeLay, swipe_file_lay;
    private RecyclerView rcv, file_rcv;
    FlexLayout empty_flay;
    DeviceFitTextView loading_txv;

    public int totalcount = 0;
    LIbCategoryAdapter adapter;
    LibFilesAdapter file_adapter;

    ArrayList<MLibCategoryRoot.Categories> libcatelist = new ArrayList<>();

    private RelativeLayout actionBar, search_rlay;
    private DeviceFitImageView right_imv;
    private LinearLayout rightLlay;

    private CustomEditText search_edt;
    private ImageView grid_list_switch;
    /**
     * 1 means grid and 2 means list, mapped from the stored "grid" or "list" value in
     * updateViewIconMode. It stays 0 if the stored mode is neither, and then setAdapter and
     * setFilesAdapter install no new layout manager.
     */
    private int viewModeSelection;
    private boolean isLoading = false;

    private final boolean isFullLoaded = false;
    private final int visibleThreshold = 2;
    private int totalItemCount, lastVisibleItem;

    ArrayList<HelpFeedDocuments.Results> lib_filelist = new ArrayList<>();
    /**
     * Static, so every instance of this fragment shares it. This class only reads, clears
     * (setAdapter) or restores (grid/list toggle) these two fields, and it merges the paged
     * document into the main one.
     */
    public static HelpFeedDocuments mSearchDocument;
    /**
     * Holds one further page of results. setSearchNotifyEvent appends its list to lib_filelist and
     * its results to mSearchDocument.
     */
    public static HelpFeedDocuments mSearchDocumentPaged;

    /**
     * Passed by value to each adapter when it is created, so a change made through setShareToChat
     * shows only after the next setAdapter or setFilesAdapter call. onResume also checks it.
     */
    private boolean shareToChat = false;

    /**
     * The last submitted query. It is null while categories are shown, and the results
     * pull-to-refresh needs it to re-run the search.
     */
    String searchtext = null;

    public LibCateFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Requests categories as soon as the fragment is created, before any view exists. The
            // answer arrives later as a NotifyEvent, and any exception here is only logged.
            NetworkService.startActionLibCategories(getActivity());
        }catch (Exception e){
            LogUtils.LOGD("home", "LCF Oncreate exce " + e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null parent means the layout root's own layout_ attributes are not
        // applied against a container.
        return inflater.inflate(R.layout.fragment_lib_category, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All view setup sits in one try block, so a failure such as a missing view id is logged
        // and skips every later step, including setClicks and setAdapter.
        try {
            actionBar = view.findViewById(R.id.action_bar);
            search_rlay = view.findViewById(R.id.search_rlay);
            search_edt = view.findViewById(R.id.search_edt);
            swipeLay = view.findViewById(R.id.swipe_lay);
            right_imv = view.findViewById(R.id.right_imv);
            grid_list_switch = view.findViewById(R.id.rightDraftTemplate_txv);
            swipe_file_lay = view.findViewById(R.id.swipe_file_lay);
            rcv = view.findViewById(R.id.rcv);
            file_rcv = view.findViewById(R.id.file_rcv);

            swipeLay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeLay.setRefreshing(true);
                    // A pull on the category list asks for categories again with the arguments 0
                    // and 10. onNotifyEvent stops the spinner when the reply arrives.
                    NetworkService.startActionLibCategories(getActivity(),0, 10);
                }
            });

            swipe_file_lay.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipe_file_lay.setRefreshing(true);
                    if (swipe_file_lay.isShown()){
                        // When searchtext fails isValid, no search is issued, and the spinner set
                        // above stays on until some NotifyEvent arrives.
                        if (isValid(searchtext)){
                            searchDocuments(searchtext,0,10);
                        }
                    }
                }
            });
            // Must run before setAdapter so that viewModeSelection holds the stored mode when the
            // category adapter and its layout manager are chosen.
            updateViewIconMode();
            grid_list_switch.setVisibility(View.VISIBLE);
            right_imv.setImageDrawable(getResources().getDrawable(R.drawable.ic_translatelang));
            right_imv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            loading_txv = view.findViewById(R.id.empty_dtxv);
            empty_flay = view.findViewById(R.id.empty_flay);
            // Both lists start as three-column grids. setAdapter and setFilesAdapter later replace
            // the manager to match viewModeSelection.
            GridLayoutManager manager3 = new GridLayoutManager(getActivity().getApplicationContext(), 3);
            rcv.setLayoutManager(manager3);
            GridLayoutManager manager2 = new GridLayoutManager(getActivity().getApplicationContext(), 3);
            file_rcv.setLayoutManager(manager2);

            // The screen starts in category mode, with results hidden and categories visible.
            swipe_file_lay.setVisibility(View.GONE);
            swipeLay.setVisibility(View.VISIBLE);

            setClicks();
            setAdapter();
            setUpActionBar(view);
        }catch (Exception e){
            LogUtils.LOGD("home", "LCF onViewCreated exce "+ e.getMessage());
        }
    }

    /**
     * Reads the stored mode and shows the icon of the other mode on the switch: the list icon in
     * grid mode and the grid icon in list mode, both tinted fluidblue. A stored value that is
     * neither leaves the selection and the icon unchanged.
     */
    private void updateViewIconMode() {
        String currentMode = PrefManager.getInstance(getContext()).getLibraryViewMode();
        if (currentMode.equalsIgnoreCase("grid")){
            viewModeSelection = 1;
            grid_list_switch.setImageDrawable(getResources().getDrawable(R.drawable.listview_icon,null));
            grid_list_switch.setColorFilter(getResources().getColor(R.color.fluidblue), PorterDuff.Mode.SRC_ATOP);
        }else if (currentMode.equalsIgnoreCase("list")){
            viewModeSelection = 2;
            grid_list_switch.setImageDrawable(getResources().getDrawable(R.drawable.gridview_icon,null));
            grid_list_switch.setColorFilter(getResources().getColor(R.color.fluidblue), PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // In share-to-chat mode inside MainChatActivity, that activity's action bar is hidden
        // again each time this fragment resumes.
        if (isShareToChat()){
            if (getActivity() instanceof MainChatActivity){
                ((MainChatActivity)getActivity()).hideActionBar();
            }
        }
    }

    /**
     * Closes search and goes back to categories. Clearing the text also fires the second
     * TextWatcher with an empty field, so the categories fetch can be requested twice.
     */
    public void hideSearch(){
        search_rlay.setVisibility(View.GONE);
        search_edt.setText("");
        swipe_file_lay.setVisibility(View.GONE);
        swipeLay.setVisibility(View.VISIBLE);
        NetworkService.startActionLibCategories(getActivity());
    }

    private void setClicks(){
        // This first watcher has empty callbacks; the second watcher below reacts to the field
        // being emptied.
        search_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        search_edt.setDrawableClickListener(new DrawableClickListener() {

            @Override
            public void onClick(DrawablePosition target) {
                switch (target) {

                    case RIGHT:
                        // Tapping the right-hand drawable clears the query and asks for categories
                        // again. Clearing the text also fires the second watcher, so the request
                        // can go out twice.
                        search_edt.setText("");
                        NetworkService.startActionLibCategories(getActivity());
                        break;

                    default:
                        break;
                }

            }

        });

        search_edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // event is null when the callback comes from a soft-keyboard action rather than a
                // key, so it is checked before use.
                if (isValid(event)){
                    if (event.getAction() == KeyEvent.ACTION_DOWN &&
                            event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        searchQs();
                        return true;
                    }else if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                        searchQs();
                        return true;
                    }
                }
                // Done or Search on the soft keyboard also submits. Returning true consumes the
                // action.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH){
                    searchQs();
                    return true;
                }
                return false;
            }
        });

        search_edt.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before,
                                      int count) {
                // The category list is requested again only once the field has been emptied.
                if (sequence.length() == 0) {
                    NetworkService.startActionLibCategories(getActivity());
                }
            }
        });


        right_imv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback parses the JSON reply with Gson and opens the language dialog. A
                // null reply, or one without a valid language list, shows the unavailable toast
                // instead.
                AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject object, AjaxStatus status) {
                        // The progress indicator is hidden before any branch runs, so it is also
                        // cleared on failure.
                        hideProgress();
                        if (object != null){
                            Gson gson = new Gson();
                            Languages languages = gson.fromJson(object.toString(), Languages.class);
                            if (!isValid(languages) || !isValid(languages.getLanguage())){
                                Toast.makeText(getActivity(),getString(R.string.unavailable), Toast.LENGTH_LONG).show();
                                return;
                            }
                            // If a dialog with this tag is already attached to the child manager,
                            // a repeated tap does not open a second one.
                            LibLanguageFragment savedPage = (LibLanguageFragment) getChildFragmentManager().findFragmentByTag(LibLanguageFragment.class.getSimpleName());
                            if (savedPage != null)
                                return;
                            Bundle bundle = new Bundle();
                            // LibLanguageFragment reads its list from the "languages" key.
                            // putSerializable requires Languages to be Serializable.
                            bundle.putSerializable("languages", languages);
                            LibLanguageFragment newPage = new LibLanguageFragment();
                            newPage.setArguments(bundle);
                            newPage.show(getChildFragmentManager(), LibLanguageFragment.class.getSimpleName());
                        }else {
                            Toast.makeText(getActivity(),getString(R.string.unavailable), Toast.LENGTH_LONG).show();
                        }
                    }
                };
                getAvailableLanguages(cb);
            }
        });

        grid_list_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips between 1 and 2, and from 0 the else branch picks 1. For example, 1
                // becomes 2, "list" is saved, and updateViewIconMode then shows the grid icon.
                if (viewModeSelection == 1){
                    viewModeSelection = 2;
                }else {
                    viewModeSelection = 1;
                }
                if (viewModeSelection == 1){
                    PrefManager.getInstance(getContext()).putLibraryViewMode("grid");
                }else if (viewModeSelection == 2){
                    PrefManager.getInstance(getContext()).putLibraryViewMode("list");
                }
                updateViewIconMode();
                // setAdapter clears searchtext and both search documents, so an active search is
                // kept aside and put back before setFilesAdapter rebuilds the results list.
                boolean searchShown = swipe_file_lay.getVisibility() == View.VISIBLE;
                String savedSearchText = searchtext;
                HelpFeedDocuments savedDocument = mSearchDocument;
                HelpFeedDocuments savedDocumentPaged = mSearchDocumentPaged;
                setAdapter();
                if (searchShown){
                    searchtext = savedSearchText;
                    mSearchDocument = savedDocument;
                    mSearchDocumentPaged = savedDocumentPaged;
                }
                // When no search was shown, the fields stay null after setAdapter, so
                // setFilesAdapter takes its else branch and leaves the results list empty and
                // hidden.
                setFilesAdapter();
            }
        });
    }

    @Subscribe
    public void onLanguageSelected(LanguageSelection event){
        // A null event or a null language changes nothing. LibLanguageFragment handles the same
        // event to close itself.
        if (event != null && event.getSelectedLanguage() != null){
            PrefManager.getInstance(getActivity()).putLibLanguagePref(event.getSelectedLanguage());
        }
    }

    private void searchQs(){
        // The assignment runs only when the field passes isValid, and it comes before the text
        // check, so searchtext is updated even when the new text is then rejected. Appending ""
        // turns the Editable into a String.
        if (isValid(search_edt) && isValid(searchtext = search_edt.getText()+"")){
            LogUtils.LOGD("library", "BaseFragment searchDocuments "+ searchtext);
            searchDocuments(searchtext,0, 20);
        }
    }

    /**
     * Returns the screen to category mode and discards all search state, including the static
     * documents, then builds the category adapter from NetworkService.mLibcateRoot.
     */
    private void setAdapter(){
        try {

            swipeLay.setVisibility(View.VISIBLE);
            swipe_file_lay.setVisibility(View.GONE);

            searchtext = null;

            mSearchDocument = null;
            mSearchDocumentPaged = null;

            // The empty view first shows the loading text. Each branch below that completes hides
            // it again, so it stays up only if an exception interrupts the method.
            empty_flay.setVisibility(View.VISIBLE);

            LogUtils.LOGD("library","LCF  setAdapter caleed  ");
            loading_txv.setText(R.string.Loading);
            if (isValid(NetworkService.mLibcateRoot)){
                libcatelist = NetworkService.mLibcateRoot.getCategoriesList();
                if (isValid(libcatelist)){
                    empty_flay.setVisibility(View.GONE);
                    // The list and viewModeSelection go to the adapter. The layout manager is then
                    // matched to the mode: three columns for grid, vertical for list.
                    adapter = new LIbCategoryAdapter(getActivity(), viewModeSelection, libcatelist, isShareToChat());
                    if (viewModeSelection == 1){
                        GridLayoutManager manager3 = new GridLayoutManager(getActivity().getApplicationContext(), 3);
                        rcv.setLayoutManager(manager3);
                    }else if (viewModeSelection == 2){
                        LinearLayoutManager manager = new LinearLayoutManager(getActivity().getApplicationContext());
                        manager.setOrientation(LinearLayoutManager.VERTICAL);
                        rcv.setLayoutManager(manager);
                    }
                    rcv.setAdapter(adapter);
                }else {
                    // With no valid category list, an adapter without data is attached, so the
                    // screen shows an empty list rather than the loading view.
                    adapter = new LIbCategoryAdapter(getActivity(), viewModeSelection, isShareToChat());
                    rcv.setItemAnimator(new DefaultItemAnimator());
                    rcv.setAdapter(adapter);
                    empty_flay.setVisibility(View.GONE);
                    loading_txv.setText(R.string.Loading);
                }
            }else {
                adapter = new LIbCategoryAdapter(getActivity(), viewModeSelection, isShareToChat());
                rcv.setItemAnimator(new DefaultItemAnimator());
                rcv.setAdapter(adapter);
                empty_flay.setVisibility(View.GONE);
                loading_txv.setText(R.string.Loading);
            }

        }catch (Exception e){
            LogUtils.LOGD("exception","LCF  setAdapter "+ e.getMessage());
        }
    }

    /**
     * Builds the results view from mSearchDocument. With valid results, the category container is
     * hidden and the results container is shown with a new adapter and a layout manager for the
     * current mode. Otherwise the results container is hidden and given an adapter without data.
     */
    private void setFilesAdapter(){
        try {
            LogUtils.LOGD("library","LCF  setFilesAdapter ");

            empty_flay.setVisibility(View.VISIBLE);
            loading_txv.setText(R.string.Loading);

            if (isValid(mSearchDocument)){
                LogUtils.LOGD("library","LCF  setFilesAdapter valid ");
                lib_filelist = mSearchDocument.getResultsList();
                if (isValid(lib_filelist)){
                    swipeLay.setVisibility(View.GONE);
                    swipe_file_lay.setVisibility(View.VISIBLE);
                    // The total count is only logged; nothing here uses it for paging.
                    long total_count = mSearchDocument.getTotal_count();
                    empty_flay.setVisibility(View.GONE);
                    file_adapter = new LibFilesAdapter(getActivity(), viewModeSelection, lib_filelist, isShareToChat());
                    file_rcv.setItemAnimator(new DefaultItemAnimator());
                    if (viewModeSelection == 1){
                        GridLayoutManager manager3 = new GridLayoutManager(getActivity().getApplicationContext(), 3);
                        file_rcv.setLayoutManager(manager3);
                    }else if (viewModeSelection == 2){
                        LinearLayoutManager manager = new LinearLayoutManager(getActivity().getApplicationContext());
                        manager.setOrientation(LinearLayoutManager.VERTICAL);
                        file_rcv.setLayoutManager(manager);
                    }
                    file_rcv.setAdapter(file_adapter);
                    LogUtils.LOGD("library","LCF  setFilesAdapter total_count  "+ total_count);
                }else {
                    LogUtils.LOGD("library","LCF  setFilesAdapter gone ");
                    swipe_file_lay.setVisibility(View.GONE);
                    file_adapter = new LibFilesAdapter(getActivity(), viewModeSelection, isShareToChat());
                    file_rcv.setItemAnimator(new DefaultItemAnimator());
                    file_rcv.setAdapter(file_adapter);
                    empty_flay.setVisibility(View.GONE);
                    loading_txv.setText(R.string.Loading);
                }
            }else {
                LogUtils.LOGD("library","LCF  setFilesAdapter gone ");
                swipe_file_lay.setVisibility(View.GONE);
                file_adapter = new LibFilesAdapter(getActivity(), viewModeSelection, isShareToChat());
                file_rcv.setItemAnimator(new DefaultItemAnimator());
                file_rcv.setAdapter(file_adapter);
                empty_flay.setVisibility(View.GONE);
                loading_txv.setText(R.string.Loading);
            }
        }catch (Exception e){
            LogUtils.LOGD("exception","LCF  setAdapter exce "+ e.getMessage());
        }
    }

    /**
     * Stops whichever spinner is running, then routes the event by type: search results go to
     * setSearchNotifyEvent, anything else rebuilds the category list. Failed events are otherwise
     * ignored.
     */
    @Subscribe
    @Override
    public void onNotifyEvent(NotifyEvent event) {
        if (isValid(swipeLay)){
            if (swipeLay.isRefreshing())
                swipeLay.setRefreshing(false);
        }
        if (isValid(swipe_file_lay)){
            if (swipe_file_lay.isRefreshing())
                swipe_file_lay.setRefreshing(false);
        }
        if (event.isSuccess){
            LogUtils.LOGD("library","LCF onNotifyEvent isDocSearch "+ event.isDocSearch);
            if (event.isDocSearch){
                setSearchNotifyEvent(event);
            }else {
                setAdapter();
            }
        }
    }

    private void setSearchNotifyEvent(NotifyEvent event){
        try {
            // A paged event is merged only when the main document, the page, lib_filelist (checked
            // by isValidSize) and the results view are all valid. Otherwise the page is dropped.
            if (event.isPaged){
                if (isValid(mSearchDocumentPaged)
                        && isValid(mSearchDocument)
                        && isValidSize(lib_filelist)
                        && isValid(file_rcv)){
                    LogUtils.LOGD("library", "LCF setSearchNotifyEvent lib_filelist " + lib_filelist.size());
                    // remove(null) takes out the first null element, if there is one, before the
                    // new page is appended.
                    lib_filelist.remove(null);
                    lib_filelist.addAll(mSearchDocumentPaged.getResultsList());
                    isLoading = false;
                    file_adapter.notifyDataSetChanged();
                    // The page is also added to mSearchDocument, the document that setFilesAdapter
                    // rebuilds from.
                    mSearchDocument.addResults(mSearchDocumentPaged.getResults());
                }
            }else {
                LogUtils.LOGD("library","LCF setSearchNotifyEvent setFilesAdapter call ");
                // A first page replaces the whole results view rather than appending to it.
                setFilesAdapter();
            }
        }catch (Exception e){
            LogUtils.LOGD("library", "LCF setSearchNotifyEvent exce " +e.getMessage());
        }
    }

    /**
     * Sets the title, blanks and hides the left-hand texts and the back arrow, and shows the
     * search bar and the right-hand controls. documentBackImv is found by the same id as
     * right_imv, so it is the same view.
     */
    public void setUpActionBar(View view) {
        try {
            TextView title_txv = view.findViewById(R.id.title_txv);
            title_txv.setText(R.string.Document_Library);
            TextView rightTxv = view.findViewById(R.id.right_txv);
            rightTxv.setText("");
            TextView leftTxv = view.findViewById(R.id.left_txv);
            leftTxv.setText("");
            ImageView backImv = view.findViewById(R.id.back_imv);
            ImageView documentBackImv = view.findViewById(R.id.right_imv);
            rightLlay = view.findViewById(R.id.right_llay);
            backImv.setVisibility(View.INVISIBLE);
            leftTxv.setVisibility(View.INVISIBLE);
            search_rlay.setVisibility(View.VISIBLE);
            documentBackImv.setVisibility(View.VISIBLE);
            rightLlay.setVisibility(View.VISIBLE);
        }catch (Exception e){
            LogUtils.LOGD("exception","LCF  setUpActionBar "+e.getMessage());
        }
    }


    public boolean isShareToChat() {
        return shareToChat;
    }

    public void setShareToChat(boolean shareToChat) {
        this.shareToChat = shareToChat;
    }
}
