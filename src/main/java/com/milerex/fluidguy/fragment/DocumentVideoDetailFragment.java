/*
 * Shows one video entry from a help-feed list and opens a player for it when tapped. The fragment
 * arguments give a category and a position, and setDataModel uses them to pick one of the shared
 * lists held in NetworkService and copy the entry at that position into result. setTexts then
 * fills the title and loads a thumbnail: the entry's own thumbnail if it has one, otherwise an
 * image derived from a YouTube link, fetched from the Vimeo JSON API, or built from
 * NetworkService.GLOBAL_IMAGE_URL. The same URL tests pick the player activity on click, and
 * setUpActionBar wires the back arrow to HomeActivity.onPopUpFragment.
 */
package com.milerex.fluidguy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentRelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.GsonUtils;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.activity.VideoActivity;
import com.milerex.fluidguy.activity.VimeoVideosAcitivity;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.interfaces.DocumentFavClickListner;
import com.milerex.fluidguy.model.ErrorMessage;
import com.milerex.fluidguy.model.HelpFeedDocuments;
import com.milerex.fluidguy.model.SuccesMessage;
import com.milerex.fluidguy.model.Vimeo;
import com.milerex.fluidguy.service.NetworkService;
import com.milerex.fluidguy.youtubeutils.YoutubePlayerViewActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import static com.milerex.fluidguy.Utils.LogUtils.LOGD;

public class DocumentVideoDetailFragment extends BaseFragment {

    /**
     * Index into the chosen results list; it stays 0 when the arguments carry no position.
     */
    private int position;
    private DeviceFitTextView tvName, tvQuestion, tvDetailQuestion, tvDate;
    private PercentRelativeLayout topPrlay, videoLlay, videoTransRlay;
    private LinearLayout contentPrlay;
    private DeviceFitImageView playDimv, qsDimv;
    private RelativeLayout actionBar;
    private String days, text, type;
    private String docUrl;
    String category;
    public static final String VIDEO_URL = "video_url";
    /**
     * The entry being shown, or null when no list applies or position is past its end; setTexts,
     * the click handler and the favorite listener all check it first.
     */
    HelpFeedDocuments.Results result;
    /**
     * Right-hand action bar image, kept as a field so the favorite callbacks can swap its drawable
     * after setUpActionBar has found it.
     */
    ImageView right_imv;

