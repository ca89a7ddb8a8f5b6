/*
 * Shows a list screen titled Manuals. When its view is built, it clears the shared library list in
 * NetworkService, sets up a custom action bar whose left area goes back, and requests the first
 * ten library records from the server. The reply arrives in an AQuery callback, which parses the
 * JSON into HelpFeedDocuments and stores the result and its list in static fields of
 * NetworkService. Only after that does the callback attach the RecyclerView adapter. A null reply
 * is posted as a failed NotifyEvent on the main thread instead.
 */
package com.milerex.fluidguy.twiliochatnew.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.GsonUtils;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.HelpFeedDocuments;
import com.milerex.fluidguy.service.NetworkService;
import com.milerex.fluidguy.twiliochatnew.view.adapter.LibraryListAdapter;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.otto.Subscribe;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class LibraryListFragment extends BaseFragment {


    private DeviceFitImageView rightImv;
    private LinearLayout actionBarTopLlay;
    private RelativeLayout actionBar, bottomPanel;
    private LinearLayout leftLlay;
    private DeviceFitTextView rightTxv, titleTxv, leftTxv;
    private DeviceFitImageView backImv;
    private LinearLayout rightLlay;
    /**
     * Made visible only by setAdapter, which runs after a non-empty first page has been received.
     */
    private RecyclerView libraryrcv;
    LibraryListAdapter adapter;
    DeviceFitTextView loading_txv;
    public int totalcount = 0;
    ArrayList<HelpFeedDocuments.Results> alllibrarylist = new ArrayList<HelpFeedDocuments.Results>();
    private boolean isLoading = false;
    private boolean isFullLoaded = false;
    private int visibleThreshold = 2;
    private int lastVisibleItem, totalItemCount;
    int flag=0;

    public LibraryListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the layout_ attributes on the XML root have no parent to
        // be resolved against.
        View view = inflater.inflate(R.layout.library_manual_list, null);
        try {
            actionBar = (RelativeLayout) view.findViewById(R.id.action_bar);
            libraryrcv = (RecyclerView) view.findViewById(R.id.rcv);

            try {
                // Reset before the request. The callback sets it again only when the first page
                // has at least one result, so it stays null for an empty library.
                NetworkService.mLibraryList = null;
                // Requests the first page with skip 0 and limit 10. The callback's skip == 0
                // branch is the only path that builds the adapter.
                webGetMessageLibraryList(0, 10);

            } catch (Exception e) {
                LogUtils.LOGD("home", "MF Oncreate exce " + e.getMessage());
            }
            // Runs right after the request is sent. Because the request is asynchronous, the
            // action bar is ready before any reply arrives.
            setUpActionBar(view);
            onSetValues(view);

        } catch (Exception e) {
            LogUtils.LOGD("home", "MF onViewCreated exce " + e.getMessage());
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Attaches a new LibraryListAdapter, given only the activity, with a vertical linear layout.
     * Called from the network callback once the first page is non-empty; any failure is only
     * logged.
     */
    private void setAdapter() {
        try {
            adapter = new LibraryListAdapter(getActivity());
            libraryrcv.setVisibility(View.VISIBLE);
            libraryrcv.setLayoutManager(new LinearLayoutManager(getContext()));
            libraryrcv.setItemAnimator(new DefaultItemAnimator());
            // Tells RecyclerView that adapter changes never change its own size, so item updates
            // can skip a full layout pass.
            libraryrcv.setHasFixedSize(true);
            libraryrcv.setAdapter(adapter);

        } catch (Exception e) {
            LogUtils.LOGD("exception", "MF  setAdapter " + e.getMessage());
        }

    }

    public void onSetValues(View view) throws Exception {
    }


    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {
        event.isSuccess.booleanValue();
    }

    /**
     * Looks up the shared action-bar views, titles the screen, hides the add icon and right text
     * while keeping the right container visible, and makes the left area act as back navigation.
     * Any exception is caught with no log, so a missing view id leaves the bar partly set up.
     */
    public void setUpActionBar(View view) {
        try {

            actionBarTopLlay = (LinearLayout) view.findViewById(R.id.action_bar_top_llay);
            bottomPanel = (RelativeLayout) view.findViewById(R.id.bottom_panel);

            leftLlay = (LinearLayout) view.findViewById(R.id.left_llay);
            backImv = (DeviceFitImageView) view.findViewById(R.id.back_imv);
            leftTxv = (DeviceFitTextView) view.findViewById(R.id.left_txv);

            titleTxv = (DeviceFitTextView) view.findViewById(R.id.title_txv);

            rightLlay = (LinearLayout) view.findViewById(R.id.right_llay);
            rightTxv = (DeviceFitTextView) view.findViewById(R.id.right_txv);
            rightImv = (DeviceFitImageView) view.findViewById(R.id.right_imv);
            titleTxv.setText(" Manuals ");
            rightTxv.setText("");
            leftTxv.setText("");
            rightImv.setImageDrawable(getResources().getDrawable(R.drawable.icon_add));
            rightImv.setVisibility(View.GONE);


            backImv.setVisibility(View.VISIBLE);
            leftTxv.setVisibility(View.VISIBLE);
            leftLlay.setVisibility(View.VISIBLE);
            titleTxv.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the right text's space in the layout, unlike the GONE used for the
            // icon.
            rightTxv.setVisibility(View.INVISIBLE);


            rightLlay.setVisibility(View.VISIBLE);

            leftLlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Delegates to the host activity's own back handling.
                    getActivity().onBackPressed();
                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Builds a GET URL for the library endpoint and fires it asynchronously through AQuery. skip
     * and limit page the results, sort=-createdAt puts the newest first, and where is a
     * URL-encoded JSON filter on companyid. For skip 0, limit 10 and profile id P, the path is
     * library?skip=0&limit=10&sort=-createdAt&userid=P&where=%7B%22companyid%22%3A%22...%22%7D,
     * and NetworkService.GLOBALURL is prepended to it.
     */
    private void webGetMessageLibraryList(int skip, int limit) {

        try {

            String profileID = PrefManager.getInstance(getActivity()).getProfileID();

            AjaxCallback<JSONObject> ajaxCallback = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {

                    if (json == null) {
                        //AjaxCallbacks request fail - JSON Exception
                        //call event with ERROR

                        postEventOnMainThread(new NotifyEvent(false, status));

                    } else {
                        try {

                            // Only the first page replaces the shared documents and creates the
                            // adapter. An empty first page leaves mLibraryList null and the list
                            // is never shown.
                            if (skip == 0) {
                                NetworkService.documents = GsonUtils.getInstance().gsonToHelpFeedDocuments(json);
                                if (NetworkService.documents.getResultsList().size() > 0) {
                                    NetworkService.mLibraryList = NetworkService.documents.getResultsList();
                                    setAdapter();
                                }
                            } else {
                                // For later pages the reply is parsed only if nothing was stored
                                // yet; an existing documents object is kept unchanged.
                                if (NetworkService.documents == null) {
                                    NetworkService.documents = GsonUtils.getInstance().gsonToHelpFeedDocuments(json);
                                }
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            // On a parse failure, documents is replaced with an empty
                            // HelpFeedDocuments, so later readers get a non-null object.
                            NetworkService.documents = new HelpFeedDocuments();

                            e.printStackTrace();
                        }
                    }


                }
            };

            AQuery aq = new AQuery(getActivity());
            //Use this to add extra HEADER in request like BasicAuth, Oauth etc

            setheader(ajaxCallback);
            // putOpt with a non-null value always adds the key, and the empty-string concatenation
            // makes the company id a JSON string.
            JSONObject jsonObject2 = new JSONObject();

            jsonObject2.putOpt("companyid", "" + Constants.COMPANYID);

            String url = "library?skip=" + skip + "&limit=" + limit + "&sort=-createdAt&userid=" + profileID + "&where=" + URLEncoder.encode(jsonObject2.toString(), "UTF-8");

            aq.ajax(NetworkService.GLOBALURL + url, JSONObject.class, ajaxCallback);

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // Errors while building the request, such as JSON or encoding failures, are shown to
            // the user as a toast with the exception message.
            ToastHandler.newInstance(getActivity()).mustShowToast("Please try again " + e.getMessage());
            e.printStackTrace();
        }
    }

}
