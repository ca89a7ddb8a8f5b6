/*
 * Binds a list of feed posts (MFeedRoot.Results) to a RecyclerView, one card per post showing
 * author, optional share recipients, text, image, age and link. The list is held in resultlist,
 * and a constructor flag chooses between two row layouts. Tapping a card calls
 * showfeedDeatilsAlert, which builds a details popup inside a KProgressHUD kept in hud_status, so
 * a new popup can dismiss the previous one first. Inside the popup, tapping the link sends it to a
 * YouTube, Vimeo, image or web activity based on the URL's text and extension. The isValid,
 * defString and defSetText overloads supply the null and blank checks and default values used
 * throughout.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.activity.ScaleImageActivty;
import com.milerex.fluidguy.activity.VimeoVideosAcitivity;
import com.milerex.fluidguy.activity.WebActivity;
import com.milerex.fluidguy.activity.WebViewUrlactivity;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.model.MFeedRoot;
import com.milerex.fluidguy.model.User;
import com.milerex.fluidguy.youtubeutils.YoutubePlayerViewActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Every row uses the same ViewHolder class; only isDashboard decides which layout gets inflated,
 * never the view type.
 */
public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_TYPE_LOADING = -1;
    private final LayoutInflater layoutInflater;
    private final Context context;

    /**
     * The backing list, held by reference, so changes the caller makes to it show up after a
     * notify call; getItemCount reads its size directly, so it must not be null.
     */
    public ArrayList<MFeedRoot.Results> resultlist;
    /**
     * Set by the constructors to 0, to a caller-supplied total, or to the list size; public so
     * callers can read or change it.
     */
    public long totalcount = 0L;
    /**
     * Set only through the constructor taking a boolean; when true, rows use item_dash_feed
     * instead of rcv_item_feed.
     */
    private boolean isDashboard = false;
    public FeedAdapter(Context context) {
        this.context = context;
        resultlist = new ArrayList<MFeedRoot.Results>();
        this.totalcount = 0L;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Takes the total from the caller rather than from the list, so it may differ from
     * resultlist.size().
     */
    public FeedAdapter(Context context, ArrayList<MFeedRoot.Results> resultlist,long totalcount) {
        this.context = context;
        this.resultlist = resultlist;
        this.totalcount = totalcount;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Derives the total from the list: a list of 5 gives 5, while a null or empty list gives 0.
     */
    public FeedAdapter(Context context, ArrayList<MFeedRoot.Results> resultlist) {
        this.context = context;
        this.resultlist = resultlist;

        if(isValid(resultlist)){
            this.totalcount = resultlist.size();
        }else{
            this.totalcount = 0L;
        }
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Leaves totalcount at 0 whatever the list size, and only this constructor can turn on the
     * dashboard layout.
     */
    public FeedAdapter(Context context, ArrayList<MFeedRoot.Results> resultlist,boolean isdash) {
        this.context = context;
        this.resultlist = resultlist;
        this.totalcount = 0L;
        this.isDashboard = isdash;
        layoutInflater = LayoutInflater.from(context);
    }


    /**
     * Passing parent with false gives the row proper layout params without attaching it, since
     * RecyclerView attaches rows itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        if(isDashboard) {
            view = LayoutInflater.from(context).inflate(R.layout.item_dash_feed, parent, false);
        }else{
            view = LayoutInflater.from(context).inflate(R.layout.rcv_item_feed, parent, false);
        }

        return new FeedAdapter.ViewHolder(view);

    }

    /**
     * Any exception thrown while binding is logged and swallowed, so a bad item leaves a partly
     * filled row instead of crashing the list.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder != null && holder instanceof FeedAdapter.ViewHolder) {
                setViewholder((FeedAdapter.ViewHolder) holder, position);
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "FeedAdapter onBindViewHolder "+e.getMessage());
        }
    }

    public Boolean isValidhtml(String url) {
        if (isValid(url))
            return url.contains("http");
        else
            return false;
    }

    /**
     * Joins recipient names into "to A", "to A and B" or "to A, B and C". For three names: i=0
     * gives "to A", i=1 is not last and appends ", B", i=2 is last and appends " and C". An empty
     * array returns "", and a null array throws inside the try, so "" is returned after the stack
     * trace is printed.
     */
    public String getShareString(MFeedRoot.SharetoObject[] sharetoArray){
        String result = "";
        String sharetoString = "";
        try{
            for (int i=0;i<sharetoArray.length;i++) {
                if (i == 0) {
                    sharetoString = "to " + sharetoArray[i].getName();
                } else if (i == (sharetoArray.length - 1)) {
                    sharetoString += " and " + sharetoArray[i].getName();
                } else {
                    sharetoString += ", " + sharetoArray[i].getName();
                }
            }
            result = sharetoString;
        }catch(Exception ee){
            ee.printStackTrace();
        }
        return result;
    }

    /**
     * Runs for each bind and hides the optional views before showing them again, so a reused
     * holder does not keep the link or image of an earlier bind.
     */
    private void setViewholder(final ViewHolder holder, final int position) {
        try {
            final MFeedRoot.Results results = getItem(position);
            if (isValid(results)) {

                holder.urlDtxv.setVisibility(View.GONE);
                defSetText(holder.titleDtxv, results.getText());

                final User user = results.getUser();

                //========== Owner
                if (isValid(user)) {
                    final String profileurl = user.getProfileImgUrl();
                    // Only URLs containing "http" are handed to Picasso; avatar_user shows while
                    // the image loads.
                    if (isValidhtml(profileurl)) {
                        Picasso.with(context)
                                .load(profileurl).
                                placeholder(R.drawable.avatar_user)
                                .into(holder.ownerCimv);
                    }
                    try {

                        String ownerstr = user.getFname() + " " + user.getLname();
                        // With no recipients this returns "", which fails isValid, so the
                        // plain-name branch below runs.
                        String sharetoString = getShareString(results.getSharetoObject());

                        if (isValid(sharetoString)) {
                            // Both sizes come from the same sp11 dimension, so the name and
                            // recipient parts differ only in colour: black for the name, dark gray
                            // for the recipients.
                            int textSp = context.getResources().getDimensionPixelSize(R.dimen.sp11);
                            int ownertextSp = context.getResources().getDimensionPixelSize(R.dimen.sp11);

                            SpannableString spannableStringowner = new SpannableString(ownerstr);
                            AbsoluteSizeSpan ss = new AbsoluteSizeSpan(textSp);
                            spannableStringowner.setSpan(ss, 0, ownerstr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.black));
                            spannableStringowner.setSpan(foregroundColorSpan, 0, ownerstr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                            SpannableString spannablesharetotring = new SpannableString(sharetoString);
                            AbsoluteSizeSpan ss1 = new AbsoluteSizeSpan(ownertextSp);
                            spannablesharetotring.setSpan(ss1, 0, sharetoString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(context.getResources().getColor(R.color.dark_gray));
                            spannablesharetotring.setSpan(foregroundColorSpan1, 0, sharetoString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                            // concat keeps each piece's spans and joins them with one space, for
                            // example "Ann Lee" + " " + "to Bob and Cy".
                            CharSequence finalText = TextUtils.concat(spannableStringowner, " ", spannablesharetotring);

                            holder.ownerCtxv.setText(finalText);
                        } else {
                            defSetText(holder.ownerCtxv, user.getFname() + " " + user.getLname());
                        }
                    } catch (Exception ee) {

                    }
                }
                //========== Owner

                //========== Image

                holder.feedDimv.setVisibility(View.GONE);
                // The image view is hidden just above and shown only when the post has a non-blank
                // image URL.
                if (isValid(results.getImageUrl())) {
                    holder.feedDimv.setVisibility(View.VISIBLE);
                    Picasso.with(context)
                            .load(results.getImageUrl()).
                            placeholder(R.drawable.place_holder_gallery_snap)
                            .into(holder.feedDimv);
                }
                //========== Image


                //========== Days

                holder.tvDays.setVisibility(View.VISIBLE);
                // In list rows the daysago view is always hidden, and tvDays shows the age text
                // alone; the popup is where " ago" gets appended.
                holder.daysagoCtxv.setVisibility(View.GONE);
                defSetText(holder.tvDays, results.getDaysSincePosted());
                //========== Days


                //========== URL
                if (isValid(results.getUrl())) {
                    // The link row shows only for a non-blank url; posts that have only a docurl
                    // keep it hidden here, although the popup still shows it.
                    holder.urlDtxv.setVisibility(View.VISIBLE);
                    SpannableString docspan = new SpannableString(results.getUrl());
                    docspan.setSpan(new UnderlineSpan(), 0, results.getUrl().length(), 0);
                    defSetText(holder.urlDtxv, results.getUrl());
                }
                //========== URL


                holder.urlDtxv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                //========== CardView Click
                holder.cardFirst.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // results is the final item captured at bind time, so the popup shows the
                        // post that was bound to this holder.
                        showfeedDeatilsAlert(results);
                    }
                });
                //========== CardView Click

            }
        } catch (Exception e) {
            // The log includes the position, to find which item failed to bind.
            LogUtils.LOGD("exception", "FeedAdapter setViewholder "+position+" e  "+e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return resultlist.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView's recycled pool only hands a
        // holder back to the same position; onCreateViewHolder ignores the value.
        return position;
    }

    /**
     * Returns null for a null or empty list. The check only needs size >= position, so positions 0
     * to size-1 from RecyclerView always pass it.
     */
    public MFeedRoot.Results getItem(int position) {
        if (isValid(resultlist, position))
            return resultlist.get(position);

        return null;
    }

    /**
     * Posts through a main-looper Handler so bus subscribers run on the UI thread whatever thread
     * calls this. Delivery happens asynchronously, after the main thread's current work.
     */
    void postEventOnMainThread(final Object event) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(event);
            }
        });
    }

    //========== Common Utils
    public Boolean isValid(List list) {
        // True only for a non-null list with at least one element.
        Boolean isvalid = false;
        if (list != null) {
            if (list.size() > 0)
                isvalid = true;
        }
        return isvalid;
    }

    /**
     * Still false for a null or empty list even when minimumsize is 0; a list of 3 passes with
     * minimum 3 and fails with minimum 4.
     */
    public Boolean isValid(List list, int minimumsize) {
        return isValid(list) ? list.size() >= minimumsize : false;
    }

    /**
     * A plain null check, used here for posts, users and views.
     */
    public Boolean isValid(Object object) {
        Boolean isvalid = false;
        if (object != null)
            isvalid = true;
        return isvalid;
    }

    /**
     * Trims before comparing, so "   " counts as invalid just like "".
     */
    public Boolean isValid(String str) {
        Boolean isvalid = false;
        if (str != null)
            isvalid = !str.trim().equalsIgnoreCase("");
        return isvalid;
    }

    /**
     * Appending "" turns the Editable into a String. Blank or whitespace-only text gives def, but
     * non-blank text is returned untrimmed.
     */
    public String defString(EditText editText, String def) {
        String strstring = def;
        if (editText != null && isValid(editText.getText() + "")) strstring = editText.getText() + "";
        return strstring;
    }

    public String defString(EditText editText) {
        String strstring = "";
        if (editText != null && isValid(editText.getText() + "")) strstring = editText.getText() + "";
        return strstring;
    }

    /**
     * A null span becomes a new empty SpannableString, so setText never receives null.
     */
    public SpannableString defString(SpannableString spannableString) {
        SpannableString strstring = new SpannableString("");
        if (spannableString != null) strstring = spannableString;
        return strstring;
    }

    public String defString(String s) {
        String strstring = "";
        if (s != null) strstring = s;
        return strstring;
    }

    /**
     * Only null is replaced by def; an empty or blank string is kept, unlike the EditText
     * variants, which also replace blank text.
     */
    public String defString(String tring, String def) {
        String strstring = def;
        if (tring != null) strstring = tring;
        return strstring;
    }

    /**
     * Null views are skipped silently, so callers can pass views that a layout does not contain.
     */
    public void defSetText(TextView textView, String str, String def) {
        if (isValid(textView)) {
            textView.setText(defString(str, def));
        }
    }

    public void defSetText(TextView textView, String str) {
        if (isValid(textView)) {
            textView.setText(defString(str));
        }
    }

    /**
     * Used by the popup to set the underlined link while keeping its span.
     */
    public void defSetText(TextView textView, SpannableString str) {
        if (isValid(textView)) {
            textView.setText(defString(str));
        }
    }


    public void defSetText(EditText editText, String str, String def) {
        if (isValid(editText)) {
            editText.setText(defString(str, def));
        }
    }

    public void defSetText(EditText editText, String str) {
        if (isValid(editText)) {
            editText.setText(defString(str));
        }
    }

