/*
 * Shows saved question drafts as cards in a RecyclerView, filters them by title text, deletes them
 * after a confirmation dialog and, on a tap, reopens each draft in an editor chosen by its
 * content. The adapter keeps the caller's list object as the visible rows and copies it once into
 * dataSource, so filter rebuilds the visible list from that copy while delete removes rows only
 * from the visible list. Opening a draft passes data partly through Bundle arguments and partly by
 * writing static fields on Constants and on fragment classes, and these are written before the
 * fragment or activity is started. Binding reads company settings from NetworkService.company for
 * localized labels and for the optional external-id and additional-info rows. The two KProgressHUD
 * fields are separate: one holds the delete confirmation, the other a loading spinner built by
 * setLoading.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.FlexLayout;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.Utility;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.activity.InstructionsContainer;
import com.milerex.fluidguy.activity.QuestionDetailsActivity;
import com.milerex.fluidguy.fragment.CreateQsTextFragment;
import com.milerex.fluidguy.fragment.CreateQuestionDetailFragment;
import com.milerex.fluidguy.fragment.QsFragment;
import com.milerex.fluidguy.fragment.QsTemplatesFragment;
import com.milerex.fluidguy.model.Company;
import com.milerex.fluidguy.model.QuestionResponse;
import com.milerex.fluidguy.model.Unread_status;
import com.milerex.fluidguy.model.User;
import com.milerex.fluidguy.service.NetworkService;
import com.milerex.fluidguy.videoutils.VideoPlaybackFragment;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.calroto.atlas.util.Log;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Binds each entry of list to one card from R.layout.list_item_questions; list is the visible,
 * filterable subset and dataSource holds every draft present when the adapter was built.
 */
public class DraftRecyclerAdapter extends RecyclerView.Adapter<DraftRecyclerAdapter.MyViewHolder> {
    LayoutInflater mLayoutInflater;
    /**
     * The caller's list object itself is kept, so filter and delete change the caller's list as
     * well.
     */
    ArrayList<QuestionResponse.Results> list;
    private List<QuestionResponse.Results> objects = new ArrayList<QuestionResponse.Results>();
    /**
     * Built by setLoading and shown or hidden only through showProgress and hideProgress.
     */
    public KProgressHUD hud_progress = null;
    /**
     * Holds the delete confirmation dialog; each tap on a delete icon builds a new one and
     * replaces this reference.
     */
    public KProgressHUD hud_status = null;
    Context context;
    PorterDuffColorFilter activeFilter,deactiveFilter;
    /**
     * View types returned by getItemViewType: 0 for a resolved draft, 1 otherwise.
     */
    private final int RESOLVED = 0;
    private final int NOT_RESOLVED = 1;
    /**
     * Shared across taps: the plain-image route assigns the decoded image here and then copies it
     * into Constants.question_image.
     */
    Bitmap bitmap;

    /**
     * Overwritten on every bind; getusername reads user and sharelist during that same bind, so
     * they describe the row being bound at that moment.
     */
    User user;
    ArrayList<QuestionResponse.SharetoObject> sharelist;
    /**
     * Snapshot taken in the constructor; filter always rebuilds list from this copy.
     */
    ArrayList<QuestionResponse.Results> dataSource;

    /**
     * The list is kept by reference while dataSource gets a copy of its current entries, so drafts
     * added to the caller's list later are not seen by filter.
     */
    public DraftRecyclerAdapter(Context context, ArrayList<QuestionResponse.Results> list) {
        this.list = list;
        this.context = context;
        dataSource = new ArrayList<>();
        dataSource.addAll(list);
    }


