/*
 * Feeds a RecyclerView of draft form rows. The row count comes from the static
 * QsTemplatesDraftFragment.template_list, and each row's view type is its item's numeric type
 * code, with -2 for a loading row, 80 for a section header and 81 for a section end.
 * onCreateViewHolder inflates a layout per type, and onBindViewHolder passes question rows to
 * setViewholder, which hides the answer widgets and then shows the ones that type needs. Answers
 * go back into template_list: typed text through a TextWatcher that tracks the bound position, and
 * picked dates through DatePickerDialog callbacks. Image, signature and address input is handed to
 * other activities and listeners.
 */
package com.milerex.fluidguy.adapter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.CustomEditText;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.activity.TemplateDraftImageAddActivity;
import com.milerex.fluidguy.activity.TemplateSignatureDraftActivity;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.fragment.QsTemplatesDraftFragment;
import com.milerex.fluidguy.interfaces.EditAddressFocusListener;
import com.milerex.fluidguy.interfaces.EditAddressListener;
import com.milerex.fluidguy.model.MediaFile;
import com.milerex.fluidguy.model.draft.Template;
import com.milerex.fluidguy.service.NetworkService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Holds no copy of the rows it counts: getItemCount and the answer writes read the static
 * template_list directly, so whoever changes that list must also notify this adapter.
 */
