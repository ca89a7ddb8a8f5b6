/*
 * Backs a list of help-feed documents, one row per item, each with a title, an age text, a
 * thumbnail and a favorite toggle. getView inflates or reuses a row and initializeViews binds it,
 * picking the thumbnail source from the document type and the video URL host. Tapping the favorite
 * icon flips the item's flag locally first, then docMakeFavWeb or docDeleteFavWeb sends the change
 * to the server and flips it back if the call fails. In reading-only mode a row tap posts a
 * LibraryPickerEvent instead of opening a detail fragment in HomeActivity. Two progress HUD fields
 * are shared by all requests, and every set* builder dismisses both before building a new one, so
 * only one HUD is on screen at a time.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * List adapter whose context must be a HomeActivity when rows can be tapped in normal mode,
 * because detail navigation casts the context to that class.
 */
public class HelpfeedAdapter extends BaseAdapter {
    /**
     * Rows shown by the adapter; getCount calls size on it, so it must not be null. Constructors
     * that take a list keep the caller's reference, so outside changes appear after
     * notifyDataSetChanged.
     */
    ArrayList<HelpFeedDocuments.Results> list;
    /**
     * When true the favorite icon is hidden and a row tap posts a picker event instead of opening
     * a detail screen.
     */
    boolean readingonly = false;
    Context context;
    LayoutInflater mLayoutInflater;
    /**
     * Built by setLoading and setStatus, shown and hidden by the show and hide helpers; both stay
     * null until first built.
     */
    public KProgressHUD hud_progress = null, hud_status = null;
    public static final String VIDEO_URL = "video_url";
    /**
     * Passed to the detail fragments and used after a favorite change to choose which category
     * lists to refresh; null in constructors that do not take it.
     */
    String category;
    /**
     * Kept only by the constructors that receive the whole response wrapper.
     */
    private HelpFeedDocuments docs;

    /**
     * Starts with an empty list and adopts the wrapper's results only when they are non-null and
     * non-empty, so a missing result list gives zero rows instead of a failure in getCount.
     */
    public HelpfeedAdapter(Context context, HelpFeedDocuments docs, boolean readingonly) {
        this.docs = docs;
        this.readingonly = readingonly;
        this.context = context;
        list = new ArrayList<>();
        mLayoutInflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        if (isValid(docs.getResultsList())) {
            list = docs.getResultsList();
        }
    }

