/*
 * Shows a mixed RecyclerView list of recommendation entries, where each entry's integer type picks
 * both the row layout and what a tap does. getItemViewType passes the type straight through.
 * onCreateViewHolder maps types 0, 2, 5, 6, 7 and 8 to the question row and types 1, 3 and 4 to
 * three image rows. onBindViewHolder then fills each row and attaches its click listeners.
 * Question taps go through openQuestionDetails, which either opens the instruction screen or
 * writes shared static fields in Constants before opening question details; library taps open a
 * viewer chosen by the item's file type and URL. The Context given to the constructor is used to
 * start every activity, load avatars with Glide and read preferences.
 */
package com.milerex.fluidguy.adapter;

import android.app.Activity;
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
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.activity.InstructionsContainer;
import com.milerex.fluidguy.activity.FaqDetailsActivity;
import com.milerex.fluidguy.activity.QuestionDetailsActivity;
import com.milerex.fluidguy.activity.ScaleImageActivty;
import com.milerex.fluidguy.activity.VideoActivity;
import com.milerex.fluidguy.activity.VimeoVideosAcitivity;
import com.milerex.fluidguy.activity.WebActivity;
import com.milerex.fluidguy.enums.BaseVideoActivity;
import com.milerex.fluidguy.model.Library;
import com.milerex.fluidguy.model.QuestionResponse;
import com.milerex.fluidguy.model.RecommendationModelList;
import com.milerex.fluidguy.youtubeutils.YoutubePlayerViewActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MultiViewTypeAdapterRecommendationList extends RecyclerView.Adapter {
    /**
     * Intent extra key for the video link or the YouTube ID; its value equals the literal
     * "video_url" key used for VideoActivity, so both routes share one key.
     */
    public static final String VIDEO_URL = "video_url";
    Context mContext;
    int total_types;
    MediaPlayer mPlayer;
    /**
     * Rows to show, held by reference; getItemCount, getItemViewType and onBindViewHolder all read
     * it by position, so changes to the list only appear after a RecyclerView notify call.
     */
    private ArrayList<RecommendationModelList> dataSet;
    private ArrayList<Library> libraryData;
    private ArrayList<QuestionResponse.Results> questionData;
    private final boolean fabStateVolume = false;

    public MultiViewTypeAdapterRecommendationList() {
    }

    /**
     * The list must be non-null, because its size is read at once into total_types.
     */
    public MultiViewTypeAdapterRecommendationList(
            ArrayList<RecommendationModelList> data,
            Context context) {
        this.dataSet = data;
        this.mContext = context;
        total_types = dataSet.size();
    }

    /**
     * Returns the entry's type unchanged for 0 through 8 and -1 for any other value, so the view
     * type and the item type are the same number everywhere in this adapter.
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
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 8:
                return 8;
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Types that share a layout share a holder class. Six question-like types reuse one row,
        // while types 1, 3 and 4 each inflate their own layout but all bind through
        // ImageTypeViewHolder, so those three layouts must all hold the ids it looks up.
        switch (viewType) {
            case 0:
            case 2:
            case 5:
            case 6:
            case 7:
            case 8:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_recommendation_question, parent, false);
                return new QuestionHolder(view);
            case 1:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.image_type_recommendation_title, parent, false);
                return new ImageTypeViewHolder(view);
            case 3:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.image_type_recommendation_library, parent, false);
                return new ImageTypeViewHolder(view);
            case 4:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.image_type_recommendation_chatbot, parent, false);
                return new ImageTypeViewHolder(view);

        }
        return null;
    }

    /**
     * Whitespace-only text counts as missing: "  " trims to "" and gives false, while " a " gives
     * true.
     */
    public Boolean isValid(String str) {
        if (str != null) {
            return !str.trim().equalsIgnoreCase("");
        }
        return false;
    }

    /**
     * Java picks the overload from the argument's static type at compile time, so a String gets
     * the text check and a List gets the size check; this overload only tests for null.
     */
    public Boolean isValid(Date str) {
        if (str != null) {
            return true;
        }
        return false;
    }

    /**
     * An empty list counts as invalid, the same as null.
     */
    public Boolean isValid(List str) {
        if (str != null) {
            return str.size() > 0;
        }
        return false;
    }

    /**
     * Fallback for any other reference type, such as the user object or a library result; it is a
     * pure null check.
     */
    public Boolean isValid(Object str) {
        if (str != null) {
            return true;
        }
        return false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int listPosition) {
        // A null entry skips binding, so the recycled row keeps whatever it showed last.
        final RecommendationModelList item = dataSet.get(listPosition);
        if (item != null) {
            switch (item.type) {
                case 0:
                case 2:
                case 5:
                case 6:
                case 7:
                    // Type 1 is inflated as ImageTypeViewHolder in onCreateViewHolder, so it is
                    // bound together with type 4 below.
                    final QuestionHolder questionHolder = (QuestionHolder) holder;
                    questionHolder.text_question.setText(item.text);
                    // The question image is always hidden and the avatar is made visible first, so
                    // a row recycled from an entry without a username shows the avatar again
                    // before the checks below.
                    questionHolder.image_question.setVisibility(View.GONE);
                    questionHolder.userImage.setVisibility(View.VISIBLE);
                    // Glide runs only when both the user and its image URL are present; the
                    // default avatar shows while the image loads.
                    if (isValid(item.results.getUser())
                            && isValid(item.results.getUser().getImage())) {
                        Glide.with(mContext).load(item.results.getUser().getImage()).placeholder(R.drawable.avatar_user).into(questionHolder.userImage);
                    }
                    if (isValid(item.results.getUsername())) {
                        questionHolder.userName.setText(item.results.getUsername());
                    } else {
                        questionHolder.userImage.setVisibility(View.GONE);
                        questionHolder.userName.setVisibility(View.GONE);
                    }
                    if (isValid(item.results.getDatePosted())) {
                        questionHolder.text_date.setText(item.results.getDatePosted());
                    }
                    // A tap anywhere on the row goes to openQuestionDetails with the entry bound
                    // here; item is final so the listener can capture it.
                    questionHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openQuestionDetails(item);
                        }
                    });

                    break;
                case 3:
                    final ImageTypeViewHolder imageLibraryViewHolder = (ImageTypeViewHolder) holder;
                    imageLibraryViewHolder.txtType.setText(item.text);
                    // data1 is passed to setImageResource, so it must hold a drawable resource id.
                    imageLibraryViewHolder.image.setImageResource(item.data1);
                    // The date is set only when libresults exists. The click handler below does
                    // nothing without libresults.
                    if (isValid(item.libresults)) {
                        imageLibraryViewHolder.text_date.setText(item.libresults.getDatePosted());
                    }
                    // Only the title text reacts to taps here; the tile image further down only
                    // logs.
                    imageLibraryViewHolder.txtType.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LogUtils.LOGD("jaigish57", " IMAGE_TYPE_LIBRARY clicked=" + item.libresults);
                            if (item.libresults == null) return;
                            // Routing for library items: "video" is split by host; png, jpg or the
                            // "image" category opens the image viewer; pdf is loaded in place;
                            // doc, ppt and pptx open in WebActivity; "text" opens FaqDetailsActivity;
                            // every other type falls back to WebActivity.
                            if (isValid(item.libresults.getType())) {
                                if (item.libresults.getType().equalsIgnoreCase("video")) {
                                    // url stays null when docurl is blank, and the click then
                                    // does nothing.
                                    String url = null;
                                    if (isValid(item.libresults.getDocurl())) {
                                        url = item.libresults.getDocurl();
                                    }
                                    if (url == null) return;
                                    // Any URL containing "youtu" matches, which covers both
                                    // youtube.com and youtu.be links.
                                    if (url.contains("youtube") || url.contains("youtu")) {
                                        // FLAG_ACTIVITY_NEW_TASK lets the start work even when
                                        // mContext is not an Activity. The full link goes under
                                        // "url" and the ID from getVideoId goes under VIDEO_URL;
                                        // that ID is null when no ID can be parsed.
                                        Intent youtubeIntent = new Intent(mContext, YoutubePlayerViewActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        youtubeIntent.putExtra("url",url);

                                        youtubeIntent.putExtra(VIDEO_URL, getVideoId(url));
                                        youtubeIntent.putExtra("title", item.libresults.getTitle());
                                        mContext.startActivity(youtubeIntent);
                                    } else if (url.contains("vimeo.com")) {
                                        Intent intentVimeo = new Intent(mContext, VimeoVideosAcitivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intentVimeo.putExtra("url",url);

                                        intentVimeo.putExtra(VIDEO_URL, url);
                                        intentVimeo.putExtra("title", item.libresults.getTitle());
                                        mContext.startActivity(intentVimeo);
                                    }  else if (url.contains("vimeopro.com")) {
                                        Intent intentVimeo = new Intent(mContext, VimeoVideosAcitivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intentVimeo.putExtra("url",url);

                                        intentVimeo.putExtra(VIDEO_URL, url);
                                        intentVimeo.putExtra("title", item.libresults.getTitle());
                                        mContext.startActivity(intentVimeo);
                                    } else {
                                        // Any other host plays the raw link in VideoActivity.
                                        Intent videointent=new Intent(mContext, VideoActivity.class);
                                        LogUtils.LOGD("jithish","DVDF video_url "+url);
                                        videointent.putExtra("video_url", url);
                                        mContext.startActivity(videointent);
                                    }
                                } else if (item.libresults.getType().equalsIgnoreCase("png") ||
                                        item.libresults.getType().equalsIgnoreCase("jpg") ||
                                        "image".equalsIgnoreCase(item.libresults.getCategory())) {
                                    ScaleImageActivty.openScaleImageActivty(mContext, item.libresults.getDocurl());
                                } else if (item.libresults.getType().equalsIgnoreCase("pdf") ||
                                        item.libresults.getType().equalsIgnoreCase("doc") ||
                                        item.libresults.getType().equalsIgnoreCase("ppt")||
                                        item.libresults.getType().equalsIgnoreCase("pptx")) {
                                    LogUtils.LOGD("jaigish77","DVDF video_url ="+item.libresults.getDocurl());

                                    // A PDF is handed to the host screen's loadPDF only when
                                    // mContext is a BaseVideoActivity; with any other context the
                                    // tap does nothing.
                                    if(item.libresults.getType().equalsIgnoreCase("pdf")){
                                        if(mContext instanceof BaseVideoActivity){
                                            BaseVideoActivity midPartSpeech=(BaseVideoActivity)mContext;
                                            midPartSpeech.loadPDF(item.libresults.getDocurl());
                                        }
                                    }else {
                                        // doc, ppt and pptx open in WebActivity; an exception from
                                        // starting it is printed and swallowed, so the list stays
                                        // usable.
                                        try {
                                            WebActivity.startWebActivity(mContext, item.libresults.getDocurl(), item.libresults.getTitle(), "com");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (item.libresults.getType().equals("text")) {
                                    Intent faqIntent = new Intent(mContext, FaqDetailsActivity.class);
                                    faqIntent.putExtra("faqtitle", item.libresults.getTitle());
                                    faqIntent.putExtra("faqtext", item.libresults.getText());
                                    // The image extra is added only when present, so
                                    // FaqDetailsActivity may receive the intent without it.
                                    if (isValid(item.libresults.getImage()))
                                        faqIntent.putExtra("faqimage", item.libresults.getImage());
                                    mContext.startActivity(faqIntent);
                                } else {
                                    try {
                                        WebActivity.startWebActivity(mContext, item.libresults.getDocurl(), item.libresults.getTitle(), "com");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (isValid(item.libresults.getCategory()) && isValid(item.libresults.getDocurl())) {
                                if (isValid(item.libresults.getTitle())) {
                                    try {
                                        WebActivity.startWebActivity(mContext, item.libresults.getDocurl(), item.libresults.getTitle(), "com");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        WebActivity.startWebActivity(mContext, item.libresults.getDocurl(), item.libresults.getTitle(), "com");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }
                    });
                    // The tile image only logs, so the title text is the sole tap target that
                    // opens content.
                    imageLibraryViewHolder.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LogUtils.LOGD("jaigish57", " IMAGE_TYPE_LIBRARY clicked");
                        }
                    });

                    break;
                // Types 1 and 4 only show text and a drawable, and both tap handlers just log.
                case 1:
                case 4:
                    final ImageTypeViewHolder imageChatViewHolder = (ImageTypeViewHolder) holder;
                    imageChatViewHolder.txtType.setText(item.text);
                    imageChatViewHolder.image.setImageResource(item.data1);
                    imageChatViewHolder.txtType.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LogUtils.LOGD("jaigish57", " IMAGE_TYPE_CHATBOT clicked");
                        }
                    });
                    imageChatViewHolder.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LogUtils.LOGD("jaigish57", " IMAGE_TYPE_CHATBOT clicked");
                        }
                    });

                    break;
                case 8:
                    // Type 8 reads getInstructionList instead of results, so instruction entries
                    // need a non-null instruction list; the avatar and name are always hidden for
                    // them.
                    final QuestionHolder questionInstructionViewHolder = (QuestionHolder) holder;
                    questionInstructionViewHolder.text_question.setText(item.getInstructionList().getTitle());
                    questionInstructionViewHolder.image_question.setVisibility(View.GONE);
                    questionInstructionViewHolder.userImage.setVisibility(View.GONE);
                    questionInstructionViewHolder.userImage.setVisibility(View.GONE);
                    questionInstructionViewHolder.userName.setVisibility(View.GONE);
                    if (isValid(item.getInstructionList().getDatePosted())) {
                        questionInstructionViewHolder.text_date.setText(item.getInstructionList().getDatePosted());
                    }
                    // Like the question rows, a tap passes the entry to openQuestionDetails, which
                    // routes type 8 to the instruction screen.
                    questionInstructionViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openQuestionDetails(item);
                        }
                    });

                    break;

            }
        }
    }

    /**
     * Type 8 opens InstructionsContainer. Every other type writes shared static state in Constants
     * and then, only when the result has a user id, opens QuestionDetailsActivity with a Bundle of
     * the question's fields.
     */
    private void openQuestionDetails(RecommendationModelList recommendationModelList) {
        if (recommendationModelList.type == 8) {
            Intent intent = new Intent(mContext, InstructionsContainer.class);
            intent.putExtra("loadInstruction", recommendationModelList.getInstructionList());
            ((Activity) mContext).startActivityForResult(intent, 22);
        } else {
            // These static fields are set before the user-id check below, so they change even when
            // no screen opens.
            Constants.result_all_recommendation = recommendationModelList.results;
            Constants.isrecommendation = true;

            if (Constants.Unique_Question_ID != null)
                Constants.Unique_Question_ID = null;
            Constants.Unique_Question_ID = recommendationModelList.results.get_id();
            // Reset to false on each call, so it becomes true only when the user, its id and
            // productid are all present.
            Constants.isShowProductdetails = false;
            Bundle bundleOneToOne = new Bundle();
            // Without a user id no screen starts and the Bundle is dropped.
            if (recommendationModelList.results.getUserid() != null) {
                if (isValid(recommendationModelList.results.getUser())
                        && recommendationModelList.results.getUser().get_id() != null
                        && isValid(recommendationModelList.results.getProductid())) {

                    if (recommendationModelList.results.getProductid() != null) {
                        Constants.isShowProductdetails = true;
                    } else {
                        Constants.isShowProductdetails = false;
                    }
                }

                Intent intent = new Intent(mContext, QuestionDetailsActivity.class);

                // defString turns null into "", so these keys never hold null in the Bundle.
                bundleOneToOne.putString("title", defString(recommendationModelList.results.getTitle()));
                bundleOneToOne.putString("name", defString(recommendationModelList.results.getUsername()));

                Constants.chatusernameonetoonereload = defString(recommendationModelList.results.getTitle());

                bundleOneToOne.putString("channelid", defString(recommendationModelList.results.getTwilioChannelId()));
                // A Twilio channel id takes precedence and gives false. The flag is true only when
                // the channel id is missing and a layer conversation id exists; for example, a
                // null channel and a present layer id give true.
                if (recommendationModelList.results.getTwilioChannelId() != null) {
                    bundleOneToOne.putBoolean("oldquestionlayer", false);
                } else if (recommendationModelList.results.getLayerConversationId() != null) {
                    bundleOneToOne.putBoolean("oldquestionlayer", true);
                } else {
                    bundleOneToOne.putBoolean("oldquestionlayer", false);
                }

                // Counts are passed as Strings: an unread list of 2 entries gives "2", and with a
                // null list the key is left out.
                ArrayList unreadList = recommendationModelList.results.getUnreadList();
                if (unreadList != null) {
                    bundleOneToOne.putString("unreadmessagecount", unreadList.size() + "");
                    LogUtils.LOGD("unreadcountallqs", " unread count 1 =" + unreadList.size());
                }
                // answercount is put only when it is nonzero, so to the receiver a count of 0
                // looks the same as a missing count.
                if (recommendationModelList.results.getAnswercount() != 0) {
                    bundleOneToOne.putString("answercount", recommendationModelList.results.getAnswercount() + "");
                    LogUtils.LOGD("unreadcountallqs", " answercount =" + recommendationModelList.results.getAnswercount());
                }

                Constants.twilioChannelIdTemp = null;
                Constants.twilioChannelIdTemp = recommendationModelList.results.getTwilioChannelId();
                Constants.questiontitle = recommendationModelList.results.getTitle();

                bundleOneToOne.putString("click", "ListClick");
                if (isValid(recommendationModelList.results.getUser())
                        && isValid(recommendationModelList.results.getUser().getImage())) {
                    bundleOneToOne.putString("imageuser", recommendationModelList.results.getUser().getImage());
                }
                if (isValid(recommendationModelList.results.getImage())) {
                    bundleOneToOne.putString("image", recommendationModelList.results.getImage());
                }
                // type defaults to 6 and becomes 7 when a video link is present, because a later
                // putInt with the same key replaces the earlier value.
                bundleOneToOne.putInt("type", 6);
                if (isValid(recommendationModelList.results.getVideo())) {
                    bundleOneToOne.putString("video", recommendationModelList.results.getVideo());
                    bundleOneToOne.putInt("type", 7);
                }
                // days is added only when the computed text is non-blank.
                if (isValid(recommendationModelList.results.getDaysSincePosted(mContext))) {
                    bundleOneToOne.putString("days", recommendationModelList.results.getDaysSincePosted(mContext));
                }
                bundleOneToOne.putBoolean("isResolved", recommendationModelList.results.getIsResolved());
                // The unread count is computed for the current profile id read from PrefManager.
                bundleOneToOne.putInt("unreadCount", recommendationModelList.results.getUnreadCount(PrefManager.getInstance(mContext).getProfileID()));
                bundleOneToOne.putString("questionid", recommendationModelList.results.get_id());
                intent.putExtras(bundleOneToOne);
                mContext.startActivity(intent);
            }
        }
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Returns the field's text when it is non-blank; a null field or blank text yields the
     * fallback.
     */
    public String defString(EditText stringField, String students) {
        if (stringField != null && isValid("" + stringField.getText())) {
            return "" + stringField.getText();
        } else {
            return students;
        }
    }

    /**
     * Same rule as above, with "" as the fallback.
     */
    public String defString(EditText stringField) {
        if (stringField != null && isValid("" + stringField.getText())) {
            return "" + stringField.getText();
        } else {
            return "";
        }
    }

    /**
     * Blank text also counts as missing: "   " returns name, while "x" returns "x".
     */
    public String defString(String str, String name) {
        if (str != null && !str.trim().equalsIgnoreCase("")) {
            return str;
        } else {
            return name;
        }
    }

    /**
     * Only null maps to "", and blank strings pass through unchanged, unlike the two-argument
     * form.
     */
    public String defString(String str) {
        if (str != null) {
            return str;
        } else {
            return "";
        }
    }

    private String getVideoId(String url) {
        String id = null;
        try {
            if (isValid(url)) {
                String[] split = url.split("v=");
                id = split[1].split("[&#?]")[0];
            }
        }catch (Exception e){
            id = extractYTId(url);
            LogUtils.LOGD("exception", "LibFilesAdapter getVideoId Exception" + e.getMessage());
        }
        return id;
    }

    public static String extractYTId(String ytUrl) {
        String vId = null;
        // matches() must cover the whole string, so the trailing .* absorbs any query, and the
        // captured group stops at the first #, & or ?.
        Pattern pattern = Pattern.compile("^https?://.*(?:youtu.be/|v/|u/\\w/|embed/|watch?v=)([^#&?]*).*$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(ytUrl);
        if (matcher.matches()) {
            vId = matcher.group(1);
        }
        return vId;
    }

    public static class TextTypeViewHolder extends RecyclerView.ViewHolder {

        TextView txtType;
        CardView cardView;

        public TextTypeViewHolder(View itemView) {
            super(itemView);

            this.txtType = (TextView) itemView.findViewById(R.id.type);
            this.cardView = (CardView) itemView.findViewById(R.id.card_view);
        }
    }

    public static class AudioTypeViewHolder extends RecyclerView.ViewHolder {

        TextView txtType;
        FloatingActionButton fab;

        public AudioTypeViewHolder(View itemView) {
            super(itemView);

            this.txtType = itemView.findViewById(R.id.type);
            this.fab = itemView.findViewById(R.id.fab);
        }
    }

    /**
     * Bound for types 1, 3 and 4 over three different layouts. findViewById returns null for any
     * id a layout lacks, and text_date is written only for type 3.
     */
    public static class ImageTypeViewHolder extends RecyclerView.ViewHolder {

        TextView txtType;
        ImageView image;
        private final TextView text_date;

        public ImageTypeViewHolder(View itemView) {
            super(itemView);

            this.txtType = (TextView) itemView.findViewById(R.id.type);
            this.image = (ImageView) itemView.findViewById(R.id.background);
            this.text_date = itemView.findViewById(R.id.text_date);
        }
    }

    /**
     * Used for types 0, 2, 5, 6, 7 and 8. Binding hides image_question every time and sets the
     * avatar and name visibility per entry.
     */
    public static class QuestionHolder extends RecyclerView.ViewHolder {

        private final ImageView userImage;
        private final TextView userName;
        private final TextView text_date;
        private final TextView text_question;
        private final ImageView image_question;

        public QuestionHolder(View itemView) {
            super(itemView);

            this.userImage = (ImageView) itemView.findViewById(R.id.imageview_user);
            this.userName = (TextView) itemView.findViewById(R.id.text_name);
            this.text_date = (TextView) itemView.findViewById(R.id.text_date);
            this.text_question = (TextView) itemView.findViewById(R.id.text_question);
            this.image_question = (ImageView) itemView.findViewById(R.id.image_question);

        }
    }

    /**
     * Reads two Serializable lists from the Bundle under "libraryData" and "questionData". A
     * missing key leaves the field null, and a stored value that is not an ArrayList throws
     * ClassCastException.
     */
    public void setData(Bundle bundle) {
        libraryData = (ArrayList<Library>) bundle.getSerializable("libraryData");
        questionData = (ArrayList<QuestionResponse.Results>) bundle.getSerializable("questionData");
    }
}