public class TemplateDraftCAdpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<Template> resultlist;
    /**
     * A snapshot of the list size, taken once in the constructor; getItemCount does not read it.
     */
    public int totalcount = 0;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Shared by both date pickers. Each click replaces it with a new Calendar before the dialog
     * opens, and onDateSet writes the picked day into it.
     */
    Calendar date;
    /**
     * getItemViewType also returns -2 when no item is found or the lookup throws, so such rows get
     * a loading holder.
     */
    private final int VIEW_TYPE_LOADING = -2;

    public TemplateDraftCAdpter(Context context) {
        this.context = context;
        // This is 0 when the list is null or empty, because isValid(List) needs a non-null list
        // with at least one element.
        totalcount = isValid(QsTemplatesDraftFragment.template_list)?QsTemplatesDraftFragment.template_list.size():0;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // This default holder is replaced by every branch below. The final else covers every type
        // code other than -2, 80 and 81, including question types 0 to 9 and 180.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_loading_item, parent, false);
        RecyclerView.ViewHolder viewHolder = new LoadingViewHolder(view);
        if (viewType == VIEW_TYPE_LOADING) {
              view = LayoutInflater.from(context).inflate(R.layout.layout_loading_item, parent, false);
            viewHolder = new LoadingViewHolder(view);
        } else if (viewType == 80) { // section
            view = LayoutInflater.from(context).inflate(R.layout.rcv_template_section_item, parent, false);
            viewHolder = new SectionViewHolder(view);
        } else if (viewType == 81) { // section end
            view = LayoutInflater.from(context).inflate(R.layout.rcv_template_section_end, parent, false);
            viewHolder = new SectionEndViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.rcv_template_item, parent, false);
            // Each question holder gets its own TextWatcher instance, so the position it writes to
            // can follow that holder each time it is rebound.
            viewHolder = new QsViewHolder(view, new MyCustomEditTextListener());
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int i) {

        try {
            if (viewHolder == null||viewHolder instanceof LoadingViewHolder) {
                return; //displays the progress bar until the values are got.
            }
            if (viewHolder instanceof QsViewHolder) {
                QsViewHolder templateCAdpter = (QsViewHolder) viewHolder;

                // The position must be updated before setViewholder runs. Setting answerCedt's
                // text there fires onTextChanged, which writes into template_list at the watcher's
                // position, so a stale position would overwrite the answer of the row this holder
                // showed before.
                templateCAdpter.myCustomEditTextListener.updatePosition(i);
                setViewholder((QsViewHolder) viewHolder, i);
            } else if (viewHolder instanceof SectionViewHolder) {

                setSectionViewholder((SectionViewHolder) viewHolder, i);
            } else if (viewHolder instanceof SectionEndViewHolder) {

            }
        } catch (Exception e) {
            // Any failure while binding is logged and swallowed, so the holder keeps whatever was
            // set before the exception.
            LogUtils.LOGD("exception", "TemplateCAdpter onBindViewHolder " + e.getMessage());
        }
    }

    /**
     * The header shows the section number, a space, then the title: sec_qsnumber "2" and title
     * "Pump" give "2 Pump". A null description shows as empty text through defString.
     */
    private void setSectionViewholder(SectionViewHolder v, int i) {
        try {
            Template item = getItem(i);
            if (isValid(item)) {
                defSetText(v.sectionDtxv, item.sec_qsnumber + " " + item.section_title);
                defSetText(v.sectionDescDtxv, item.section_description);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds one question row in a fixed order: reset the shared widgets, number the question, then
     * let the type branch show only its own widgets. Branches that use nested lists build a new
     * adapter on every bind.
     */
    private void setViewholder(final QsViewHolder v, final int position) {
        try {

            final Template template = getItem(position);
            if (isValid(template)) {

                v.mandotary_dtxv.setVisibility(View.GONE);
                if (template.isAnswerMandatory) {

                    v.mandotary_dtxv.setVisibility(View.VISIBLE);
                }

                // Numbering falls back to the row position, so position 4 gives "5.0. " before the
                // question. A valid sec_qsnumber replaces that prefix, for example "3.2 " followed
                // by the question.
                defSetText(v.questionDtxv, (position + 1) + ".0. " + template.question);
                if (isValid(template.sec_qsnumber)) {
                    defSetText(v.questionDtxv, template.sec_qsnumber + " " + template.question);
                }

                // Bold is applied on every bind. Statement and attachment rows switch the question
                // to italic further down.
                v.questionDtxv.setTypeface(v.questionDtxv.getTypeface(), Typeface.BOLD);
                // Each bind gets a fresh vertical layout manager. With nested scrolling off,
                // choice_rcv lays out inside the outer list instead of scrolling on its own.
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
                v.choice_rcv.setLayoutManager(mLayoutManager);
                v.choice_rcv.setNestedScrollingEnabled(false);
                v.choice_rcv.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);


                // The answer views and the address field are hidden here and re-shown only by the
                // branches that use them, so a recycled holder does not show stale answer widgets.
                v.answerCedt.setVisibility(View.GONE);
                v.answer_ctxv.setVisibility(View.GONE);
                v.edit_address.setVisibility(View.GONE);

                // Only types 0, 5, 1 and 8 can show the default marker, and only when the item
                // allows saving as default.
                if(template.isAllowSaveAsDefault()){
                    if (template.getType() == 0
                            || template.getType() == 5
                            || template.getType() == 1
                            || template.getType() == 8) {  //Text, Date, SingleChoice, Number
                        v.default_enabled_txtv.setVisibility(View.VISIBLE);
                    }
                }

                //******* Text ****************// 0
                if (template.getType() == 0
                        || template.getType() == 8) {  //Text, Number

                    v.choice_rcv.setVisibility(View.GONE);
                    v.date_dimv.setVisibility(View.GONE);


                    v.answerEdtRlay.setVisibility(View.VISIBLE);
                    v.answerCedt.setVisibility(View.VISIBLE);
                    v.answer_ctxv.setVisibility(View.GONE);
                    v.answerImgRlay.setVisibility(View.GONE);
                    // The text is read from template_list at the holder's adapter position.
                    // Setting it fires the watcher, which writes the same text back as the answer.
                    defSetText(v.answerCedt, QsTemplatesDraftFragment.template_list.get(v.getAdapterPosition()).answer);

                }

                //******* Choice ****************// 1
                else if (template.getType() == 1) { // Singlechoice
                    v.choice_rcv.setVisibility(View.VISIBLE);
                    v.answerEdtRlay.setVisibility(View.GONE);
                    v.answerImgRlay.setVisibility(View.GONE);


                    // The single-choice adapter receives the row position, not the Template.
                    v.ans_adapter = new TemplateDraftAnswerAdapter(context, position);
                    v.choice_rcv.setAdapter(v.ans_adapter);

                }

                //******* Mulitple Choice ****************// 2
                else if (template.getType() == 2) { // Mulitple choice
                    v.choice_rcv.setVisibility(View.VISIBLE);
                    v.answerEdtRlay.setVisibility(View.GONE);
                    v.answerImgRlay.setVisibility(View.GONE);

                    // Multiple choice rows show choice_rcv with its adapter cleared, so the list
                    // shows no items for this type.
                    v.choice_rcv.setAdapter(null);


                }
                //******* Image ****************// 3
                else if (template.getType() == 3) { // Image
                    v.choice_rcv.setVisibility(View.GONE);
                    v.answerEdtRlay.setVisibility(View.GONE);
                    v.answerImgRlay.setVisibility(View.VISIBLE);
                    v.ansAddDimv.setVisibility(View.VISIBLE);


                    // The listener captures the bind-time position and opens
                    // TemplateDraftImageAddActivity for that row.
                    v.ansAddDimv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TemplateDraftImageAddActivity.start(context,position);
                        }
                    });
                    // Selected images are shown in a horizontal strip with its own adapter, built
                    // for this row's position.
                    LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                    v.ansSelectImagesRcv.setLayoutManager(mLayoutManager2);
                    v.ansSelectImagesRcv.setNestedScrollingEnabled(false);
                    v.ansSelectImagesRcv.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

                    v.ans_image_adapter = new TemplateDraftImageListAnswerAdapter(context, position);
                    v.ansSelectImagesRcv.setAdapter(v.ans_image_adapter);
                    v.ans_image_adapter.notifyDataSetChanged();
                }
                //******* Statement ****************// 4
                else if (template.getType() == 4) { // Statement
                    // Statement rows show the question in italic with no answer widgets.
                    v.questionDtxv.setTypeface(v.questionDtxv.getTypeface(), Typeface.NORMAL);
                    v.questionDtxv.setTypeface(v.questionDtxv.getTypeface(), Typeface.ITALIC);
                    // Resetting the text here drops the number prefix set above, so a statement
                    // shows only its question.
                    defSetText(v.questionDtxv, "" + template.question);
                    v.choice_rcv.setVisibility(View.GONE);
                    v.answerEdtRlay.setVisibility(View.GONE);
                    v.answerImgRlay.setVisibility(View.GONE);
                    v.ansAddDimv.setVisibility(View.GONE);


                }
                //******* Date ****************// 5
                else if (template.getType() == 5) { // Date
                    v.choice_rcv.setVisibility(View.GONE);
                    v.answerEdtRlay.setVisibility(View.VISIBLE);

                    v.date_dimv.setVisibility(View.GONE);
                    v.answerImgRlay.setVisibility(View.GONE);

                    // An empty date answer shows a placeholder without changing the model. This
                    // throws if answer is null.
                    if(template.answer.equals("")){
                        defSetText(v.answer_ctxv, "Not Answered!");
                    }

                    v.answerCedt.setVisibility(View.GONE);
                    v.answer_ctxv.setVisibility(View.VISIBLE);

                    // Tapping the date text opens a picker that starts at today. The chosen date
                    // is formatted as a short date in the device locale and stored both in
                    // template_list at the bind-time position and in the bound Template.
                    v.answer_ctxv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final Calendar c = Calendar.getInstance();
                            date = Calendar.getInstance();

                            DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                                    date.set(i, i1, i2);
                                    DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT,  Locale.getDefault());
                                    String answer =df.format(date.getTime());
                                    defSetText(v.answer_ctxv, answer);
                                    v.answer_ctxv.setTag(answer);
                                    QsTemplatesDraftFragment.template_list.get(position).answer = answer;
                                    template.answer =  answer;


                                }
                            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                            dialog.show();
                        }
                    });

                    // A non-blank answer replaces any placeholder set above.
                    if(isValid(template.answer)){
                        defSetText(v.answer_ctxv, ""+template.answer);
                    }


                    // date_dimv was set GONE above. Its listener writes the picked date into
                    // answerCedt and into template_list at the bind-time position, but not into
                    // the bound Template.
                    v.date_dimv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final Calendar c = Calendar.getInstance();
                            date = Calendar.getInstance();

                            DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                                    date.set(i, i1, i2);
                                    SimpleDateFormat sdf = new SimpleDateFormat();
                                    SimpleDateFormat sdf1 = new SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.ENGLISH);
                                    DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT,  Locale.getDefault());
                                    String answer =df.format(date.getTime());
                                    defSetText(v.answerCedt, answer);
                                    v.answerCedt.setTag(answer);
                                    QsTemplatesDraftFragment.template_list.get(position).answer = ""+answer;

                                    }
                            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                            dialog.show();
                        }
                    });
                    // This sets the final text for the date field: the stored answer, or "Not
                    // Answered!" when the answer is empty. It overrides the two settings above.
                    defSetText(v.answer_ctxv, template.answer.equals("") ? "Not Answered!" : template.answer);
                }
                //******* Attachment ****************// 180
                else if (template.getType() == 180) { // Attachment 180
                    v.questionDtxv.setTypeface(v.questionDtxv.getTypeface(), Typeface.NORMAL);
                    v.questionDtxv.setTypeface(v.questionDtxv.getTypeface(), Typeface.ITALIC);
                    // Attachment rows show the item's text field in place of the question.
                    defSetText(v.questionDtxv, "" + template.text);
                    v.choice_rcv.setVisibility(View.GONE);
                    v.answerEdtRlay.setVisibility(View.GONE);
                    v.answerImgRlay.setVisibility(View.GONE);

                    v.ansAddDimv.setVisibility(View.GONE);

                    v.ansAddDimv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(context,"Upload Image",Toast.LENGTH_SHORT).show();
                        }
                    });

                   // The image strip is shown only when the item has files. Its adapter gets an
                   // extra false argument that the image-type branch does not pass.
                   if(isValid(template.files)) {
                       v.answerImgRlay.setVisibility(View.VISIBLE);
                       LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                       v.ansSelectImagesRcv.setLayoutManager(mLayoutManager2);
                       v.ansSelectImagesRcv.setNestedScrollingEnabled(false);

                       v.ans_image_adapter = new TemplateDraftImageListAnswerAdapter(context, position,false);
                       v.ansSelectImagesRcv.setAdapter(v.ans_image_adapter);

                       DividerItemDecoration itemDecorator = new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL);
                       itemDecorator.setDrawable(
                               ContextCompat.getDrawable(context, R.drawable.divider_white));

                       v.ansSelectImagesRcv.addItemDecoration(itemDecorator);

                   }

                }

                //******* Gallery ****************// 6
                else if (template.getType() == 6) { // Gallery

                    v.choice_rcv.setVisibility(View.VISIBLE);
                    v.answerEdtRlay.setVisibility(View.GONE);
                    v.answerImgRlay.setVisibility(View.GONE);

                    // Gallery rows reuse choice_rcv but attach the stock draft adapter, built for
                    // this row's position.
                    v.ans_stock_draft_adapter = new TemplateStockDraftAnswerAdapter(context, position);
                    v.choice_rcv.setAdapter(v.ans_stock_draft_adapter);



                }
                //******* Signature ****************// 7
                else if (template.getType() == 7) { // Signature
                    v.signature_image.setVisibility(View.VISIBLE);
                    // Signature data is read from template_list at the bind-time position. The
                    // first file's name is appended to GLOBAL_IMAGE_URL and loaded with Glide.
                    ArrayList<com.milerex.fluidguy.model.draft.MTempImageCreate> file= QsTemplatesDraftFragment.template_list.get(position).files;

                    // An empty or null file list skips the saved signature; the row can still be
                    // tapped to sign.
                    if (isValid(file) && file.get(0).filename != null) {
                        Log.w("qwertyuiop--->FFF", QsTemplatesDraftFragment.template_list.get(position).files.get(0).filename);
                        v.add_signature_image.setVisibility(View.VISIBLE);
                        Glide.with(context).load(NetworkService.GLOBAL_IMAGE_URL+QsTemplatesDraftFragment.template_list.get(position).files.get(0).filename).into(v.add_signature_image);
                    }

                    // Tapping the image opens the signature activity for this row.
                    // QsViewHolder.onClick does the same for taps on the whole row.
                    v.add_signature_image.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View view) {
                                     TemplateSignatureDraftActivity.start(context,position);
                        }
                    });

                }
                //******* Address ****************// 9
                else if (template.getType() == 9) {
                    // The address text is set twice, first from template_list at the adapter
                    // position and then from the bound Template's answer. The second call decides
                    // what is shown.
                    defSetText(v.edit_address, QsTemplatesDraftFragment.template_list.get(v.getAdapterPosition()).answer);
                    v.edit_address.setText(template.answer);

                    v.ansAddDimv.setVisibility(View.GONE);
                    v.edit_address.setVisibility(View.VISIBLE);
                    // Old listeners are cleared, and each bind then attaches new click and focus
                    // listener instances for the address field.
                    v.edit_address.setOnClickListener(null);
                    v.edit_address.setOnClickListener(new EditAddressListener(context));
                    v.edit_address.setOnFocusChangeListener(null);
                    v.edit_address.setOnFocusChangeListener(new EditAddressFocusListener(context));
                }

            }

        } catch (Exception e) {
            // The position is logged with the message so a failing row can be found. The exception
            // is not rethrown.
            LogUtils.LOGD("exception", "TemplateCAdpter setViewholder " + position + " e  " + e.getMessage());
        }

    }

    @Override
    public int getItemCount() {
        // Counts straight from template_list, so the count follows the list without a cached copy.
        // A null or empty list gives 0.
        return  (isValid(QsTemplatesDraftFragment.template_list)) ? QsTemplatesDraftFragment.template_list.size() :0;
    }

    @Override
    public long getItemId(int position) {
        // Each item's ID is simply its position.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Starts at the loading type -2. When getItem returns an item, its type code is used, and
        // any exception keeps -2.
        int   viewType=-2;

        try {
            if (getItem(position) != null) {
                viewType=getItem(position).getType();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return  viewType;
    }

    /**
     * Posts the event to the bus through the main looper, so callers on any thread can use it.
     * Delivery happens later, not before this method returns.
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
     * Holds the section header views that setSectionViewholder fills.
     */
    public class SectionViewHolder extends RecyclerView.ViewHolder  {
        private RelativeLayout tempSecTopRlay;
        private DeviceFitTextView sectionDtxv;
        private DeviceFitTextView sectionDescDtxv;

        public SectionViewHolder(View v) {

            super(v);

            tempSecTopRlay = (RelativeLayout) v.findViewById(R.id.temp_sec_top_rlay);
            sectionDtxv = (DeviceFitTextView) v.findViewById(R.id.section_dtxv);
            sectionDescDtxv = (DeviceFitTextView) v.findViewById(R.id.section_desc_dtxv);
        }
    }

    /**
     * Section end rows only look up their top layout and have nothing to bind.
     */
    public class SectionEndViewHolder extends RecyclerView.ViewHolder  {
        private RelativeLayout tempSecTopRlay;

        public SectionEndViewHolder(View v) {
            super(v);
            tempSecTopRlay = (RelativeLayout) v.findViewById(R.id.temp_sec_top_rlay);
        }
    }

    /**
     * Holds the answer widgets for every question type. setViewholder decides which of them are
     * visible for a row.
     */
    public class QsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private DeviceFitTextView questionDtxv, answer_ctxv;
        private RecyclerView choice_rcv;
        private CustomEditText answerCedt;
        private PercentRelativeLayout answerEdtRlay, answerImgRlay,signature_image;
        private DeviceFitImageView ansAddDimv,add_signature_image,date_dimv;

        private RecyclerView ansSelectImagesRcv;
        private TemplateDraftAnswerAdapter ans_adapter;
        private TemplateDraftMultipleAnswerAdapter ans_multi_adapter;
        private TemplateStockDraftAnswerAdapter ans_stock_draft_adapter;
        private TemplateDraftImageListAnswerAdapter ans_image_adapter;
        private  DeviceFitTextView mandotary_dtxv,default_enabled_txtv;;
        private MyCustomEditTextListener myCustomEditTextListener;
        private final EditText edit_address;

        public QsViewHolder(View v, MyCustomEditTextListener myCustomEditTextListener) {

            super(v);
            // The whole row is the click target; onClick below acts only on signature rows.
            v.setOnClickListener(this);

            questionDtxv = (DeviceFitTextView) v.findViewById(R.id.question_dtxv);
            answer_ctxv = (DeviceFitTextView) v.findViewById(R.id.answer_ctxv);
            choice_rcv = (RecyclerView) v.findViewById(R.id.choice_rcv);
            answerEdtRlay = (PercentRelativeLayout) v.findViewById(R.id.answer_edt_rlay);
            answerCedt = (CustomEditText) v.findViewById(R.id.answer_cedt);
            mandotary_dtxv =  v.findViewById(R.id.mandotary_dtxv);
            answerImgRlay = (PercentRelativeLayout) v.findViewById(R.id.answer_img_rlay);
            ansAddDimv = (DeviceFitImageView) v.findViewById(R.id.ans_add_dimv);
            ansSelectImagesRcv = (RecyclerView) v.findViewById(R.id.ans_select_images_rcv);
            date_dimv = v.findViewById(R.id.date_dimv);
            default_enabled_txtv = v.findViewById(R.id.default_enabled_txtv);
            signature_image =  v.findViewById(R.id.signature_image);
            add_signature_image =  v.findViewById(R.id.add_signature_image);
            edit_address = (EditText) v.findViewById(R.id.edit_address);


            // These start hidden, and binding shows what each type needs.
            choice_rcv.setVisibility(View.GONE);
            answerEdtRlay.setVisibility(View.GONE);
            answerImgRlay.setVisibility(View.GONE);
            edit_address.setVisibility(View.GONE);

            this.myCustomEditTextListener = myCustomEditTextListener;
            // The watcher is attached once here and stays with the holder. Binding only moves the
            // position it writes to.
            answerCedt.addTextChangedListener(myCustomEditTextListener);
        }

        @Override
        public void onClick(View v) {
            // Uses the layout position to look up the item, and opens the signature activity when
            // its type is 7.
            final int position = getLayoutPosition(); // gets item position
            if (getItem(position).getType() == 7) {
            TemplateSignatureDraftActivity.start(context,position);

           }
        }
    }

    /**
     * Copies every edit of answerCedt into template_list at the last position given to
     * updatePosition. Text set by code during binding also comes through here.
     */
    private class MyCustomEditTextListener implements TextWatcher {
        private int position;

        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The answer is stored on every change, and "" + s turns the CharSequence into a
            // String.
            QsTemplatesDraftFragment.template_list.get(position).answer = "" + s;
        }

        @Override
        public void afterTextChanged(Editable s) {
            // no op
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // no op
        }
    }

    /**
     * True only for a non-null list with at least one element. The log line runs on every non-null
     * check.
     */
    public Boolean isValid(List intList) {
        if (intList != null) {
            Log.w("DJANGO08",String.valueOf(intList.size()));
        }
        return intList != null && intList.size() > 0;
    }

    /**
     * The size check allows position to equal size, so a list of 3 passes for position 3.
     */
    public Boolean isValid(List intList, int position) {
        return isValid(intList) && intList.size() >= position;
    }

    /**
     * Treats any non-null object as valid.
     */
    public Boolean isValid(Object object) {
        return object != null;
    }

    /**
     * Blank text counts as invalid: "  " trims to "" and fails.
     */
    public Boolean isValid(String text) {
        return text != null && !text.trim().equalsIgnoreCase("");
    }

    /**
     * Returns the EditText's text unless the view is null or its text is blank; in either case the
     * given default is returned.
     */
    public String defString(EditText text, String defualt) {
        if (text != null) {
            if (isValid("" + text.getText())) {
                return "" + text.getText();
            }
        }

        return defualt;
    }


    /**
     * Same as the two-argument form, with "" as the default.
     */
    public String defString(EditText text) {
        if (text != null) {
            if (isValid("" + text.getText())) {
                return "" + text.getText();
            }
        }

        return "";
    }

    /**
     * Does nothing for a null view, and shows the default when the text is null.
     */
    public void defSetText(TextView textview, String text, String defualt) {
        if (isValid(textview)) {
            textview.setText(defString(text, defualt));
        }
    }

    public void defSetText(TextView textview, String text) {
        if (isValid(textview)) {
            textview.setText(defString(text));
        }
    }


    /**
     * EditText versions of the setters above, with the same null handling.
     */
    public void defSetText(EditText editText, String value, String defualt) {
        if (isValid(editText)) {
            editText.setText(defString(value, defualt));
        }
    }

    public void defSetText(EditText editText, String value) {
        if (isValid(editText)) {
            editText.setText(defString(value));
        }
    }


    /**
     * Only null is replaced. Empty or blank strings pass through unchanged, unlike the
     * isValid(String) check.
     */
    public String defString(String text) {
        if (text != null) {
            return text;
        }

        return "";
    }

    public String defString(String text, String deflt) {
        if (text != null) {
            return text;
        }

        return deflt;
    }

    /**
     * Holds the progress bar shown for rows of type -2.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }




    public Template getItem(int position) {
        return null;
    }


}
