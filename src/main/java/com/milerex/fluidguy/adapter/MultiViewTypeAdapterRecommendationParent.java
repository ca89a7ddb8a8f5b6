/*
 * Feeds a RecyclerView of recommendation rows, one row per RecommendationParent, using the row's
 * integer type as both the view type and the binding branch. Types 1 to 7 bind a label and an
 * image into a shared holder class. Tapping the label on a question row copies the question's
 * fields into static Constants fields and opens QuestionDetailsActivity. Tapping a library row
 * opens a video, image, web or FAQ screen depending on the document type. Types 20 to 22 each bind
 * a section header with a nested vertical RecyclerView whose child list is built from data passed
 * in through setData, so setData must run before those rows are bound.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.activity.FaqDetailsActivity;
import com.milerex.fluidguy.activity.QuestionDetailsActivity;
import com.milerex.fluidguy.activity.ScaleImageActivty;
import com.milerex.fluidguy.activity.VideoActivity;
import com.milerex.fluidguy.activity.VimeoVideosAcitivity;
import com.milerex.fluidguy.activity.WebActivity;
import com.milerex.fluidguy.model.Library;
import com.milerex.fluidguy.model.MTemplateCategory;
import com.milerex.fluidguy.model.QuestionResponse;
import com.milerex.fluidguy.model.RecommendationModelList;
import com.milerex.fluidguy.model.RecommendationParent;
import com.milerex.fluidguy.service.NetworkService;
import com.milerex.fluidguy.youtubeutils.YoutubePlayerViewActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MultiViewTypeAdapterRecommendationParent extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Question results for the type 20 section. It stays null until setData runs, and binding that
     * row calls size() on it, so setData has to come first.
     */
    private ArrayList<QuestionResponse.Results> questionData;
    /**
     * Intent extra key for the video to play. YouTube intents carry an extracted id under it,
     * while Vimeo and generic video intents carry the full URL.
     */
    public static final String VIDEO_URL = "video_url";

    private final boolean fabStateVolume = false;
    /**
     * Outer rows. The constructor keeps the caller's list reference rather than a copy.
     * getItemCount, getItemViewType and onBindViewHolder all index into it by adapter position.
     */
    private final ArrayList<RecommendationParent> dataSet;
    /**
     * Library documents for the type 21 section. They are set by setData, and the row's header
     * count reads size() directly.
     */
    private ArrayList<Library> libraryData;
    /**
     * Instructions for the type 22 section. createInstructionList accepts null, but the header
     * text calls size() on this list before that method runs.
     */
    private ArrayList<MTemplateCategory.Results> instructionData;

    /**
     * Context used for Glide loads, string and drawable lookups, PrefManager and every
     * startActivity call. Layout inflation uses the parent's context instead.
     */
    Context mContext;
    /**
     * Row count taken once in the constructor. It does not track later changes to dataSet;
     * getItemCount reads the list itself.
     */
    int total_types;
    MediaPlayer mPlayer;


    /**
     * Keeps the row list and the context. The three section lists are supplied later through
     * setData.
     */
    public MultiViewTypeAdapterRecommendationParent(ArrayList<RecommendationParent> data,
                                          Context context) {
        dataSet = data;
        this.mContext = context;
        total_types = dataSet.size();
    }

    /**
     * Holder built for view type 0. onBindViewHolder has no branch for type 0, so these rows show
     * only what the layout itself provides.
     */
    public static class TextTypeViewHolder extends RecyclerView.ViewHolder {

        TextView txtType;

        CardView cardView;

        public TextTypeViewHolder(View itemView) {
            super(itemView);

            this.txtType = (TextView) itemView.findViewById(R.id.type);
            this.cardView = (CardView) itemView.findViewById(R.id.card_view);
        }
    }

    /**
     * Holder shared by view types 1 to 7, even though each type inflates a different layout. Every
     * one of those layouts must therefore contain views with the ids type and background, or the
     * fields stay null and binding fails.
     */
    public static class ImageTypeViewHolder extends RecyclerView.ViewHolder {

        TextView txtType;
        ImageView image;

        public ImageTypeViewHolder(View itemView) {
            super(itemView);

            this.txtType = (TextView) itemView.findViewById(R.id.type);
            this.image = (ImageView) itemView.findViewById(R.id.background);

        }
    }
    /**
     * Holder for the section rows, types 20 to 22. It holds a header icon, a header text and a
     * nested RecyclerView that receives a fresh adapter on every bind.
     */
    public static class QuestionRecommendation extends RecyclerView.ViewHolder {

        RecyclerView child;
        private final TextView text_type;
        private final ImageView image_type;

        public QuestionRecommendation(View itemView) {
            super(itemView);
            text_type =   itemView.findViewById(R.id.text_type);
            image_type =   itemView.findViewById(R.id.image_type);
            child =   itemView.findViewById(R.id.recycler_child);
        }
    }

    /**
     * Holds a label and a floating action button, both found by id in the row view.
     */
    public static class AudioTypeViewHolder extends RecyclerView.ViewHolder {

        TextView txtType;
        FloatingActionButton fab;

        public AudioTypeViewHolder(View itemView) {
            super(itemView);

            this.txtType = (TextView) itemView.findViewById(R.id.type);
            this.fab = (FloatingActionButton) itemView.findViewById(R.id.fab);

        }
    }

    public static String extractYTId(String ytUrl) {
        String vId = null;
        Pattern pattern = Pattern.compile("^https?://.*(?:youtu.be/|v/|u/\\w/|embed/|watch?v=)([^#&?]*).*$",
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(ytUrl);
        // matches() must cover the whole string, so a URL without an http or https scheme, or
        // without any marker, returns null.
        if (matcher.matches()){
            vId = matcher.group(1);
        }
        return vId;
    }

    /**
     * A string counts as valid when it is non-null and not blank after trimming. For example, "  "
     * gives false and " a " gives true.
     */
    public Boolean isValid(String str) {
        if (str != null) {
            return !str.trim().equalsIgnoreCase("");
        }
        return false;
    }

    /**
     * A date is valid when it is non-null.
     */
    public Boolean isValid(Date d){
        return d != null;
    }

    /**
     * A list is valid when it is non-null and has at least one element, so an empty list gives
     * false.
     */
    public Boolean isValid(List l){
        if (l != null){
            return l.size() > 0;
        }
        return false;
    }

    /**
     * Java picks the overload from the argument's static type at compile time. An argument typed
     * as Object reaches this null check even if it holds a String or a List at runtime.
     */
    public Boolean isValid(Object o){
        return o != null;
    }

    /**
     * Returns the row's own type when it is one of the eleven handled values. Any other value maps
     * to -1.
     */
    @Override
    public int getItemViewType(int position) {

        switch (dataSet.get(position).type) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 6:
                return 6;
            case 7:
                return 7;
            case 4:
                return 4;
            case 5:
                return 5;
            case 20:
                return 20;
            case 21:
                return 21;
            case 22:
                return 22;
            // No branch in onCreateViewHolder handles -1, so such a row gets no holder.
            default:
                return -1;

        }
    }

    /**
     * Counts rows directly from dataSet, so it reflects the list's current size rather than
     * total_types.
     */
    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Picks a layout per view type. Types 1 to 7 differ only in layout and all use
     * ImageTypeViewHolder, types 20 to 22 share one layout and one holder, and type 0 uses
     * TextTypeViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Inflating our view
        switch (viewType) {

                case 0:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_type_recommendation, parent, false);
                    return new TextTypeViewHolder(view);
                case 1:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_type_recommendation_title, parent, false);
                    return new ImageTypeViewHolder(view);
                case 2:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_type_recommendation_ques, parent, false);
                    return new ImageTypeViewHolder(view);
                case 5:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_type_recommendation_text, parent, false);
                    return new ImageTypeViewHolder(view);
                case 3:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_type_recommendation_library, parent, false);
                    return new ImageTypeViewHolder(view);
                case 6:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_type_recommendation_video, parent, false);
                    return new ImageTypeViewHolder(view);
                case 7:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_type_recommendation_doc, parent, false);
                    return new ImageTypeViewHolder(view);
                case 4:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_type_recommendation_chatbot, parent, false);
                    return new ImageTypeViewHolder(view);
                // The three section types share this layout. onBindViewHolder tells them apart by
                // icon, header text and child list.
                case 20:
                case 21:
                case 22:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_type_recommendation_child, parent, false);
                    return new QuestionRecommendation(view);
            }
        // Reached only for view types with no branch above, such as -1 from getItemViewType.
        return null;
    }

    /**
     * Binds by switching on the row's type again. Each cast matches the holder that
     * onCreateViewHolder built for the same type, so the two switches must stay in step when a
     * type is added or moved.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int listPosition) {
        final RecommendationParent object = dataSet.get(listPosition);
        // A null row is skipped entirely, so the holder keeps whatever an earlier bind left on it.
        if (object != null) {

            switch (object.type) {
                // Plain title row: the label text plus a local drawable from data1. No click
                // listeners are attached.
                case 1:
                    ((ImageTypeViewHolder) holder).txtType.setText(object.text);
                    ((ImageTypeViewHolder) holder).image.setImageResource(object.data1);

                    break;
                case 2:

                    ((ImageTypeViewHolder) holder).txtType.setText(object.text);

                    // Loads a remote image from the global image base URL plus the row's data
                    // path. The placeholder shows until the bitmap arrives.
                    Glide.with(mContext)
                            .load(NetworkService.GLOBAL_IMAGE_URL + object.data)
                            .asBitmap()
                            .placeholder(R.drawable.place_holder_gallery_snap)
                            .into(((ImageTypeViewHolder) holder).image);

                    ((ImageTypeViewHolder) holder).txtType.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            // The label tap for question rows follows the same sequence in types
                            // 2, 5, 6 and 7. It first publishes the question into shared Constants
                            // fields, then builds the extras and opens QuestionDetailsActivity
                            // only when the question has a user id.
                            LogUtils.LOGD("flow123", " IMAGE_TYPE_QUES clicked=" + object.results);

                            // These static fields carry the selected question to other screens.
                            // They are written on every tap, even when no activity is started
                            // below.
                            Constants.result_all_recommendation=object.results;

                            // The id is cleared and then set, so after the tap it always holds
                            // this question's id, which may be null.
                            Constants.Unique_Question_ID=null;
                            Constants.Unique_Question_ID=object.results.get_id();
                            Bundle nBundle = new Bundle();
                            // Reset on each tap so the flag set by a previously tapped question
                            // does not carry over.
                            Constants.isShowProductdetails=false;
                            // The key is stored with its leading space exactly as written, so a
                            // reader must use the same string to find it.
                            nBundle.putInt(" position", 0);

                            // Without a user id nothing is opened, although the Constants writes
                            // above have already taken effect.
                            if (object.results.getUserid() != null) {
                                //Start the QuestionDetailsActivity once clicked from the Question List


                                if (isValid(object.results.getUser())
                                        && object.results.getUser().get_id() != null) {
                                    // isShowProductdetails ends up true only when the question has
                                    // a user with a non-null id and also a product id. In every
                                    // other case it stays false from the reset above.
                                    if (isValid(object.results.getProductid())) {
                                        Constants.isShowProductdetails = object.results.getProductid() != null;
                                    }
                                }

                                Intent questionDetailsIntent = new Intent(mContext, QuestionDetailsActivity.class);
                                // defString turns a null title into an empty string, so the extra
                                // is always present.
                                nBundle.putString("title", defString(object.results.getTitle()));
                                nBundle.putString("name", defString(object.results.getUsername()));
                                // The title, not the user name, is stored here for the chat screen
                                // to reuse.
                                Constants.chatusernameonetoonereload = defString(object.results.getTitle());
                                nBundle.putString("channelid", defString(object.results.getTwilioChannelId()));

                                // oldquestionlayer is false whenever a Twilio channel id exists.
                                // It is true only when there is no Twilio id but there is a Layer
                                // conversation id, and false when neither exists.
                                if (object.results.getTwilioChannelId() != null) {
                                    nBundle.putBoolean("oldquestionlayer", false);

                                } else {
                                    if (object.results.getLayerConversationId() != null) {
                                        nBundle.putBoolean("oldquestionlayer", true);
                                    } else {
                                        nBundle.putBoolean("oldquestionlayer", false);
                                    }
                                }
                                // The unread count is sent as the list size in text form. When the
                                // list is null the key is left out, rather than sent as 0.
                                ArrayList unreadlist = object.results.getUnreadList();
                                if (unreadlist != null)
                                {
                                    nBundle.putString("unreadmessagecount", unreadlist.size() + "");
                                    LogUtils.LOGD("unreadcountallqs", " unread count 1 =" + unreadlist.size());
                                }
                                // The answer count is sent as text only when it is non-zero, so
                                // zero answers means no answercount extra at all.
                                if (object.results.getAnswercount()!=(0)){
                                    nBundle.putString("answercount", object.results.getAnswercount() + "");
                                    LogUtils.LOGD("unreadcountallqs", " answercount =" + (object.results.getAnswercount()));

                                }


                                // Cleared and then set, so the value never keeps a previous
                                // question's channel id. It becomes null when this question has
                                // none.
                                Constants.twilioChannelIdTemp=null;
                                Constants.twilioChannelIdTemp= object.results.getTwilioChannelId();

                                Constants.questiontitle=object.results.getTitle();
                                nBundle.putString("click","ListClick");
                                // The image extra is added only when the image string is
                                // non-blank.
                                if (isValid(object.results.getImage())) {
                                    nBundle.putString("image", object.results.getImage());
                                }
                                // The type starts at 6 and becomes 7 only when a non-blank video
                                // exists. A question with both an image and a video is therefore
                                // sent as 7 with both extras.
                                nBundle.putInt("type", 6);
                                if (isValid(object.results.getVideo())) {
                                    nBundle.putString("video", object.results.getVideo());
                                    nBundle.putInt("type", 7);
                                }
                                // getDaysSincePosted is called twice, once for the blank check and
                                // once for the value. The extra is skipped when the result is
                                // blank.
                                if (isValid(object.results.getDaysSincePosted(mContext))) {
                                    nBundle.putString("days", object.results.getDaysSincePosted(mContext));
                                }

                                // The extras must be attached before startActivity, because the
                                // intent is sent at that moment.
                                questionDetailsIntent.putExtras(nBundle);
                                mContext.startActivity(questionDetailsIntent);
                            }
                        }
                    });
                    ((ImageTypeViewHolder) holder).image.setOnClickListener(new View.OnClickListener() {
                        // Tapping the image on a question row only logs and opens nothing.
                        @Override
                        public void onClick(View v) {
                            LogUtils.LOGD("devlog57", " IMAGE_TYPE_QUES clicked");
                        }
                    });


                    break;
                // Same question tap flow as type 2, with three differences: the image is a local
                // drawable from data1, no " position" extra is added, and the resolved state and
                // unread count are added.
                case 5:
                    ((ImageTypeViewHolder) holder).txtType.setText(object.text);
                    ((ImageTypeViewHolder) holder).image.setImageResource(object.data1);

                    ((ImageTypeViewHolder) holder).txtType.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            LogUtils.LOGD("flow123", " IMAGE_TYPE_QUES clicked=" + object.results);

                            Constants.result_all_recommendation=object.results;

                            Constants.Unique_Question_ID=null;
                            Constants.Unique_Question_ID=object.results.get_id();
                            Constants.isShowProductdetails=false;
                            Bundle nBundle = new Bundle();

                            if (object.results.getUserid() != null) {
                                //Start the QuestionDetailsActivity once clicked from the Question List

                                if (isValid(object.results.getUser())
                                        && object.results.getUser().get_id() != null) {
                                    if (isValid(object.results.getProductid())) {
                                        Constants.isShowProductdetails = object.results.getProductid() != null;
                                    }
                                }

                                Intent questionDetailsIntent = new Intent(mContext, QuestionDetailsActivity.class);
                                nBundle.putString("title", defString(object.results.getTitle()));
                                nBundle.putString("name", defString(object.results.getUsername()));
                                Constants.chatusernameonetoonereload = defString(object.results.getTitle());
                                nBundle.putString("channelid", defString(object.results.getTwilioChannelId()));

                                if (object.results.getTwilioChannelId() != null) {
                                    nBundle.putBoolean("oldquestionlayer", false);

                                } else {
                                    if (object.results.getLayerConversationId() != null) {
                                        nBundle.putBoolean("oldquestionlayer", true);
                                    } else {
                                        nBundle.putBoolean("oldquestionlayer", false);
                                    }
                                }
                                ArrayList unreadlist = object.results.getUnreadList();
                                if (unreadlist != null)
                                {
                                    nBundle.putString("unreadmessagecount", unreadlist.size() + "");
                                    LogUtils.LOGD("unreadcountallqs", " unread count 1 =" + unreadlist.size());
                                }
                                if (object.results.getAnswercount()!=(0)){
                                    nBundle.putString("answercount", object.results.getAnswercount() + "");
                                    LogUtils.LOGD("unreadcountallqs", " answercount =" + (object.results.getAnswercount()));

                                }

                                Constants.twilioChannelIdTemp=null;
                                Constants.twilioChannelIdTemp= object.results.getTwilioChannelId();

                                Constants.questiontitle=object.results.getTitle();
                                nBundle.putString("click","ListClick");
                                if (isValid(object.results.getImage())) {
                                    nBundle.putString("image", object.results.getImage());
                                }
                                nBundle.putInt("type", 6);
                                if (isValid(object.results.getVideo())) {
                                    nBundle.putString("video", object.results.getVideo());
                                    nBundle.putInt("type", 7);
                                }
                                if (isValid(object.results.getDaysSincePosted(mContext))) {
                                    nBundle.putString("days", object.results.getDaysSincePosted(mContext));
                                }
                                // Adds the resolved state and the unread count for the profile id
                                // currently stored in PrefManager.
                                nBundle.putBoolean("isResolved", object.results.getIsResolved());
                                nBundle.putInt("unreadCount", object.results.getUnreadCount(PrefManager.getInstance(mContext).getProfileID()));

                                questionDetailsIntent.putExtras(nBundle);
                                mContext.startActivity(questionDetailsIntent);
                            }
                        }
                    });

                    break;
                // Library document row. Its label tap routes on the document's type, and its image
                // tap only logs.
                case 3:
                    ((ImageTypeViewHolder) holder).txtType.setText(object.text);

                    ((ImageTypeViewHolder) holder).image.setImageResource(object.data1);

                    ((ImageTypeViewHolder) holder).txtType.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            LogUtils.LOGD("devlog57", " IMAGE_TYPE_LIBRARY clicked=" + object.libresults);

                            // A non-blank type selects the screen. If the type is blank, the row
                            // opens only when both the category and the document URL are
                            // non-blank.
                            if (isValid(object.libresults.getType())) {
                                // Type checks here ignore case, so "VIDEO" or "Pdf" match as well.
                                if (object.libresults.getType().equalsIgnoreCase("video")) {

                                    String video_url = null;
                                    // A video without a non-blank document URL returns early and
                                    // opens nothing.
                                    if (isValid(object.libresults.getDocurl())) {
                                        video_url = object.libresults.getDocurl();
                                    } else {
                                        return;
                                    }

                                    if (video_url.contains("youtube") || video_url.contains("youtu")) {

                                        // Started with FLAG_ACTIVITY_NEW_TASK, which lets the
                                        // launch work from a context that is not an activity.
                                        Intent youtubePlayerViewIntent = new Intent(mContext, YoutubePlayerViewActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        youtubePlayerViewIntent.putExtra("url", video_url);
                                        // For YouTube the VIDEO_URL extra carries the extracted id
                                        // rather than the URL, while the url extra keeps the full
                                        // link. For example, watch?v=abc123&t=5 yields abc123.
                                        youtubePlayerViewIntent.putExtra(VIDEO_URL, getVideoId(video_url));
                                        youtubePlayerViewIntent.putExtra("title", object.libresults.getTitle());

                                        mContext.startActivity(youtubePlayerViewIntent);

                                    } else if (video_url.contains("vimeo.com")) {

                                        // Vimeo links are sent whole under both url and VIDEO_URL.
                                        // No id is extracted.
                                        Intent vimeoVideoIntent = new Intent(mContext, VimeoVideosAcitivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        vimeoVideoIntent.putExtra("url", video_url);
                                        vimeoVideoIntent.putExtra(VIDEO_URL, video_url);
                                        vimeoVideoIntent.putExtra("title", object.libresults.getTitle());

                                        mContext.startActivity(vimeoVideoIntent);

                                    } else if (video_url.contains("vimeopro.com")) {

                                        // vimeopro.com does not contain the substring vimeo.com,
                                        // so it needs its own check. It opens the same Vimeo
                                        // screen with the same extras.
                                        Intent vimeoVideoIntent = new Intent(mContext, VimeoVideosAcitivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        vimeoVideoIntent.putExtra("url", video_url);
                                        vimeoVideoIntent.putExtra(VIDEO_URL, video_url);
                                        vimeoVideoIntent.putExtra("title", object.libresults.getTitle());

                                        mContext.startActivity(vimeoVideoIntent);
                                    } else {

                                        // Any other video URL plays in VideoActivity with only the
                                        // VIDEO_URL extra. This intent does not set the new-task
                                        // flag.
                                        Intent videoIntent = new Intent(mContext, VideoActivity.class);
                                        LogUtils.LOGD("devtrace", "DVDF video_url " + video_url);
                                        videoIntent.putExtra(VIDEO_URL, video_url);
                                        mContext.startActivity(videoIntent);
                                    }

                                } else if (object.libresults.getType().equalsIgnoreCase("png") || object.libresults.getType().equalsIgnoreCase("jpg") || "image".equalsIgnoreCase(object.libresults.getCategory())) {
                                    // A png or jpg type, or an image category whatever the type,
                                    // opens the document URL in the zoomable image viewer.
                                    ScaleImageActivty.openScaleImageActivty(mContext, object.libresults.getDocurl());
                                } else if (object.libresults.getType().equalsIgnoreCase("pdf") || object.libresults.getType().equalsIgnoreCase("doc") || object.libresults.getType().equalsIgnoreCase("ppt") || object.libresults.getType().equalsIgnoreCase("pptx")) {

                                    // pdf, doc, ppt and pptx files open in WebActivity with their
                                    // title. If the launch throws, the stack trace is printed and
                                    // the tap simply does nothing more.
                                    LogUtils.LOGD("devlog77", "DVDF video_url =" + object.libresults.getDocurl());
                                    try {

                                        WebActivity.startWebActivity(mContext, object.libresults.getDocurl(), object.libresults.getTitle());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else if (object.libresults.getType().equals("text")) {

                                    // Text entries open FaqDetailsActivity with the FAQ extras. The
                                    // image extra is added only when it is non-blank.
                                    Intent questionDetailsIntent = new Intent(mContext, FaqDetailsActivity.class);
                                    // Unlike the other checks here, this one is case-sensitive, so
                                    // "TEXT" is not caught and falls to the last branch instead.
                                    questionDetailsIntent.putExtra("faqtitle", object.libresults.getTitle());
                                    questionDetailsIntent.putExtra("faqtext", object.libresults.getText());
                                    if (isValid(object.libresults.getImage())) {
                                        questionDetailsIntent.putExtra("faqimage", object.libresults.getImage());
                                    }

                                    mContext.startActivity(questionDetailsIntent);

                                } else {
                                    // Any other non-blank type opens the document URL in
                                    // WebActivity without a title. Failures are printed and
                                    // swallowed.
                                    try {
                                        WebActivity.startWebActivity(mContext, object.libresults.getDocurl());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }



                            } else if (isValid(object.libresults.getCategory()) && isValid(object.libresults.getDocurl())) {
                                // Fallback for a blank type: the title is passed only when it is
                                // non-blank. Both calls swallow exceptions the same way as above.
                                if (isValid(object.libresults.getTitle())) {
                                    try {
                                        WebActivity.startWebActivity(mContext, object.libresults.getDocurl(), object.libresults.getTitle());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        WebActivity.startWebActivity(mContext, object.libresults.getDocurl());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });

                    ((ImageTypeViewHolder) holder).image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtils.LOGD("devlog57", " IMAGE_TYPE_LIBRARY clicked");
                        }
                    });
                    break;
                // Video question row. Like type 2, it loads a remote thumbnail through Glide, and
                // its label tap runs the same question flow. The image has no click listener.
                case 6:
                    ((ImageTypeViewHolder) holder).txtType.setText(object.text);

                    Glide.with(mContext)
                            .load(NetworkService.GLOBAL_IMAGE_URL + object.data)
                            .asBitmap()
                            .placeholder(R.drawable.place_holder_gallery_snap)
                            .into(((ImageTypeViewHolder) holder).image);

                    ((ImageTypeViewHolder) holder).txtType.setOnClickListener(new View.OnClickListener() {
                        // Identical to the type 2 handler, including the " position" extra,
                        // without the resolved or unread extras that type 5 adds.
                        @Override
                        public void onClick(View v) {

                            LogUtils.LOGD("flow123", " IMAGE_TYPE_QUES clicked=" + object.results);

                            Constants.result_all_recommendation=object.results;

                            Constants.Unique_Question_ID=null;
                            Constants.Unique_Question_ID=object.results.get_id();
                            Bundle nBundle = new Bundle();
                            Constants.isShowProductdetails=false;
                            nBundle.putInt(" position", 0);

                            if (object.results.getUserid() != null) {
                                //Start the QuestionDetailsActivity once clicked from the Question List

                                if (isValid(object.results.getUser())
                                        && object.results.getUser().get_id() != null) {
                                    if (isValid(object.results.getProductid())) {
                                        Constants.isShowProductdetails = object.results.getProductid() != null;
                                    }
                                }

                                Intent questionDetailsIntent = new Intent(mContext, QuestionDetailsActivity.class);
                                nBundle.putString("title", defString(object.results.getTitle()));
                                nBundle.putString("name", defString(object.results.getUsername()));
                                Constants.chatusernameonetoonereload = defString(object.results.getTitle());
                                nBundle.putString("channelid", defString(object.results.getTwilioChannelId()));

                                if (object.results.getTwilioChannelId() != null) {
                                    nBundle.putBoolean("oldquestionlayer", false);

                                } else {
                                    if (object.results.getLayerConversationId() != null) {
                                        nBundle.putBoolean("oldquestionlayer", true);
                                    } else {
                                        nBundle.putBoolean("oldquestionlayer", false);
                                    }
                                }
                                ArrayList unreadlist = object.results.getUnreadList();
                                if (unreadlist != null)
                                {
                                    nBundle.putString("unreadmessagecount", unreadlist.size() + "");
                                    LogUtils.LOGD("unreadcountallqs", " unread count 1 =" + unreadlist.size());
                                }
                                if (object.results.getAnswercount()!=(0)){
                                    nBundle.putString("answercount", object.results.getAnswercount() + "");
                                    LogUtils.LOGD("unreadcountallqs", " answercount =" + (object.results.getAnswercount()));

                                }

                                Constants.twilioChannelIdTemp=null;
                                Constants.twilioChannelIdTemp= object.results.getTwilioChannelId();

                                Constants.questiontitle=object.results.getTitle();
                                nBundle.putString("click","ListClick");
                                if (isValid(object.results.getImage())) {
                                    nBundle.putString("image", object.results.getImage());
                                }
                                nBundle.putInt("type", 6);
                                if (isValid(object.results.getVideo())) {
                                    nBundle.putString("video", object.results.getVideo());
                                    nBundle.putInt("type", 7);
                                }
                                if (isValid(object.results.getDaysSincePosted(mContext))) {
                                    nBundle.putString("days", object.results.getDaysSincePosted(mContext));
                                }

                                questionDetailsIntent.putExtras(nBundle);
                                mContext.startActivity(questionDetailsIntent);
                            }
                        }
                    });

                    break;
                // Document question row. It shows a local drawable from data1, and its label tap
                // runs the type 2 question flow. The image has no listener.
                case 7:

                    ((ImageTypeViewHolder) holder).txtType.setText(object.text);
                    ((ImageTypeViewHolder) holder).image.setImageResource(object.data1);

                    ((ImageTypeViewHolder) holder).txtType.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            LogUtils.LOGD("flow123", " IMAGE_TYPE_QUES clicked=" + object.results);

                            Constants.result_all_recommendation=object.results;

                            Constants.Unique_Question_ID=null;
                            Constants.Unique_Question_ID=object.results.get_id();
                            Bundle nBundle = new Bundle();
                            nBundle.putInt(" position", 0);
                            Constants.isShowProductdetails=false;

                            if (object.results.getUserid() != null) {
                                //Start the QuestionDetailsActivity once clicked from the Question List

                                if (isValid(object.results.getUser())
                                        && object.results.getUser().get_id() != null) {
                                    if (isValid(object.results.getProductid())) {
                                        Constants.isShowProductdetails = object.results.getProductid() != null;
                                    }
                                }

                                Intent questionDetailsIntent = new Intent(mContext, QuestionDetailsActivity.class);
                                nBundle.putString("title", defString(object.results.getTitle()));
                                nBundle.putString("name", defString(object.results.getUsername()));
                                Constants.chatusernameonetoonereload = defString(object.results.getTitle());
                                nBundle.putString("channelid", defString(object.results.getTwilioChannelId()));

                                if (object.results.getTwilioChannelId() != null) {
                                    nBundle.putBoolean("oldquestionlayer", false);

                                } else {
                                    if (object.results.getLayerConversationId() != null) {
                                        nBundle.putBoolean("oldquestionlayer", true);
                                    } else {
                                        nBundle.putBoolean("oldquestionlayer", false);
                                    }
                                }
                                ArrayList unreadlist = object.results.getUnreadList();
                                if (unreadlist != null)
                                {
                                    nBundle.putString("unreadmessagecount", unreadlist.size() + "");
                                    LogUtils.LOGD("unreadcountallqs", " unread count 1 =" + unreadlist.size());
                                }
                                if (object.results.getAnswercount()!=(0)){
                                    nBundle.putString("answercount", object.results.getAnswercount() + "");
                                    LogUtils.LOGD("unreadcountallqs", " answercount =" + (object.results.getAnswercount()));

                                }

                                Constants.twilioChannelIdTemp=null;
                                Constants.twilioChannelIdTemp= object.results.getTwilioChannelId();

                                Constants.questiontitle=object.results.getTitle();
                                nBundle.putString("click","ListClick");
                                if (isValid(object.results.getImage())) {
                                    nBundle.putString("image", object.results.getImage());
                                }
                                nBundle.putInt("type", 6);
                                if (isValid(object.results.getVideo())) {
                                    nBundle.putString("video", object.results.getVideo());
                                    nBundle.putInt("type", 7);
                                }
                                if (isValid(object.results.getDaysSincePosted(mContext))) {
                                    nBundle.putString("days", object.results.getDaysSincePosted(mContext));
                                }

                                questionDetailsIntent.putExtras(nBundle);
                                mContext.startActivity(questionDetailsIntent);
                            }
                        }
                    });

                    break;
                // Chatbot row: both the label and the image taps only log, so this row opens
                // nothing.
                case 4:

                    ((ImageTypeViewHolder) holder).txtType.setText(object.text);
                    ((ImageTypeViewHolder) holder).image.setImageResource(object.data1);

                    ((ImageTypeViewHolder) holder).txtType.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtils.LOGD("devlog57", " IMAGE_TYPE_CHATBOT clicked");
                        }
                    });

                    ((ImageTypeViewHolder) holder).image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtils.LOGD("devlog57", " IMAGE_TYPE_CHATBOT clicked");
                        }
                    });
                    break;

                // Library section. The header shows the library icon and a formatted document
                // count, and the child list holds one entry per library document.
                case 21:
                    QuestionRecommendation libRecomHolder = ((QuestionRecommendation) holder);
                    libRecomHolder.image_type.setImageDrawable(mContext.getDrawable(R.drawable.library));
                    // The string resource is formatted with the list size, so five documents give
                    // that resource's text with 5 filled in.
                    libRecomHolder.text_type.setText(mContext.getString(R.string.number_of_documents, libraryData.size()));
                    // The child adapter and its entries are rebuilt on every bind, so the nested
                    // list shows whatever libraryData holds at that moment.
                    MultiViewTypeAdapterRecommendationList adapterChild = new MultiViewTypeAdapterRecommendationList(createLibraryList(), mContext);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                    // Each child list scrolls vertically inside its section row, through its own
                    // LinearLayoutManager.
                    layoutManager.setOrientation(RecyclerView.VERTICAL);
                    libRecomHolder.child.setLayoutManager(layoutManager);
                    libRecomHolder.child.setAdapter(adapterChild);
                    break;
                // Similar questions section. The header count comes from questionData, and the
                // child entries come from createQuestionList.
                case 20:
                    QuestionRecommendation quesRecomHolder = ((QuestionRecommendation) holder);
                    quesRecomHolder.image_type.setImageDrawable(mContext.getDrawable(R.drawable.question));
                    quesRecomHolder.text_type.setText(mContext.getString(R.string.similar_questions, questionData.size()));
                    MultiViewTypeAdapterRecommendationList adapterChildQues = new MultiViewTypeAdapterRecommendationList(createQuestionList(), mContext);
                    LinearLayoutManager layoutManagerQues = new LinearLayoutManager(mContext);
                    layoutManagerQues.setOrientation(RecyclerView.VERTICAL);
                    quesRecomHolder.child.setLayoutManager(layoutManagerQues);
                    quesRecomHolder.child.setAdapter(adapterChildQues);
                    break;
                // Instructions section. The header count comes from instructionData, and the child
                // entries come from createInstructionList.
                case 22:
                    QuestionRecommendation quesInstrHolder = ((QuestionRecommendation) holder);
                    quesInstrHolder.image_type.setImageDrawable(mContext.getDrawable(R.drawable.instructions));
                    quesInstrHolder.text_type.setText(mContext.getString(R.string.number_of_instructions, instructionData.size()));
                    MultiViewTypeAdapterRecommendationList adapterChildInstr = new MultiViewTypeAdapterRecommendationList(createInstructionList(), mContext);
                    LinearLayoutManager layoutManagerInstr = new LinearLayoutManager(mContext);
                    layoutManagerInstr.setOrientation(RecyclerView.VERTICAL);
                    quesInstrHolder.child.setLayoutManager(layoutManagerInstr);
                    quesInstrHolder.child.setAdapter(adapterChildInstr);
                    break;
            }
        }
    }

    /**
     * Reads the three section lists from the bundle by key. Nothing here refreshes rows, so
     * already bound sections keep their old child lists until they are bound again.
     */
    public void setData(Bundle bundle) {
        libraryData = (ArrayList<Library>) bundle.getSerializable("libraryData");
        questionData = (ArrayList<QuestionResponse.Results>) bundle.getSerializable("questionData");
        instructionData= (ArrayList<MTemplateCategory.Results>) bundle.getSerializable("recomendationInstructions");
    }



    /**
     * Returns the field's text when the EditText exists and its text is non-blank; otherwise it
     * returns defValue.
     */
    public String defString(EditText str, String defValue) {
        if (str != null && isValid("" + str.getText())) {
            return "" + str.getText();
        }
        return defValue;
    }
    /**
     * Same check as the two-argument version, with an empty string as the fallback.
     */
    public String defString(EditText str) {
        if (str != null && isValid("" + str.getText())) {
            return "" + str.getText();
        }
        return "";
    }
    /**
     * Returns str unless it is null or blank after trimming. For example, defString("  ", "x")
     * gives "x", and defString(" a ", "x") gives " a " untrimmed.
     */
    public String defString(String str, String defValue) {
        if (str != null && !str.trim().equalsIgnoreCase("")) {
            return str;
        }
        return defValue;
    }

    private String getVideoId(String video_url) {
        String videoId = null;

        try {
            if (isValid(video_url)) {
                String[] arrayId = video_url.split("v=");
                // A URL without "v=" splits into one part, so index 1 throws. The catch below then
                // handles it.
                videoId = arrayId[1].split("[&#?]")[0];
            }

        } catch (Exception e) {
            videoId = extractYTId(video_url);
            LogUtils.LOGD("exception", "LibFilesAdapter getVideoId Exception" + e.getMessage());

        }

        return videoId;
    }
    /**
     * Builds exactly one child entry per question, choosing by priority: a template first, then a
     * file, then a thumbnail, then an image, and otherwise the type 5 entry.
     */
    private ArrayList<RecommendationModelList> createQuestionList() {
        ArrayList<RecommendationModelList> list = new ArrayList<>();
        for (int i = 0; i < questionData.size(); i++) {
            QuestionResponse.Results q= questionData.get(i);
            // Templates take precedence over any file, thumbnail or media, and always use child
            // type 7 with the template icon.
            if(q.isTemplate()){
                RecommendationModelList dt= new RecommendationModelList(7,q.getTitle(),R.drawable.templateicon,q);
                list.add(dt);
            }
            else if (q.getFile() != null) {
                // The switch on a String throws when getFormat returns null, so a question with a
                // file needs a non-null format.
                switch (q.getFormat()) {
                    case "doc":
                        RecommendationModelList wordDt = new RecommendationModelList(2, q.getTitle(), R.drawable.doc_word, q);
                        list.add(wordDt);
                        break;
                    case "pdf":
                        RecommendationModelList pdfDt = new RecommendationModelList(2, q.getTitle(), R.drawable.doc_pdf, q);
                        list.add(pdfDt);
                        break;
                    // Formats other than doc and pdf, such as docx, reuse the Word icon.
                    default:
                        RecommendationModelList defaultDt = new RecommendationModelList(2, q.getTitle(), R.drawable.doc_word, q);
                        list.add(defaultDt);
                        break;
                }
            } else if (q.getThumbnail() != null) {
                RecommendationModelList imageDt = new RecommendationModelList(2, q.getTitle(), q.getThumbnail(), q);
                list.add(imageDt);
            }
            else  if (q.getImage() != null) {
                RecommendationModelList imageDt = new RecommendationModelList(2, q.getTitle(), q.getImage(), q);
                list.add(imageDt);
            }
            else if (q.getVideo() != null) {
                RecommendationModelList videoDt = new RecommendationModelList(5, q.getTitle(), 0, q);
                list.add(videoDt);
            }  else if (q.getThumbnail() == null) {
                RecommendationModelList videoDt = new RecommendationModelList(5, q.getTitle(), 0, q);
                list.add(videoDt);
            }
        }
        return list;
    }

    /**
     * Builds one child entry of type 3 per library document. Only the icon varies, chosen by the
     * document type.
     */
    private ArrayList<RecommendationModelList> createLibraryList() {
        ArrayList<RecommendationModelList> list = new ArrayList<>();
        for (int i = 0; i < libraryData.size(); i++) {
            Library lib= libraryData.get(i);
            LogUtils.LOGD("devlog51", " lib =" + lib.getType());
            // These checks use exact, case-sensitive equals, so "PDF" matches none of them and
            // falls to the default document icon.
            if ("text".equals(lib.getType())) {
                RecommendationModelList textDt = new RecommendationModelList(3, lib.getTitle(), R.drawable.recdoc, lib);
                list.add(textDt);
            }else  if ("jpg".equals(lib.getType())) {
                RecommendationModelList textDt = new RecommendationModelList(3, lib.getTitle(), R.drawable.recimg, lib);
                list.add(textDt);
            } else if ("doc".equals(lib.getType())) {
                RecommendationModelList docDt = new RecommendationModelList(3, lib.getTitle(), R.drawable.doc_doc, lib);
                list.add(docDt);
            }  else if ("pdf".equals(lib.getType())) {
                RecommendationModelList pdfDt = new RecommendationModelList(3, lib.getTitle(), R.drawable.doc_pdf, lib);
                list.add(pdfDt);
            }else if ("com/images".equals(lib.getType())) {
                RecommendationModelList imageDt = new RecommendationModelList(3, lib.getTitle(), R.drawable.recimg, lib);
                list.add(imageDt);
            }else if ("video".equals(lib.getType())) {
                RecommendationModelList videoDt = new RecommendationModelList(3, lib.getTitle(), R.drawable.recvideo, lib);
                list.add(videoDt);
            }
            else {
                RecommendationModelList commonDocDt = new RecommendationModelList(3, lib.getTitle(), R.drawable.recdoc, lib);
                list.add(commonDocDt);
            }
        }
        return list;
    }
    /**
     * Builds one child entry of type 8 per instruction, each with the instruction icon and the
     * instruction's title.
     */
    private ArrayList<RecommendationModelList> createInstructionList() {
        ArrayList<RecommendationModelList> list = new ArrayList<>();
        // A null or empty instructions list yields an empty child list rather than failing.
        if (instructionData!=null && instructionData.size()>0) {
            for (int i = 0; i < instructionData.size(); i++) {
                RecommendationModelList imageDt = new RecommendationModelList(8, instructionData.get(i).getTitle(), R.drawable.instruction, instructionData.get(i));
                list.add(imageDt);
            }
        }
        return list;
    }


    /**
     * Replaces only null with an empty string. A blank value such as "  " is returned unchanged,
     * unlike the two-argument version, which treats blank as missing.
     */
    public String defString(String str) {
        if (str != null ) {
            return str;
        }
        return "";
    }

}
