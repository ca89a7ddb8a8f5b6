/*
 * Binds a list of media files (images, videos, audio) belonging to one template entry into
 * RecyclerView rows, loading thumbnails with Glide and storing each decoded bitmap back on its
 * MediaFile so later binds skip the load. Rows are filled either from the shared
 * TemplateDataHolder linear data at a parent index or from a given Template. Tapping a row opens
 * an image viewer, starts a video activity, or toggles playback on a single MediaPlayer shared by
 * all rows, whose URL and loading flag are kept in fields. In editable mode a close icon asks for
 * confirmation in a KProgressHUD dialog, then removes the file from the shared template tree,
 * clears and re-traverses the linear data, and posts refresh events on the main thread. Annotation
 * lists are fetched per file name over the network and cached in a map.
 */
package com.milerex.fluidguy.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Objects.TemplateDataHolder;
import com.milerex.fluidguy.Utils.CustomEditText;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.activity.ScaleImageLayerActivity;
import com.milerex.fluidguy.activity.TemplateDetailActivity;
import com.milerex.fluidguy.activity.TemplateVideoActivity;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.event.DataDirty;
import com.milerex.fluidguy.event.TemplateRefreshEvent;
import com.milerex.fluidguy.interfaces.RefreshListener;
import com.milerex.fluidguy.interfaces.TemplateCreateImageListener;
import com.milerex.fluidguy.model.Annotations;
import com.milerex.fluidguy.model.LayerAnnotationResponse;
import com.milerex.fluidguy.model.MediaFile;
import com.milerex.fluidguy.model.template.Template;
import com.milerex.fluidguy.service.NetworkService;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class InstructionsMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = InstructionsMediaAdapter.class.getSimpleName();
    private final int VIEW_TYPE_LOADING = -1;
    public int totalcount = 0;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Backing list for the rows; getItem and getItemCount read it directly, so every adapter
     * position is an index into this list.
     */
    private ArrayList<MediaFile> mediaFiles;
    private TemplateCreateImageListener listener;
    /**
     * One player for the whole adapter; createMediaPlayer releases the previous instance before
     * replacing it, so at most one audio source is held at a time.
     */
    private MediaPlayer mediaPlayer;
    /**
     * True from the start of asynchronous preparation until onPrepared fires; while set, an audio
     * tap shows a loading toast instead of starting playback.
     */
    private boolean loadingAudio;
    /**
     * URL the current player was built for; an audio tap compares against it so tapping the same
     * row again reuses the prepared player rather than rebuilding it.
     */
    private String mediaUrl;



    /**
     * Confirmation dialog built by showRemoveAlert; showStatus and hideStatus check its showing
     * state before acting on it.
     */
    public KProgressHUD hud_status = null;
    /**
     * Index into TemplateDataHolder.getLinearData() of the entry whose files are shown; the remove
     * handler also reads it to find the parent id.
     */
    private int parentposition = 0;

    /**
     * Created lazily by getAnnotations; maps a server file name to the annotation list returned
     * for it.
     */
    private HashMap<String, ArrayList<Annotations>> fileAnnotations = null;

    /**
     * Decides whether the close icon is shown and wired to the remove dialog.
     */
    private boolean editable = true;

    /**
     * Stores the entry index and turns editing on; unlike the other two constructors it reads no
     * files from the shared data here.
     */
    public InstructionsMediaAdapter(Context context, int parentposition) {
        this.context = context;
        this.parentposition = parentposition;
        layoutInflater = LayoutInflater.from(context);
        this.editable = true;
    }

    /**
     * Copies the files of the entry at parentposition from the shared linear data, skipping audio
     * types. Example: files [image, audio, video] give two rows, image at position 0 and video at
     * position 1.
     */
    public InstructionsMediaAdapter(Context context, int parentposition, boolean editable) {
        this.editable = editable;
        this.context = context;
        this.parentposition = parentposition;
        layoutInflater = LayoutInflater.from(context);
        mediaFiles = new ArrayList<MediaFile>();
        // The List overload of isValid is false for null or empty, so an entry without files
        // yields an adapter with zero rows.
        if (isValid(TemplateDataHolder.getLinearData().get(parentposition).files)) {
            for (int i = 0; i < TemplateDataHolder.getLinearData().get(parentposition).files.size(); i++) {
                if (TemplateDataHolder.getLinearData().get(parentposition).files.get(i).getType() != MediaFile.TYPE.AUDIO) {
                    mediaFiles.add(TemplateDataHolder.getLinearData().get(parentposition).files.get(i));
                }
            }
        }
    }

    /**
     * Copies every file of the given template, audio included; parentposition keeps its default of
     * 0, so a removal from this adapter looks up the parent id at index 0 of the linear data.
     */
    public InstructionsMediaAdapter(Context context, Template item, boolean editable) {

        this.editable = editable;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        mediaFiles = new ArrayList<MediaFile>();
        if (isValid(item.files)) {
            for (int i = 0; i < item.files.size(); i++) {
                mediaFiles.add(item.files.get(i));
            }

        }
    }

    public RefreshListener getRefreshListener() {
        return refreshListener;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Default listener: redraws all rows in place without changing the count and reports the entry
     * index back; setRefreshListener replaces it.
     */
    private RefreshListener refreshListener = new RefreshListener() {
        @Override
        public int onRefresh() {

            notifyItemRangeChanged(0, getItemCount());

            return parentposition;
        }
    };


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        view = LayoutInflater.from(context).inflate(R.layout.instructions_image_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {

            try {
                if (holder instanceof LoadingViewHolder) {
                    LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                    loadingViewHolder.progressBar.setIndeterminate(true);
                } else if (holder instanceof ViewHolder) {
                    ViewHolder contentViewHolder = (ViewHolder) holder;
                    setViewholder(contentViewHolder, position);


                }
            } catch (Exception e) {
                LogUtils.LOGD("exception", "TemplateImageListAnswerAdapter onBindViewHolder " + e.getMessage());
            }
        }
    }

    /**
     * Chooses the image source in priority order: a bitmap already on the MediaFile, then its
     * cache file, then its local Uri, then its server file name. Each Glide load stores the
     * decoded bitmap back through setBitmap, so the next bind of that row takes the first branch.
     * Afterwards it sets the type badge and background, wires the tap handler and configures the
     * close icon.
     */
    private void setViewholder(final ViewHolder holder, final int position1) {
        try {

            // Captured for the anonymous listeners; they call getItem(position) when they run, so
            // they see whatever item sits at that index at that moment.
            final int position = position1;


            final MediaFile results = getItem(position);
            if (isValid(results)) {

                // A bitmap cached by an earlier load is shown directly with no Glide request.
                if (isValid(results.bitmap)) {
                    holder.createImageArlay.setImageBitmap(results.bitmap);
                    holder.createImageArlay.setVisibility(View.VISIBLE);
                } else {
                    if (isValid(results.getCacheFile())) {
                        holder.createImageArlay.setVisibility(View.VISIBLE);
                        // Requests the bitmap at 1080x1920 rather than at the view size; the
                        // placeholder shows while loading and the same drawable on error.
                        Glide.with(context).load(results.getCacheFile()).asBitmap().override(1080, 1920)
                                .placeholder(R.drawable.place_holder_gallery)
                                .listener(new RequestListener<Uri, Bitmap>() {
                                    @Override
                                    public boolean onException(Exception e, Uri model, Target<Bitmap> target, boolean isFirstResource) {
                                        e.printStackTrace();

                                        // Returning false leaves error handling to Glide, which
                                        // then shows the error drawable.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, Uri model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {

                                        // Keeps the decoded bitmap on the item for later binds;
                                        // returning false still lets Glide put it into the view.
                                        getItem(position).setBitmap(resource);

                                        return false;
                                    }

                                })

                                .error(R.drawable.place_holder_gallery)
                                .into(holder.createImageArlay);
                    } else {
                        if (isValid(results.getLocalUri())) {
                            holder.createImageArlay.setVisibility(View.VISIBLE);
                            // Same handling as the cache-file branch, used when only a local Uri
                            // is present.
                            Glide.with(context).load(results.getLocalUri()).asBitmap().override(1080, 1920)
                                    .placeholder(R.drawable.place_holder_gallery)
                                    .listener(new RequestListener<Uri, Bitmap>() {
                                        @Override
                                        public boolean onException(Exception e, Uri model, Target<Bitmap> target, boolean isFirstResource) {
                                            e.printStackTrace();

                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Bitmap resource, Uri model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {

                                            getItem(position).setBitmap(resource);

                                            return false;
                                        }

                                    })
                                    .error(R.drawable.place_holder_gallery)
                                    .into(holder.createImageArlay);
                        } else {

                            // Server file: the source is chosen by the name, e.g. "photo.jpg"
                            // loads itself, "clip.mp4" loads its thumbnail, "voice.mp3" shows a
                            // speaker icon and sets up the player.
                            if (isValid(results.filename)) {
                                holder.createImageArlay.setVisibility(View.VISIBLE);
                                String imgurl = null;
                                // Checks use contains and are case-sensitive, and image is tested
                                // first: "a.JPG" matches nothing so imgurl stays null, while
                                // "a.jpg.mp4" counts as an image.
                                if (isImage(results.getFilename())) {
                                    imgurl = results.getFilename();
                                } else {
                                    if (isVideo(results.getFilename())) {
                                        imgurl = results.getThumbNail();

                                    } else {
                                        if (isAudio(results.getFilename())) {
                                            imgurl = null;
                                            holder.createImageArlay.setImageDrawable(context.getDrawable(R.drawable.speaker_on));
                                            holder.createImageArlay.setBackgroundColor(context.getResources().getColor(R.color.grey));
                                            holder.createImageArlay.setPadding(50, 50, 50, 50);
                                            // Binding an audio row builds and prepares the shared
                                            // player for that URL, replacing any player created
                                            // for an earlier row.
                                            createMediaPlayer(NetworkService.GLOBAL_IMAGE_URL + results.getFilename());
                                            if (editable) {
                                                holder.close_dimv.setVisibility(View.VISIBLE);
                                            } else {
                                                holder.close_dimv.setVisibility(View.GONE);
                                            }
                                            holder.button_type.setImageDrawable(context.getDrawable(R.drawable.audio_play));

                                            holder.button_type.setVisibility(View.VISIBLE);
                                            holder.button_type.setColorFilter(context.getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.SRC_ATOP);


                                        }
                                    }
                                }
                                if (isValid(imgurl)) {
                                    // Server images are loaded with no size override and no
                                    // transformation, prefixed by the global base URL.
                                    Glide.with(context).load(NetworkService.GLOBAL_IMAGE_URL + imgurl).asBitmap().asIs().dontTransform()
                                            .listener(new RequestListener<String, Bitmap>() {
                                                @Override
                                                public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                    // Guards against a null item at this index before
                                                    // caching the bitmap.
                                                    if (getItem(position) != null) {
                                                        getItem(position).setBitmap(resource);
                                                    }

                                                    return false;
                                                }

                                                @Override
                                                public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                                    return false;
                                                }
                                            })
                                            .placeholder(R.drawable.place_holder_gallery)
                                            .error(R.drawable.place_holder_gallery)
                                            .into(holder.createImageArlay);
                                    holder.createImageArlay.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View l) {
                                            BaseFragment.base_annotationslist = null;
                                            Bundle bundle = new Bundle();
                                            bundle.putString("image", results.getFilename());
                                            if (isValid(bundle)) {
                                                ScaleImageLayerActivity.openScaleImageLayerActivity(context, bundle);
                                            }
                                        }
                                    });
                                }
                            } else {
                                // No bitmap, cache file, local Uri or non-blank file name: the
                                // image view is hidden.
                                holder.createImageArlay.setVisibility(View.GONE);

                            }
                        }
                    }
                }


                // The badge depends on getType, not on the file-name checks above: video shows a
                // play icon on a bordered background, audio an audio icon on grey, any other type
                // hides the badge.
                if (getItem(position).getType() == MediaFile.TYPE.VIDEO) {
                    holder.button_type.setImageDrawable(context.getDrawable(R.drawable.play_video));
                    holder.button_type.setVisibility(View.VISIBLE);
                    holder.itemView.setBackground(context.getDrawable(R.drawable.greyborder_whitebackground_email));
                } else {
                    if (getItem(position).getType() == MediaFile.TYPE.AUDIO) {
                        holder.button_type.setImageDrawable(context.getDrawable(R.drawable.audio_play));
                        holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.grey));
                        holder.button_type.setVisibility(View.VISIBLE);

                    } else {
                        holder.itemView.setBackground(context.getDrawable(R.drawable.greyborder_whitebackground_email));
                        holder.button_type.setVisibility(View.GONE);

                    }
                }
                holder.createImageArlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An image that has a bitmap but no non-blank file name is opened from
                        // memory together with its annotations; otherwise the viewer receives the
                        // file name in a bundle under "image".
                        if (getItem(position).getType() == MediaFile.TYPE.IMAGE) {
                            if (isValid(results.bitmap) && !isValid(results.getFilename())) {
                                ScaleImageLayerActivity.openScaleImageLayerActivity(context, results.bitmap, results.getAnnotations());

                            } else {
                                if (results.getFilename() != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("image", results.getFilename());
                                    ScaleImageLayerActivity.openScaleImageLayerActivity(context, bundle);

                                }
                            }
                        } else {
                            if (getItem(position).getType() == MediaFile.TYPE.VIDEO) {
                                // The local path wins; without one the server URL is built from
                                // the base URL plus file name; with neither, a toast is shown.
                                String localPath = getItem(position).getLocalPath();
                                String filename = getItem(position).getFilename();
                                if (localPath == null) {
                                    if (filename != null) {
                                        localPath = NetworkService.GLOBAL_IMAGE_URL + filename;
                                    }
                                }
                                if (localPath != null) {
                                    // Casts the context to Activity, so video taps need the
                                    // adapter to have been built with an Activity context.
                                    TemplateVideoActivity.start((Activity) context, null, localPath);
                                } else {
                                    Toast.makeText(context, "Cannot play this video", Toast.LENGTH_LONG).show();
                                }


                            } else {
                                if (getItem(position).getType() == MediaFile.TYPE.AUDIO) {
                                    // When the tapped URL differs from the current one a fresh
                                    // player is created and loadingAudio is set, so that tap only
                                    // shows the loading toast and a later tap after preparation
                                    // plays.
                                    String audioUrl = NetworkService.GLOBAL_IMAGE_URL + results.getFilename();
                                    if (!audioUrl.equals(mediaUrl)) {
                                        createMediaPlayer(audioUrl);
                                    }
                                    if (loadingAudio) {
                                        Toast.makeText(context, context.getString(R.string.loading), Toast.LENGTH_SHORT).show();
                                    } else if (mediaPlayer != null) {
                                        if (mediaPlayer.isPlaying()) {
                                            mediaPlayer.pause();
                                            holder.button_type.setImageDrawable(context.getDrawable(R.drawable.audio_play));
                                            holder.button_type.setColorFilter(context.getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.SRC_ATOP);
                                        } else {
                                            // Playback always restarts from the beginning: pausing
                                            // at 30 seconds and tapping again starts at 0, not 30.
                                            mediaPlayer.seekTo(0);
                                            mediaPlayer.start();
                                            // On completion only this holder's icon is reset to
                                            // the play image.
                                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                                @Override
                                                public void onCompletion(MediaPlayer mp) {
                                                    holder.button_type.setImageDrawable(context.getDrawable(R.drawable.audio_play));
                                                    holder.button_type.setColorFilter(context.getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.SRC_ATOP);
                                                }
                                            });
                                            holder.button_type.setImageDrawable(context.getDrawable(R.drawable.audio_pause));
                                            holder.button_type.setColorFilter(context.getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.SRC_ATOP);
                                        }
                                    }
                                }

                            }
                        }
                    }
                });
                // The close icon is shown and wired only when editing is allowed; position is
                // captured at bind time for the remove dialog.
                if (editable) {
                    holder.close_dimv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showRemoveAlert(position);
                        }
                    });
                    holder.close_dimv.setVisibility(View.VISIBLE);
                } else {
                    holder.close_dimv.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "TemplateImageListAnswerAdapter setViewholder " + position1 + " e  " + e.getMessage());

        }


    }

    /**
     * Releases any previous player, records the URL before setDataSource so mediaUrl matches even
     * if that call fails, then starts asynchronous preparation. Returns true once preparation has
     * been requested.
     */
    private boolean createMediaPlayer(String url) {

        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaUrl = url;
        try {
            mediaPlayer.setDataSource(url);
            // prepareAsync() returns at once; setDataSource throws IOException on failure, which
            // makes this method return false and leaves the field holding an unprepared player.
            mediaPlayer.prepareAsync();
            // Set only after prepareAsync has been called without an exception; onPrepared clears
            // it when preparation finishes.
            loadingAudio = true;
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    loadingAudio = false;
                }
            });
            mediaPlayer.setLooping(false);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * No bounds check: an index outside the list throws IndexOutOfBoundsException from
     * ArrayList.get.
     */
    public MediaFile getItem(int index) {
        return mediaFiles.get(index);
    }


    @Override
    public int getItemCount() {

        return mediaFiles.size();

    }

    @Override
    public long getItemId(int position) {
        // The position serves as the stable id, so ids follow positions rather than particular
        // files.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a recycled holder for
        // the same position.
        return position;


    }

    /**
     * Substring test, case-sensitive; the extension may appear anywhere in the name.
     */
    private boolean isImage(String name) {
        if (name.contains(".jpeg") || name.contains(".jpg") || name.contains(".png")) {
            return true;
        }
        return false;
    }

    private boolean isVideo(String name) {
        if (name.contains(".mp4") || name.contains(".mov")) {
            return true;
        }
        return false;
    }

    /**
     * Only the lowercase ".mp3" substring counts as audio.
     */
    private boolean isAudio(String name) {
        if (name.contains(".mp3")) {
            return true;
        }
        return false;
    }

    /**
     * Posts to the bus through a main-looper Handler, so subscribers receive the event on the UI
     * thread; delivery is deferred even when called from that thread.
     */
    void postEventOnMainThread(final Object event) {
        // Post the event on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(event);
            }
        });
    }

    /**
     * True only for a non-null, non-empty list.
     */
    public Boolean isValid(List list) {
        if (list != null) {
            return list.size() > 0 ? true : false;
        } else {
            return false;
        }
    }

    /**
     * Emptiness is checked first: size 2 with minSize 3 is false, and an empty list is false even
     * with minSize 0.
     */
    public Boolean isValid(List list, int minSize) {
        if (isValid(list)) {
            return (list.size() >= minSize) ? true : false;
        } else {
            return false;
        }
    }

    /**
     * Non-null check; a String argument resolves to the String overload, a List to the List
     * overload, other types such as the annotation map to this one.
     */
    public Boolean isValid(Object object) {
        if (object != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Null, empty and whitespace-only strings are invalid, e.g. "  " gives false while " a " gives
     * true.
     */
    public Boolean isValid(String string) {
        if (string != null) {
            return !string.trim().equalsIgnoreCase("") ? true : false;
        } else {
            return false;
        }
    }

    /**
     * Replaces only null; an empty string is returned unchanged.
     */
    public String defString(String string, String def) {
        return string != null ? string : def;
    }

    public String defString(String string) {
        return string != null ? string : "";
    }

    /**
     * Blank or whitespace-only text falls back to def, but non-blank text is returned untrimmed,
     * e.g. " a " comes back as " a ".
     */
    public String defString(EditText editText, String def) {
        if (editText != null && isValid("" + editText.getText())) {
            return "" + editText.getText();
        } else {
            return def;
        }
    }

    public String defString(EditText editText) {
        if (editText != null && isValid("" + editText.getText())) {
            return "" + editText.getText();
        } else {
            return "";
        }
    }

    /**
     * A null view is ignored; a null text is replaced by def before setting.
     */
    public void defSetText(TextView textView, String text, String def) {
        if (isValid(textView)) {
            textView.setText(defString(text, def));
        }
    }

    public void defSetText(TextView textView, String text) {
        if (isValid(textView)) {
            textView.setText(defString(text));
        }
    }

    public void defSetText(EditText textView, String text, String def) {
        if (isValid(textView)) {
            textView.setText(defString(text, def));
        }
    }

    /**
     * A null view is ignored; a null text becomes an empty string.
     */
    public void defSetText(EditText textView, String text) {
        if (isValid(textView)) {
            textView.setText(defString(text));
        }
    }

    /**
     * Builds a yes/no view, wraps it in a non-cancellable HUD with a transparent window and 0.5
     * dim, and shows it. Yes removes the file by UUID from the shared tree under the parent id,
     * clears the linear list, runs preOrderTraversal over the tree's children, posts refresh and
     * dirty events, then rebinds and closes the dialog.
     */
    private void showRemoveAlert(final int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.alert_yes_no, null, false);
        DeviceFitTextView message = (DeviceFitTextView) view.findViewById(R.id.title_dtxv);
        message.setText(context.getString(R.string.Do_you_want_to_Delete_this_item));
        final DeviceFitTextView cancel = (DeviceFitTextView) view.findViewById(R.id.dismis_dtxv);
        cancel.setText(context.getString(R.string.no));
        final DeviceFitTextView actionbutton = (DeviceFitTextView) view.findViewById(R.id.ok_dtxv);
        actionbutton.setText(context.getString(R.string.yes));
        hud_status = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCustomView(view)
                .setWindowColor(context.getResources().getColor(R.color.transparent))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        showStatus();
        actionbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The parent id is read at tap time from the linear data at parentposition.
                String parentid = TemplateDataHolder.getLinearData().get(parentposition).get_id();

                if (parentid != null) {
                    MediaFile mediaFile = getItem(position);
                    java.util.UUID id = mediaFile.getId();
                    if (id != null) {
                        TemplateDataHolder.getData().removeFileAtLevel(id, TemplateDataHolder.getData().getChildren(), parentid);
                        // The linear list is cleared before preOrderTraversal runs over the
                        // updated children, and the two events are posted only after that
                        // traversal.
                        TemplateDataHolder.getLinearData().clear();
                        TemplateDataHolder.getData().preOrderTraversal(TemplateDataHolder.getData().getChildren());

                        postEventOnMainThread(new TemplateRefreshEvent());
                        postEventOnMainThread(new DataDirty());


                    }
                }
                // Rebinds from this adapter's own list; the dialog is then hidden whether or not a
                // removal happened, for example when the parent id or UUID is null.
                notifyDataSetChanged();

                hideStatus();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideStatus();
            }
        });


    }

    /**
     * Shows the dialog only when it exists and is not already showing; exceptions from show are
     * printed, not thrown.
     */
    public void showStatus() {
        try {
            if (hud_status != null && !hud_status.isShowing()) {
                hud_status.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses only a showing dialog; exceptions from dismiss are printed, not thrown.
     */
    public void hideStatus() {
        try {
            if (hud_status != null && hud_status.isShowing()) {
                hud_status.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a cached list through onFetchAnnotation when present; otherwise fetches from the
     * server. Each result with a non-null annotation list overwrites the map entry and triggers
     * onFetchAnnotation, so three such results mean three callbacks with the last one stored. An
     * empty result list gives onNoAnnotation, a null response gives no callback, and a blank file
     * name does nothing.
     */
    public void getAnnotations(final String fileName, TemplateDetailActivity.GetAnnotattionListener getAnnotattionListenerx) {
        if (!isValid(fileAnnotations)) {
            fileAnnotations = new HashMap<>();
        }
        if (isValid(fileName)) {

            // A key mapped to null counts as a miss and triggers a new fetch.
            if (!fileAnnotations.containsKey(fileName) || fileAnnotations.get(fileName) == null) {
                final TemplateDetailActivity.GetAnnotattionListener getAnnotattionListener = getAnnotattionListenerx;
                new NetworkService().getAnnotationsForFile(context, fileName, new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject jo, AjaxStatus status) {
                        if (jo != null) {
                            Gson gson = new Gson();
                            LayerAnnotationResponse response = gson.fromJson(jo.toString(), LayerAnnotationResponse.class);
                            if (response != null && response.getResultList() != null && response.getResultList().size() > 0) {
                                for (LayerAnnotationResponse.Results results : response.getResultList()) {
                                    if (results != null) {
                                        if (results.getAnnotationList() != null) {
                                            fileAnnotations.put(fileName, results.getAnnotationList());
                                            if (getAnnotattionListener != null) {
                                                getAnnotattionListener.onFetchAnnotation(results.getAnnotationList());
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (getAnnotattionListener != null) {
                                    getAnnotattionListener.onNoAnnotation();
                                }
                            }
                        }

                    }
                });
            } else {
                if (getAnnotattionListenerx != null) {
                    getAnnotattionListenerx.onFetchAnnotation(fileAnnotations.get(fileName));
                }
            }


        }
    }


    /**
     * Looks up the row views once per holder; binding changes only the image view, the close icon
     * and the type badge.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private PercentRelativeLayout temCreateImagePrlay;
        private ImageView createImageArlay;
        private CustomEditText captionDtxv;
        private DeviceFitImageView close_dimv;
        private final View edit_dimv;
        private final View crop_dimv;
        private final View layout_edit_image;
        private final ImageView button_type;

        public ViewHolder(View itemView) {
            super(itemView);
            temCreateImagePrlay = (PercentRelativeLayout) itemView.findViewById(R.id.tem_create_image_prlay);
            createImageArlay = (ImageView) itemView.findViewById(R.id.create_image_arlay);
            captionDtxv = (CustomEditText) itemView.findViewById(R.id.caption_dtxv);
            close_dimv = (DeviceFitImageView) itemView.findViewById(R.id.close_dimv);
            edit_dimv = itemView.findViewById(R.id.edit_dimv);
            crop_dimv = itemView.findViewById(R.id.crop_dimv);
            layout_edit_image = itemView.findViewById(R.id.layout_edit_image);
            button_type = (ImageView) itemView.findViewById(R.id.button_type);
        }
    }

    /**
     * Holder with a progress bar, bound as indeterminate in onBindViewHolder.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }
}
