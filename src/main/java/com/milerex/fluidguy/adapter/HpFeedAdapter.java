/*
 * Binds a list of help-feed documents (PDFs, videos and other types) to recycler rows, each
 * showing a title, an age, a thumbnail and a favorite toggle. Tapping a row either opens a detail
 * fragment in the host HomeActivity or, in read-only mode, posts a LibraryPickerEvent to the event
 * bus. Tapping the favorite icon first flips the item's flag locally, then sends an add or delete
 * request to the favorites endpoint; any failure flips it back. After a successful request, a
 * green status HUD shows briefly and NetworkService is asked to reload the favorites, library
 * counts and the document lists that match the current category.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.Objects.HelpFeedMain;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.GsonUtils;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.activity.MainActivity;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.event.LibraryPickerEvent;
import com.milerex.fluidguy.fragment.DocumentDetailFragment;
import com.milerex.fluidguy.fragment.DocumentVideoDetailFragment;
import com.milerex.fluidguy.model.ErrorMessage;
import com.milerex.fluidguy.model.HelpFeedDocuments;
import com.milerex.fluidguy.model.SuccesMessage;
import com.milerex.fluidguy.model.Vimeo;
import com.milerex.fluidguy.service.NetworkService;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Item count and binding come from the list field, not from getAdapterItemCount; the header and
 * footer hooks below return null or 0.
 */
public class HpFeedAdapter extends UltimateViewAdapter<HpFeedAdapter.SimpleAdapterViewHolder> {
    public static final String VIDEO_URL = "video_url";
    private final HelpFeedDocuments documents;
    /**
     * Starts empty, and is replaced by the documents' results only when that list is non-null and
     * non-empty, so getItemCount never sees null.
     */
    ArrayList<HelpFeedDocuments.Results> list;
    Context context;
    /**
     * Each is replaced by setLoading or setStatus and then shown or hidden by the matching show
     * and hide methods, which act only on the most recent HUD.
     */
    public KProgressHUD hud_progress = null;
    public KProgressHUD hud_status = null;
    private HelpFeedMain HelpfeedObject;
    /**
     * Chooses which document lists are reloaded after a favorite change; it stays null when the
     * read-only constructor is used.
     */
    String category;

    /**
     * Use this form for the normal feed, where rows can be favorited and tapped to open details;
     * readingonly is forced to false.
     */
    public HpFeedAdapter(Context context, HelpFeedDocuments documents, String category) {
        this.documents = documents;
        this.context = context;
        readingonly = false;
        list = new ArrayList<>();
        if (isValid(documents.getResultsList())) {
            list = documents.getResultsList();
        }
        this.category = category;
    }

    /**
     * Use this form for picking from the library; category is left null, so a favorite change here
     * reloads both the "doc" and "video" lists.
     */
    public HpFeedAdapter(Context context, HelpFeedDocuments documents, boolean readingonly) {
        this.documents = documents;

        this.readingonly = readingonly;
        this.context = context;
        list = new ArrayList<>();
        if (isValid(documents.getResultsList())) {
            list = documents.getResultsList();
        }

    }

