/*
 * Shows a picker list of help-feed documents and hands the chosen one back to the activity that
 * opened it for a result. setAdapter builds the list from document data cached in static fields on
 * NetworkService, chosen by category. Scrolling to the end or pulling to refresh asks
 * NetworkService for another page of 10. A successful NotifyEvent rebuilds the list. A successful
 * LibraryPickerEvent serializes the selected item to JSON, sets it as the result and closes the
 * activity.
 */
package com.milerex.fluidguy.layerutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.adapter.HpFeedAdapter;
import com.milerex.fluidguy.enums.BaseVideoActivity;
import com.milerex.fluidguy.event.LibraryPickerEvent;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.HelpFeedDocuments;
import com.milerex.fluidguy.service.NetworkService;
import com.google.gson.Gson;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.squareup.otto.Subscribe;

public class LibraryPickerActivity extends BaseVideoActivity {
    private UltimateRecyclerView mUltimateRecyclerView;
    HpFeedAdapter adapter;
    private LinearLayoutManager mLayoutManager;
    String category;



    /**
     * The caller gets the picked item in onActivityResult under the request code it passed here,
     * as a JSON string in the "lib_picker" extra.
     */
    public static void open(Activity activity,int verificationCode){
        Intent intent=new Intent(activity,LibraryPickerActivity.class);
        activity.startActivityForResult(intent,verificationCode);
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_picker);
        // Category is set here before setAdapter runs, so the "doc" branch in setAdapter and
        // serviceCall is the one taken; the other branches are reached only if category is
        // changed.
        category="doc";


        mUltimateRecyclerView= (UltimateRecyclerView) findViewById(R.id.lib_urv);

        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mUltimateRecyclerView.setLayoutManager(mLayoutManager);

        mUltimateRecyclerView.reenableLoadmore();
        // The list shows the R.layout.empty layout when it has no items.
        mUltimateRecyclerView.setEmptyView(R.layout.empty,R.id.im);

        setAdapter();
    }


    @Override
    protected void onBackAlertFragment() {

    }


    @Override
    public View.OnClickListener hangupClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
    }



    /**
     * setResult is called before finish so the RESULT_OK code and the JSON extra are in place when
     * the activity closes.
     */
    private void returnBackData(HelpFeedDocuments.Results results)
    {
        LogUtils.LOGD("devlog","returnBackData start");
        Intent intent=new Intent();
        String data=new Gson().toJson(results);
        intent.putExtra("lib_picker",data);
        setResult(Activity.RESULT_OK,intent);

        LogUtils.LOGD("devlog","returnBackData start " + data);
        LogUtils.LOGD("devlog","returnBackData end -1");

        finish();
    }

    /**
     * If the chosen cache or its results list fails isValid, no adapter or listeners are set. Each
     * successful NotifyEvent calls this again, so the adapter is replaced rather than appended to.
     */
    private void setAdapter() {
        HelpFeedDocuments docData=null;
        if(isValid(category))
        {
            switch (category){
                case "doc":
                    docData=NetworkService.documents_category_doc;
                    break;
                case "video":
                    docData=NetworkService.documents_category_vid;
                    break;
                default:
                    docData=NetworkService.documents;
            }
        }
        else
            docData=NetworkService.documents;

        if(isValid(docData)&&isValid(docData.getResultsList()))
        {

            adapter = new HpFeedAdapter(this, docData, true);
            mUltimateRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // Both values are captured once per setAdapter call; with 10 results cached out of a
            // total of 35, skip is 10, so the next request starts at offset 10.
            final int totalCount = docData.getTotal_count();
            final int skip = docData.getResultsList().size();
            mUltimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
                @Override
                public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
                    // The check runs one second later on the main thread; with totalCount 35 and
                    // itemsCount 35, no request is made.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (totalCount > itemsCount) {
                                // Fetch the next page while the server still has more items
                                serviceCall(skip);
                            }
                        }
                    }, 1000);
                }
            });

            mUltimateRecyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Refresh reuses the captured skip, then stops the spinner and scrolls
                            // to the top at once, without waiting for the request to finish.
                            serviceCall(skip);
                            mUltimateRecyclerView.setRefreshing(false);
                            mLayoutManager.scrollToPosition(0);
                        }
                    }, 1000);
                }
            });
        }
    }

    /**
     * Asks for a page of 10 items starting at skip. Nothing comes back from this method; the list
     * changes only when onNotifyEvent gets a successful event and calls setAdapter.
     */
    private void serviceCall(int skip)
    {
        if(isValid(category))
        {
            switch (category){
                case "doc":
                    NetworkService.startActionHelpFeedDocuments(this,skip,10,"doc");
                    break;
                case "video":
                    NetworkService.startActionHelpFeedDocuments(this,skip,10,"video");
                    break;
                default:
                    // Any category other than "doc" or "video" uses the overload that takes no
                    // category argument.
                    NetworkService.startActionHelpFeedDocuments(this,skip,10);
            }
        }
        else
            NetworkService.startActionHelpFeedDocuments(this,skip,10);


    }

    /**
     * A failed event leaves the current list as it is.
     */
    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent e)
    {
        if(e.isSuccess)
        {
            setAdapter();
        }
    }

    /**
     * Events that fail, or whose results do not pass isValid, are only logged, and the picker
     * stays open.
     */
    @Subscribe
    public void onLibraryPickerEvent(LibraryPickerEvent e)
    {

        LogUtils.LOGD("devlog","LibraryPickerEvent");
        if(e.isSuccess)
        {
            LogUtils.LOGD("devlog","LibraryPickerEvent succes");
            if(isValid(e.results))
                returnBackData(e.results);
        }
    }
}