    public DocumentVideoDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_doc_video_detail, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Everything sits in one try, so a missing arguments bundle or a view of another type is
        // only logged and the fragment keeps the bare inflated layout.
        try {
            Bundle bundle = getArguments();
            days = bundle.getString("days");
            text = bundle.getString("title");
            docUrl = bundle.getString("url");
            type = bundle.getString("type");
            category = bundle.getString("category", "");
            // The key is read exactly as " position", with a leading space; Bundle.getInt returns
            // 0 when that key is absent, which selects the first entry.
            position = bundle.getInt(" position");
            actionBar = (RelativeLayout) view.findViewById(R.id.action_bar);
            topPrlay = (PercentRelativeLayout) view.findViewById(R.id.top_prlay);
            tvName = (DeviceFitTextView) view.findViewById(R.id.tvName);
            tvDate = (DeviceFitTextView) view.findViewById(R.id.tv_date);
            contentPrlay = (LinearLayout) view.findViewById(R.id.content_prlay);
            tvQuestion = (DeviceFitTextView) view.findViewById(R.id.tv_Question);
            tvDetailQuestion = (DeviceFitTextView) view.findViewById(R.id.tv_detail_question);
            videoLlay = (PercentRelativeLayout) view.findViewById(R.id.video_llay);
            qsDimv = (DeviceFitImageView) view.findViewById(R.id.qs_dimv);
            videoTransRlay = (PercentRelativeLayout) view.findViewById(R.id.video_trans_rlay);
            playDimv = (DeviceFitImageView) view.findViewById(R.id.play_dimv);
            // setDataModel must run before setTexts, because setTexts reads the result field that
            // setDataModel assigns.
            setDataModel();
            setTexts();
            setUpActionBar(view);
        } catch (Exception e) {
            LOGD("exception", "DVDF onCV Exception" + e.getMessage());
        }
    }


    void setDataModel() {
        try {
            HelpFeedDocuments helpFeedDocuments = null;
            if (isValid(category)) {
                // these three categories have no document list here
                switch (category) {
                    case "gbigfnrohd":
                        helpFeedDocuments = null;
                        break;
                    case "Fav":
                        helpFeedDocuments = NetworkService.documents_category_fav;
                        break;
                    case "doc":
                        helpFeedDocuments = NetworkService.documents_category_doc;
                        break;
                    case "video":
                        helpFeedDocuments = NetworkService.documents_category_vid;
                        break;
                    case "gbigfnrohr":
                        helpFeedDocuments = null;
                        break;
                    case "gbigfnrohq":
                        helpFeedDocuments = null;
                        break;
                    // Any other category name uses the general NetworkService.documents list, the
                    // same list used when category fails isValid.
                    default:
                        helpFeedDocuments = NetworkService.documents;
                        break;
                }
            } else {
                helpFeedDocuments = NetworkService.documents;
            }
            if (isValid(helpFeedDocuments)) {
                if (isValid(helpFeedDocuments.getResultsList())) {
                    // Only the upper bound is checked: with three entries, position 3 leaves
                    // result null and nothing is shown. A negative position throws inside get and
                    // is logged by the catch below.
                    if (position < helpFeedDocuments.getResultsList().size()) {
                        result = helpFeedDocuments.getResultsList().get(position);
                    }

                }
            }
        } catch (Exception e) {
            LOGD("exception", "DVDF setDataModel Exception" + e.getMessage());
        }

    }


    private void setTexts() {
        try {
            // With no result, the title, the thumbnail and the click listener are all left
            // untouched.
            if (isValid(result)) {
                tvQuestion.setText(result.getTitle());
                tvDetailQuestion.setVisibility(View.GONE);
                // The gallery placeholder is set first, so the image view shows something while
                // any of the loads below is still running.
                qsDimv.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.place_holder_gallery_snap));

                if (isValid(result.getThumbnail())) {

                    // Both listener callbacks return false, which lets Glide go on with its
                    // default handling: it shows the loaded image, or the error image, itself.
                    Glide.with(getActivity()).load(result.getThumbnail()).listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }
                    }).placeholder(R.drawable.place_holder_gallery_snap).into(qsDimv);

                } else {

                    // Without a thumbnail, the image comes from the video URL instead, tested for
                    // "youtube" first, then "vimeo.com", then anything else.
                    String video_url = result.getDocurl();

                    if (isValid(video_url)) {
                        if (video_url.contains("youtube")) {
                            // for youtube we use thumnail from internet
                            String youtube_thumnail = getThumbnail(result.getDocurl());
                            // getThumbnail returns null when the URL has no "v=" part, and then
                            // the image is built from GLOBAL_IMAGE_URL as in the branch for other
                            // hosts.
                            if (isValid(youtube_thumnail)) {
                               // high quality
                                Picasso.with(getActivity())
                                        .load(youtube_thumnail)
                                        .placeholder(R.drawable.album_placeholder_1)
                                        .into(qsDimv);
                            } else {
                                Picasso.with(getActivity())
                                        .load(NetworkService.GLOBAL_IMAGE_URL + result.getThumbnail())
                                        .placeholder(R.drawable.video_thumbnail)
                                        .into(qsDimv);
                            }

                        } else if (video_url.contains("vimeo.com")) {

                            // for vimeo we use thumnail from json reponse
                            handleActionGetThumbnail(qsDimv, result.getDocurl());

                        } else {
                            Picasso.with(getActivity())
                                    .load(NetworkService.GLOBAL_IMAGE_URL + result.getThumbnail())
                                    .placeholder(R.drawable.video_thumbnail)
                                    .into(qsDimv);
                        }
                    } else {
                        qsDimv.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.video_thumbnail));
                    }

                }


                // The click handler reads the URL again when it is tapped and routes it with the
                // same substring tests used for the thumbnail.
                qsDimv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String video_url = result.getDocurl();
                        if (isValid(video_url)) {

                            if (video_url.contains("youtube")) {
                                Intent intent = new Intent(getActivity(), YoutubePlayerViewActivity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("url", video_url);
                                // For YouTube the "video_url" extra holds only the id from
                                // getVideoId, which may be null. For Vimeo it holds the full URL,
                                // and VideoActivity gets nothing but this extra.
                                intent.putExtra("video_url", getVideoId(video_url));
                                intent.putExtra("title", result.getTitle());
                                getActivity().startActivity(intent);
                            } else if (video_url.contains("vimeo.com")) {
                                Intent intent = new Intent(getActivity(), VimeoVideosAcitivity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("url", video_url);
                                intent.putExtra("video_url", video_url);
                                intent.putExtra("title", result.getTitle());
                                getActivity().startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), VideoActivity.class);
                                LOGD("devlog", "DVDF video_url " + video_url);
                                intent.putExtra("video_url", video_url);
                                getActivity().startActivity(intent);
                            }
                        }
                    }
                });

            }

        } catch (Exception e) {
            // Failures here are sent to Crashlytics as well as logged, unlike the exceptions
            // caught in onViewCreated and setDataModel.
            FirebaseCrashlytics.getInstance().recordException(e);
            LOGD("exception", "DVDF setTexts Exception" + e.getMessage());
        }
    }

    /**
     * Builds the high-quality YouTube image URL from everything after the first "v=", including
     * any later parameters: "watch?v=abc123" gives ".../vi/abc123/hqdefault.jpg". A URL with no
     * "v=" throws on index 1, which is logged, and the method returns null.
     */
    private String getThumbnail(String url) {
        String youtube_thumnail = null;
        try {
            if (isValid(url)) {
                youtube_thumnail = "http://img.youtube.com/vi/"
                        + url.split("v=")[1]
                        + "/hqdefault.jpg";
            }
        } catch (Exception e) {
            LOGD("exception", "DVDF getThumbnail Exception" + e.getMessage());
        }
        return youtube_thumnail;
    }

    private String getVideoId(String url) {
        String youtube_thumnail = null;
        try {
            if (isValid(url)) {
                // Same split as getThumbnail, cut at the next parameter: "watch?v=abc123&t=5"
                // yields "abc123", and a URL without "v=" yields null.
                youtube_thumnail = url.split("v=")[1].split("[&#?]")[0];
            }
        } catch (Exception e) {
            LOGD("exception", "DVDF getVideoId Exception" + e.getMessage());
        }
        return youtube_thumnail;
    }

    /**
     * Fetches the Vimeo video JSON asynchronously with Ion and loads thumbnail_medium into
     * imageView with Picasso. A null response, a parse failure, no model or an invalid thumbnail
     * value each load GLOBAL_IMAGE_URL with the video_thumbnail placeholder instead.
     */
    public void handleActionGetThumbnail(final DeviceFitImageView imageView, String vimeoid) {
        try {
            String requestfromUrl = "http://vimeo.com/api/v2/video/" + getVideoCode(vimeoid) + ".json?callback=showThumb";


            FutureCallback<JsonObject> downloadCallback =
                    new FutureCallback<JsonObject>() {

                        @Override
                        public void onCompleted(Exception e, JsonObject json) {
                            // The response can arrive after the fragment has been detached, and
                            // Picasso.with would then have no activity, so the callback stops
                            // here.
                            if (getActivity() == null) {
                                return;
                            }

                            if (json == null) {
                                Picasso.with(getActivity())
                                        .load("" + NetworkService.GLOBAL_IMAGE_URL)
                                        .placeholder(R.drawable.video_thumbnail)
                                        .into(imageView);
                                LOGD("devlog", " GetThumbnai Exception " + e.getMessage());
                            } else if (json != null) {
                                try {
                                    // The Gson JsonObject goes through its string form to become
                                    // an org.json JSONObject, the type passed to gsonToVimeoModel.
                                    JSONObject jObj = new JSONObject(json.toString());
                                    LOGD("devlog", " GetThumbnai json  " + jObj);

                                    Vimeo vimeo = GsonUtils.getInstance().gsonToVimeoModel(jObj);
                                    if (isValid(vimeo)) {
                                        if (isValid(vimeo.getThumbnail_medium())) {
                                            Picasso.with(getActivity()).load(vimeo.getThumbnail_medium()).placeholder(R.drawable.video_thumbnail).into(imageView);
                                        } else {
                                            Picasso.with(getActivity())
                                                    .load("" + NetworkService.GLOBAL_IMAGE_URL)
                                                    .placeholder(R.drawable.video_thumbnail)
                                                    .into(imageView);
                                        }

                                    } else {
                                        Picasso.with(getActivity())
                                                .load("" + NetworkService.GLOBAL_IMAGE_URL)
                                                .placeholder(R.drawable.video_thumbnail)
                                                .into(imageView);
                                    }
                                } catch (Exception e2) {
                                    Picasso.with(getActivity())
                                            .load("" + NetworkService.GLOBAL_IMAGE_URL)
                                            .placeholder(R.drawable.video_thumbnail)
                                            .into(imageView);
                                    LOGD("devlog", " GetThumbnai json  " + e2.getMessage());
                                }


                            }


                        }


                    };


            Ion.with(getContext())
                    .load(requestfromUrl)

                    .asJsonObject()
                    .setCallback(downloadCallback);
        } catch (Exception ex) {
            // This catch covers only failures while the request is built or started, such as a
            // null context; it falls back to the static video drawable at once.
            FirebaseCrashlytics.getInstance().recordException(ex);
            imageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.video_thumbnail));
            ex.printStackTrace();

        }
    }

    // takes the id from the last path segment of a vimeo url; ids of 7 or more characters lose their first two
    String getVideoCode(String vimeodtl) {
        // Fixed fallback id, returned when the input is null, blank or does not contain
        // "vimeo.com".
        String vimeoid =
                "2512794";
        // http://player.vimeo.com/video/60160159

        if (vimeodtl != null && !vimeodtl.trim().equalsIgnoreCase("") && vimeodtl.contains("vimeo.com")) {
            int pos =
                    vimeodtl.lastIndexOf("/");
            String uid = vimeodtl.substring(pos + 1);
            if (isValid(uid) && uid.length() >= 7) {
                // Worked example: for ".../video/60160159", pos is the last '/', and
                // substring(pos + 1) returns the whole id "60160159".
                uid =
                        vimeodtl.substring(pos + 1);

            }
            // Once the URL contains "vimeo.com", the last path segment is returned whatever its
            // length or content.
            return uid;
        }


        return vimeoid;
    }


    /**
     * Sets up the shared action bar for this screen: the title comes from R.string.Video, the
     * subtitle is a single space, the right text and image are hidden, and back pops the fragment.
     * The click handlers cast the host to HomeActivity when they run, outside this try block.
     */
    public void setUpActionBar(View rootView) {
        try {
            LOGD("devlog", "DVDF Actionbar start");
            TextView actionBarTitle = (TextView) rootView.findViewById(R.id.title_txv);
            actionBarTitle.setText(R.string.Video);
            TextView actionBarSubtitle = (TextView) rootView.findViewById(R.id.sub_title_txv);
            actionBarSubtitle.setText(" ");
            TextView rthtxv = (TextView) rootView.findViewById(R.id.right_txv);
            TextView leftBackTxv = (TextView) rootView.findViewById(R.id.left_txv);
            leftBackTxv.setText(R.string.Back);

            ImageView leftBackimv = (ImageView) rootView.findViewById(R.id.back_imv);

            right_imv = (ImageView) rootView.findViewById(R.id.right_imv);
            right_imv.setVisibility(View.GONE);
            leftBackimv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((HomeActivity) getActivity()).onPopUpFragment();
                }
            });

            leftBackTxv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((HomeActivity) getActivity()).onPopUpFragment();
                }
            });
            // Both back views have listeners, but only the arrow image is left visible, so taps
            // reach it alone.
            leftBackTxv.setVisibility(View.GONE);
            leftBackimv.setVisibility(View.VISIBLE);
            actionBarTitle.setVisibility(View.VISIBLE);
            actionBarSubtitle.setVisibility(View.VISIBLE);
            rthtxv.setVisibility(View.GONE);
            LOGD("devlog", "DVDF Actionbar end");
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            LOGD("exception", "DVDF Actionbar Exception" + e.getMessage());
        }

    }


    /**
     * Builds a callback for favorite changes that keeps result's favorite flag and the right-hand
     * icon in step. A confirmed add sets the flag and shows doc_iked; a removal reported through
     * onDelete clears it and shows doc_ike.
     */
    DocumentFavClickListner favClickListner() {
        return new DocumentFavClickListner() {
            @Override
            public void onDone(SuccesMessage successMessage) {
                if (isValid(successMessage)) {

                    if (isValid(result)) {

                        result.setFavorite(true);
                        // right_imv is null until setUpActionBar runs, so the icon swap is skipped
                        // if the callback arrives earlier.
                        if (isValid(right_imv)) {
                            right_imv.setImageDrawable(getResources().getDrawable(R.drawable.doc_iked));
                        }

                    }
                }
            }

            @Override
            public void onDelete(ErrorMessage errorMessage) {
                // A valid ErrorMessage here counts as a finished removal and clears the flag; a
                // null one changes nothing.
                if (isValid(errorMessage)) {

                    if (isValid(result)) {


                        result.setFavorite(false);
                        if (isValid(right_imv)) {
                            right_imv.setImageDrawable(getResources().getDrawable(R.drawable.doc_ike));
                        }
                    }
                }

            }
        };

    }


    /**
     * Otto handler for NotifyEvent posts; its body is empty, so events that reach this fragment
     * change nothing.
     */
    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {

    }

}
