package com.milerex.fluidguy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.GsonUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.adapter.LibFilesAdapter;
import com.milerex.fluidguy.enums.BaseVideoActivity;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.HelpFeedDocuments;
import com.milerex.fluidguy.model.MLibCategoryRoot;
import com.milerex.fluidguy.service.NetworkService;

import org.json.JSONObject;

/**
 * The documents of one library category (set in results before the start), in the library's
 * grid or list mode and in the library language the user chose; a tap opens a document.
 */
public class LibraryCateDetailActivity extends BaseVideoActivity {

    public static MLibCategoryRoot.Categories results;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_category);
        findViewById(R.id.back_imv).setOnClickListener(v -> finish());
        defSetText((TextView) findViewById(R.id.title_txv), category());
        final boolean shareToChat = getIntent().getBooleanExtra("shareToChat", false);
        final int viewMode = "list".equalsIgnoreCase(PrefManager.getInstance(this).getLibraryViewMode()) ? 2 : 1;
        final RecyclerView rcv = findViewById(R.id.rcv);
        rcv.setLayoutManager(viewMode == 1 ? new GridLayoutManager(this, 3) : new LinearLayoutManager(this));
        final TextView empty = findViewById(R.id.empty_dtxv);
        empty.setText(R.string.Loading);
        String companyId = PrefManager.getInstance(this).getCompanyId();
        String language = PrefManager.getInstance(this).getLibLanguagePref();
        JSONObject where = isValid(language)
                ? NetworkService.json("companyid", companyId, "docCategory", category(), "language", language)
                : NetworkService.json("companyid", companyId, "docCategory", category());
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                HelpFeedDocuments documents = json == null ? null : GsonUtils.getInstance().gsonToHelpFeedDocuments(json);
                if (documents == null || !isValid(documents.getResultsList())) {
                    empty.setText(json == null ? R.string.please_try_again : R.string.no_documents);
                    return;
                }
                empty.setVisibility(View.GONE);
                rcv.setAdapter(new LibFilesAdapter(LibraryCateDetailActivity.this, viewMode, documents.getResultsList(), shareToChat));
            }
        };
        setheader(cb);
        new AQuery(this).ajax(NetworkService.GLOBALURL + "library?sort=-createdAt&userid="
                + NetworkService.enc(PrefManager.getInstance(this).getProfileID()) + "&where=" + NetworkService.enc(where), JSONObject.class, cb);
    }

    /** The name of the category whose documents show. */
    protected String category() {
        return results == null ? null : results.getCategory();
    }

    @Override
    public View.OnClickListener hangupClickListener() {
        return v -> { };
    }

    @Override
    protected void onBackAlertFragment() {
    }

    @Override
    public void onNotifyEvent(NotifyEvent notifyEvent) {
    }
}
