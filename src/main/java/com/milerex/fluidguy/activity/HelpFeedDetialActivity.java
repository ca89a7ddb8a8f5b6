/*
 * Shows the details of one help feed item. It first fills the screen from the static results, if a
 * caller set it, and then fetches the item by id from the feed endpoint. The first parsed result
 * replaces results and the views are filled again. The id comes from results or, failing that,
 * from noti_item_id. A 401 with no body signs the user out and restarts MainActivity in a cleared
 * task. Tapping a link opens a YouTube player, a Vimeo screen or a web page, and a document opens
 * in a PDF fragment.
 */
package com.milerex.fluidguy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.GsonUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.enums.BaseVideoActivity;
import com.milerex.fluidguy.event.LayerNewChatEvent;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.fragment.PdfViewerFragment;
import com.milerex.fluidguy.model.MFeedRoot;
import com.milerex.fluidguy.youtubeutils.YoutubePlayerViewActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.net.HttpURLConnection;

import static com.milerex.fluidguy.Utils.Constants.googleSignInClienttemp;
import static com.milerex.fluidguy.Utils.Constants.isgooglesignin;
import static com.milerex.fluidguy.Utils.LogUtils.LOGD;
import static com.milerex.fluidguy.service.NetworkService.GLOBALURL;

/**
 * Satisfies BaseVideoActivity's abstract hooks with empty bodies or a null result, since this
 * screen plays no call or video itself.
 */
public class HelpFeedDetialActivity extends BaseVideoActivity {
    private RelativeLayout actionBar;
    private DeviceFitTextView titleDtxv, dateDtxv, hfLinkDtxv, hfDescDtxv;
    private DeviceFitImageView hfdetailDimv;
    RelativeLayout conversation_rlay;
    /**
     * Parsed response of the detail request; set to null when the response is empty, is a 401, or
     * fails to parse.
     */
    public MFeedRoot mFeedRootDetial;

