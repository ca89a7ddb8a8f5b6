/*
 * A RecyclerView adapter that shows library documents as grid or list rows and opens a document
 * when its row is tapped. setViewholder binds each row: it writes the title and picks a thumbnail
 * from the document type and URL host. YouTube thumbnails are built from the URL, Vimeo thumbnails
 * are fetched over the network by handleActionGetThumbnail, and other rows get a server image or a
 * bundled icon. A tap goes straight to openFile, or, when shareToChat is set, first shows a bottom
 * sheet whose send choice posts an ActionEvent on the bus. openFile starts an activity chosen by
 * type and host, then reports the view to the server. The isValid, defString and defSetText
 * overloads are the null and blank checks used throughout.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.GsonUtils;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.activity.FaqDetailsActivity;
import com.milerex.fluidguy.activity.ScaleImageActivty;
import com.milerex.fluidguy.activity.VideoActivity;
import com.milerex.fluidguy.activity.VimeoVideosAcitivity;
import com.milerex.fluidguy.activity.WebActivity;
import com.milerex.fluidguy.enums.BaseVideoActivity;
import com.milerex.fluidguy.event.ActionEvent;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.fragment.LibraryItemOptions;
import com.milerex.fluidguy.model.HelpFeedDocuments;
import com.milerex.fluidguy.model.Vimeo;
import com.milerex.fluidguy.service.NetworkService;
import com.milerex.fluidguy.youtubeutils.YoutubePlayerViewActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LibFilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static String TAG = LibFilesAdapter.class.getSimpleName();
    public static final String VIDEO_URL = "video_url";
    private final LayoutInflater layoutInflater;
    private final Context context;
    /**
     * Read by getItem and getItemCount; the constructors that take a list store the caller's
     * reference as given.
     */
    public ArrayList<HelpFeedDocuments.Results> resultlist;
    private final int VIEW_TYPE_LOADING = -1;
    /**
     * Public count set by the constructors; the number of rows shown comes from resultlist's size,
     * not from this field.
     */
    public int totalcount = 0;
    /**
     * Returned as the view type of every row, so all rows share one layout: 1 inflates the grid
     * item, 2 the list item.
     */
    private final int viewMode;
    /**
     * Kept in a field so the sheet's own click callback can dismiss it; a new sheet replaces it on
     * every tap.
     */
    private LibraryItemOptions chooserBottomSheet;
    /**
     * Only the constructors taking a shareToChat argument can set this; the others leave it false,
     * so taps open the file directly.
     */
    private boolean shareToChat = false;

    /**
     * Starts with an empty list and a count of 0, so nothing is shown until resultlist is filled.
     */
    public LibFilesAdapter(Context context, final int viewMode) {
        this.context = context;
        this.resultlist = new ArrayList<>();
        totalcount = 0;
        this.layoutInflater = LayoutInflater.from(this.context);
        this.viewMode = viewMode;
    }

    public LibFilesAdapter(Context context, final int viewMode,
            final boolean shareToChat) {
        this.context = context;
        this.resultlist = new ArrayList<>();
        totalcount = 0;
        this.layoutInflater = LayoutInflater.from(this.context);
        this.viewMode = viewMode;
        this.shareToChat = shareToChat;
    }

    /**
     * totalcount follows the list size, which is 0 for a null or empty list.
     */
    public LibFilesAdapter(Context context, final int viewMode,
            ArrayList<HelpFeedDocuments.Results> resultlist) {
        this.context = context;
        this.resultlist = resultlist;
        totalcount = (isValid(resultlist)) ? resultlist.size() : 0;
        this.layoutInflater = LayoutInflater.from(this.context);
        this.viewMode = viewMode;
    }

    public LibFilesAdapter(final Context context, final int viewMode,
            final ArrayList<HelpFeedDocuments.Results> resultlist,
            final boolean shareToChat) {
        this.context = context;
        this.resultlist = resultlist;
        totalcount = (isValid(resultlist)) ? resultlist.size() : 0;
        this.layoutInflater = LayoutInflater.from(this.context);
        this.viewMode = viewMode;
        this.shareToChat = shareToChat;
    }

    /**
     * totalcount is taken from the caller here and is not checked against the list size.
     */
    public LibFilesAdapter(Context context, final int viewMode,
            ArrayList<HelpFeedDocuments.Results> resultlist, int totalcount) {
        this.context = context;
        this.resultlist = resultlist;
        this.totalcount = totalcount;
        LogUtils.LOGD("library", "LCF  setFilesAdapter resultlist  " + resultlist);

        this.layoutInflater = LayoutInflater.from(this.context);
        this.viewMode = viewMode;
    }

    public LibFilesAdapter(Context context, final int viewMode,
            ArrayList<HelpFeedDocuments.Results> resultlist, int totalcount,
            final boolean shareToChat) {
        this.context = context;
        this.resultlist = resultlist;
        this.totalcount = totalcount;
        LogUtils.LOGD("library", "LCF  setFilesAdapter resultlist  " + resultlist);

        this.layoutInflater = LayoutInflater.from(this.context);
        this.viewMode = viewMode;
        this.shareToChat = shareToChat;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view;
        if (viewType == 1) {
            view = LayoutInflater.from(this.context).inflate(
                    R.layout.rcv_item_libcategory, parent, false);
        } else if (viewType == 2) {
            view = LayoutInflater.from(this.context).inflate(
                    R.layout.rcv_item_libcategory_list, parent, false);
        } else {
            view = null;
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Any exception while binding is logged and dropped, so a bad item leaves its row unbound
        // instead of ending the app.
        try {
            if (holder != null && holder instanceof ViewHolder) {
                setViewholder((ViewHolder) holder, position);
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "LibFilesAdapter onBindViewHolder " + e.getMessage());
        }
    }

    /**
     * Binding runs in this order: title and days text, then the thumbnail, then the click
     * listener, all inside a try so one failure skips the rest of the row.
     */
    private void setViewholder(ViewHolder viewHolder, final int position) {
        try {
            LogUtils.LOGD("library", "LFA  setFilesAdapter setViewholder  " + position);

            // getItem returns null for a null or empty list; the validity check then skips the
            // whole row.
            final HelpFeedDocuments.Results results = getItem(position);
            if (isValid(results)) {
                LogUtils.LOGD("library", "LFA  setFilesAdapter setViewholder results.getCategory( " + results.getCategory());
                defSetText(viewHolder.categoryDtxv, results.getTitle());
                // The days text is written but then hidden, as it also is in the ViewHolder
                // constructor.
                defSetText(viewHolder.category_count_dtxv, results.getDaysSincePosted());
                viewHolder.category_count_dtxv.setVisibility(View.GONE);
                try {
                    // The checks run in order: video, png, jpg, image category, then the word
                    // icon. A null type or category throws here and lands in the catch below,
                    // which also shows the word icon.
                    if (results.getType().equalsIgnoreCase("video")) {
                        String docurl = results.getDocurl();
                        if (isValid(docurl)) {
                            // For a YouTube link the thumbnail comes from the v= parameter.
                            // Without v=, getThumbnail returns null and the server thumbnail is
                            // loaded instead.
                            if (docurl.contains("youtube")) {
                                String url = getThumbnail(results.getDocurl());
                                if (isValid(url)) {
                                    Picasso.with(context)
                                            .load(url)
                                            .placeholder(R.drawable.doc_video)
                                            .into(viewHolder.categoryDimv);
                                } else {
                                    Picasso.with(context)
                                            .load(NetworkService.GLOBAL_IMAGE_URL + results.getThumbnail())
                                            .placeholder(R.drawable.doc_video)
                                            .into(viewHolder.categoryDimv);
                                }
                            } else if (docurl.contains("vimeo.com") || docurl.contains("vimeopro.com")) {
                                // The Vimeo thumbnail arrives later; the callback loads it into
                                // this same holder.
                                handleActionGetThumbnail(viewHolder,results.getDocurl());
                            } else {
                                Picasso.with(context)
                                        .load(NetworkService.GLOBAL_IMAGE_URL + results.getThumbnail())
                                        .placeholder(R.drawable.doc_video)
                                        .into(viewHolder.categoryDimv);
                            }
                        } else {
                            viewHolder.categoryDimv.setImageResource(R.drawable.doc_video);
                        }
                    } else if (results.getType().equalsIgnoreCase("png")) {
                        viewHolder.categoryDimv.setImageResource(R.drawable.doc_img);
                    } else if (results.getType().equalsIgnoreCase("jpg")) {
                        viewHolder.categoryDimv.setImageResource(R.drawable.doc_img);
                    } else if (results.getCategory().equalsIgnoreCase("image")) {
                        viewHolder.categoryDimv.setImageResource(R.drawable.doc_img);
                    } else {
                        viewHolder.categoryDimv.setImageResource(R.drawable.doc_word);
                    }
                } catch (Exception e) {
                    viewHolder.categoryDimv.setImageResource(R.drawable.doc_word);
                }

                // The listener is set on every bind so it captures the item currently shown in
                // this holder.
                viewHolder.categoryLlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LogUtils.LOGD("jaigish7", "faqsRlay clickes4554=" + results);

                        if (!shareToChat) {
                            openFile(results);
                        } else {
                            chooserBottomSheet = new LibraryItemOptions();
                            chooserBottomSheet.setClickEvent(new LibraryItemOptions.ClickEvent() {

                                @Override
                                public void onClicked(String type) {
                                    chooserBottomSheet.dismiss();
                                    // The chosen label is compared with the open_file and
                                    // send_file_to_chat strings; any other value is ignored after
                                    // the sheet closes.
                                    if (type.equalsIgnoreCase(context.getString(R.string.open_file))) {
                                        openFile(results);
                                    } else if (type.equalsIgnoreCase(context.getString(R.string.send_file_to_chat))) {
                                        // The chat event carries only the document URL under
                                        // docSrc and the marker type "docShare".
                                        Bundle bundle = new Bundle();
                                        bundle.putString("docSrc", results.getDocurl());
                                        bundle.putString("type", "docShare");
                                        postEventOnMainThread(new ActionEvent(bundle));
                                    }
                                }
                            });
                            // Showing the sheet needs the adapter's context to be an
                            // AppCompatActivity, whose fragment manager hosts it.
                            chooserBottomSheet.show(((AppCompatActivity) context).getSupportFragmentManager(), chooserBottomSheet.getTag());
                        }
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "LibFilesAdapter setViewholder " + position + " e  " + e.getMessage());
        }
    }

    /**
     * Picks the viewer from the type: video by host, image, pdf, office formats, text, "com" or
     * anything else. It then sends a view report to the server whatever branch ran.
     */
    private void openFile(final HelpFeedDocuments.Results results) {
        // docurl stays null when the URL is blank. The video branch then opens nothing.
        String docurl = null;
        if (isValid(results.getDocurl())) {
            docurl = results.getDocurl();
        }

        if (isValid(results)) {
            if (results.getType().equalsIgnoreCase("video")) {
                if (docurl == null) {
                    // No URL to play.
                } else if (docurl.contains("youtube") || docurl.contains("youtu")) {
                    Intent videoIntent = new Intent(context, YoutubePlayerViewActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    videoIntent.putExtra("url", docurl);
                    if (isValid(getVideoId(docurl))) {
                        videoIntent.putExtra(VIDEO_URL, getVideoId(docurl));
                    } else {
                        videoIntent.putExtra(VIDEO_URL, docurl.substring(docurl.lastIndexOf("/") + 1));
                    }
                    videoIntent.putExtra("title", results.getTitle());
                    context.startActivity(videoIntent);
                } else if (docurl.contains("vimeo.com")) {
                    Intent videoIntent = new Intent(context, VimeoVideosAcitivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    videoIntent.putExtra("url", docurl);
                    videoIntent.putExtra(VIDEO_URL, docurl);
                    videoIntent.putExtra("title", results.getTitle());
                    context.startActivity(videoIntent);
                } else if (docurl.contains("vimeopro.com")) {
                    Intent videoIntent = new Intent(context, VimeoVideosAcitivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    videoIntent.putExtra("url", docurl);
                    videoIntent.putExtra(VIDEO_URL, docurl);
                    videoIntent.putExtra("title", results.getTitle());
                    context.startActivity(videoIntent);
                } else {
                    // Other video hosts go to VideoActivity with only the URL: no title and no
                    // FLAG_ACTIVITY_NEW_TASK.
                    Intent intent = new Intent(context, VideoActivity.class);
                    LogUtils.LOGD("jithish", "DVDF video_url " + docurl);
                    intent.putExtra(VIDEO_URL, docurl);
                    context.startActivity(intent);
                }
            } else if (results.getType().equalsIgnoreCase("png") ||
                    results.getType().equalsIgnoreCase("jpg") ||
                    "image".equalsIgnoreCase(results.getCategory())) {
                ScaleImageActivty.openScaleImageActivty(context, results.getDocurl());
            } else if (results.getType().equalsIgnoreCase("pdf") ||
                    results.getType().equalsIgnoreCase("doc") ||
                    results.getType().equalsIgnoreCase("ppt") ||
                    results.getType().equalsIgnoreCase("pptx")) {
                LogUtils.LOGD("jaigish77", "DVDF video_url =" + results.getDocurl());
                if (results.getType().equalsIgnoreCase("pdf")) {
                    // A pdf opens only when the context is a BaseVideoActivity; from any other
                    // context this branch starts nothing.
                    if (context instanceof BaseVideoActivity) {
                        ((BaseVideoActivity) context).loadPDF(results.getDocurl());
                    }
                } else {
                    try {
                        WebActivity.startWebActivity(context, results.getDocurl(), results.getTitle());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else if (results.getType().equals("text")) {
                Intent intent = new Intent(context, FaqDetailsActivity.class);
                intent.putExtra("faqtitle", results.getTitle());
                intent.putExtra("faqtext", results.getText());
                // The image extra is added only when present, so the details screen receives no
                // faqimage key otherwise.
                if (isValid(results.getImage())) {
                    intent.putExtra("faqimage", results.getImage());
                }
                context.startActivity(intent);
            } else if (results.getType().equalsIgnoreCase("com")) {
                WebActivity.startWebActivity(context, results.getDocurl(), results.getTitle(), "com");
            } else {
                // Unknown types open in WebActivity only when there is a non-blank URL; with a
                // title they also pass the "com" marker.
                if (isValid(results.getDocurl())) {
                    if (isValid(results.getTitle())) {
                        try {
                            WebActivity.startWebActivity(context, results.getDocurl(), results.getTitle(), "com");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            WebActivity.startWebActivity(context, results.getDocurl());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Runs after every dispatch, even when no screen opened; the reply is only logged.
        new NetworkService().libraryView(context, results.get_id(), new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);

                if (isValid(json)) {
                    Log.d(TAG, "library item view - " + json.toString());
                }
            }
        });
    }

    private String getThumbnail(String url) {
        String imgUrl = null;
        try {
            if (isValid(url)) {
                String[] strarray = url.split("v=");
                imgUrl = "http://img.youtube.com/vi/" + strarray[1] + "/hqdefault.jpg";
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "LibFilesAdapter getThumbnail Exception" + e.getMessage());
        }
        return imgUrl;
    }

    /**
     * Takes the text after "v=" and cuts it at the first &, # or ?. For example,
     * "watch?v=abc123&t=10" gives "abc123". With no "v=" the index throws, and null is returned
     * after logging.
     */
    private String getVideoId(final String url) {
        String videoId = null;
        try {
            if (isValid(url)) {
                String[] strarray = url.split("v=");
                videoId = strarray[1].split("[&#?]")[0];
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "LibFilesAdapter getVideoId Exception" + e.getMessage());
        }
        return videoId;
    }


    /**
     * Asks Vimeo for the video's JSON through AQuery and loads its medium thumbnail into the
     * holder's image. A null reply, a missing thumbnail or a parse error all load GLOBAL_IMAGE_URL
     * alone with the doc_video placeholder.
     */
    public void handleActionGetThumbnail(final ViewHolder holder, String url) {
        try {
            AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String Url, JSONObject json, AjaxStatus status) {
                    if (json == null) {
                        Picasso.with(context)
                                .load(NetworkService.GLOBAL_IMAGE_URL + "")
                                .placeholder(R.drawable.doc_video)
                                .into(holder.categoryDimv);
                    } else {
                        try {
                            // Parse failures are recorded in Crashlytics before the placeholder is
                            // loaded.
                            Vimeo video = GsonUtils.getInstance().gsonToVimeoModel(json);

                            if (isValid(video)) {
                                if (isValid(video.getThumbnail_medium())) {
                                    Picasso.with(context)
                                            .load(video.getThumbnail_medium())
                                            .placeholder(R.drawable.video_thumbnail)
                                            .into(holder.categoryDimv);
                                } else {
                                    Picasso.with(context)
                                            .load(NetworkService.GLOBAL_IMAGE_URL + "")
                                            .placeholder(R.drawable.doc_video)
                                            .into(holder.categoryDimv);
                                }
                            } else {
                                Picasso.with(context)
                                        .load(NetworkService.GLOBAL_IMAGE_URL + "")
                                        .placeholder(R.drawable.doc_video)
                                        .into(holder.categoryDimv);
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Picasso.with(context)
                                    .load(NetworkService.GLOBAL_IMAGE_URL + "")
                                    .placeholder(R.drawable.doc_video)
                                    .into(holder.categoryDimv);
                            e.printStackTrace();
                        }
                    }
                }
            };
            AQuery aq = new AQuery(context);
            aq.ajax("http://vimeo.com/api/v2/video/" + getVideoCode(url) + ".json?callback=showThumb", JSONObject.class, cb);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Picasso.with(context)
                    .load(NetworkService.GLOBAL_IMAGE_URL + "")
                    .placeholder(R.drawable.doc_video)
                    .into(holder.categoryDimv);
            e.printStackTrace();
        }
    }

    // Returns a fixed default code unless the URL is a vimeo.com link
    String getVideoCode(String videoUrl) {
        String VideoCode = "2512794";
        if (videoUrl != null && !videoUrl.trim().equalsIgnoreCase("") && videoUrl.contains("vimeo.com")) {
            int index = videoUrl.lastIndexOf("/");
            VideoCode = videoUrl.substring(index + 1);
            // The whole last segment is the id, whatever its length: "vimeo.com/123456789" gives
            // "123456789".
            if (isValid(VideoCode) && VideoCode.length() >= 7) {
                index = videoUrl.lastIndexOf("/") + 1;
                VideoCode = videoUrl.substring(index);
            }
        }
        return VideoCode;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Both row layouts must contain all five ids; categoryLlay is the view that receives taps.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout categoryLlay;

        private final RelativeLayout categoryRlay;
        private final DeviceFitImageView categoryDimv;
        private final DeviceFitTextView categoryDtxv;
        private final DeviceFitTextView category_count_dtxv;

        public ViewHolder(View itemView) {
            super(itemView);
            this.categoryLlay = (RelativeLayout) itemView.findViewById(R.id.category_llay);
            this.categoryRlay = (RelativeLayout) itemView.findViewById(R.id.category_rlay);
            this.categoryDimv = (DeviceFitImageView) itemView.findViewById(R.id.category_dimv);
            this.categoryDtxv = (DeviceFitTextView) itemView.findViewById(R.id.category_dtxv);
            this.category_count_dtxv = (DeviceFitTextView) itemView.findViewById(R.id.category_count_dtxv);
            this.category_count_dtxv.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when resultlist is null or empty, or when position is larger than its size.
     */
    public HelpFeedDocuments.Results getItem(int position) {
        if (isValid(this.resultlist, position)) {
            return this.resultlist.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // A null or empty resultlist gives a count of 0.
        LogUtils.LOGD("library", "LFA  setFilesAdapter resultlist  " + ((isValid(this.resultlist)) ? this.resultlist.size() : 0));
        return (isValid(this.resultlist)) ? this.resultlist.size() : 0;
    }

    @Override
    public int getItemViewType(final int position) {
        return this.viewMode;
    }

    /**
     * The bus post is queued on the main looper rather than made at once, so it runs after the
     * current click handling returns.
     */
    void postEventOnMainThread(final Object event) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(event);
            }
        });
    }

    /**
     * True only for a non-null list with at least one element.
     */
    public Boolean isValid(final List value) {
        return (value != null) ? ((value.size() > 0) ? true : false) : false;
    }

    /**
     * True for a non-empty list whose size is at least index.
     */
    public Boolean isValid(final List value, final int index) {
        return (isValid(value) ? ((value.size() >= index) ? true : false) : false);
    }

    public Boolean isValid(final Object value) {
        return (value != null) ? true : false;
    }

    /**
     * A string of only spaces counts as invalid, the same as null or "".
     */
    public Boolean isValid(final String value) {
        return (value != null) ? (!value.trim().equalsIgnoreCase("") ? true : false) : false;
    }

    /**
     * Returns the field's text, or sDefValue when the field is null or its text is blank.
     */
    public String defString(final EditText value, final String sDefValue) {
        return (value != null && isValid("" + value.getText())) ?
                "" + value.getText() :
                sDefValue;
    }

    public String defString(final EditText value) {
        return defString(value, "");
    }

    /**
     * Does nothing for a null view; a null value is shown as sDefValue.
     */
    public void defSetText(final TextView textView, final String value, final String sDefValue) {
        if (isValid(textView)) {
            textView.setText(defString(value, sDefValue));
        }
    }

    /**
     * A null value is shown as "", e.g. defSetText(tv, null) clears the text.
     */
    public void defSetText(final TextView textView, final String value) {
        if (isValid(textView)) {
            textView.setText(defString(value));
        }
    }

    public void defSetText(final EditText textView, final String value, final String sDefValue) {
        if (isValid(textView)) {
            textView.setText(defString(value, sDefValue));
        }
    }

    public void defSetText(final EditText textView, final String value) {
        if (isValid(textView)) {
            textView.setText(defString(value));
        }
    }

    public String defString(final String value) {
        return defString(value, "");
    }

    /**
     * Only null is replaced; a blank string such as "  " is returned unchanged.
     */
    public String defString(final String value, final String sDefValue) {
        return (value != null) ?
                value :
                sDefValue;
    }

}