    /**
     * Stores the given list as is; a null list breaks getCount, so callers must pass at least an
     * empty list.
     */
    public HelpfeedAdapter(Context context, ArrayList<HelpFeedDocuments.Results> list, boolean readingonly) {
        this.list = list;
        this.context = context;
        this.readingonly = readingonly;
        mLayoutInflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Same empty-list fallback as the other wrapper constructor, with favorites enabled and a
     * category recorded for later refreshes.
     */
    public HelpfeedAdapter(Context context, HelpFeedDocuments docs, String category) {
        this.docs = docs;
        this.context = context;
        this.readingonly = false;
        list = new ArrayList<>();
        mLayoutInflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        if (isValid(docs.getResultsList())) {
            list = docs.getResultsList();
        }
        this.category = category;
    }

    /**
     * Reading-only keeps its default of false, so favorites and detail navigation are active.
     */
    public HelpfeedAdapter(Context context, ArrayList<HelpFeedDocuments.Results> list, String category) {
        this.list = list;
        this.context = context;
        this.category = category;
        mLayoutInflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * No category is set, so after a favorite change the refresh falls back to both the doc and
     * video lists.
     */
    public HelpfeedAdapter(Context context, ArrayList<HelpFeedDocuments.Results> list) {
        this.list = list;
        this.context = context;
        mLayoutInflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they change whenever rows are added or removed.
        return position;
    }

    /**
     * Flips the favorite flag of the item at this position and redraws. The tap handler uses it
     * for the immediate change, and the server callbacks call it again on failure to undo that
     * change, since two flips restore the original value.
     */
    private void toggelelike(int position) {
        HelpFeedDocuments.Results docs = getItem(position);
        docs.setFavorite(!docs.isFavorite());
        notifyDataSetChanged();
    }

    private String getThumbnail(String youtubecode) {
        String thumbnail = null;
        try {
            // A URL without "v=" splits into one piece, so temp[1] throws; the empty catch then
            // leaves the result null, and the caller uses the server thumbnail instead.
            if (isValid(youtubecode)) {
                String[] temp = youtubecode.split("v=");
                thumbnail = "http://img.youtube.com/vi/" + temp[1] + "/hqdefault.jpg";
            }
        } catch (Exception ex) {
        }
        return thumbnail;
    }

    @Override
    public HelpFeedDocuments.Results getItem(int position) {
        // Returns null when the list is null or empty; callers such as initializeViews check for
        // that before binding.
        if (isValid(list, position)) {
            return list.get(position);
        } else {
            return null;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleAdapterViewHolder holder = null;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.list_item_helpfeed, null);
            holder = new SimpleAdapterViewHolder(convertView);
            convertView.setTag(holder);
        }
        // The tag read covers both new and recycled rows, because a fresh row had its holder
        // stored just above.
        initializeViews((SimpleAdapterViewHolder) convertView.getTag(), position);
        return convertView;
    }

    /**
     * Binds one item into a row. The thumbnail comes from the server thumbnail path, a derived
     * YouTube image or an async Vimeo lookup, and both click listeners are set to act on this item
     * and position.
     */
    public void initializeViews(SimpleAdapterViewHolder holder, int position) {
        HelpFeedDocuments.Results docs = getItem(position);
        // A null item skips all binding.
        if (isValid(docs)) {
            holder.titlename.setText(defString(docs.getTitle()));
            holder.days.setText(docs.getDaysSincePosted());
            String type = docs.getType();
            // A null or blank type becomes "" so the equalsIgnoreCase calls below cannot throw,
            // and such items fall through to the generic thumbnail branch.
            if (!isValid(type)) {
                type = "";
            }
            // PDFs load the server thumbnail path appended to GLOBAL_IMAGE_URL, showing the PDF
            // placeholder until it arrives.
            if (type.equalsIgnoreCase("pdf")) {
                Picasso.with(context).load(NetworkService.GLOBAL_IMAGE_URL + docs.getThumbnail()).placeholder(R.drawable.doc_pdf).into(holder.document_imv);
            } else if (type.equalsIgnoreCase("video")) {
                String vurl = docs.getDocurl();
                if (isValid(vurl)) {
                    // The host is matched by substring: YouTube URLs derive an image from the
                    // video id, and fall back to the server thumbnail when no id can be extracted.
                    if (vurl.contains("youtube")) {
                        String thumb = getThumbnail(docs.getDocurl());
                        if (isValid(thumb)) {
                            Picasso.with(context).load(thumb).placeholder(R.drawable.album_placeholder_1).into(holder.document_imv);
                        } else {
                            Picasso.with(context).load(NetworkService.GLOBAL_IMAGE_URL + docs.getThumbnail()).placeholder(R.drawable.video_thumbnail).into(holder.document_imv);
                        }
                    } else if (vurl.contains("vimeo.com")) {
                        // Vimeo thumbnails need a network lookup, so the image is set later by the
                        // callback into this same holder.
                        handleActionGetThumbnail(holder, docs.getDocurl());
                    } else {
                        Picasso.with(context).load(NetworkService.GLOBAL_IMAGE_URL + docs.getThumbnail()).placeholder(R.drawable.video_thumbnail).into(holder.document_imv);
                    }
                } else {
                    Picasso.with(context).load(NetworkService.GLOBAL_IMAGE_URL + docs.getThumbnail()).placeholder(R.drawable.video_thumbnail).into(holder.document_imv);
                }
            } else {
                Picasso.with(context).load(NetworkService.GLOBAL_IMAGE_URL + docs.getThumbnail()).placeholder(R.drawable.video_thumbnail).into(holder.document_imv);
            }
            // The selected state mirrors the favorite flag, so the icon updates whenever the row
            // is rebound after a toggle.
            holder.fav_dimv.setSelected(docs.isFavorite());
            if (readingonly) {
                // INVISIBLE keeps the icon's space in the layout, so rows line up the same in both
                // modes.
                holder.fav_dimv.setVisibility(View.INVISIBLE);
            } else {
                holder.fav_dimv.setVisibility(View.VISIBLE);
                // A new listener is set on every bind so it captures the current position and
                // item, not those of an earlier row that used this view.
                holder.fav_dimv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.LOGD("robin", "HFA  setOnClickListener");
                        // The flag is flipped before it is read, so the new value chooses the
                        // request: an item that was not a favorite becomes one and goes to
                        // docMakeFavWeb.
                        toggelelike(position);
                        if (docs.isFavorite()) {
                            docMakeFavWeb(docs, position);
                        } else {
                            docDeleteFavWeb(docs, position);
                        }
                    }
                });
            }
            // A row tap either hands the item to a picker listener or opens a detail screen for
            // it.
            holder.help_llay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (readingonly) {
                        // The event reaches the bus on the main thread through
                        // postEventOnMainThread.
                        postEventOnMainThread(new LibraryPickerEvent(true, docs));
                    } else {
                        if (!readingonly) {
                            // Title and type default to "" when null, while url and days are added
                            // only when non-blank, so the detail fragments must cope with those
                            // keys being absent. The days key carries the created-at value.
                            Bundle args = new Bundle();
                            args.putString("title", defString(docs.getTitle()));
                            args.putString("type", defString(docs.getType()));
                            if (isValid(docs.getDocurl())) {
                                args.putString("url", docs.getDocurl());
                            }
                            if (isValid(docs.getCreatedAt())) {
                                args.putString("days", docs.getCreatedAt());
                            }
                            args.putInt(" position", position);
                            // Category may be null here when the adapter was built without one.
                            args.putString("category", category);

                            // Only the video type opens the video detail fragment; every other
                            // type, including an empty one, opens the document detail fragment.
                            if (defString(docs.getType()).equalsIgnoreCase("video")) {
                                showFragmentHomeActivity(new DocumentVideoDetailFragment(), args);
                            } else {
                                showFragmentHomeActivity(new DocumentDetailFragment(), args);
                            }

                        }
                    }
                }
            });
        }
    }

    /**
     * False for null and for text that is empty after trimming, so " " counts as invalid.
     */
    public Boolean isValid(String string) {
        if (string != null) {
            return !string.trim().equalsIgnoreCase("");
        } else {
            return false;
        }
    }

    /**
     * Java picks this overload for any argument that is not a String or List, such as parsed
     * messages, models and HUDs, so it checks only for null.
     */
    public Boolean isValid(Object object) {
        return object != null;
    }

    /**
     * True only for a non-null list with at least one element.
     */
    public Boolean isValid(List valueList) {
        if (valueList != null) {
            return valueList.size() > 0;
        } else {
            return false;
        }
    }

    /**
     * True when the list is non-empty and holds at least size elements; for a list of 3, size 3
     * gives true and size 4 gives false.
     */
    public Boolean isValid(List valueList, int size) {
        if (isValid(valueList)) {
            return valueList.size() >= size;
        } else {
            return false;
        }
    }

    /**
     * Dismisses any visible HUD, then builds a non-cancellable green status HUD whose custom view
     * shows msg. It is only built here; showStatus must be called to display it.
     */
    public void setStatus(String msg) {
        if (isValid(hud_progress)) {
            hideProgress();
        }
        if (isValid(hud_status)) {
            hideStatus();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.status_dialog, null, false);
        DeviceFitTextView status_dtxv = (DeviceFitTextView) view.findViewById(R.id.status_dtxv);
        // Concatenation with "" turns a null msg into the text "null" instead of throwing.
        status_dtxv.setText("" + msg);
        hud_status = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCustomView(view)
                .setWindowColor(context.getResources().getColor(R.color.md_green_500))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }

    /**
     * Looks up the row's child views once per inflated row, so rebinding a recycled row needs no
     * further view lookups.
     */
    public class SimpleAdapterViewHolder {
        private final DeviceFitTextView titlename, days;
        private final ImageView document_imv;
        private final DeviceFitImageView fav_dimv;
        private final LinearLayout help_llay;

        public SimpleAdapterViewHolder(View view) {
            titlename = (DeviceFitTextView) view.findViewById(R.id.tvText);
            days = (DeviceFitTextView) view.findViewById(R.id.tvDays);
            document_imv = (ImageView) view.findViewById(R.id.document_imv);
            fav_dimv = (DeviceFitImageView) view.findViewById(R.id.fav_dimv);
            help_llay = (LinearLayout) view.findViewById(R.id.help_llay);
        }
    }

    /**
     * The cast requires the adapter's context to be a HomeActivity; any other context throws
     * ClassCastException on a row tap.
     */
    public void showFragmentHomeActivity(Fragment fragment, Bundle args) {
        ((HomeActivity) context).showFragment(fragment, args);
    }

    /**
     * Posts the event to the bus from the main looper. Even when called on the main thread, the
     * post runs on a later pass of the message loop rather than at once.
     */
    public void postEventOnMainThread(final Object event) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(event);
            }
        });
    }

    /**
     * Same as the Object overload; the string is copied into a final local so the anonymous
     * Runnable can capture it.
     */
    public void postEventOnMainThread(String event) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final String finalEvent1 = event;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(finalEvent1);
            }
        });
    }

    /**
     * Sends an add-favorite request for doc. The caller has already flipped the local flag to
     * true, so every failure path calls toggelelike to flip it back. A progress HUD is built and
     * shown before the request is sent.
     */
    public void docMakeFavWeb(final HelpFeedDocuments.Results doc, final int position) {
        setLoading();
        showProgress();
        try {
            AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    hideProgress();
                    // A null JSON result means the request failed. A 401 response additionally
                    // signs out any stored Google client, clears the Google sign-in flag and
                    // restarts MainActivity. All failures then show a retry toast and undo the
                    // local flip.
                    if (json == null) {
                        if (status.getCode() == 401) {
                            ToastHandler.newInstance(context).mustShowToast(" Please login again..");
                            if (Constants.googleSignInClienttemp != null) {
                                // Google Sign OUT
                                Constants.googleSignInClienttemp.signOut()
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> task) {
                                                LogUtils.LOGD("casey1", "mGoogleSignInClient.signOut() done");
                                            }
                                        });
                            }
                            Constants.isgooglesignin = false;
                            Intent intentgoogle = new Intent(context, MainActivity.class);
                            // CLEAR_TASK together with NEW_TASK empties the current task, so the
                            // user cannot navigate back into the signed-out screens.
                            intentgoogle.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intentgoogle.putExtra(Constants.ISDASHBOARD, false);
                            context.startActivity(intentgoogle);
                        }
                        Toast.makeText(context, R.string.please_try_again, Toast.LENGTH_SHORT).show();
                        toggelelike(position);
                    } else if (json != null) {
                        try {
                            // The response is parsed as a success message, and any non-null result
                            // counts as success.
                            SuccesMessage message = GsonUtils.getInstance().gsonToSuccesMessage(json);
                            if (isValid(message)) {
                                setStatus(context.getString(R.string.Done));
                                showStatus();
                                LogUtils.LOGD("latest", "HFA docMakeFavWeb");
                                // After success, counts, the favorites list and the general list
                                // are refreshed. A "Fav" or null category also refreshes both the
                                // doc and video lists; any other category refreshes only its own
                                // list.
                                NetworkService.startActionLIBCount(context);
                                NetworkService.startActionHelpFeedDocumentsFav(context, 0, 5);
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
                                // Leaves the "Done" status on screen for 1200 ms before dismissing
                                // it.
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideStatus();
                                    }
                                }, 1200);
                            } else {
                                // error message
                                ToastHandler.newInstance(context).mustShowToast(context.getString(R.string.Please_Try_Again));
                                toggelelike(position);
                            }

                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                            ToastHandler.newInstance(context).mustShowToast(context.getString(R.string.Please_Try_Again));
                            toggelelike(position);
                            ex.printStackTrace();
                        }
                    }
                }
            };
            // Every request sends the app id and key headers; the access token header is added
            // only when a non-blank token is stored.
            AQuery aq = new AQuery(context);
            cb
                    .header("support-app-id", "appid")
                    .header("support-app-key", "appkey")
                    .header("Content-Type", "application/json");
            String token = PrefManager.getInstance(context).getAccessToken();
            if (isValid(token)) {
                cb.header("AccessToken", token);
            }
            // JSONObject.putOpt skips null values, so missing document fields are left out of the
            // body instead of being sent as null.
            JSONObject docData = new JSONObject();
            docData.putOpt("libraryid", doc.get_id());
            docData.putOpt("userid", PrefManager.getInstance(context).getProfileID());
            docData.putOpt("type", doc.getType());
            docData.putOpt("companyid", doc.getCompanyid());
            docData.putOpt("category", doc.getCategory());
            docData.putOpt("isFavorite", true);
            docData.putOpt("title", doc.getTitle());
            docData.putOpt("thumbnail", doc.getThumbnail());
            docData.putOpt("docurl", doc.getDocurl());
            // The favorite is created by posting the body to the favorites collection, and the
            // response is delivered to cb.
            String url = NetworkService.GLOBALURL + "classes/favorites";
            aq.post(url, docData, JSONObject.class, cb);
        } catch (Exception ex) {
            // An exception while building or sending the request also undoes the local flip and
            // dismisses the progress HUD.
            FirebaseCrashlytics.getInstance().recordException(ex);
            toggelelike(position);
            hideProgress();
            ex.printStackTrace();
            LogUtils.LOGD("exception", "BaseFragment FAV add" + ex.getMessage());
        }
        hideProgress();
    }

    /**
     * Sends a remove-favorite request for doc. The caller has already flipped the flag to false,
     * so every failure path flips it back with toggelelike.
     */
    public void docDeleteFavWeb(final HelpFeedDocuments.Results doc, final int position) {
        setLoading();
        showProgress();
        try {
            AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    LogUtils.LOGD("robin", "BaseFragment json " + json);
                    LogUtils.LOGD("robin", "BaseFragment status " + status);
                    hideProgress();
                    // Here the undo and the retry toast run before the 401 check, so they also
                    // happen when the login is being reset.
                    if (json == null) {
                        toggelelike(position);
                        ToastHandler.newInstance(context).mustShowToast(context.getString(R.string.please_try_again));
                        if (status.getCode() == 401) {
                            ToastHandler.newInstance(context).mustShowToast(" Please login again..");
                            if (Constants.googleSignInClienttemp != null) {
                                // Google Sign OUT
                                Constants.googleSignInClienttemp.signOut()
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> task) {
                                                LogUtils.LOGD("casey1", "mGoogleSignInClient.signOut() done");
                                            }
                                        });
                            }
                            Constants.isgooglesignin = false;
                            Intent intent = new Intent(context, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra(Constants.ISDASHBOARD, false);
                            context.startActivity(intent);
                        }
                        LogUtils.LOGD("robin", "BaseFragment  json null ");
                    } else {
                        try {
                            // The response is parsed as an error message model, and any non-null
                            // result is treated as success, followed by the same list refreshes as
                            // when adding a favorite.
                            ErrorMessage message = GsonUtils.getInstance().gsonToErrorMessage(json);
                            if (isValid(message)) {
                                setStatus(context.getString(R.string.Done));
                                showStatus();
                                LogUtils.LOGD("latest", "HFA docDeleteFavWeb");
                                NetworkService.startActionLIBCount(context);
                                NetworkService.startActionHelpFeedDocumentsFav(context, 0, 5);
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
                                // error message
                                ToastHandler.newInstance(context).mustShowToast(context.getString(R.string.Please_Try_Again));
                                LogUtils.LOGD("robin", "BaseFragment  else  not valid response");
                                toggelelike(position);
                            }
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                            ToastHandler.newInstance(context).mustShowToast(context.getString(R.string.Please_Try_Again));
                            toggelelike(position);
                            LogUtils.LOGD("robin", "BaseFragment  exception" + ex.getMessage());
                            ex.printStackTrace();
                        }
                    }
                }
            };
            AQuery aq = new AQuery(context);
            cb.header("support-app-id", "appid");
            cb.header("support-app-key", "appkey");

            String token = PrefManager.getInstance(context).getAccessToken();
            if (isValid(token)) {
                cb.header("AccessToken", token);
            }

            String url = "";
            String favoriteid = "";
            // The delete target defaults to the document's own id and is replaced by its favorite
            // record id when that is non-blank; for a favorite id "f1" the URL ends in
            // "classes/favorites/f1".
            favoriteid = doc.get_id();
            if (isValid(doc.getFavoriteid()) && isValid(doc.getFavoriteid())) {
                favoriteid = doc.getFavoriteid();
            }
            url = NetworkService.GLOBALURL + "classes/favorites/" + favoriteid;
            if (isValid(url)) {
                aq.delete(url, JSONObject.class, cb);
            } else {
                hideProgress();
                toggelelike(position);
                LogUtils.LOGD("robin", "BaseFragment else docDeleteFavWeb");
            }
            LogUtils.LOGD("robin", "BaseFragment url" + url);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            toggelelike(position);
            hideProgress();
            LogUtils.LOGD("exception", "BaseFragment FAV Delete" + ex.getMessage());
            // A failure before the request is sent undoes the flip, hides the HUD and shows a
            // retry toast.
            ToastHandler.newInstance(context).mustShowToast(context.getString(R.string.Please_try_again));
            ex.printStackTrace();
        }
    }

    /**
     * Looks up a Vimeo video's metadata and loads its medium thumbnail into the holder's image
     * view. A failed request, an unparsable response or a blank thumbnail loads GLOBAL_IMAGE_URL
     * alone, with the video placeholder.
     */
    public void handleActionGetThumbnail(final SimpleAdapterViewHolder holder, String url) {
        try {
            AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    if (json == null) {
                        Picasso.with(context).load("" + NetworkService.GLOBAL_IMAGE_URL).placeholder(R.drawable.video_thumbnail).into(holder.document_imv);
                    } else {
                        try {
                            // The JSON result is mapped to the Vimeo model; only a non-blank
                            // medium thumbnail URL is loaded directly.
                            Vimeo vimeo = GsonUtils.getInstance().gsonToVimeoModel(json);
                            if (isValid(vimeo)) {
                                if (isValid(vimeo.getThumbnail_medium())) {
                                    Picasso.with(context).load(vimeo.getThumbnail_medium()).placeholder(R.drawable.album_placeholder_1).into(holder.document_imv);
                                } else {
                                    Picasso.with(context).load("" + NetworkService.GLOBAL_IMAGE_URL).placeholder(R.drawable.video_thumbnail).into(holder.document_imv);
                                }
                            } else {
                                Picasso.with(context).load("" + NetworkService.GLOBAL_IMAGE_URL).placeholder(R.drawable.video_thumbnail).into(holder.document_imv);
                            }
                        } catch (Exception ex) {
                            FirebaseCrashlytics.getInstance().recordException(ex);
                            Picasso.with(context).load("" + NetworkService.GLOBAL_IMAGE_URL).placeholder(R.drawable.video_thumbnail).into(holder.document_imv);
                            ex.printStackTrace();
                        }
                    }
                }
            };

            AQuery aq = new AQuery(context);
            // The id from getVideoCode is inserted into Vimeo's video API path, and the JSON
            // result is handed to cb.
            String vid = getVideoCode(url);
            String href = "http://vimeo.com/api/v2/video/" + vid + ".json?callback=showThumb";
            aq.ajax(href, JSONObject.class, cb);
        } catch (Exception ex) {
            // Any exception while building the request falls back to the placeholder image at
            // once, without waiting for a callback.
            FirebaseCrashlytics.getInstance().recordException(ex);
            Picasso.with(context).load("" + NetworkService.GLOBAL_IMAGE_URL).placeholder(R.drawable.video_thumbnail).into(holder.document_imv);
            ex.printStackTrace();
        }
    }

    // Takes the video id after the last slash of a vimeo url, falling back to a default id
    String getVideoCode(String url) {
        String defaultvidcode = "2512794";
        if (url != null && !url.trim().equalsIgnoreCase("") && url.contains("vimeo.com")) {
            int positionofslash = url.lastIndexOf("/");
            defaultvidcode = url.substring(positionofslash + 1);
            if (isValid(defaultvidcode)) {
                if (defaultvidcode.length() >= 7) {
                    defaultvidcode = url.substring(positionofslash + 1);
                    return defaultvidcode;
                }
            }
        }
        return defaultvidcode;
    }

    /**
     * Dismisses any visible HUD and builds a cancellable "Please wait" progress HUD. It is only
     * built here; showProgress displays it, which is why the favorite requests call the two in
     * that order.
     */
    public void setLoading() {
        if (isValid(hud_progress)) {
            hideProgress();
        }
        if (isValid(hud_status)) {
            hideStatus();
        }
        hud_progress = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setAnimationSpeed(2)
                .setCancellable(true)
                .setMaxProgress(100)
                .setDimAmount(0.5f);
    }

    /**
     * Same as setLoading with a custom label; a null msg shows as "null".
     */
    public void setLoading(String msg) {
        if (isValid(hud_progress)) {
            hideProgress();
        }
        if (isValid(hud_status)) {
            hideStatus();
        }
        hud_progress = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("" + msg)
                .setAnimationSpeed(2)
                .setCancellable(true)
                .setMaxProgress(100)
                .setDimAmount(0.5f);
    }

    /**
     * Builds a non-cancellable "Please wait" status HUD without a custom view, after dismissing
     * any visible HUD.
     */
    public void setStatus() {
        if (isValid(hud_progress)) {
            hideProgress();
        }
        if (isValid(hud_status)) {
            hideStatus();
        }

        hud_status = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }

    public void showProgress() {
        // Shows the HUD only when it has been built and is not already visible, so repeated calls
        // do not stack dialogs.
        if (hud_progress != null && !hud_progress.isShowing()) {
            hud_progress.show();
        }
    }

    public void hideProgress() {
        // Safe to call at any time; a null or hidden HUD is left as it is.
        if (hud_progress != null && hud_progress.isShowing()) {
            hud_progress.dismiss();
        }
    }

    public void showStatus() {
        // Does nothing until setStatus has built a status HUD.
        if (hud_status != null && !hud_status.isShowing()) {
            hud_status.show();
        }
    }

    public void hideStatus() {
        // Used by the 1200 ms timer after a favorite change and before any new HUD is built.
        if (hud_status != null && hud_status.isShowing()) {
            hud_status.dismiss();
        }
    }

    public String defString(String string) {
        // Turns null into ""; other strings, including blank ones, are returned unchanged.
        if (string != null) {
            return string;
        } else {
            return "";
        }
    }

    public String defString(String string, String defaultval) {
        // Only null is replaced by defaultval; an empty string is returned as is.
        if (string != null) {
            return string;
        } else {
            return defaultval;
        }
    }
}