//========== Common Utils

    public KProgressHUD hud_status = null;

    /**
     * Inflates the popup with no parent, fills it from the post, wires the link and image taps,
     * then shows it in a non-cancellable KProgressHUD. Any exception is recorded to Crashlytics
     * and the popup is hidden.
     */
    public void showfeedDeatilsAlert(MFeedRoot.Results results) {
        try {
            LayoutInflater factory = LayoutInflater.from(context);
            final View deleteDialogView = factory.inflate(R.layout.alert_helpfeed_details, null);

            DeviceFitImageView close_dimv = (DeviceFitImageView) deleteDialogView.findViewById(R.id.close_dimv);
            DeviceFitTextView top_title = (DeviceFitTextView) deleteDialogView.findViewById(R.id.top_dtxv);

            TextView owner_ctxv = (TextView) deleteDialogView.findViewById(R.id.owner_ctxv);
            TextView tvDays = (TextView) deleteDialogView.findViewById(R.id.tvDays);

            CircleImageView owner_cimv = (CircleImageView) deleteDialogView.findViewById(R.id.owner_cimv);
            TextView title_dtxv = (TextView) deleteDialogView.findViewById(R.id.title_dtxv);

            DeviceFitImageView feed_dimv = (DeviceFitImageView) deleteDialogView.findViewById(R.id.feed_dimv);
            TextView url_dtxv = (TextView) deleteDialogView.findViewById(R.id.url_dtxv);

            //========== Owner
            owner_ctxv.setText(results.getUser().getFname() + " " + results.getUser().getLname());
            // Unlike the list row, the popup appends the localized "ago" string after the days
            // text.
            tvDays.setText(results.getDaysSincePosted() + " " + context.getString(R.string.ago));
            title_dtxv.setText(results.getText());
            // getUser() is dereferenced here without a null check, so a post with no user throws,
            // and the catch below records it and shows no popup.
            final String owner_imgurl = results.getUser().getProfileImgUrl();

            if (isValidhtml(owner_imgurl)) {
                Picasso.with(context)
                        .load(owner_imgurl)
                        .placeholder(R.drawable.avatar_user)
                        .into(owner_cimv);
            }


            if (isValid(results.getImageUrl())) {
                feed_dimv.setVisibility(View.VISIBLE);
                Picasso.with(context)
                        .load(results.getImageUrl())
                        .placeholder(R.drawable.place_holder_gallery_snap)
                        .into(feed_dimv);

                feed_dimv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The image URL reaches ScaleImageActivty through its static image field,
                        // not through an intent extra.
                        ScaleImageActivty.image = results.getImageUrl();
                        Intent i=new Intent(context, ScaleImageActivty.class);
                        context.startActivity(i);
                    }
                });
            }

            if (isValid(results.getUrl())) {
                url_dtxv.setVisibility(View.VISIBLE);

                final SpannableString docspan = new SpannableString(results.getUrl());
                docspan.setSpan(new UnderlineSpan(), 0, results.getUrl().length(), 0);
                defSetText(url_dtxv, docspan);

                url_dtxv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String url = results.getUrl();
                            String extension=null;
                            if(url.contains(".")){
                                extension = url.substring(url.lastIndexOf(".")+1);
                            }
                            // A URL without "http" does nothing when tapped.
                            if (isValidhtml(results.getUrl())) {
                                // Checked before the extension, so a YouTube link whose last dot
                                // segment looks like "jpg" still opens the player.
                                if(url.contains("youtube")){
                                    // FLAG_ACTIVITY_NEW_TASK lets the activity start even when
                                    // context is not an Activity.
                                    Intent intent = new Intent(context, YoutubePlayerViewActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("url", url);
                                    // video_url carries only the ID pulled out by getVideoId,
                                    // which may be null; the full link goes in url.
                                    intent.putExtra("video_url", getVideoId(url));
                                    intent.putExtra("title", results.getText());
                                    context.startActivity(intent);
                                }else if (url.contains("vimeo.com")) {
                                    Intent intent = new Intent(context, VimeoVideosAcitivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("url", url);
                                    // Vimeo gets the full URL in both extras, since no ID is
                                    // extracted for it.
                                    intent.putExtra("video_url", url);
                                    intent.putExtra("title", results.getText());
                                    context.startActivity(intent);
                                }else if(extension != null){
                                    // Matching ignores case, so "JPG" opens the image viewer,
                                    // while "jpeg" falls through to WebViewUrlactivity.
                                    if(extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg")){
                                        ScaleImageActivty.openScaleImageActivty(context,results.getUrl());
                                    }else if(extension.equalsIgnoreCase("pdf") || extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("ppt") || extension.equalsIgnoreCase("pptx")){
                                        LogUtils.LOGD("feed_dev","DVDF video_url ="+results.getUrl());
                                        try {
                                            WebActivity.startWebActivity(context, results.getUrl(),results.getText());
                                        }catch (Exception ee){
                                            ee.printStackTrace();
                                        }
                                    }else{
                                        // Any other extension opens the in-app web view, with the
                                        // post text as its title.
                                        Intent intent = new Intent(context, WebViewUrlactivity.class);
                                        intent.putExtra("webviewurl", results.getUrl());
                                        intent.putExtra("title", results.getText());
                                        context.startActivity(intent);
                                    }
                                }else{
                                    WebActivity.startWebActivity(context, results.getUrl());
                                }
                            }
                        }catch(Exception ee){}
                    }
                });
            } else if(isValid(results.getDocurl())) {
                url_dtxv.setVisibility(View.VISIBLE);
                url_dtxv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            if(isValid(results.getText())){
                                try {
                                    WebActivity.startWebActivity(context, results.getDocurl(),results.getText());
                                }catch (Exception ee){
                                    ee.printStackTrace();
                                }
                            }else{

                                try {
                                    WebActivity.startWebActivity(context, results.getDocurl());
                                }catch (Exception ee){
                                    ee.printStackTrace();
                                }
                            }
                        }catch(Exception ee){}
                    }
                });
            }

            final int orangeColor=context.getResources().getColor(R.color.fluid_grey);
            // SRC_ATOP keeps the close icon's shape and replaces its colour with the tint.
            PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(orangeColor, PorterDuff.Mode.SRC_ATOP);
            close_dimv.getDrawable().setColorFilter(colorFilter);

            close_dimv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The only way to dismiss the popup, because the HUD is built non-cancellable
                    // below.
                    hideStatus();
                }
            });

            // The old HUD is dismissed before hud_status is replaced; otherwise it would stay on
            // screen with no reference left to dismiss it.
            if (hud_status != null && hud_status.isShowing()) {
                hideStatus();
            }
            // A transparent window colour leaves only the custom view visible, and a 0.5 dim
            // darkens the screen behind it.
            hud_status = KProgressHUD.create(context)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCustomView(deleteDialogView)
                    .setWindowColor(context.getResources().getColor(R.color.transparent))
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
            showStatus();

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            hideStatus();
            LogUtils.LOGD("Exception", " Exception " + e.getMessage());
        }
    }

    private String getVideoId(String url) {
        String videoId=null;
        try {
            if (isValid(url)) {
                videoId = url.split("v=")[1].split("[&#?]")[0];
            }
        }catch(Exception e){
            LogUtils.LOGD("exception","DVDF getVideoId Exception"+e.getMessage());
        }
        return videoId;
    }

    /**
     * Shows the HUD only when one exists and is not already showing; errors are printed, not
     * thrown.
     */
    public void showStatus(){
        try{
            if(hud_status != null) {
                if (!hud_status.isShowing()) {
                    hud_status.show();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Dismisses without clearing hud_status, so a later showStatus call would show the same popup
     * again.
     */
    public void hideStatus(){
        try{
            if(hud_status != null) {
                if (hud_status.isShowing()) {
                    hud_status.dismiss();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Looks up each row's views once when the holder is created. Views missing from a layout come
     * back null, which defSetText tolerates; other calls on them throw and are caught in
     * setViewholder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final CircleImageView ownerCimv;
        private final DeviceFitTextView ownerCtxv;
        private final DeviceFitTextView daysagoCtxv;
        private final DeviceFitTextView titleDtxv;
        private final ImageView feedDimv;
        private final DeviceFitTextView urlDtxv;
        private final CardView cardFirst;
        private final DeviceFitTextView tvDays;

        public ViewHolder(View itemView) {
            super(itemView);

            cardFirst = (CardView) itemView.findViewById(R.id.card_first);
            titleDtxv = (DeviceFitTextView) itemView.findViewById(R.id.title_dtxv);
            feedDimv = (ImageView) itemView.findViewById(R.id.feed_dimv);
            urlDtxv = (DeviceFitTextView) itemView.findViewById(R.id.url_dtxv);

            // Looked up but always hidden during binding; tvDays shows the age instead.
            daysagoCtxv = (DeviceFitTextView) itemView.findViewById(R.id.daysago_ctxv);
            tvDays = (DeviceFitTextView) itemView.findViewById(R.id.tvDays);

            ownerCtxv = (DeviceFitTextView) itemView.findViewById(R.id.owner_ctxv);
            ownerCimv = (CircleImageView) itemView.findViewById(R.id.owner_cimv);
        }
    }
}