    /**
     * Shows the confirmation only if one has been built and it is not already on screen; any
     * exception from show is caught and printed so the tap handler keeps running.
     */
    public void showStatus() {
        try {
            if (hud_status != null) {
                if (!hud_status.isShowing()) {
                    hud_status.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Dismisses the confirmation only if it exists and is showing; exceptions are caught and
     * printed like in showStatus.
     */
    public void hideStatus() {
        try {
            if (hud_status != null) {
                if (hud_status.isShowing()) {
                    hud_status.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A null or whitespace-only query restores every draft from dataSource; otherwise a draft is
     * kept when its title or prefix title contains the query, ignoring case, in dataSource order.
     * Example: query "Pump" keeps a draft titled "pump leak", since both sides are lowercased
     * first.
     */
    public void filter(String newText) {
        if (!isValid(newText)) {
            list.clear();
            list.addAll(dataSource);
            notifyDataSetChanged();
        } else {
            list.clear();
            for (QuestionResponse.Results obj : dataSource) {
                // isValid runs before toLowerCase, so a null or blank title or prefix title is
                // skipped and the other field can still match.
                if ((isValid(obj.getTitle()) && obj.getTitle().toLowerCase().contains(newText.toLowerCase())) ||
                        (isValid(obj.getPrefixTitle()) && obj.getPrefixTitle().toLowerCase().contains(newText.toLowerCase())))
                    list.add(obj);
            }
            notifyDataSetChanged();
        }
    }




    /**
     * Uses the position as the id, so an id names a slot in list rather than a particular draft.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public int getItemTypeCount() {
        return 1;
    }

    /**
     * A draft returns RESOLVED or NOT_RESOLVED from its resolved flag; when getItem gives null
     * (list empty) the position itself is returned unchanged. onCreateViewHolder inflates the same
     * layout for every type.
     */
    @Override
    public int getItemViewType(int i) {

        QuestionResponse.Results results = getItem(i);

        if (isValid(results)) {
            if (results.getIsResolved()) {
                i = RESOLVED;
            } else
                i = NOT_RESOLVED;
        }


        return i;
    }

    public class ViewHolder {
    }



    /**
     * Every view type gets the same layout; the MyViewHolder constructor then hides the parts this
     * list does not start with.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_questions, parent, false);


        return new MyViewHolder(itemView);
    }

    /**
     * The whole bind runs inside one try block; holders are recycled, so each visibility is set on
     * every bind instead of only when a part appears.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int postionCopy) {

        try{

            final QuestionResponse.Results results = getItem(postionCopy);

            // Category text is shown only when non-blank and set to GONE otherwise, so a recycled
            // card does not keep an earlier draft's category.
            if(isValid(results.getCategory())){
                holder.text_category.setVisibility(View.VISIBLE);
                holder.text_category.setText(results.getCategory());
            }else {
                holder.text_category.setVisibility(View.GONE);
            }


            // The call-in-progress indicator appears only when the draft has a call object with a
            // non-blank room name.
            if(isValid(results.getCall())){
                if(isValid(results.getCall().getRoomName())){
                    holder._layout_call_progress.setVisibility(View.VISIBLE);
                }else {
                    holder._layout_call_progress.setVisibility(View.GONE);

                }

            }else {
                holder._layout_call_progress.setVisibility(View.GONE);
            }

            // Drafts with a template master draft id get the template icon on the left, unless
            // their type equals "questionTemplate" ignoring case; a 0 here means no drawable at
            // that side.
            if(results.getQuestionTemplateAnswerMasterDraftId() != null){

                if(results.getType()!=null && results.getType().equalsIgnoreCase("questionTemplate")){
                    holder.tvQuestion.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);

                }else {
                    holder.tvQuestion.setCompoundDrawablesWithIntrinsicBounds(R.drawable.templateicon, 0, 0, 0);
                }
            }else {
                holder.tvQuestion.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // Reopens the draft, choosing the route in this order: a first template entry of type
            // instruction goes to InstructionsContainer, any template draft to
            // QsTemplatesFragment, then video, image, file and plain text drafts to their editors.
            holder.qs_rlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(isValid(results)){

                        if(isValid(results.get_id())){
                            // Both static ids are set before any route is chosen, so every target
                            // screen sees which draft is being edited.
                            Constants.draftqsid=results.get_id();
                            Constants.originalDraftQsId = results.get_id();
                        }


                        // isValid with 1 requires at least one entry; only the first entry's type
                        // decides the instruction route, and return skips every other route.
                        if(isValid(results.getQuestionTemplateAnswerMasterDraft(),1)) {
                            if (results.getQuestionTemplateAnswerMasterDraft().get(0).getType().equalsIgnoreCase("instruction")) {
                                Intent intent_instruction = new Intent(context, InstructionsContainer.class);
                                intent_instruction.putExtra("draft", results);
                                intent_instruction.putExtra("enableRepSelection",results.getQuestionTemplateAnswerMasterDraft().get(0).isEnableRepSelection());
                                context.startActivity(intent_instruction);
                                return;
                            }
                        }


                        // Set on every tap, so a value left by a previous tap is always replaced;
                        // it is true whenever the master draft id is non-null.
                        CreateQsTextFragment.isTemplate = (results.getQuestionTemplateAnswerMasterDraftId() != null);

                        if( CreateQsTextFragment.isTemplate){
                            // A null or empty template list leads to the generic error toast
                            // instead of opening the template editor.
                            if(isValid(results.getQuestionTemplateAnswerMasterDraft())
                                    && results.getQuestionTemplateAnswerMasterDraft().size()!=0){

                                    // Concatenating with "" turns a null category id into the text
                                    // "null" instead of failing.
                                    String template_Draft_categorylist = results.getQuestionTemplateAnswerMasterDraft().get(0).getQuestionTemplateCategoryId()+"";
                                    String questionTemplateAnswerMasterDraftId =  results.getQuestionTemplateAnswerMasterDraft().get(0).get_id();
                                    String templateNewTitle = results.getQuestionTemplateAnswerMasterDraft().get(0).getTitle();

                                    QsFragment.draft_deleted_template_id = results.get_id();

                                    // The static index and the templateIndex argument are both 0,
                                    // so the editor starts at the first template.
                                    QsTemplatesFragment.tem_postion = 0;
                                    Constants.questionTemplateMasterDraft=results.getQuestionTemplateAnswerMasterDraft();
                                    Constants.categorylist=results.getCategoryList();
                                    Log.d("resultsSIZE="+results.getQuestionTemplateAnswerMasterDraft().size());

                                    Constants.scannedproduct_id = results.getProductid();
                                    QsTemplatesFragment fragment = new QsTemplatesFragment();
                                    Bundle args = new Bundle();
                                    args.putString("template_Draft_categorylist", template_Draft_categorylist);
                                    args.putString("questionTemplateAnswerMasterDraftId", questionTemplateAnswerMasterDraftId);
                                    args.putString("TemplateDraftID", results.get_id());
                                    args.putString("title", templateNewTitle);
                                    args.putBoolean("isFromDraft", true);
                                    args.putInt("templateIndex",0);
                                    // When the draft has an image, the drawable currently shown in
                                    // this card's thumbnail view is drawn into a new ARGB_8888
                                    // bitmap at its intrinsic size, so the editor receives
                                    // whatever the view displays at tap time, the placeholder
                                    // included.
                                    if (isValid(results.getImage())) {
                                        args.putBoolean("questionTemplate", true);
                                        Bitmap bitmap = Bitmap.createBitmap(holder.qs_dimv.getDrawable().getIntrinsicWidth(), holder.qs_dimv.getDrawable().getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                                        Canvas canvas = new Canvas(bitmap);
                                        holder.qs_dimv.getDrawable().setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                                        holder.qs_dimv.getDrawable().draw(canvas);
                                        // With a video the bitmap goes to Constants as bytes from
                                        // Utility.getBytesFromBitmap; without one it is stored as
                                        // a Bitmap in question_image.
                                        if(isValid(results.getVideo())){

                                            byte[] imagedata = Utility.getBytesFromBitmap(bitmap);
                                            Constants.question_image_data=imagedata;
                                        }else {
                                            Constants.question_image = bitmap;
                                        }
                                    }
                                    args.putSerializable("DATA", results);
                                    fragment.setArguments(args);

                                    // For an attachment the full address is GLOBAL_IMAGE_URL plus
                                    // the stored path, while the bare path and file name are kept
                                    // too for the attach screen.
                                    if(isValid(results.getFile())){

                                        Constants.filepath = NetworkService.GLOBAL_IMAGE_URL+results.getFile();
                                        Constants.isFileAttachDraft = true;

                                        Constants.draftfilename = results.fileName;
                                        Constants.filepathAttachDraft = results.getFile();


                                    }

                                    // Video fields are written to Constants before the fragment is
                                    // shown; both branches show the same fragment, and only the
                                    // video one writes these fields first.
                                    if(isValid(results.getVideo())){
                                        Constants.question_video_filename= results.getVideo();

                                        if(isValid(results.getImage())){
                                            Constants.question_video_thumb_image= results.getImage();

                                        }

                                        if(isValid(results.getProductid())){
                                            Constants.scannedproduct_id = results.getProductid();
                                        }


                                        if(isValid(results.getVideo())){
                                            Constants.question_video_filepath= results.getVideo();
                                        }
                                        ((HomeActivity) view.getContext()).showFragment(fragment);
                                    }else {
                                        ((HomeActivity) view.getContext()).showFragment(fragment);
                                    }


                            }else{
                                Toast.makeText(context,context.getString(R.string.generic_error),Toast.LENGTH_SHORT).show();
                            }
                        }


                        else {
                            // Non-template video draft: its video name, thumbnail and product id
                            // go both into Constants and into the arguments, and isvideoQsDraft
                            // marks the editor as opened from a draft.
                            if (isValid(results.getVideo())) {
                                Constants.question_video_filename = results.getVideo();

                                if (isValid(results.getImage())) {
                                    Constants.question_video_thumb_image = results.getImage();

                                }

                                if (isValid(results.getProductid())) {
                                    Constants.scannedproduct_id = results.getProductid();

                                }

                                if (isValid(results.getVideo())) {
                                    Constants.question_video_filepath = results.getVideo();

                                }

                                String title = results.getTitle();
                                VideoPlaybackFragment fragment = new VideoPlaybackFragment();
                                Bundle args = new Bundle();
                                args.putString("questiontext", title);
                                args.putString("questionimage", results.getImage());
                                args.putString("questionid", results.get_id());
                                args.putString("questionvideo", results.getVideo());
                                args.putBoolean("isFromDraft", true);
                                Constants.scannedproduct_id = results.getProductid();
                                Constants.isvideoQsDraft = true;
                                Constants.question_video_filename = results.getVideo();
                                Constants.question_video_thumb_image = results.getImage();
                                fragment.setArguments(args);
                                ((HomeActivity) view.getContext()).showFragment(fragment);
                            } else if (isValid(results.getImage())) {
                                try {
                                    byte[] decodedString = Base64.decode(results.getImage(), Base64.DEFAULT);
                                    bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                                } catch (Exception e) {

                                    e.getMessage();
                                }

                                Constants.question_image = bitmap;

                                // The annotation list is handed over through Constants next to the
                                // bitmap.
                                Constants.annotedlist = results.getAnnotationList();

                                LogUtils.LOGD("quinn6", "Constants.annotedlist= " +Constants.annotedlist);

                                String title = results.getTitle();
                                CreateQuestionDetailFragment fragment = new CreateQuestionDetailFragment();
                                Bundle args = new Bundle();
                                args.putString("questiontext", title);
                                args.putString("questionimage", results.getImage());
                                args.putString("questionid", results.get_id());
                                args.putInt("imageSource",results.getImageSource());
                                args.putBoolean("isFromDraft", true);
                                Constants.scannedproduct_id = results.getProductid();
                                fragment.setArguments(args);
                                ((HomeActivity) view.getContext()).showFragment(fragment);

                            } else if (isValid(results.getFile())) {

                                String title = results.getTitle();
                                CreateQsTextFragment fragment = new CreateQsTextFragment();
                                Bundle args = new Bundle();
                                args.putString("questiontext", title);
                                args.putString("questionid",results.get_id());
                                args.putString("attachfileName",results.fileName);
                                args.putBoolean("isFromDraft", true);

                                Constants.scannedproduct_id = results.getProductid();



                                Constants.isFileAttachDraft = true;

                                Constants.draftfilename = results.fileName;
                                Constants.filepathAttachDraft = results.getFile();

                                fragment.setArguments(args);
                                ((HomeActivity) view.getContext()).showFragment(fragment);

                            } else {

                                String title = results.getTitle();
                                CreateQsTextFragment fragment = new CreateQsTextFragment();
                                Bundle args = new Bundle();
                                args.putString("questiontext", title);
                                args.putString("questionid", results.get_id());
                                args.putBoolean("isFromDraft", true);
                                Constants.scannedproduct_id = results.getProductid();
                                fragment.setArguments(args);
                                ((HomeActivity) view.getContext()).showFragment(fragment);
                            }
                        }
                    }

                }
            });


            // Opens a yes/no view inside a KProgressHUD; Delete starts the server request through
            // NetworkService, removes the item from list right after that call and redraws, while
            // Cancel only closes the dialog.
            holder.delete_draft_template.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    View alert_view = LayoutInflater.from(context).inflate(R.layout.alert_yes_no,null,false);

                    DeviceFitTextView alert_tittle= (DeviceFitTextView) alert_view.findViewById(R.id.title_dtxv);
                    alert_tittle.setText(R.string.Do_you_want_to_delete_draft);

                    DeviceFitTextView alert_no= (DeviceFitTextView) alert_view.findViewById(R.id.dismis_dtxv);
                    alert_no.setText(R.string.cancel);

                    DeviceFitTextView alert_ok= (DeviceFitTextView) alert_view.findViewById(R.id.ok_dtxv);
                    alert_ok.setText(R.string.Delete);

                    // setCancellable(false) means only the two buttons close the dialog; the
                    // dimmed window uses the transparent color so only the custom view shows.
                    hud_status = KProgressHUD.create(context)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCustomView(alert_view)
                            .setWindowColor(context.getResources().getColor(R.color.transparent))
                            .setCancellable(false)
                            .setAnimationSpeed(2)
                            .setDimAmount(0.5f);

                    showStatus();


                    alert_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            // The flag is set before the request call, for whatever reads it after
                            // NetworkService handles the delete.
                            Constants.isdraftdeletingtoast=true;
                            NetworkService.startActionDraftQuestionsDelete(context,results.get_id());
                            // remove(Object) drops the first entry equal to this draft from list
                            // only; dataSource still holds it.
                            list.remove(results);
                            // A full refresh is used, so every visible card is bound again.
                            notifyDataSetChanged();

                            hideStatus();

                        }
                    });

                    alert_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            hideStatus();
                        }
                    });
                }
            });


        // The display part below runs only for a non-null draft.
        if(isValid(results)) {
            // INVISIBLE keeps the solved marker's space in the layout, so cards line up whether or
            // not a draft is resolved.
            holder.solved_dimv.setVisibility(View.INVISIBLE);

            if (results.getIsResolved())
                holder.solved_dimv.setVisibility(View.VISIBLE);


            holder.annotation_count_llay.setVisibility(View.GONE);

            // Both media areas start hidden; then either the file icon or the image/video area is
            // shown, never both.
            holder.qsfile_dimv.setVisibility(View.GONE);
            holder.imv_vid_prlay.setVisibility(View.GONE);
            if (isValid(results.getFile())) {

                holder.annotation_count_llay.setVisibility(View.GONE);
                holder.imv_vid_prlay.setVisibility(View.GONE);
                holder.qsfile_dimv.setVisibility(View.VISIBLE);
                String fileformat = results.getFormat();
                // "pdf" gets the PDF icon; "doc" and every other format get the Word icon.
                switch (fileformat) {
                    case "pdf":

                        holder.qsfile_dimv.setImageDrawable(context.getDrawable(R.drawable.doc_pdf));
                        break;

                    case "doc":

                        holder.qsfile_dimv.setImageDrawable(context.getDrawable(R.drawable.doc_word));
                        break;

                    default:
                        holder.qsfile_dimv.setImageDrawable(context.getDrawable(R.drawable.doc_word));
                        break;

                }
            } else {
                holder.imv_vid_prlay.setVisibility(View.VISIBLE);
                holder.qsfile_dimv.setVisibility(View.GONE);
                // Recycled views may have hidden the image for a text-only draft
                holder.qs_dimv.setVisibility(View.VISIBLE);
                // A thumbnail wins over the image; annotation counts are shown only when at least
                // one annotation exists.
                if (isValid(results.getThumbnail())) {

                    Glide.with(context)
                            .load(NetworkService.GLOBAL_IMAGE_URL + results.getThumbnail())
                            .placeholder(R.drawable.place_holder_gallery_snap)
                            .error(R.drawable.place_holder_gallery_snap)
                            .into(holder.qs_dimv);

                    if (isValid(results.getAnnotationList(), 1)) {
                        holder.annotation_count_llay.setVisibility(View.VISIBLE);

                        holder.anotationcount_dtxv.setVisibility(View.VISIBLE);
                        holder.anotationcount_dtxv.setText("" + results.getAnnotationList().size());
                        // One annotation uses the singular label, more use the plural; for example
                        // 3 annotations show "3" and the plural label.
                        holder.anotations_dtxv.setText(results.getAnnotationList().size() > 1 ? context.getString(R.string.annotations) + "  " : context.getString(R.string.annotation) + " ");
                    }

                } else if (isValid(results.getImage()) || isValid(results.getVideo())) {


                    // The image path is loaded as a bitmap, and the video overlay is switched on
                    // when a video is present too.
                    if (isValid(results.getImage())) {
                        holder.video_trans_rlay.setVisibility(View.GONE);
                        if (isValid(results.getVideo())) {
                            holder.video_trans_rlay.setVisibility(View.VISIBLE);
                        }

                        Glide.with(context)
                                .load(NetworkService.GLOBAL_IMAGE_URL + results.getImage())
                                .asBitmap()
                                .placeholder(R.drawable.place_holder_gallery_snap)
                                .error(R.drawable.place_holder_gallery_snap)
                                .into(holder.qs_dimv);

                        if (isValid(results.getAnnotationList(), 1)) {
                            holder.annotation_count_llay.setVisibility(View.VISIBLE);

                            holder.anotationcount_dtxv.setVisibility(View.VISIBLE);
                            holder.anotationcount_dtxv.setText("" + results.getAnnotationList().size());
                            holder.anotations_dtxv.setText(results.getAnnotationList().size() > 1 ? context.getString(R.string.annotations) + "  " : context.getString(R.string.annotation) + " ");
                        }


                    } else {


                        // Video without an image: the gallery placeholder is shown in place of a
                        // picture.
                        holder.qs_dimv.setImageDrawable(context.getResources().getDrawable(R.drawable.place_holder_gallery_snap));
                    }
                }else {

                    // No thumbnail, image or video: the picture is hidden; the VISIBLE call above
                    // restores it when this holder is bound to a draft with media.
                    holder.qs_dimv.setVisibility(View.GONE);


                }

                // This final check sets the overlay from the video alone, overriding the choice
                // made in the image branch.
                if (isValid(results.getVideo())) {
                    holder.video_trans_rlay.setVisibility(View.VISIBLE);
                } else {
                    holder.video_trans_rlay.setVisibility(View.GONE);
                }

            }


            // P1 to P4 pick the priority bar drawable with an exact, case-sensitive match; any
            // other value or a blank priority leaves the bar INVISIBLE.
            String priority = results.getPriority();
            holder.prioty_v.setVisibility(View.VISIBLE);
            if (isValid(priority)) {
                switch (priority) {

                    case "P1":
                        holder.prioty_v.setBackground(context.getResources().getDrawable(R.drawable.priority1));
                        break;

                    case "P2":
                        holder.prioty_v.setBackground(context.getResources().getDrawable(R.drawable.priority2));
                        break;

                    case "P3":

                        holder.prioty_v.setBackground(context.getResources().getDrawable(R.drawable.priority3));
                        break;

                    case "P4":
                        holder.prioty_v.setBackground(context.getResources().getDrawable(R.drawable.priority4));

                        break;

                    default:holder.prioty_v.setVisibility(View.INVISIBLE);
                    break;

                }
            } else {
                holder.prioty_v.setVisibility(View.INVISIBLE);
            }


            // A resolved draft never shows a priority bar, whatever its priority.
            if (results.getIsResolved()) {

                holder.prioty_v.setVisibility(View.INVISIBLE);
            }



            // Stored in fields so getusername can look up the last answerer for this same row.
            user = results.getUser();
            sharelist = results.getSharetoObjectList();


            if (isValid(user)) {
                // defString turns a missing first or last name into "", so first name "A" with no
                // last name gives "A " with a trailing space.
                String username = defString(user.getFname()) + " " + defString(user.getLname());

                if (isValid(user.getImage())) {
                    Picasso.with(context)
                            .load(NetworkService.GLOBAL_IMAGE_URL + user.getImage())
                            .placeholder(R.drawable.avatar_user)
                            .into(holder.avatar_cimv);
                } else {
                    Picasso.with(context)
                            .load(R.drawable.avatar_user)
                            .placeholder(R.drawable.avatar_user)
                            .into(holder.avatar_cimv);

                }

                //-- Included company name
                String company_name = "";
                // A non-blank account name is appended after "@": name "A B" and account "X" show
                // "A B@X".
                if(results.getAccount()!=null && results.getAccount().getAccountName()!=null) {
                    company_name = results.getAccount().getAccountName();
                }

                if(isValid(company_name))
                    username = "" + username + "@" + company_name + "";
                holder.Name.setText(username);

                LogUtils.LOGD("harper", " user.getUsertype() " + user.getType());
                holder.rep_badge_dimv.setVisibility(View.GONE);
                // The rep badge appears only for a user type equal to "salesrep" ignoring case; it
                // is reset to GONE first for recycled cards.
                if (isValid(user.getUsertype()) && user.getUsertype().equalsIgnoreCase("salesrep")) {
                    holder.rep_badge_dimv.setVisibility(View.VISIBLE);
                    String wordtoSpan = context.getString(R.string.REP);
                    Spannable wordtoSpan1 = new SpannableString(wordtoSpan + " " + username);
                    wordtoSpan1.setSpan(new ForegroundColorSpan(Color.WHITE), 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    wordtoSpan1.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.fluidblue)), 0, wordtoSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    LogUtils.LOGD("harper", " wordtoSpan end" + wordtoSpan1);
                    holder.Name.setText(username);
                }
            }

            // The prefix title wins over the title; getUpperCaseFirstLetter then lowercases the
            // rest, so "PUMP Leak" shows as "Pump leak".
            String questiontext = isValid(results.getPrefixTitle()) ? results.getPrefixTitle() : results.getTitle();

            holder.Question.setText(defString(getUpperCaseFirstLetter(questiontext)));
            holder.tvDays.setText(context.getString(R.string.Asked) + " " + defString(results.getDatePosted()));
            // updatedAt is turned into text and read by getDraftUpdatedDaysSincePosted either as
            // an ISO timestamp or as epoch milliseconds.
            holder.updates_ago_dtxv.setText(context.getString(R.string.Updated) + " " + defString(getDraftUpdatedDaysSincePosted("" + results.getUpdatedAt())));
            Log.w("qwertyuiop:" + results.getUpdatedDaysSincePosted(context));

            // "Support Team" and a missing answerer both show "Support: " before the answer; any
            // other id shows the first name found by getusername, or "Admin" when none is found,
            // so id "u9" with no match and answer "ok" gives "Admin: ok".
            if (isValid(results.getLastAnsweredBy())) {
                if ((results.getLastAnsweredBy().equalsIgnoreCase("Support Team"))) {
                    holder.lastconv_dtxv.setText(defString("Support: " + results.getLastAnswer()));
                } else {
                    holder.lastconv_dtxv.setText(defString(defString(getusername(results.getLastAnsweredBy()), "Admin") + ": " + results.getLastAnswer()));
                }
            } else {
                holder.lastconv_dtxv.setText(defString("Support: " + results.getLastAnswer()));

            }


            if (results.getIsResolved()) {
                holder.replies_llay.getBackground().setColorFilter(activeFilter);

            } else {
                holder.replies_llay.getBackground().setColorFilter(deactiveFilter);
            }

            // The two label views get company labels in the app language via getLabel, and each
            // row stays hidden unless the first company result enables it.
            holder.addinfo_text_dtxv.setText(results.getAdditionalInfo());
            holder.externalid_text_dtxv.setText(results.getExternalId());
            defSetText(holder.externalid_dtxv, getLabel("externalId"));
            defSetText(holder.addinfo_dtxv, getLabel("additionalInfo"));

            holder.externalFxlay.setVisibility(View.GONE);
            holder.addinfoFxlay.setVisibility(View.GONE);

            if (getCompanyResult().isEnableExternalId())
                holder.externalFxlay.setVisibility(View.VISIBLE);
            if (getCompanyResult().isEnableAdditionalInfo())
                holder.addinfoFxlay.setVisibility(View.VISIBLE);

            // Reset to transparent on every bind so a recycled card does not keep the yellow
            // unread highlight set further down.
            holder.replies_llay.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            // Opens QuestionDetailsActivity with the draft's details; type is 6 and becomes 7 when
            // a video exists, because the second putInt replaces the first.
            holder.replies_llay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Bundle args = new Bundle();
                    Intent intent = new Intent(context, QuestionDetailsActivity.class);
                    args.putString("title", defString(results.getTitle()));
                    args.putString("name", defString(results.getUsername()));
                    args.putString("click", "ItemClick");
                    args.putString("layer-conversation-id", results.getLayerConversationId());
                    args.putString("questionid", results.get_id());
                    if (isValid(results.getUser()) && isValid(results.getUser().getImage())) {
                        args.putString("imageuser", results.getUser().getImage());
                    }
                    if (isValid(results.getImage())) {
                        args.putString("image", results.getImage());
                    }
                    args.putInt("type", 6);
                    if (isValid(results.getVideo())) {
                        args.putString("video", results.getVideo());
                        args.putInt("type", 7);
                    }

                    if (isValid(results.getDaysSincePosted(context))) {
                        args.putString("days", results.getDaysSincePosted(context));
                    }
                    // The key is " position" with a leading space, so a reader must use that exact
                    // key; the value is the position at bind time and does not follow later list
                    // changes.
                    args.putInt(" position", postionCopy);

                    intent.putExtras(args);
                    context.startActivity(intent);

                }


            });


            ArrayList<Unread_status> unreadStatus = results.getUnreadList();
            // The answer count is converted to text with "" so a number of any kind can be shown.
            holder.Count.setText(defString("" + results.getAnswercount()));
            LogUtils.LOGD("harper", " QAA total count " + results.getAnswercount());

            // Highlight the replies badge when the current user has unread answers
            if (isValid(unreadStatus)) {
                // Compares each entry's user id with the stored profile id; any matching entry
                // with a count above zero turns the badge yellow with white text.
                for (Unread_status status : unreadStatus) {
                    if (status.getUserid().equals(PrefManager.getInstance(context).getProfileID())) {
                        if (status.getUnread_count() > 0L) {
                            holder.replies_llay.setBackgroundColor(context.getResources().getColor(R.color.fluid_yellow));
                            holder.Count.setTextColor(context.getResources().getColor(R.color.white));
                        }



                    }
                }
            }
            }
        } catch (Exception ex) {
            // Any exception during binding is logged with its message only, and the card keeps
            // whatever was set before the failure.
            LogUtils.LOGD("harper", "initializeViews exception " + ex.getMessage());
        }
    }

    /**
     * Returns null when list is null or empty; otherwise the position goes straight to list.get.
     */
    public QuestionResponse.Results getItem(int pos) {
        if (isValid(list, pos)) {
            return list.get(pos);
        } else {

            return null;
        }
    }

    /**
     * Takes the first entry of the company's result list; returns null when no company is loaded
     * or its list is empty, and logs any exception.
     */
    public Company.Results getCompanyResult() {
        Company.Results results = null;
        try {
            Company NetworkCompany = NetworkService.company;
            if (isValid(NetworkCompany) && isValid(NetworkCompany.getResultsList())) {
                results = NetworkCompany.getResultsList().get(0);

            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", " BF getCompanyResult " + e.getMessage());
        }

        return results;
    }


    /**
     * Matches id, ignoring case, first against the bound user's own id and returns their first
     * name, then against each shared user in order; returns null when no user, no user id or no
     * match is found, and the caller then shows "Admin".
     */
    private String getusername(String id) {
        if (isValid(user) && isValid(user.get_id())) {

            if (user.get_id().equalsIgnoreCase(id)) {
                String name = user.getFname();
                return name;
            } else {

                if (sharelist.size() > 0) {
                    for (int k = 0; k < sharelist.size(); k++) {

                        if (sharelist.get(k).get_id().equalsIgnoreCase(id)) {
                            String name = sharelist.get(k).getFname();
                            return name;
                        }
                    }

                }
            }

        }
        return null;
    }

    /**
     * The same shared-user search as getusername, without checking the bound user first; returns
     * null when nothing matches.
     */
    private String getotherusername(String id) {

        if (sharelist.size() > 0) {
            for (int k = 0; k < sharelist.size(); k++) {

                if (sharelist.get(k).get_id().equalsIgnoreCase(id)) {
                    String name = sharelist.get(k).getFname();
                    return name;
                }
            }
        }

        return null;
    }

    /**
     * Looks every view up once; some ids are stored in two fields, for example R.id.qs_rlay in
     * both qsRlay and qs_rlay, so both names refer to the same view.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {


        public CardView questionCardv;
        public RelativeLayout qsRlay;
        public PercentRelativeLayout avaterPrlay;
        public LinearLayout delete_Linear_layout;

        public PercentRelativeLayout topPrlay;
        public View priotyV;
        public DeviceFitImageView repBadgeDimv;

        public DeviceFitTextView tvName;
        public PercentRelativeLayout contentPrlay;
        public DeviceFitTextView tvQuestion;
        public RelativeLayout videoTransRlay;
        public DeviceFitImageView playDimv;
        public final LinearLayout solved_dimv;

        public View horzlineV;
        public DeviceFitTextView lastconvDtxv;
        public LinearLayout repliesLlay;
        public DeviceFitImageView repliesDimv;
        public DeviceFitTextView tvCount;
        public final DeviceFitTextView updates_ago_dtxv;

        public final ImageView delete_draft_template;

        public final RelativeLayout qs_rlay,video_trans_rlay;
        public final LinearLayout replies_llay;
        public final DeviceFitImageView qs_dimv,rep_badge_dimv;
        public final CircleImageView avatar_cimv;
        public final DeviceFitTextView Question,Name,lastconv_dtxv,Count,tvDays;
        public final DeviceFitTextView externalid_text_dtxv, addinfo_text_dtxv, externalid_dtxv, addinfo_dtxv;
        public final View prioty_v;
        public final LinearLayout annotation_count_llay;
        private final TextView text_category;

        private final View content_line1, content_line2;

        private FlexLayout externalFxlay, addinfoFxlay;
        public final DeviceFitImageView qsfile_dimv;

        public PercentRelativeLayout imv_vid_prlay;
        private final View _layout_call_progress;


        public DeviceFitTextView anotationcount_dtxv;
        public DeviceFitTextView anotations_dtxv;


        /**
         * A non-static inner class, so it reads the adapter's context; the delete area is made
         * visible here because this list holds drafts.
         */
        public MyViewHolder(final View rootView) {
            super(rootView);



            questionCardv = (CardView) rootView.findViewById(R.id.question_cardv);
            qsRlay = (RelativeLayout) rootView.findViewById(R.id.qs_rlay);
            avaterPrlay = (PercentRelativeLayout) rootView.findViewById(R.id.avater_prlay);
            delete_Linear_layout = (LinearLayout) rootView.findViewById(R.id.delete_Linear_layout);
            delete_Linear_layout.setVisibility(View.VISIBLE);
            topPrlay = (PercentRelativeLayout) rootView.findViewById(R.id.top_prlay);
            priotyV = rootView.findViewById(R.id.prioty_v);
            repBadgeDimv = (DeviceFitImageView) rootView.findViewById(R.id.rep_badge_dimv);
            tvName = (DeviceFitTextView) rootView.findViewById(R.id.tvName);
            contentPrlay = (PercentRelativeLayout) rootView.findViewById(R.id.content_prlay);
            tvQuestion = (DeviceFitTextView) rootView.findViewById(R.id.tvQuestion);
            videoTransRlay = (RelativeLayout) rootView.findViewById(R.id.video_trans_rlay);



            playDimv = (DeviceFitImageView) rootView.findViewById(R.id.play_dimv);
            solved_dimv = (LinearLayout) rootView.findViewById(R.id.solved_dimv);

            horzlineV = rootView.findViewById(R.id.horzline_v);
            lastconvDtxv = (DeviceFitTextView) rootView.findViewById(R.id.lastconv_dtxv);
            repliesLlay = (LinearLayout) rootView.findViewById(R.id.replies_llay);
            tvCount = (DeviceFitTextView) rootView.findViewById(R.id.tvCount);
            updates_ago_dtxv = (DeviceFitTextView) rootView.findViewById(R.id.updates_ago_dtxv);



            anotationcount_dtxv = (DeviceFitTextView) rootView.findViewById(R.id.anotationcount_dtxv);

            externalid_text_dtxv = (DeviceFitTextView) rootView.findViewById(R.id.externalid_text_dtxv);
            addinfo_text_dtxv = (DeviceFitTextView) rootView.findViewById(R.id.addinfo_text_dtxv);
            externalid_dtxv = (DeviceFitTextView) rootView.findViewById(R.id.externalid_dtxv);
            addinfo_dtxv = (DeviceFitTextView) rootView.findViewById(R.id.addinfo_dtxv);

            repliesDimv = (DeviceFitImageView) rootView.findViewById(R.id.replies_dimv);

            content_line1 = rootView.findViewById(R.id.horzline_v);
            content_line2 = rootView.findViewById(R.id.horizontal_line2);

            this._layout_call_progress = rootView.findViewById(R.id._layout_call_progress);


            delete_draft_template = (ImageView) rootView.findViewById(R.id.delete_draft_template);

            qs_rlay= (RelativeLayout) rootView.findViewById(R.id.qs_rlay);
            video_trans_rlay= (RelativeLayout) rootView.findViewById(R.id.video_trans_rlay);
            replies_llay= (LinearLayout) rootView.findViewById(R.id.replies_llay);
            qs_dimv= (DeviceFitImageView) rootView.findViewById(R.id.qs_dimv);
            rep_badge_dimv= (DeviceFitImageView) rootView.findViewById(R.id.rep_badge_dimv);
            avatar_cimv = (CircleImageView) rootView.findViewById(R.id.avatar_cimv);
            Question =(DeviceFitTextView) rootView.findViewById(R.id.tvQuestion);
            Name=(DeviceFitTextView) rootView.findViewById(R.id.tvName);
            lastconv_dtxv=(DeviceFitTextView) rootView.findViewById(R.id.lastconv_dtxv);

            Count = (DeviceFitTextView) rootView.findViewById(R.id.tvCount);
            tvDays=(DeviceFitTextView) rootView.findViewById(R.id.tvDays);
            prioty_v= rootView.findViewById(R.id.prioty_v);

            // Starting text color is grey; the unread check in onBindViewHolder may turn it white.
            Count.setTextColor(context.getResources().getColor(R.color.fluid_grey_medium));


            text_category = (TextView) rootView.findViewById(R.id.tvCategory);


            externalFxlay = (FlexLayout) rootView.findViewById(R.id.external_fxlay);
            addinfoFxlay = (FlexLayout) rootView.findViewById(R.id.addinfo_fxlay);

            imv_vid_prlay= (PercentRelativeLayout) rootView.findViewById(R.id.imv_vid_prlay);
            qsfile_dimv= (DeviceFitImageView) rootView.findViewById(R.id.qsfile_dimv);
            qsfile_dimv.setVisibility(View.GONE);

            anotationcount_dtxv.setVisibility(View.GONE);

            anotations_dtxv=(DeviceFitTextView) rootView.findViewById(R.id.anotations_dtxv);
            annotation_count_llay=(LinearLayout) rootView.findViewById(R.id.annotation_count_llay);
            // Starts with the plural label; binding replaces it according to the annotation count.
            defSetText( anotations_dtxv,context.getString(R.string.annotations));
            annotation_count_llay.setVisibility(View.GONE);
            // onBindViewHolder writes text into the last-conversation view and the replies area
            // but never changes their visibility, so they stay as set here.
            lastconv_dtxv.setVisibility(View.GONE);

            replies_llay.setVisibility(View.GONE);

            // Both divider lines are hidden for every draft card.
            content_line1.setVisibility(View.GONE);
            content_line2.setVisibility(View.GONE);

        }


    }

    /**
     * Ignores a null label; id is the text itself, and a null or blank text falls back to
     * defString.
     */
    public void defSetText(TextView label, String id, String defString) {

        if (isValid(label)) {
            label.setText(defString(id, defString));
        }


    }

    /**
     * Ignores a null label; a null text becomes "", while blank text is kept as given.
     */
    public void defSetText(TextView label, String id) {

        if (isValid(label)) {
            label.setText(defString(id));
        }


    }

    public void defSetText(EditText label, String id, String defString) {

        if (isValid(label)) {
            label.setText(defString(id, defString));
        }


    }

    /**
     * True only for a non-null list with at least cnt entries and at least one entry overall; for
     * 3 entries, cnt 3 gives true and cnt 4 false, and an empty list is false even for cnt 0.
     */
    public Boolean isValid(List list, int cnt) {
        if (isValid(list)) {
            if (list.size() >= cnt)
                return true;
        }
        return false;
    }

    public void defSetText(EditText label, String id) {

        if (isValid(label)) {
            label.setText(defString(id));
        }


    }

    /**
     * Rejects null or blank input unchanged; otherwise lowercases everything and uppercases index
     * 0, so " abc" keeps its leading space and stays " abc".
     */
    public String getUpperCaseFirstLetter(String value) {
        if (isValid(value)) {
            StringBuilder sb = new StringBuilder(value.toLowerCase());
            sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
            value = sb.toString();
            return value;
        } else {

            return value;
        }
    }

    /**
     * Chooses the company label getter by app language, with the plain getter for any other
     * language; if anything throws, such as no company loaded, the id itself is returned as the
     * label.
     */
    public String getLabel(String id) {
        String defString = id;

        try {
            String appLanguage = PrefManager.getInstance(context).getLanguagePref();
            if (appLanguage.equals("pl")) {
                defString = NetworkService.company.getLabel_pl(id);
            } else if (appLanguage.equals("ja")) {
                defString = NetworkService.company.getLabel_ja(id);
            } else if (appLanguage.equals("fr")) {
                defString = NetworkService.company.getLabel_fr(id);
            } else if (appLanguage.equals("de")) {
                defString = NetworkService.company.getLabel_de(id);
            } else if (appLanguage.equals("es")) {
                defString = NetworkService.company.getLabel_es(id);
            } else if (appLanguage.equals("it")) {
                defString = NetworkService.company.getLabel_it(id);
            } else {
                defString = NetworkService.company.getLabel(id);

            }

        } catch (Exception ex) {
            LogUtils.LOGD("exception", "BF  getLabel Exception " + ex.getMessage());
        }
        return defString;
    }

    /**
     * Blank means empty after trim, so "  " is not valid.
     */
    public Boolean isValid(String param1) {
        if (param1 != null) {
            if (!param1.trim().equalsIgnoreCase("")) {
                return true;
            }
        }
        return false;
    }

    public Boolean isValid(Date param1) {
        if (param1 != null) {
            return true;
        }
        return false;
    }

    /**
     * Overloads are chosen by the argument's static type: a List must also be non-empty, while the
     * Object version only checks for null.
     */
    public Boolean isValid(List param1) {
        if (param1 != null) {
            if ((param1).size() > 0) {
                return true;
            }
        }
        return false;
    }

    public Boolean isValid(Object param1) {
        if (param1 != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns the field's text when it is non-blank, else the fallback.
     */
    public String defString(EditText param1, String param2) {
        if (param1 != null) {
            if (isValid("" + param1.getText())) {
                return "" + param1.getText();
            }
        }
        return param2;
    }

    /**
     * Like the two-argument version, with "" as the fallback.
     */
    public String defString(EditText param1) {
        if (param1 != null) {
            if (isValid("" + param1.getText())) {
                return "" + param1.getText();
            }
        }
        return "";
    }

    /**
     * Returns param1 untrimmed when it has non-space text, else the fallback; for example ("  ",
     * "Admin") gives "Admin".
     */
    public String defString(String param1, String param2) {
        String convertedString = param2;
        if (param1 != null) {
            if (!param1.trim().equalsIgnoreCase("")) {

                convertedString = param1;
            }
        }
        return convertedString;
    }


    /**
     * Turns a timestamp into a relative phrase: either an ISO text like 2020-01-01T10:00:00.000Z
     * or, when that parse fails, epoch milliseconds.
     */
    public String getDraftUpdatedDaysSincePosted(String date_created) {
        String days_string = null;

        TimeZone timeZone = TimeZone.getDefault();
        // Offset of the default zone from UTC at the current moment, in milliseconds.
        long offSet = timeZone.getOffset(Calendar.getInstance().getTimeInMillis());
        System.out.println("time offset" + offSet);


        // Z is a literal in this pattern and the formatter uses the default zone, so parse reads
        // the UTC time as if it were local.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

        Calendar calendarPosted = Calendar.getInstance();


        try {
            calendarPosted.setTime(sdf.parse(date_created));


            // Adding the current offset moves the parsed value back to the UTC instant the text
            // names.
            long newTime = calendarPosted.getTimeInMillis() + offSet;
            calendarPosted.setTimeInMillis(newTime);


            android.util.Log.e("Server Time=====>>", "" + calendarPosted.getTime());
            android.util.Log.e("Current Time=====>>", "" + Calendar.getInstance().getTime());


            System.out.println("newtime....." + newTime);

            // Integer division truncates; 86,400,000 ms per day fits in an int. For example 30
            // hours gives 1 day, 30 hours and 1,800 minutes.
            long diffInDays = (Calendar.getInstance().getTimeInMillis() - calendarPosted.getTimeInMillis()) / (24 * 60 * 60 * 1000);

            System.out.println("days...." + diffInDays);

            long diffHours = (Calendar.getInstance().getTimeInMillis() - calendarPosted.getTimeInMillis()) / (60 * 60 * 1000);


            System.out.println("hours...." + diffHours + "   " + Calendar.getInstance().getTimeInMillis());


            long diffMinutes = (Calendar.getInstance().getTimeInMillis() - calendarPosted.getTimeInMillis()) / (60 * 1000);

            System.out.println("minutes...." + diffMinutes);

            // 1 day gives Yesterday and more than 1 gives the count with days ago; within a day,
            // over 12 hours gives Today, 0 hours gives minutes or just now, and 1 to 12 hours
            // gives the hour count; 5 hours gives "5" plus the hour label.
            if (diffInDays == 1) {
                days_string = context.getString(R.string.Yesterday);
            } else if (diffInDays > 1) {
                days_string = diffInDays + " " + context.getString(R.string.days_ago);
            } else if (diffInDays == 0) {
                if (diffHours > 12) {
                    days_string = context.getString(R.string.Today);
                } else if (diffHours == 0) {
                    // Zero or negative minutes, such as a time a few minutes ahead, give just now.
                    days_string = (diffMinutes <= 0 || diffMinutes == 0) ? context.getString(R.string.just_now) : diffMinutes + " " + context.getString(R.string.min_ago);

                } else {
                    days_string = diffHours + " " + context.getString(R.string.hour_ago);
                }
            }


            // A time more than a day ahead leaves this null; the caller's defString then shows "".
            return days_string;

        } catch (ParseException e) {
            // The fallback reads the text as epoch milliseconds; Long.valueOf throws
            // NumberFormatException for non-numeric text, which this method does not catch.
            e.printStackTrace();


            // Not an ISO date string: treat the value as epoch milliseconds
            calendarPosted.setTimeInMillis(Long.valueOf(date_created));

            long diffInDays = (Calendar.getInstance().getTimeInMillis() - calendarPosted.getTimeInMillis()) / (24 * 60 * 60 * 1000);
            long diffHours = (Calendar.getInstance().getTimeInMillis() - calendarPosted.getTimeInMillis()) / (60 * 60 * 1000);
            long diffMinutes = (Calendar.getInstance().getTimeInMillis() - calendarPosted.getTimeInMillis()) / (60 * 1000);


            // This branch checks zero minutes before the hour cases and never shows minutes, so 40
            // minutes gives 0 hours and the text "0" plus the hour label.
            if (diffInDays == 1) {
                days_string = context.getString(R.string.Yesterday);
            } else if (diffInDays > 1) {
                days_string = diffInDays + " " + context.getString(R.string.days_ago);
            } else if (diffMinutes == 0) {
                days_string = context.getString(R.string.just_now);
            } else if (diffInDays == 0) {
                if (diffHours > 12) {
                    days_string = context.getString(R.string.Today);
                } else {
                    days_string = diffHours + " " + context.getString(R.string.hour_ago);
                }
            }


            return days_string;

        }
    }


    /**
     * Hides any previous spinner first so it isn't left showing after its reference is replaced;
     * the new one only appears after showProgress and can be cancelled with back.
     */
    public void setLoading(String message) {
        hideProgress();
        hud_progress= KProgressHUD.create(context)
        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
        .setLabel(""+message)
        .setAnimationSpeed(2)
        .setCancellable(true)
        .setMaxProgress(100)
        .setDimAmount(0.5f);
    }


    /**
     * Shows the spinner only if setLoading built one and it is not already showing; exceptions are
     * printed.
     */
    public void showProgress() {
        try {
            if(hud_progress!=null){
                if (!hud_progress.isShowing()) {
                    hud_progress.show();
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }


    /**
     * Dismisses only a showing spinner; exceptions are printed.
     */
    public void hideProgress() {
        try {
            if(hud_progress!=null){
                if (hud_progress.isShowing()) {
                    hud_progress.dismiss();
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Null becomes ""; any other text, blank included, is returned unchanged.
     */
    public String defString(String param1) {
        String convertedString = "";
        if (param1 != null) {

            convertedString = param1;

        }
        return convertedString;
    }

}