    /**
     * When true, the favorite icon is hidden and a row tap posts a picker event instead of opening
     * a detail fragment.
     */
    boolean readingonly = false;
    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because RecyclerView attaches the view
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_helpfeed, parent, false);
        SimpleAdapterViewHolder viewHolder = new SimpleAdapterViewHolder(view);

        return viewHolder;
    }

    @Override
    public SimpleAdapterViewHolder onCreateViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindViewHolder(SimpleAdapterViewHolder holder, int position) {

        // Returns null for an out-of-range position, and the isValid check below then leaves the
        // recycled row's views unchanged.
        final HelpFeedDocuments.Results results = getItem(position);
        // Clearing the tag first means that a late Vimeo thumbnail reply, which matches on this
        // tag, is dropped if the recycled row now shows a different item.
        holder.document_imv.setTag(null);

        if (isValid(results)) {
            holder.titlename.setText(defString(results.getTitle()));
            holder.days.setText(results.getDaysSincePosted());

            // PDFs load their server thumbnail over a PDF placeholder; videos try YouTube or Vimeo
            // first; every other case falls back to the server thumbnail with the video
            // placeholder.
            if (results.getType().equalsIgnoreCase("pdf")) {
                Picasso.with(context).load(NetworkService.GLOBAL_IMAGE_URL +
                        results.getThumbnail()).placeholder(R.drawable.doc_pdf).into(holder.document_imv);
            } else if (results.getType().equalsIgnoreCase("video")) {
                String docurl = results.getDocurl();
                if (isValid(docurl)) {


                    // Only a URL with a "v=" query gives a YouTube image URL; otherwise
                    // getThumbnail returns null and the server thumbnail is used.
                    if (docurl.contains("youtube")) {
                        String url = getThumbnail(results.getDocurl());
                        if (isValid(url)) {
                            Picasso.with(context).load(url).placeholder(R.drawable.album_placeholder_1).into(holder.document_imv);
                        } else {
                            Picasso.with(context).load(NetworkService.GLOBAL_IMAGE_URL + results.getThumbnail()).placeholder(R.drawable.video_thumbnail).into(holder.document_imv);
                        }
                    } else if (docurl.contains("vimeo.com")) {
                        // Loads asynchronously; the image is set later from the Vimeo API
                        // response, if the row still shows this URL.
                        handleActionGetThumbnail(holder, results.getDocurl());
                    } else {
                        Picasso.with(context).load(NetworkService.GLOBAL_IMAGE_URL + results.getThumbnail()).placeholder(R.drawable.video_thumbnail).into(holder.document_imv);

                    }
                } else {
                    Picasso.with(context).load(NetworkService.GLOBAL_IMAGE_URL + results.getThumbnail()).placeholder(R.drawable.video_thumbnail).into(holder.document_imv);
                }
            } else {
                Picasso.with(context).load(NetworkService.GLOBAL_IMAGE_URL + results.getThumbnail()).placeholder(R.drawable.video_thumbnail).into(holder.document_imv);
            }

            // Selected state draws the icon as favorited, and it is set even in read-only mode
            // where the icon is hidden.
            holder.fav_dimv.setSelected(results.isFavorite());
            if (readingonly) {
                holder.fav_dimv.setVisibility(View.INVISIBLE);
            } else {
                holder.fav_dimv.setVisibility(View.VISIBLE);

                holder.fav_dimv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.LOGD("alex", "HFA  setOnClickListener");
                        // The flag is flipped before the request, so the test below reads the new
                        // value: now favorite means add, now not favorite means delete. The
                        // position is the one from bind time.
                        toggelelike(position);

                        // If the request fails, the web methods call toggelelike again and so
                        // restore the earlier value.
                        if (results.isFavorite()) {
                            docMakeFavWeb(results, position);
                        } else {
                            docDeleteFavWeb(results, position);

                        }

                    }
                });
            }
            holder.help_llay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The event is posted through the main looper, so bus subscribers receive it
                    // on the UI thread.
                    if(readingonly){

                        postEventOnMainThread(new LibraryPickerEvent(true,results));
                    }else {

                    if(!readingonly) {
                        // Title and type default to empty strings; url and days are added only
                        // when non-blank, so the detail fragment must allow those keys to be
                        // absent.
                        Bundle bundle = new Bundle();
                        bundle.putString("title", defString(results.getTitle()));
                        bundle.putString("type", defString(results.getType()));

                        if (isValid(results.getDocurl())) {
                            bundle.putString("url", results.getDocurl());
                        }
                        if (isValid(results.getCreatedAt())) {
                            bundle.putString("days", results.getCreatedAt());
                        }
                        bundle.putInt(" position", position);
                        bundle.putString("category", category);
                        // Only the "video" type, in any letter case, opens the video detail
                        // screen; every other type opens the document detail screen.
                        if (results.getType().equalsIgnoreCase("video")) {

                            showFragmentHomeActivity(new DocumentVideoDetailFragment(), bundle);
                        } else {
                            showFragmentHomeActivity(new DocumentDetailFragment(), bundle);
                        }
                    }
                    }
                }
            });
        }
    }

    /**
     * Flips the favorite flag on the item and redraws every row; with an out-of-range position
     * getItem returns null and this throws.
     */
    private void toggelelike(int position) {
        HelpFeedDocuments.Results h = getItem(position);
        h.setFavorite(!h.isFavorite());
        notifyDataSetChanged();
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public SimpleAdapterViewHolder newFooterHolder(View view) {
        return null;
    }

    private String getThumbnail(String url) {
        try {
            if (isValid(url)) {
                // With no "v=" in the URL the split has one element, so index 1 throws; the catch
                // below swallows that and the method returns null.
                String imgid = url.split("v=")[1];
                String imgurl = "http://img.youtube.com/vi/" + imgid + "/hqdefault.jpg";
                return imgurl;
            }
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public SimpleAdapterViewHolder newHeaderHolder(View view) {
        return null;
    }

    @Override
    public long generateHeaderId(int position) {
        return 0;
    }

    @Override
    public int getAdapterItemCount() {
        return 0;
    }

    /**
     * Bounds are checked through isValid(list, position), so an empty or null list gives null
     * rather than an exception.
     */
    private HelpFeedDocuments.Results getItem(int position) {
        if (isValid(list, position))
            return list.get(position);
        else
            return null;
    }

    @Override
    public int getItemCount() {
        // The row count is the backing list's size, which can be zero but never comes from a null
        // list.
        return list.size();
    }

    /**
     * Whitespace-only strings count as invalid, because the check trims before comparing with the
     * empty string.
     */
    public Boolean isValid(String str) {
        boolean flag;
        flag = false;
        if (str != null) {
            if (!str.trim().equalsIgnoreCase("")) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Overload resolution picks this form only for arguments not statically typed as String or
     * List, such as Results, SuccesMessage or Vimeo, and it tests just for null.
     */
    public Boolean isValid(Object list) {
        boolean flag;
        flag = false;
        if (list != null) {
            flag = true;
        }
        return flag;
    }

    /**
     * An empty list counts as invalid, the same as null.
     */
    public Boolean isValid(List list) {
        boolean flag;
        flag = false;
        if (list != null) {
            if (list.size() > 0) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Passes when the list is non-empty and position is below its size; position 3 passes for a
     * list of four.
     */
    public Boolean isValid(List list, int position) {
        boolean flag;
        flag = false;
        if (isValid(list)) {
            if (list.size() > position) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Sends a POST to classes/favorites to mark the document as a favorite; the caller must
     * already have flipped the flag to true, because every failure path calls toggelelike to undo
     * it.
     */
    public void docMakeFavWeb(final HelpFeedDocuments.Results results, final int position) {
        // setLoading must come first: showProgress does nothing while hud_progress is still null.
        setLoading();
        showProgress();
        try {
            AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    hideProgress();
                    // A null JSON body covers network errors and non-JSON responses; every such
                    // case shows a retry toast and reverts the flag.
                    if (json == null) {
                        // A 401 status is treated as an expired session: the user is signed out of
                        // Google if a client exists and sent back to the login screen.
                        if (status.getCode() == 401) {
                            ToastHandler.newInstance(context).mustShowToast(" Please login again..");
                            if (Constants.googleSignInClienttemp != null) {
                                Constants.googleSignInClienttemp.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        LogUtils.LOGD("sam1", "mGoogleSignInClient.signOut() done");
                                    }
                                });
                            }
                            Constants.isgooglesignin = false;

                            // NEW_TASK together with CLEAR_TASK starts MainActivity on a fresh
                            // task and removes the current activities, so the user cannot go back
                            // into the signed-in screens.
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra(Constants.ISDASHBOARD, false);
                            context.startActivity(intent);
                        }
                        Toast.makeText(context, context.getString(R.string.please_try_again), Toast.LENGTH_SHORT).show();
                        // Runs for every null response, including 401, so the local favorite flag
                        // is restored.
                        toggelelike(position);
                    } else if (json != null) {

                        try {
                            // Any non-null parsed SuccesMessage counts as success; a null parse or
                            // an exception reverts the flag.
                            SuccesMessage succesMessage = GsonUtils.getInstance().gsonToSuccesMessage(json);
                            if (isValid(succesMessage)) {
                                setStatus(context.getString(R.string.Done));
                                showStatus();

                                // Reloads the favorites list and library counts, then the general
                                // document list, using the same 0 and 5 arguments everywhere.
                                NetworkService.startActionHelpFeedDocumentsFav(context, 0, 5);
                                NetworkService.startActionLIBCount(context);
                                NetworkService.startActionHelpFeedDocuments(context, 0, 5);
                                // "Fav" (any case) or a blank category reloads both the doc and
                                // video lists; any other category reloads just that one list.
                                if (isValid(category)) {
                                    if (category.equalsIgnoreCase("Fav")) {
                                        NetworkService.startActionHelpFeedDocuments(context, 0, 5, "doc");
                                        NetworkService.startActionHelpFeedDocuments(context, 0, 5, "video");
                                    } else {
                                        NetworkService.startActionHelpFeedDocuments(context, 0, 5, category);
                                    }
                                } else {
                                    NetworkService.startActionHelpFeedDocuments(context, 0, 5, "doc");
                                    NetworkService.startActionHelpFeedDocuments(context, 0, 5, "video");
                                }


                                // The Done HUD is dismissed after 1200 ms; new Handler() uses the
                                // looper of the thread running this callback.
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideStatus();
                                    }
                                }, 1200);
                            } else {
                                ToastHandler.newInstance(context).mustShowToast(context.getString(R.string.Please_Try_Again));
                                toggelelike(position);
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            ToastHandler.newInstance(context).mustShowToast(context.getString(R.string.Please_Try_Again));
                            toggelelike(position);
                            e.printStackTrace();
                        }
                    }
                }
            };
            AQuery aqcalls = new AQuery(context);
            // The app id and key headers go on every request; the access token is added only when
            // PrefManager holds a non-blank one.
            cb.header("support-app-id", "appid");
            cb.header("support-app-key", "appkey");
            cb.header("Content-Type", "application/json");

            String accessToken = PrefManager.getInstance(context).getAccessToken();

            if (isValid(accessToken)) {
                cb.header("AccessToken", accessToken);
            }
            // putOpt skips null values, so fields the item lacks are left out of the body instead
            // of being sent as null.
            JSONObject jsonobj = new JSONObject();

            jsonobj.putOpt("libraryid", results.get_id());
            jsonobj.putOpt("userid", PrefManager.getInstance(context).getProfileID());
            jsonobj.putOpt("type", results.getType());
            jsonobj.putOpt("companyid", results.getCompanyid());
            jsonobj.putOpt("category", results.getCategory());
            jsonobj.putOpt("isFavorite", true);
            jsonobj.putOpt("title", results.getTitle());
            jsonobj.putOpt("thumbnail", results.getThumbnail());
            jsonobj.putOpt("docurl", results.getDocurl());

            // AQuery sends the JSONObject as the POST body and later calls cb with the parsed JSON
            // reply or null.
            aqcalls.post(NetworkService.GLOBALURL + "classes/favorites", jsonobj, JSONObject.class, cb);
        } catch (Exception E) {
            FirebaseCrashlytics.getInstance().recordException(E);
            toggelelike(position);
            hideProgress();
            E.printStackTrace();
            LogUtils.LOGD("exception", "BaseFragment FAV add" + E.getMessage());
        }
        hideProgress();

    }

    /**
     * The context must be a HomeActivity, or this cast throws ClassCastException when a row is
     * tapped.
     */
    public void showFragmentHomeActivity(Fragment fragment, Bundle bundle) {

        ((HomeActivity) context).showFragment(fragment, bundle);
    }

    /**
     * Posting through the main looper delivers the event on the UI thread even when called from a
     * background thread; the String overload does the same for string events.
     */
    public void postEventOnMainThread(final Object event) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(event);
            }
        });
    }

    public void postEventOnMainThread(final String event) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(event);
            }
        });
    }
    /**
     * Sends a DELETE for the favorite record; the caller must already have flipped the flag to
     * false, since every failure path calls toggelelike to undo it.
     */
    public void docDeleteFavWeb(final HelpFeedDocuments.Results results, final int position) {
        setLoading();
        showProgress();
        try {
            AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    LogUtils.LOGD("alex", "BaseFragment json " + json);
                    LogUtils.LOGD("alex", "BaseFragment status " + status);
                    hideProgress();
                    if (json == null) {

                        // On a null reply the flag is reverted and a retry toast shown before the
                        // 401 check; a 401 then adds the sign-out and login redirect.
                        toggelelike(position);
                        ToastHandler.newInstance(context).mustShowToast(context.getString(R.string.please_try_again));

                        if (status.getCode() == 401) {
                            ToastHandler.newInstance(context).mustShowToast(" Please login again..");
                            if (Constants.googleSignInClienttemp != null) {
                                Constants.googleSignInClienttemp.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        LogUtils.LOGD("sam1", "mGoogleSignInClient.signOut() done");
                                    }
                                });
                            }
                            Constants.isgooglesignin = false;

                            Intent intent = new Intent(context, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra(Constants.ISDASHBOARD, false);
                            context.startActivity(intent);
                        }
                        LogUtils.LOGD("alex", "BaseFragment  json null ");
                    } else {
                        try {
                            // The reply is parsed as an ErrorMessage, and any non-null result
                            // counts as a successful delete, which triggers the same reloads and
                            // category rules as the add path.
                            ErrorMessage succesMessage = GsonUtils.getInstance().gsonToErrorMessage(json);
                            if (isValid(succesMessage)) {
                                setStatus(context.getString(R.string.Done));
                                showStatus();
                                NetworkService.startActionHelpFeedDocumentsFav(context, 0, 5);

                                NetworkService.startActionLIBCount(context);

                                NetworkService.startActionHelpFeedDocuments(context, 0, 5);
                                if (isValid(category)) {
                                    if (category.equalsIgnoreCase("Fav")) {
                                        NetworkService.startActionHelpFeedDocuments(context, 0, 5, "doc");
                                        NetworkService.startActionHelpFeedDocuments(context, 0, 5, "video");
                                    } else {
                                        NetworkService.startActionHelpFeedDocuments(context, 0, 5, category);
                                    }
                                } else {
                                    NetworkService.startActionHelpFeedDocuments(context, 0, 5, "doc");
                                    NetworkService.startActionHelpFeedDocuments(context, 0, 5, "video");
                                }

                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideStatus();
                                    }
                                }, 1200);
                            } else {
                                ToastHandler.newInstance(context).mustShowToast(context.getString(R.string.Please_Try_Again));
                                LogUtils.LOGD("alex", "BaseFragment  else  not valid response");
                                toggelelike(position);
                            }

                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            ToastHandler.newInstance(context).mustShowToast(context.getString(R.string.Please_Try_Again));
                            toggelelike(position);
                            LogUtils.LOGD("alex", "BaseFragment  exception" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
            };
            AQuery aqcalls = new AQuery(context);
            cb.header("support-app-id", "appid");
            cb.header("support-app-key", "appkey");
            String accessToken = PrefManager.getInstance(context).getAccessToken();
            if (isValid(accessToken)) {
                cb.header("AccessToken", accessToken);
            }
            // The favorite record id is preferred when non-blank; otherwise the document's own id
            // is used in the URL.
            String id = null;
            id = results.get_id();
            if (isValid(results.getFavoriteid())) {
                id = results.getFavoriteid();
            }
            String url = NetworkService.GLOBALURL + "classes/favorites/" + id;
            if (isValid(url)) {
                // The reply goes to the same callback shape as the add path, so both paths handle
                // 401, toasts and reverts in the same way.
                aqcalls.delete(url, JSONObject.class, cb);
            } else {
                hideProgress();
                toggelelike(position);
                LogUtils.LOGD("alex", "BaseFragment else docDeleteFavWeb");
            }
            LogUtils.LOGD("alex", "BaseFragment url" + url);
        } catch (Exception E) {
            FirebaseCrashlytics.getInstance().recordException(E);
            toggelelike(position);
            hideProgress();
            LogUtils.LOGD("exception", "BaseFragment FAV Delete" + E.getMessage());
            ToastHandler.newInstance(context).mustShowToast("Please try again");
            E.printStackTrace();
        }
    }

    /**
     * Gets a Vimeo thumbnail for a row by calling the Vimeo v2 JSON API for the id that
     * getVideoCode extracts; any failure shows the video placeholder.
     */
    public void handleActionGetThumbnail(final SimpleAdapterViewHolder holder, final String videourl) {
        try {
            // The tag records which URL this request belongs to; the callback compares against it
            // to detect a recycled holder.
            holder.document_imv.setTag(videourl);

            AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    // The callback runs later, so by then the holder may already be bound to
                    // another row; in that case the result is dropped.
                    if (videourl != null && !videourl.equals(holder.document_imv.getTag())) {
                        return;
                    }
                    if (json == null) {
                        // Loading the bare GLOBAL_IMAGE_URL keeps the video placeholder on screen
                        // while Picasso tries that address.
                        Picasso.with(context).load("" + NetworkService.GLOBAL_IMAGE_URL).placeholder(R.drawable.video_thumbnail).into(holder.document_imv);
                    } else {

                        try {
                            // Only thumbnail_medium is used; a missing or blank value takes the
                            // same placeholder path as a failed request.
                            Vimeo vimeodata = GsonUtils.getInstance().gsonToVimeoModel(json);
                            if (isValid(vimeodata)) {
                                if (isValid(vimeodata.getThumbnail_medium())) {
                                    Picasso.with(context).load(vimeodata.getThumbnail_medium()).placeholder(R.drawable.album_placeholder_1).into(holder.document_imv);
                                } else {
                                    Picasso.with(context).load("" + NetworkService.GLOBAL_IMAGE_URL).placeholder(R.drawable.video_thumbnail).into(holder.document_imv);
                                }

                            } else {
                                Picasso.with(context).load("" + NetworkService.GLOBAL_IMAGE_URL).placeholder(R.drawable.video_thumbnail).into(holder.document_imv);
                            }
                        } catch (Exception e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            Picasso.with(context).load("" + NetworkService.GLOBAL_IMAGE_URL).placeholder(R.drawable.video_thumbnail).into(holder.document_imv);
                            e.printStackTrace();
                        }
                    }
                }
            };
            AQuery aqcalls = new AQuery(context);
            // The id is put into the API path; a malformed URL reaches the catch below and shows
            // the placeholder.
            String url = "http://vimeo.com/api/v2/video/" + getVideoCode(videourl) + ".json?callback=showThumb";

            aqcalls.ajax(url, JSONObject.class, cb);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Picasso.with(context).load("" + NetworkService.GLOBAL_IMAGE_URL).placeholder(R.drawable.video_thumbnail).into(holder.document_imv);
            e.printStackTrace();
        }
    }

    // Takes the last path segment of a vimeo URL as the video id, falling back to a default id
    String getVideoCode(String url) {
        String videoCode = "2512794";
        if (!(url == null || url.trim().equalsIgnoreCase("") || !url.contains("vimeo.com"))) {
            videoCode = url.substring(url.lastIndexOf("/") + 1);
            if(isValid(videoCode)) {
                // Both branches end up returning the same last path segment, whatever its length.
                if (videoCode.length() < 7) {
                    return videoCode;
                } else {
                    videoCode = url.substring(url.lastIndexOf("/") + 1);
                }
            }
        }
        return videoCode;
    }
    /**
     * Holds the row views found once, so binding does not search the view tree again for each row.
     */
    public class SimpleAdapterViewHolder extends RecyclerView.ViewHolder {
        private final DeviceFitTextView titlename;
        private final DeviceFitTextView days;
        private final ImageView document_imv;
        private final DeviceFitImageView fav_dimv;
        private final LinearLayout help_llay;

        public SimpleAdapterViewHolder(View itemView) {
            super(itemView);
            // Each id must exist in list_item_helpfeed with the type used in its cast, or
            // inflating a row throws.
            titlename = (DeviceFitTextView) itemView.findViewById(R.id.tvText);
            days = (DeviceFitTextView) itemView.findViewById(R.id.tvDays);
            document_imv = (ImageView) itemView.findViewById(R.id.document_imv);
            fav_dimv = (DeviceFitImageView) itemView.findViewById(R.id.fav_dimv);
            help_llay = (LinearLayout) itemView.findViewById(R.id.help_llay);

        }


    }


    /**
     * Set the status message
     */
    public void setStatus(String status) {
        // Builds a non-cancellable green HUD with a custom text view showing the message; it is
        // only stored here and appears when showStatus is called.
        View v = LayoutInflater.from(context).inflate(R.layout.status_dialog, null, false);
        KProgressHUD hud = null;
        DeviceFitTextView textv = (DeviceFitTextView) v.findViewById(R.id.status_dtxv);
        textv.setText("" + status);
        hud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCustomView(v)
                .setWindowColor(context.getResources().getColor(R.color.md_green_500))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        // Replaces the earlier reference, so hideStatus acts only on the HUD created last.
        hud_status = hud;
    }

    /**
     * Set the Loading message
     */
    public void setLoading() {
        KProgressHUD hud = null;

        // Creates a cancellable "Please wait" HUD that the user can dismiss, stored in
        // hud_progress until showProgress displays it.
        hud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(context.getString(R.string.Please_wait))
                .setAnimationSpeed(2)
                .setCancellable(true)
                .setMaxProgress(100)
                .setDimAmount(0.5f);

        hud_progress = hud;
    }

    /**
     * Set the Loading message
     */
    public void setLoading(String status) {
        KProgressHUD hud = null;

        hud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("" + status)
                .setAnimationSpeed(2)
                .setCancellable(true)
                .setMaxProgress(100)
                .setDimAmount(0.5f);

        hud_progress = hud;
    }


    /**
     * Set the default status message
     */
    public void setStatus() {
        // Same as setStatus(String) but with the default "Please wait" label and no custom view or
        // window color.
        KProgressHUD hud = null;

        hud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(context.getString(R.string.Please_wait))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        hud_status = hud;
    }

    /**
     * Show the loading message and disable touch
     */
    public void showProgress() {
        // The guards make repeated calls harmless and make the call a no-op before any setLoading.
        if (hud_progress != null && !hud_progress.isShowing()) {
            hud_progress.show();
        }
    }

    /**
     * Hide the loading message and enable touch
     */
    public void hideProgress() {
        // Safe to call more than once, which matters because the web methods hide progress on
        // several paths.
        if (hud_progress != null && hud_progress.isShowing()) {
            hud_progress.dismiss();
        }
    }

    /**
     * Show the status message and disable touch
     */
    public void showStatus() {
        // Does nothing until setStatus has created a HUD.
        if (hud_status != null && !hud_status.isShowing()) {
            hud_status.show();
        }
    }

    /**
     * Hide the status message and enable touch
     */
    public void hideStatus() {
        // Called from the delayed runnable after success, and does nothing if the HUD has already
        // been dismissed.
        if (hud_status != null && hud_status.isShowing()) {
            hud_status.dismiss();
        }
    }
    /**
     * Turns null into an empty string so setText and Bundle values never get null.
     */
    public String defString(String str) {
        if (str != null) {
            return str;
        } else {
            return "";
        }
    }

    /**
     * Same as defString(String) but with a caller-chosen fallback in place of the empty string.
     */
    public String defString(String str, String retstr) {
        if (str != null) {
            return str;
        } else {
            return retstr;
        }
    }
}