    /**
     * Static so the caller can set it before starting this activity. setValuesFromDetail
     * overwrites it with the fetched item; it is cleared when the screen finishes.
     */
    public static MFeedRoot.Results results;
    /**
     * Fallback id, used by getItemId only when results is not valid, so the item can be fetched
     * without a preloaded result.
     */
    public static String noti_item_id;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The id is cleared; results is cleared when the screen finishes (not on a recreation),
        // so a later open must set one of them again.
        noti_item_id = null;
        if (isFinishing()) results = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hf_detial);
        try {
            actionBar = (RelativeLayout) findViewById(R.id.action_bar);
            titleDtxv = (DeviceFitTextView) findViewById(R.id.title_dtxv);
            dateDtxv = (DeviceFitTextView) findViewById(R.id.date_dtxv);
            hfdetailDimv = (DeviceFitImageView) findViewById(R.id.hfdetail_dimv);
            hfLinkDtxv = (DeviceFitTextView) findViewById(R.id.hf_link_dtxv);
            hfDescDtxv = (DeviceFitTextView) findViewById(R.id.hf_desc_dtxv);
            conversation_rlay = (RelativeLayout) findViewById(R.id.conversation_rlay);
            // Hidden until onLayerNewChatEvent shows it for a few seconds.
            conversation_rlay.setVisibility(View.GONE);
            // setValues runs before the request so anything already in results is shown while the
            // fetch is in flight. Because all steps share one try, an exception in an earlier step
            // skips the later ones and is only logged.
            setValues();
            setUpActionBar();
            getDetialWeb();
        } catch (Exception e) {
            LOGD("exception", "HFDA onCreate exce" + e.getMessage());
        }
    }

    /**
     * Prefers the id of the preloaded results over noti_item_id. For example, with results null
     * and noti_item_id "42" it returns "42". It returns "" when neither is valid, and getDetialWeb
     * then sends no request.
     */
    public String getItemId() {
        String itemID = "";
        try {
            if (isValid(results))
                itemID = results.get_id();
            else if (isValid(noti_item_id))
                itemID = noti_item_id;
        } catch (Exception e) {
            LOGD("discussion", "getItemId exception : " + e.getMessage());
        }
        return itemID;
    }

    /**
     * Loads the item by id and re-renders from the parsed response. The request is asynchronous,
     * so the callback below fills the views later, after onCreate returns.
     */
    private void getDetialWeb() {
        try {
            String id = getItemId();
            LOGD("hfeed", "HFDA getDetialWeb id " + id);
            setLoading();
            showProgress();
            if (isValid(id)) {
                AQuery aQuery;
                AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject json, AjaxStatus status) {
                        hideProgress();
                        LOGD("hfeed", "HFDA getDetialWeb  callback" + json);
                        // A null body means the request failed or was refused. Only the 401 case
                        // signs out; every other failure just leaves the values that setValues
                        // already showed.
                        if (json == null) {
                            // Session expired: sign out and return to the main screen
                            if (status.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                ToastHandler.newInstance(HelpFeedDetialActivity.this.getApplicationContext()).mustShowToast(" Please login again..");
                                // signOut completes asynchronously. The listener only logs, so the
                                // flag reset and the restart below do not wait for it.
                                if (googleSignInClienttemp != null) {
                                    googleSignInClienttemp.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(Task<Void> task) {
                                            LOGD("tester1", "mGoogleSignInClient.signOut() done");
                                        }
                                    });
                                }
                                isgooglesignin = false;
                                Intent mainIntent = new Intent(HelpFeedDetialActivity.this.getApplicationContext(), MainActivity.class);
                                // NEW_TASK together with CLEAR_TASK removes this screen and the
                                // whole back stack, so Back cannot return to screens that used the
                                // expired session.
                                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                mainIntent.putExtra(Constants.ISDASHBOARD, false);
                                startActivity(mainIntent);
                            }
                            mFeedRootDetial = null;
                        } else {
                            try {
                                // On success setValuesFromDetail replaces the static results. Any
                                // parse or render exception is caught here, which leaves the
                                // earlier views in place.
                                mFeedRootDetial = GsonUtils.getInstance().gsonToMFeedRoot(json);
                                setValuesFromDetail();
                            } catch (Exception ignored) {
                                mFeedRootDetial = null;
                                LOGD("hfeed", "HFDA getDetialWeb exce" + ignored.getMessage());
                            }
                        }
                    }
                };
                aQuery = new AQuery(HelpFeedDetialActivity.this);
                cb.header("support-app-id", "appid");
                cb.header("support-app-key", "appkey");
                String token = PrefManager.getInstance(getApplicationContext()).getAccessToken();
                // The access token header is added only when a stored token is valid; the two
                // support headers are always sent.
                if (isValid(token))
                    cb.header("AccessToken", token);
                // For an id of "abc" this requests GLOBALURL followed by "classes/feed/abc".
                String url = GLOBALURL + "classes/feed/" + id;
                aQuery.ajax(url, JSONObject.class, cb);
                LOGD("hfeed", "HFDA getDetialWeb url " + url);
            }
        } catch (Exception e) {
            // Hides the progress that was shown before the request was built, and shows the
            // exception message in a toast.
            hideProgress();
            LOGD("hfeed", "HFDA getDetialWeb  exce" + e.getMessage());
            ToastHandler.newInstance(getApplicationContext()).mustShowToast("Please try again " + e.getMessage());
        }
    }

    /**
     * Fills the views from the static results when it is valid; otherwise nothing changes. A link
     * url takes precedence over a document url, and the document branch runs only when there is no
     * link.
     */
    private void setValues() {
        try {
            if (isValid(results)) {
                // Both views start hidden so that only the branches that match the item make them
                // visible again.
                hfLinkDtxv.setVisibility(View.GONE);
                hfdetailDimv.setVisibility(View.GONE);
                defSetText(titleDtxv, results.getText());
                results.getUser();
                if (isValid(results.getImageUrl())) {
                    hfdetailDimv.setVisibility(View.VISIBLE);
                    // Picasso shows the placeholder until the remote image loads into the view.
                    Picasso.with(HelpFeedDetialActivity.this).load(results.getImageUrl()).placeholder(R.drawable.place_holder_gallery_snap).into(hfdetailDimv);
                    hfdetailDimv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The image url is handed over through a static field on
                            // ScaleImageActivty, so it must be set before the activity starts.
                            ScaleImageActivty.image = results.getImageUrl();
                            Intent intent = new Intent(HelpFeedDetialActivity.this, ScaleImageActivty.class);
                            startActivity(intent);
                        }
                    });
                }
                defSetText(dateDtxv, results.getDaysSincePosted());
                if (isValid(results.getUrl())) {
                    hfLinkDtxv.setVisibility(View.VISIBLE);
                    SpannableString content = new SpannableString(results.getUrl());
                    // Underlines the whole url, from index 0 to its length.
                    content.setSpan(new UnderlineSpan(), 0, results.getUrl().length(), 0);
                    defSetText(hfLinkDtxv, content);
                    hfLinkDtxv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String url = results.getUrl();
                                // Links that fail isValidhtml are ignored, so the tap does
                                // nothing. YouTube is tested before Vimeo; both are plain
                                // substring checks on the url.
                                if (isValidhtml(results.getUrl())) {
                                    if (url.contains("youtube")) {
                                        Intent intent = new Intent(HelpFeedDetialActivity.this, YoutubePlayerViewActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("url", url);
                                        // The extracted id can be null, for example when the url
                                        // has no "v=" parameter.
                                        intent.putExtra("video_url", getVideoId(url));
                                        intent.putExtra("title", results.getText());
                                        startActivity(intent);
                                    } else if (url.contains("vimeo.com")) {
                                        Intent intent = new Intent(HelpFeedDetialActivity.this, VimeoVideosAcitivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("url", url);
                                        // Vimeo gets the full url in both extras rather than an
                                        // extracted id.
                                        intent.putExtra("video_url", url);
                                        intent.putExtra("title", results.getText());
                                        startActivity(intent);
                                    } else {
                                        WebActivity.startWebActivity(HelpFeedDetialActivity.this, results.getUrl());
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    });
                } else if (isValid(results.getDocurl())) {
                    // The PDF icon replaces any item image, and this click listener replaces the
                    // zoom listener set above.
                    hfdetailDimv.setVisibility(View.VISIBLE);
                    hfdetailDimv.setImageResource(R.drawable.doc_pdf);
                    hfdetailDimv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    hfdetailDimv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putString("docUrl", results.getDocurl());
                                CustomFragmentActivity.openCustomFraActivity(HelpFeedDetialActivity.this, new PdfViewerFragment(), bundle);
                            } catch (Exception ignored) {
                            }
                        }
                    });
                }
                // The description is always set to empty, whatever the item holds.
                defSetText(hfDescDtxv, "");
            }
        } catch (Exception ignored) {
            LOGD("exception", "HFDA setValues exce" + ignored.getMessage());
        }
    }


    /**
     * Renders the fetched item the same way setValues renders the preloaded one. It first replaces
     * the static results with the first result, so getItemId and the click listeners, which read
     * results when tapped, use the fetched item.
     */
    private void setValuesFromDetail() {
        try {
            // An empty result list throws here. The exception is logged and the earlier views stay
            // as they were.
            results = mFeedRootDetial.getResultsList().get(0);
            if (isValid(results)) {
                hfLinkDtxv.setVisibility(View.GONE);
                hfdetailDimv.setVisibility(View.GONE);
                defSetText(titleDtxv, results.getText());
                results.getUser();
                if (isValid(results.getImageUrl())) {
                    hfdetailDimv.setVisibility(View.VISIBLE);
                    Picasso.with(HelpFeedDetialActivity.this).load(results.getImageUrl()).placeholder(R.drawable.place_holder_gallery_snap).into(hfdetailDimv);
                    hfdetailDimv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ScaleImageActivty.image = results.getImageUrl();
                            Intent intent = new Intent(HelpFeedDetialActivity.this, ScaleImageActivty.class);
                            startActivity(intent);
                        }
                    });
                }
                defSetText(dateDtxv, results.getDaysSincePosted());
                if (isValid(results.getUrl())) {
                    hfLinkDtxv.setVisibility(View.VISIBLE);
                    SpannableString content = new SpannableString(results.getUrl());
                    content.setSpan(new UnderlineSpan(), 0, results.getUrl().length(), 0);
                    defSetText(hfLinkDtxv, content);
                    hfLinkDtxv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String url = results.getUrl();
                                if (isValidhtml(results.getUrl())) {
                                    if (url.contains("youtube")) {
                                        Intent intent = new Intent(HelpFeedDetialActivity.this, YoutubePlayerViewActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("url", url);
                                        intent.putExtra("video_url", getVideoId(url));
                                        intent.putExtra("title", results.getText());
                                        startActivity(intent);
                                    } else if (url.contains("vimeo.com")) {
                                        Intent intent = new Intent(HelpFeedDetialActivity.this, VimeoVideosAcitivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("url", url);
                                        intent.putExtra("video_url", url);
                                        intent.putExtra("title", results.getText());
                                        startActivity(intent);
                                    } else {
                                        WebActivity.startWebActivity(HelpFeedDetialActivity.this, results.getUrl());
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    });
                } else if (isValid(results.getDocurl())) {
                    hfdetailDimv.setVisibility(View.VISIBLE);
                    hfdetailDimv.setImageResource(R.drawable.doc_pdf);
                    hfdetailDimv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putString("docUrl", results.getDocurl());
                                CustomFragmentActivity.openCustomFraActivity(HelpFeedDetialActivity.this, new PdfViewerFragment(), bundle);
                            } catch (Exception ignored) {
                            }
                        }
                    });
                }
                defSetText(hfDescDtxv, "");
            }
        } catch (Exception ignored) {
            LOGD("exception", "HFDA setValues exce" + ignored.getMessage());
        }
    }

    /**
     * Takes the text after the first "v=" and cuts it at the first '&', '#' or '?'. For example,
     * "watch?v=abc123&t=10" gives "abc123". Without "v=" the index 1 lookup throws, and the method
     * returns null.
     */
    private String getVideoId(String videoUrl) {
        String videoId = null;
        try {
            if (isValid(videoUrl))
                videoId = videoUrl.split("v=")[1].split("[&#?]")[0];
        } catch (Exception e) {
            LOGD("exception", "DVDF getVideoId Exception" + e.getMessage());
        }
        return videoId;
    }

    /**
     * Otto event: on success the conversation banner is shown and hidden again 4000 ms later. Each
     * event schedules its own hide, so an earlier timer can hide a banner that a later event
     * showed.
     */
    @Subscribe
    public void onLayerNewChatEvent(LayerNewChatEvent event) {
        if (event.isSuccess) {
            LOGD("layerutils", " onLayerNewChatEvent");
            conversation_rlay.setVisibility(View.VISIBLE);
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    conversation_rlay.setVisibility(View.GONE);
                }
            }, 4000);
        }
    }

    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {

    }

    @Override
    public View.OnClickListener hangupClickListener() {
        return null;
    }

    @Override
    protected void onBackAlertFragment() {

    }

    /**
     * Views of the shared action bar layout, looked up in setUpActionBar.
     */
    private LinearLayout actionBarTopLlay;
    private LinearLayout leftLlay;
    private DeviceFitImageView backImv;
    private DeviceFitTextView leftTxv;
    private DeviceFitTextView titleTxv;
    private LinearLayout rightLlay;
    private DeviceFitTextView rightTxv;
    private DeviceFitImageView rightImv;
    private RelativeLayout bottomPanel;

    /**
     * Shows the back arrow and the screen title and hides the right side; tapping the left group
     * closes the screen. INVISIBLE keeps the hidden views' layout space, unlike GONE.
     */
    protected void setUpActionBar() {
        try {
            actionBarTopLlay = (LinearLayout) findViewById(R.id.action_bar_top_llay);
            bottomPanel = (RelativeLayout) findViewById(R.id.bottom_panel);
            leftLlay = (LinearLayout) findViewById(R.id.left_llay);
            backImv = (DeviceFitImageView) findViewById(R.id.back_imv);
            leftTxv = (DeviceFitTextView) findViewById(R.id.left_txv);
            titleTxv = (DeviceFitTextView) findViewById(R.id.title_txv);
            rightLlay = (LinearLayout) findViewById(R.id.right_llay);
            rightTxv = (DeviceFitTextView) findViewById(R.id.right_txv);
            rightImv = (DeviceFitImageView) findViewById(R.id.right_imv);

            rightLlay.setVisibility(View.INVISIBLE);
            rightTxv.setVisibility(View.INVISIBLE);
            rightImv.setVisibility(View.INVISIBLE);

            titleTxv.setVisibility(View.VISIBLE);
            leftLlay.setVisibility(View.VISIBLE);
            backImv.setVisibility(View.VISIBLE);
            leftTxv.setVisibility(View.INVISIBLE);
            titleTxv.setText(R.string.Help_Feed_Detail);
            rightTxv.setText("");

            leftLlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            rightLlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        } catch (Exception ignored) {
        }
    }
}
