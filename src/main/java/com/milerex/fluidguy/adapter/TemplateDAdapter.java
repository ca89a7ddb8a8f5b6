/*
 * Shows a list of template items as a read-only RecyclerView, with section headers, section ends,
 * loading rows and answered questions. getItemCount reports totalcount, which can be larger than
 * resultlist, so any position without a list item becomes a loading row. getItemViewType hands the
 * item's own type to onCreateViewHolder, which picks a layout and holder for it. onBindViewHolder
 * then passes answer and section holders to setViewholder or setSectionViewholder. Both binders
 * read rows through getItem and write text through the isValid, defString and defSetText helpers,
 * which turn null or blank values into an empty string or a fallback.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.AnnotateRelativeLayout;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.activity.WebActivity;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.model.MediaFile;
import com.milerex.fluidguy.model.template.Answers;
import com.milerex.fluidguy.model.template.Template;
import com.milerex.fluidguy.service.NetworkService;
import com.milerex.fluidguy.videoutils.ExoVideoPlayBackFragment;
import com.milerex.fluidguy.videoutils.VideoPlaybackFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TemplateDAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Calendar date;
    /**
     * Returned by getItemViewType for any position that has no list item, and mapped to the
     * loading layout.
     */
    private final int VIEW_TYPE_LOADING = -2;
    /**
     * Holds the items already loaded. Its size can be smaller than totalcount, and the rows beyond
     * it show as loading rows.
     */
    public ArrayList<Template> resultlist;
    private Context context;
    private LayoutInflater layoutInflater;
    int subCounting = 0;
    /**
     * The row count returned by getItemCount. It is set by the constructors and by callers, and it
     * is not tied to resultlist.size().
     */
    public int totalcount = 0;

    /**
     * Starts with an empty list and zero rows, so nothing is shown until a caller fills resultlist
     * and totalcount.
     */
    public TemplateDAdapter(Context context) {
        this.context = context;
        resultlist = new ArrayList<>();
        totalcount = 0;
        layoutInflater = LayoutInflater.from(context);
    }

    public TemplateDAdapter(Context context, ArrayList<Template> list) {
        this.context = context;
        this.resultlist = list;
        // The row count matches the list, and a null or empty list gives zero rows, so this
        // constructor never shows a loading row.
        this.totalcount = isValid(list) ? list.size() : 0;
        layoutInflater = LayoutInflater.from(context);
    }

    public TemplateDAdapter(Context context, ArrayList<Template> list, int totalpageresp) {
        this.context = context;
        this.resultlist = list;
        // The caller supplies the total. For example, with 20 items and a total of 25, positions
        // 20 to 24 find no item and show the loading layout.
        this.totalcount = totalpageresp;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View viewaa = LayoutInflater.from(context).inflate(R.layout.layout_loading_item,
                parent, false);
        RecyclerView.ViewHolder holder = new LoadingViewHolder(viewaa);
        // Types 80 and 81 get the section header and section end layouts, -2 gets the loading
        // layout, and every other type falls through to the answer layout.
        if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_loading_item,
                    parent, false);
            holder = new LoadingViewHolder(view);
        } else if (viewType == 80) {
            View view = LayoutInflater.from(context).inflate(R.layout.rcv_template_section_item,
                    parent, false);
            holder = new SectionViewHolder(view);
        } else if (viewType == 81) {
            View view = LayoutInflater.from(context).inflate(R.layout.rcv_template_section_end,
                    parent, false);
            holder = new SectionEndViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.rcv_item_template_answer_submited,
                    parent, false);
            holder = new QsAnsViewHolder(view);
        }
        return holder;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder != null) {
                // Loading and section-end rows have nothing to bind. The catch logs any failure so
                // that one bad row does not stop the list from binding.
                if (holder instanceof LoadingViewHolder) {
                } else if (holder instanceof QsAnsViewHolder) {
                    setViewholder((QsAnsViewHolder) holder, position);
                } else if (holder instanceof SectionViewHolder) {
                    setSectionViewholder((SectionViewHolder) holder, position);
                } else if (holder instanceof SectionEndViewHolder) {
                }
            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "TemplateDAdapter onBindViewHolder " + e.getMessage());
        }
    }

    public class SectionEndViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout tempSecTopRlay;

        public SectionEndViewHolder(View view) {
            super(view);
            // The view is only looked up here. This holder never changes it after creation.
            tempSecTopRlay = (RelativeLayout) view.findViewById(R.id.temp_sec_top_rlay);
        }
    }

    private void setSectionViewholder(SectionViewHolder viewholder2, int position) {
        try {
            final Template item = getItem(position);
            if(isValid(item)) {
                // A single space joins the number and the title. If either field is null, the text
                // will contain the word null, because it is joined by string concatenation before
                // defSetText is called.
                defSetText(viewholder2.sectionDtxv, item.qsnumber + " " + item.section_title);
                defSetText(viewholder2.sectionDescDtxv, item.section_description);
            }
        }catch (Exception e){
            // A failure here leaves the holder showing whatever section it was last bound to.
            e.printStackTrace();
        }
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout tempSecTopRlay;
        private DeviceFitTextView sectionDtxv;
        private DeviceFitTextView sectionDescDtxv;

        public SectionViewHolder(View view) {
            super(view);

            tempSecTopRlay = (RelativeLayout) view.findViewById(R.id.temp_sec_top_rlay);
            sectionDtxv = (DeviceFitTextView) view.findViewById(R.id.section_dtxv);
            sectionDescDtxv = (DeviceFitTextView) view.findViewById(R.id.section_desc_dtxv);
        }
    }

    /**
     * Static because it uses nothing from the adapter. The other holders are inner classes because
     * they reach the adapter's context.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    public class QsAnsViewHolder extends RecyclerView.ViewHolder {

        public InstructionsMediaAdapter mediaAdapter;
        private LinearLayout tempRlay;
        private AnnotateRelativeLayout tempImageArlay;
        private TextView temQsTitileDtxv;
        private DeviceFitTextView temQsAnswerDtxv;
        private TextView text_address;
        private DeviceFitTextView tem_answer_dtxv;
        private RecyclerView temAnsImgRcv;
        private RecyclerView temAnsTextRcv;
        private RecyclerView type_six_recyclerview;
        private final View image_add_video_frame;
        private final ImageView image_add_video_thumb;
        private final TextView edit_video_caption;
        private final View progress_ans_video;

        private TempAnswerImageAdapter tempAnswerImageAdapter;
        private final DeviceFitImageView image_signature;
        private final View icon_doc;
        private final TextView text_doc_filename;

        /**
         * All view lookups and layout managers are set up once per holder, and the binding code
         * reuses them every time the holder is recycled.
         */
        public QsAnsViewHolder(View view) {
            super(view);
            tempRlay = (LinearLayout) view.findViewById(R.id.temp_rlay);
            temQsTitileDtxv = (TextView) view.findViewById(R.id.tem_qs_titile_dtxv);
            tem_answer_dtxv = (DeviceFitTextView) view.findViewById(R.id.tem_answer_dtxv);
            type_six_recyclerview = (RecyclerView) view.findViewById(R.id.type_six_recyclerview);
            temAnsTextRcv = (RecyclerView) view.findViewById(R.id.tem_ans_text_rcv);
            temAnsImgRcv = (RecyclerView) view.findViewById(R.id.tem_ans_img_rcv);
            text_address = (TextView) view.findViewById(R.id.text_address);
            image_add_video_frame = view.findViewById(R.id.image_add_video_frame);
            image_add_video_thumb = (ImageView) view.findViewById(R.id.image_add_video_thumb);
            edit_video_caption = (TextView) view.findViewById(R.id.edit_video_caption);
            progress_ans_video = view.findViewById(R.id.progress_ans_video);
            image_signature = (DeviceFitImageView) view.findViewById(R.id.image_signature);
            icon_doc = view.findViewById(R.id.icon_document);
            text_doc_filename = (TextView) view.findViewById(R.id.text_doc_filename);

            temAnsTextRcv.setLayoutManager(new LinearLayoutManager(context));
            // Answer texts are listed vertically, while images scroll in a horizontal strip.
            temAnsImgRcv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

            temAnsTextRcv.setVisibility(View.GONE);
            temAnsImgRcv.setVisibility(View.GONE);
            text_address.setVisibility(View.GONE);
        }


    }

    public Template getItem(int position) {
        // the list must hold more items than the position
        return isValid(resultlist, position + 1) ? resultlist.get(position) : null;
    }

    @Override
    public int getItemCount() {
        // Can differ from the list size. Positions without a list item are still counted and shown
        // as loading rows.
        return totalcount;
    }

    @Override
    public int getItemViewType(int position) {
        int viewtype = VIEW_TYPE_LOADING;
        try {
            if (getItem(position) != null) {
                // For present items, the raw item type is used as the view type. This is why
                // onCreateViewHolder matches on 80 and 81 directly.
                viewtype = getItem(position).getType();
            }
        } catch (Exception e) {
            // If getType throws, the row falls back to the loading type.
            e.printStackTrace();
        }
        return viewtype;
    }

    /**
     * Binds one answer row in steps that override each other: first the title, then every optional
     * view is reset, then one main answer branch is chosen from answers, files or answer text, and
     * finally type-specific fixes are applied, where later steps can replace text set by earlier
     * ones.
     */
    private void setViewholder(final QsAnsViewHolder viewholder, final int position) {
        try {
            final Template item = getItem(position);
            if (isValid(item)) {
                // Bold is applied on every bind, so a recycled holder is reset even if it last
                // showed an italic type 4 title.
                viewholder.temQsTitileDtxv.setTypeface(viewholder.temQsTitileDtxv.getTypeface(), Typeface.BOLD);

                if(item.order==0) {
                    // When order is 0, qsnumber and the question are joined with no separator.
                    // Otherwise the order number and two spaces come first.
                    defSetText(viewholder.temQsTitileDtxv, item.qsnumber + item.getQuestion());
                }else{
                    defSetText(viewholder.temQsTitileDtxv, item.order+ "  " + item.getQuestion());
                }

                viewholder.temQsTitileDtxv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The whole title, including any number prefix, must match the URL pattern
                        // after lowercasing. The original text is then passed on to WebActivity.
                        if (Patterns.WEB_URL.matcher(viewholder.temQsTitileDtxv.getText().toString().toLowerCase()).matches())
                            WebActivity.startWebActivity(context, viewholder.temQsTitileDtxv.getText().toString());
                    }
                });
                // A non-blank section number replaces the title set above. Type 180 keeps the bare
                // question, and all other types get the section number and a space in front.
                if (isValid(item.sec_qsnumber)) {
                    if (item.getType() == 180){
                        defSetText(viewholder.temQsTitileDtxv, item.getQuestion());
                    }else{
                        defSetText(viewholder.temQsTitileDtxv, item.sec_qsnumber + " " + item.getQuestion());
                    }
                }
                // Holders are recycled, so every optional view is hidden first. Otherwise a row
                // could still show the answer views of the item it displayed before.
                viewholder.tem_answer_dtxv.setVisibility(View.GONE);
                viewholder.temAnsImgRcv.setVisibility(View.GONE);
                viewholder.temAnsTextRcv.setVisibility(View.GONE);
                viewholder.image_add_video_frame.setVisibility(View.GONE);
                viewholder.icon_doc.setVisibility(View.GONE);
                viewholder.text_doc_filename.setText("");
                viewholder.image_signature.setVisibility(View.GONE);
                viewholder.text_address.setVisibility(View.GONE);
                ArrayList<Answers> ansList = item.getAnswers();
                final ArrayList<MediaFile> fileslist = item.files;
                // The order of checks here sets which answer form wins: a non-empty answers list,
                // then a non-empty files list, then the answer text. Type 6 is left out of the
                // first and last branches because it is drawn later by its own nested list.
                if (isValid(ansList)&&item.getType()!=6) {
                    viewholder.temAnsTextRcv.setVisibility(View.VISIBLE);
                    TempAnswerTextAdapter answerTextAdapter = new TempAnswerTextAdapter(context, ansList);
                    viewholder.temAnsTextRcv.setAdapter(answerTextAdapter);
                } else if (isValid(fileslist)) {
                    // Types 180 and 3 both show the files in the horizontal image strip, each
                    // through a new image adapter.
                    if (item.getType() == 180) {
                        viewholder.temAnsImgRcv.setVisibility(View.VISIBLE);
                        viewholder.tempAnswerImageAdapter = new TempAnswerImageAdapter(context, fileslist);
                        viewholder.temAnsImgRcv.setAdapter(viewholder.tempAnswerImageAdapter);
                    }else if (item.getType() == 3){
                        viewholder.temAnsImgRcv.setVisibility(View.VISIBLE);
                        viewholder.tempAnswerImageAdapter = new TempAnswerImageAdapter(context, fileslist);
                        viewholder.temAnsImgRcv.setAdapter(viewholder.tempAnswerImageAdapter);
                    }else if (item.getType() == 13) {
                        // Type 13 can show both the answer text and the media strip. The media
                        // adapter is built from the whole item, not just the file list.
                        if(isValid(item.answer)) {
                            viewholder.tem_answer_dtxv.setVisibility(View.VISIBLE);
                            viewholder.tem_answer_dtxv.setText(item.answer);
                        }
                        viewholder.temAnsImgRcv.setVisibility(View.VISIBLE);
                        viewholder.mediaAdapter = new InstructionsMediaAdapter(context, item, false);
                        viewholder.temAnsImgRcv.setAdapter(viewholder.mediaAdapter);
                    } else if (item.getType() == 10) {
                        // Only the first file is used. The progress indicator stays visible until
                        // Glide reports either success or failure.
                        if (fileslist.size() > 0 && fileslist.get(0).getThumbNail() != null) {
                            viewholder.image_add_video_frame.setVisibility(View.VISIBLE);
                            viewholder.progress_ans_video.setVisibility(View.VISIBLE);
                            Glide.with(context).load(NetworkService.GLOBAL_IMAGE_URL+ fileslist.get(0).getThumbNail()).asBitmap().listener(new RequestListener<String, Bitmap>() {
                                        @Override
                                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                            viewholder.progress_ans_video.setVisibility(View.GONE);
                                            return true;
                                        }

                                        @Override
                                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            viewholder.image_add_video_thumb.setImageBitmap(resource);
                                            viewholder.progress_ans_video.setVisibility(View.GONE);
                                            // The bitmap is set directly, so no rebind is
                                            // needed.
                                            return true;
                                        }
                                    })
                                    .into(viewholder.image_add_video_thumb);

                            // The full URL of the first file goes to the playback fragment, which
                            // replaces the activity's content view. The cast needs the adapter's
                            // context to be an AppCompatActivity.
                            viewholder.image_add_video_thumb.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString(VideoPlaybackFragment.FileNameArg, (NetworkService.GLOBAL_IMAGE_URL+ fileslist.get(0).getFilename()));
                                    ExoVideoPlayBackFragment videoFragment = new ExoVideoPlayBackFragment();
                                    videoFragment.setArguments(bundle);
                                    videoFragment.dontCloseOnStopped();
                                    ((AppCompatActivity)context).getSupportFragmentManager()
                                            .beginTransaction()
                                            .replace(android.R.id.content, videoFragment, "camera_preview")
                                            .commit();
                                }
                            });
                            // The caption is shown only when it is not null, so this row never
                            // writes an empty caption here.
                            if (fileslist.get(0).getCaption() != null) {
                                viewholder.edit_video_caption.setVisibility(View.VISIBLE);
                                viewholder.edit_video_caption.setText(fileslist.get(0).getCaption());
                            }
                        }
                    } else if (item.getType() == 11) {
                        if (fileslist.size() > 0) {
                            viewholder.icon_doc.setVisibility(View.VISIBLE);
                            // The document's label is its first file's caption, or an empty string
                            // when there is none. The file name itself is not shown.
                            viewholder.text_doc_filename.setText(fileslist.get(0).getCaption() != null ? fileslist.get(0).getCaption() : "");
                            viewholder.icon_doc.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opening the file uses the full URL and the raw file name.
                                    // Any exception from starting it becomes a toast and does not
                                    // propagate.
                                    try {
                                        String url = NetworkService.GLOBAL_IMAGE_URL+ fileslist.get(0).getFilename();
                                        WebActivity.startWebActivity(context, url, fileslist.get(0).getFilename());
                                    } catch (Exception e) {
                                        Toast.makeText(context, "Sorry, cannot open file", Toast.LENGTH_LONG).show();
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }else if (item.getType() == 7) {
                        // Needs a non-null file name on the first file. The placeholder shows
                        // until the load finishes.
                        if(fileslist.size() > 0  && fileslist.get(0).getFilename() !=null){
                            viewholder.image_signature.setVisibility(View.VISIBLE);
                            Glide.
                                    with(context)
                                    .load(NetworkService.GLOBAL_IMAGE_URL+fileslist.get(0).getFilename())
                                    .asBitmap()
                                    .placeholder(context.getResources().getDrawable(R.drawable.place_holder_gallery))
                                    .listener(new RequestListener<String, Bitmap>() {
                                        @Override
                                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                            viewholder.progress_ans_video.setVisibility(View.GONE);
                                            return true;
                                        }

                                        @Override
                                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            // Because the listener returns true, Glide does not
                                            // set the image, so the bitmap is set by hand here.
                                            viewholder.image_signature.setImageBitmap(resource);
                                            return true;
                                        }
                                    })
                                    .into(viewholder.image_signature);
                        }

                    }
                } else if (isValid(item.answer)&&item.getType()!=6) {
                    // Runs only when there are neither answers nor files. The empty string is
                    // appended so the text is always a String.
                    viewholder.tem_answer_dtxv.setVisibility(View.VISIBLE);
                    defSetText((TextView) viewholder.tem_answer_dtxv, item.answer + "");
                }

                // For types 0, 1, 5 and 8, a null or empty answer is replaced by the not-answered
                // text. A non-empty type 5 answer is reformatted as a date.
                if (isValid(item.getType()) && (item.getType() == 1 || item.getType() == 0 || item.getType() == 5 || item.getType()== 8)) {
                    if (item.answer != null && !item.answer.equals("")) {
                        if (item.getType() == 5) {
                            String date_ = item.answer;
                            // The pattern is parsed in the device's default locale. The result is
                            // shown in the locale's short date form, and it replaces the raw
                            // answer text set above.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
                            try {
                                Date mDate = sdf.parse(date_);
                                String datee = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, Locale.getDefault()).format(mDate.getTime());
                                defSetText((TextView) viewholder.tem_answer_dtxv, datee);
                            } catch (ParseException e) {
                                // If parsing fails, the raw answer text set earlier stays on
                                // screen.
                                e.printStackTrace();
                                LogUtils.LOGD("setdate", "e.printStackTrace() =" + e.toString());
                            }
                        }
                    } else {
                        viewholder.tem_answer_dtxv.setVisibility(View.VISIBLE);
                        defSetText((TextView) viewholder.tem_answer_dtxv, context.getString(R.string.Not_Answered));
                    }
                }

                // For type 3, a null or empty files list both count as missing.
                if (item.getType() == 3 && !isValid(item.files)) {
                    viewholder.tem_answer_dtxv.setVisibility(View.VISIBLE);
                    defSetText((TextView) viewholder.tem_answer_dtxv, context.getString(R.string.Image_Not_Uploaded));
                }

                // Types 7, 10 and 11 show their missing message only when files is null. An empty
                // list shows neither media nor the message.
                if (item.getType() == 7 && item.files==null) {
                    viewholder.tem_answer_dtxv.setVisibility(View.VISIBLE);
                    defSetText((TextView) viewholder.tem_answer_dtxv, context.getString(R.string.Signature_Not_Uploaded));
                }

                if (item.getType() == 10 && item.files==null) {
                    viewholder.tem_answer_dtxv.setVisibility(View.VISIBLE);
                    defSetText((TextView) viewholder.tem_answer_dtxv, context.getString(R.string.video_Not_Uploaded));
                }

                if (item.getType() == 11 && item.files==null) {
                    viewholder.tem_answer_dtxv.setVisibility(View.VISIBLE);
                    defSetText((TextView) viewholder.tem_answer_dtxv, context.getString(R.string.file_Not_Uploaded));
                }


                // Checks the raw answers field, so an empty list does not trigger the message.
                if (item.getType() == 2 && item.answers==null) {
                    viewholder.tem_answer_dtxv.setVisibility(View.VISIBLE);
                    defSetText((TextView) viewholder.tem_answer_dtxv, context.getString(R.string.Not_Answered));
                }
                if (item.getType() == 4) {
                    // Type 4 overrides the title set above with the bare question in italics,
                    // dropping any number prefix.
                    viewholder.temQsTitileDtxv.setTypeface(viewholder.temQsTitileDtxv.getTypeface(), Typeface.NORMAL);
                    viewholder.temQsTitileDtxv.setTypeface(viewholder.temQsTitileDtxv.getTypeface(), Typeface.ITALIC);
                    defSetText(viewholder.temQsTitileDtxv, item.getQuestion());
                }
                if (item.getType() == 6) {
                    // The nested list is built from the whole item. It is shown only when answers
                    // is non-empty. Otherwise the not-answered text appears.
                    if (isValid(item.answers)) {
                        LinearLayoutManager layoutManagerForRcv = new LinearLayoutManager(context);
                        TemplateStockAnswerSubmitAdapter templateStockAnswerSubmitAdapter=new TemplateStockAnswerSubmitAdapter(context,item);
                        viewholder.type_six_recyclerview.setLayoutManager(layoutManagerForRcv);
                        viewholder.type_six_recyclerview.setHasFixedSize(true);
                        viewholder.type_six_recyclerview.setItemAnimator(new DefaultItemAnimator());
                        viewholder.type_six_recyclerview.setAdapter(templateStockAnswerSubmitAdapter);
                        viewholder.type_six_recyclerview.setVisibility(View.VISIBLE);
                    } else {
                        viewholder.tem_answer_dtxv.setVisibility(View.VISIBLE);
                        defSetText((TextView) viewholder.tem_answer_dtxv, context.getString(R.string.Not_Answered));
                    }
                } else {
                    // Hidden for every other type, so a recycled holder that last showed a type 6
                    // row does not keep its nested list.
                    viewholder.type_six_recyclerview.setVisibility(View.GONE);
                }
                if(item.getType()==9){
                    // Type 9 moves the answer from the general answer text into the address view.
                    // Any text shown by the earlier branches is hidden again.
                    viewholder.tem_answer_dtxv.setVisibility(View.GONE);
                    if(isValid(item.answer)){
                        viewholder.text_address.setVisibility(View.VISIBLE);
                        viewholder.text_address.setText(item.answer);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged with its position, and the row keeps whatever the steps
            // before the failure had set.
            LogUtils.LOGD("exception", "TemplateDisplayAdapter setViewholder " + position + " e  " + e.getMessage());
        }
    }

    void postEventOnMainThread(final Object event) {
        // The event is posted through a main-looper handler, so bus subscribers run on the UI
        // thread whichever thread called this. Delivery happens on a later loop pass, not during
        // the call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(event);
            }
        });
    }

    /**
     * Overloads are chosen by the argument's static type. A String passed as an Object is only
     * checked for null, not for blank content.
     */
    public Boolean isValid(List list) {
        if (list != null) {
            return list.size() > 0 ? true : false;
        } else {
            return false;
        }
    }

    // true when the list holds at least c items
    public Boolean isValid(List list, int c) {
        // For example, getItem(4) asks for c = 5, which holds only when the list has at least 5
        // items.
        if (isValid(list)) {
            return list.size() >= c ? true : false;
        } else {
            return false;
        }
    }

    public Boolean isValid(Object object) {
        return object == null ? false : true;
    }

    public Boolean isValid(String str) {
        if (str != null) {
            // Whitespace-only strings count as invalid, so "  " gives false.
            return !str.trim().equalsIgnoreCase("");
        } else {
            return false;
        }
    }

    public String defString(EditText v, String def) {
        // Concatenating with an empty string turns the Editable into a String. A null Editable
        // would become the text null and count as valid.
        if (v != null && isValid(v.getText() + "")) {
            return v.getText() + "";
        } else {
            return def;
        }
    }

    public String defString(EditText v) {
        if (v != null && isValid(v.getText() + "")) {
            return v.getText() + "";
        } else {
            return "";
        }
    }

    public void defSetText(TextView v, String string, String def) {
        if (isValid(v)) {
            // Does nothing when the view is null. A null string is shown as def.
            v.setText(defString(string, def));
        }
    }

    public void defSetText(TextView v, String def) {
        if (isValid(v)) {
            // A null string clears the view by setting an empty string, so old text from a
            // recycled holder never stays on screen.
            v.setText(defString(def));
        }
    }

    /**
     * An EditText argument selects this overload over the TextView one. Its behaviour is the same.
     */
    public void defSetText(EditText v, String string, String def) {
        if (isValid(v)) {
            v.setText(defString(string, def));
        }
    }

    public void defSetText(EditText v, String def) {
        if (isValid(v)) {
            v.setText(defString(def));
        }
    }

    public String defString(String string) {
        if (string != null) {
            return string;
        } else {
            return "";
        }
    }

    public String defString(String string, String def) {
        if (string != null) {
            return string;
        } else {
            return def;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id follows the row slot and not the item shown in it.
        return position;
    }


}
