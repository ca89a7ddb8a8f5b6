/*
 * Renders a flattened question template as a scrolling list. Each element of resultlist is cast to
 * Template, and its getType() value picks the row layout: 80 gives a section header, 81 a section
 * end, and every other value a question row. Question rows are bound by setViewholder, which shows
 * or hides widgets per type and wires nested adapters, date pickers, media players and pickers.
 * Answers go into the shared TemplateDataHolder data, looked up by the same adapter position.
 * Changes are announced on the BusProvider bus, mostly as DataDirty events. Both constructors fill
 * resultlist through updateDataSet before any row is bound.
 */
package com.milerex.fluidguy.adapter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.milerex.fluidguy.Objects.TemplateDataHolder;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.CustomEditText;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.Utils.Utility;
import com.milerex.fluidguy.activity.TemplateSignatureActivity;
import com.milerex.fluidguy.activity.TemplateVideoActivity;
import com.milerex.fluidguy.activity.WebActivity;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.event.DataDirty;
import com.milerex.fluidguy.event.NetworkStatus;
import com.milerex.fluidguy.event.OpenEvent;
import com.milerex.fluidguy.event.TemplateRefreshEvent;
import com.milerex.fluidguy.fragment.QsTemplatesDraftFragment;
import com.milerex.fluidguy.fragment.QsTemplatesFragment;
import com.milerex.fluidguy.fragment.TemplateBaseFragment;
import com.milerex.fluidguy.interfaces.EditAddressFocusListener;
import com.milerex.fluidguy.interfaces.EditAddressListener;
import com.milerex.fluidguy.interfaces.RefreshListener;
import com.milerex.fluidguy.jobs.TemplateImageUpload;
import com.milerex.fluidguy.model.FileObj;
import com.milerex.fluidguy.model.MTemplatesRoot;
import com.milerex.fluidguy.model.MediaFile;
import com.milerex.fluidguy.model.Tree;
import com.milerex.fluidguy.model.template.Template;
import com.milerex.fluidguy.service.NetworkService;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TemplateCAdpter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This context is used as a plain Context and is also cast to Activity or AppCompatActivity
     * when video, signature and file-picker screens are launched. Those taps therefore need the
     * adapter to have been built with an activity of that kind.
     */
    private Context context;
    /**
     * This is the backing list for every row. getItem casts each element to Template, so any other
     * element type throws there; getItemViewType catches that and falls back to the loading view
     * type.
     */
    public ArrayList<Object> resultlist;
    /**
     * This Calendar is shared by all date-picker callbacks. Each date tap replaces it before its
     * dialog opens, and onDateSet reads the field rather than a local, so it fills in whichever
     * Calendar was assigned last.
     */
    Calendar date;
    private LayoutInflater layoutInflater;
    /**
     * getItemViewType returns this value when no template can be read at a position.
     * onCreateViewHolder maps it to the loading layout, and onBindViewHolder leaves that row as
     * inflated.
     */
    private final int VIEW_TYPE_LOADING = -2;
    /**
     * These two fields keep only the refresh listener of the most recently bound single-choice
     * adapter and image-list adapter. doRefresh calls just those two, and every other row's nested
     * adapter is refreshed only by the full rebind that follows.
     */
    private RefreshListener answerRefreshListener;
    private RefreshListener imageRefreshListener;
    /**
     * This is the size of the static QsTemplatesFragment.template_list, taken when the adapter is
     * built. It is 0 when that list is null or empty.
     */
    public int totalcount = 0;
    private final Tree tree;
    /**
     * For single-choice rows this flag decides whether the nested adapter receives the template's
     * draft record or its submitted answer. It is also passed unchanged to the multiple-choice
     * adapter.
     */
    private boolean isfromDraft = false;
    /**
     * Only one listener is held. Each tap on a document row's add button replaces it, so a result
     * delivered through getFilePickListener goes to the row tapped last.
     */
    private FilePickListener filePickListener;
    /**
     * This holds the player created by the latest playAudio call, and seekAudio acts on it. Each
     * question row keeps its own reference to its player in audioPlayer as well.
     */
    private MediaPlayer mPlayer;
    private String TAG = TemplateCAdpter.class.getSimpleName();
    /**
     * When true, address rows make their field non-focusable so the keyboard cannot edit it. Set
     * it through prepareForSubmission, which also rebinds every row.
     */
    private boolean prepareForSubmission = false;

    /**
     * Every row is rebound so that address fields already on screen take the new focus state at
     * once rather than on their next scroll.
     */
    public void prepareForSubmission(boolean b) {
        prepareForSubmission = b;
        notifyDataSetChanged();
    }

    public FilePickListener getFilePickListener() {
        return filePickListener;
    }

    public void setFilePickListener(FilePickListener filePickListener) {
        this.filePickListener = filePickListener;
    }

    /**
     * This callback receives a document picked from storage. The implementation installed by a
     * document row reads the name and size through Utility.getMetaData and posts a FileObj for
     * that row's template.
     */
    public interface FilePickListener {
        void onFilePicked(Uri fileUri);
    }

    /**
     * This is the dialog built by the last showRemoveAlert call. showStatus and hideStatus act
     * only on this single instance, and each new alert replaces the reference.
     */
    public KProgressHUD hud_status = null;
    /**
     * DownloadFile's background step writes the absolute path of the downloaded file here.
     * onPostExecute then reads it on the main thread to build a video thumbnail.
     */
    private String videopathdownloaded;

    /**
     * totalcount comes from the static template list, and resultlist is filled from the tree
     * through updateDataSet. A null tree leaves resultlist empty, so getItemCount returns 0. This
     * form behaves like the three-argument constructor with isdraftfragment false.
     */
    public TemplateCAdpter(Context context, Tree tree) {
        this.context = context;
        resultlist = new ArrayList<Object>();
        totalcount = isValid(QsTemplatesFragment.template_list) ? QsTemplatesFragment.template_list.size() : 0;
        layoutInflater = LayoutInflater.from(context);
        this.tree = tree;
        isfromDraft = false;
        updateDataSet(tree);
    }

    /**
     * This constructor differs from the two-argument form only in isfromDraft. When that flag is
     * set, single-choice rows get draft records instead of submitted answers, and multiple-choice
     * rows are told they come from a draft.
     */
    public TemplateCAdpter(Context context, Tree tree, boolean isdraftfragment) {
        this.context = context;
        resultlist = new ArrayList<Object>();
        totalcount = isValid(QsTemplatesFragment.template_list) ? QsTemplatesFragment.template_list.size() : 0;
        layoutInflater = LayoutInflater.from(context);
        this.tree = tree;
        isfromDraft = isdraftfragment;
        updateDataSet(tree);
    }


    /**
     * The header shows the section number and title joined by one space, and the description goes
     * on a second line. defSetText turns a null description into empty text.
     */
    private void setSectionViewholder(SectionViewHolder sectionViewHolder, int position) {
        try {
            Template template = getItem(position);
            if (isValid(template)) {
                defSetText(sectionViewHolder.sectionDtxv, template.sec_qsnumber + " " + template.section_title);

                defSetText(sectionViewHolder.sectionDescDtxv, template.section_description);

            }
        } catch (Exception e) {
            // Any failure is only printed, and the holder keeps whatever text a previous binding
            // left on it.
            e.printStackTrace();
        }
    }


    /**
     * Binds one question row. It first resets the widgets that rows share, then takes one branch
     * on getType(): 0 and 8 are text entry, 1 single choice, 2 multiple choice, 3 a photo list, 4
     * and 180 read-only text with links, 5 a date, 6 TemplateStockAnswerAdapter, 7 a signature, 9
     * an address, 10 a video and 11 a document. Listeners capture position and template as finals,
     * so they act on the row as it was when bound.
     */
    private void setViewholder(final QsViewHolder qsViewHolder, final int position) {
        try {
            final Template template = getItem(position);
            if (isValid(template)) {
                // The mandatory marker is hidden first so a recycled holder does not keep it from
                // an earlier mandatory question.
                qsViewHolder.mandotary_dtxv.setVisibility(View.GONE);
                if (template.isAnswerMandatory) {
                    qsViewHolder.mandotary_dtxv.setVisibility(View.VISIBLE);
                }
                // Without a section number the label uses the position: position 4 gives "5.0. "
                // followed by the question. A non-blank sec_qsnumber such as "2.3" then replaces
                // it with "2.3. " followed by the question.
                defSetText(qsViewHolder.questionDtxv, (position + 1) + ".0. " + template.question);

                if (isValid(template.sec_qsnumber)) {
                    defSetText(qsViewHolder.questionDtxv, (template.sec_qsnumber) + ". " + template.question);
                }
                // Bold is applied on every bind, and types 4 and 180 change the style again
                // further down.
                qsViewHolder.questionDtxv.setTypeface(qsViewHolder.questionDtxv.getTypeface(), Typeface.BOLD);
                // A new layout manager is attached on every bind. Nested scrolling is turned off
                // so the inner choice list grows inside the outer list instead of scrolling on its
                // own.
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                qsViewHolder.choice_rcv.setLayoutManager(layoutManager);
                qsViewHolder.choice_rcv.setNestedScrollingEnabled(false);
                // FOCUS_AFTER_DESCENDANTS lets a child of the choice list take focus only when no
                // descendant wants it.
                qsViewHolder.choice_rcv.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                qsViewHolder.answerCedt.setVisibility(View.GONE);
                qsViewHolder.answer_ctxv.setVisibility(View.GONE);
                // An address row shows its field again below; a recycled holder hides it.
                qsViewHolder.edit_address.setVisibility(View.GONE);
                // The default-enabled label is shown only for types 0, 1, 5 and 8, and only when
                // the template allows saving its answer as a default.
                if (template.isAllowSaveAsDefault()
                        && (template.getType() == 0 || template.getType() == 5 || template.getType() == 1 || template.getType() == 8)) {
                    qsViewHolder.default_enabled_txtv.setVisibility(View.VISIBLE);
                }
                if (template.getType() == 0 || template.getType() == 8) {

                    qsViewHolder.choice_rcv.setVisibility(View.GONE);
                    qsViewHolder.date_dimv.setVisibility(View.GONE);
                    qsViewHolder.answerEdtRlay.setVisibility(View.VISIBLE);
                    qsViewHolder.answerCedt.setVisibility(View.VISIBLE);
                    qsViewHolder.answer_ctxv.setVisibility(View.GONE);
                    qsViewHolder.answerImgRlay.setVisibility(View.GONE);
                    // sanitize turns a null, blank or "not answered" value into an empty field.
                    // Setting the text also fires this holder's TextWatcher, whose position was
                    // updated just before binding. So the shown text is written back as the answer
                    // and a DataDirty is posted.
                    defSetText(qsViewHolder.answerCedt, sanitize(getItem(position).answer));
                } else if (template.getType() == 1) {
                    // For single choice, the same adapter class is used in both modes. Only
                    // sub-questions pass their own draft or submitted-answer record; top-level
                    // questions pass null.
                    qsViewHolder.choice_rcv.setVisibility(View.VISIBLE);
                    qsViewHolder.answerEdtRlay.setVisibility(View.GONE);
                    qsViewHolder.answerImgRlay.setVisibility(View.GONE);
                    if (isfromDraft) {
                        MTemplatesRoot.Results.Draft draft = null;
                        if (template.isSubQuestion) {
                            draft = template.getDraft();

                        }
                        qsViewHolder.ans_adapter = new TemplateAnswerAdapter(context, position, getItem(position).answers, "1", draft);
                        // The draft id is read from a static field of QsTemplatesDraftFragment at
                        // bind time, so it must be set before draft rows are bound.
                        qsViewHolder.ans_adapter.setQuestionTemplateAnswerMasterDraftId(QsTemplatesDraftFragment.questionTemplateAnswerMasterDraftId);
                    } else {
                        MTemplatesRoot.Results.SubmittedAnswer submittedAnswer = null;
                        if (template.isSubQuestion) {
                            submittedAnswer = template.getmSubmittedAnswer();
                        }
                        qsViewHolder.ans_adapter = new TemplateAnswerAdapter(context, position, getItem(position).answers, "1", submittedAnswer);

                    }
                    qsViewHolder.choice_rcv.setAdapter(qsViewHolder.ans_adapter);
                    // Only the latest single-choice row's listener is remembered, because each
                    // bind overwrites this field.
                    answerRefreshListener = qsViewHolder.ans_adapter.getRefreshListener();
                } else if (template.getType() == 2) {
                    // For multiple choice, a new adapter is built on every bind from the
                    // template's answers, together with the draft flag.
                    qsViewHolder.choice_rcv.setVisibility(View.VISIBLE);
                    qsViewHolder.answerEdtRlay.setVisibility(View.GONE);
                    qsViewHolder.answerImgRlay.setVisibility(View.GONE);
                    qsViewHolder.ans_multi_adapter = new TemplateMultipleAnswerAdapter(context, position, getItem(position).answers, isfromDraft);
                    qsViewHolder.choice_rcv.setAdapter(qsViewHolder.ans_multi_adapter);

                } else if (template.getType() == 3) {
                    // Photo questions show an add button and, once a file list exists, a vertical
                    // list of the attached images.
                    qsViewHolder.answerImgRlay.setVisibility(View.VISIBLE);
                    qsViewHolder.ansAddDimv.setVisibility(View.VISIBLE);
                    qsViewHolder.ansAddDimv.setImageDrawable(context.getResources().getDrawable(R.drawable.template_photo));

                    qsViewHolder.ansAddDimv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // At most 15 images are allowed in total, so 4 attached files leave 11
                            // picks, and a null or empty list leaves 15. The OpenEvent bundle
                            // carries the row index and that count to whichever bus subscriber
                            // opens the picker.
                            int pickImageCount = isValid(template.files) ? (15 - template.files.size()) : 15;
                            Bundle bundle = new Bundle();
                            bundle.putInt("templateIndex", position);
                            bundle.putInt("pickImageCount", pickImageCount);
                            BusProvider.getInstance().post(new OpenEvent(true,bundle));

                        }
                    });
                    // The image list is built whenever files is non-null, even when it is empty.
                    // In that case the adapter normally reports fewer than 15 items, and the add
                    // button stays visible.
                    if (template.files != null) {
                        qsViewHolder.choice_rcv.setVisibility(View.GONE);
                        qsViewHolder.answerEdtRlay.setVisibility(View.GONE);
                        qsViewHolder.ansSelectImagesRcv.setVisibility(View.VISIBLE);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                        qsViewHolder.ansSelectImagesRcv.setLayoutManager(linearLayoutManager);
                        qsViewHolder.ansSelectImagesRcv.setNestedScrollingEnabled(false);
                        qsViewHolder.ansSelectImagesRcv.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        qsViewHolder.ans_image_adapter = new TemplateImageListAnswerAdapter(context, position);
                        qsViewHolder.ansSelectImagesRcv.setAdapter(qsViewHolder.ans_image_adapter);
                        // The add button hides once the image adapter holds 15 or more items,
                        // which matches the cap used for pickImageCount above.
                        if (isValid(qsViewHolder.ans_image_adapter) && qsViewHolder.ans_image_adapter.getItemCount() >= 15) {
                            qsViewHolder.ansAddDimv.setVisibility(View.GONE);
                        } else {
                            qsViewHolder.ansAddDimv.setVisibility(View.VISIBLE);
                        }

                        // The number of pending uploads drives the button. For example, 3 pending
                        // images give the upload_images text followed by " (3)", and no pending
                        // images hide the button and clear its listener.
                        final ArrayList pendingUpload = template.getImagesPendingUpload();
                        if (pendingUpload.size() > 0) {
                            qsViewHolder.button_image_upload.setVisibility(View.VISIBLE);
                            // While the template's upload flag is set, the button shows the
                            // uploading text and has no click listener, so a second batch cannot
                            // be started from this row.
                            if (getItem(position).isImageUploadInProgress()) {
                                qsViewHolder.button_image_upload.setText(context.getString(R.string.uploading_images));
                                qsViewHolder.button_image_upload.setOnClickListener(null);
                            } else {
                                qsViewHolder.button_image_upload.setText(context.getString(R.string.upload_images) + " (" + pendingUpload.size() + ")");
                                qsViewHolder.button_image_upload.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The static TemplateBaseFragment.image_upload_list is
                                        // replaced by a copy of the pending items before any job
                                        // starts. Each intent carries only an index into that list
                                        // and the template id, and one TemplateImageUpload is
                                        // started per index.
                                        TemplateBaseFragment.image_upload_list = new ArrayList<>();
                                        TemplateBaseFragment.image_upload_list.addAll(pendingUpload);
                                        for (int i = 0; i < TemplateBaseFragment.image_upload_list.size(); i++) {
                                            Intent intent = new Intent();
                                            intent.putExtra("uploadIndex", i);
                                            intent.putExtra("templateId", template._id);
                                            TemplateImageUpload.start(context, intent);
                                        }
                                        // The row is marked as uploading, NetworkStatus(false) is
                                        // queued on the main thread, and only this row is rebound
                                        // so that it switches to the uploading label.
                                        getItem(position).setImageUploadInprogress(true);
                                        postEventOnMainThread(new NetworkStatus(false));
                                        notifyItemChanged(position);
                                    }
                                });
                            }
                        } else {
                            qsViewHolder.button_image_upload.setOnClickListener(null);
                            qsViewHolder.button_image_upload.setVisibility(View.GONE);
                        }

                        // This image adapter's refresh listener replaces the one from any earlier
                        // row, so doRefresh will act on this row.
                        imageRefreshListener = qsViewHolder.ans_image_adapter.getRefreshListener();
                    } else {
                        // When there is no file list at all, both the upload button and the image
                        // list are hidden.
                        qsViewHolder.button_image_upload.setVisibility(View.GONE);
                        qsViewHolder.ansSelectImagesRcv.setVisibility(View.GONE);
                    }
                } else if (template.getType() == 4) {
                    // Type 4 shows the question as read-only text with clickable http and https
                    // links and hides every answer widget.
                    qsViewHolder.questionDtxv.setTypeface(qsViewHolder.questionDtxv.getTypeface(), Typeface.NORMAL);
                    qsViewHolder.questionDtxv.setTypeface(qsViewHolder.questionDtxv.getTypeface(), Typeface.ITALIC);
                    // The text is set before setLinkclickEvent because that method scans the
                    // view's current text for links.
                    defSetText(qsViewHolder.questionDtxv, ("" + template.question));
                    qsViewHolder.choice_rcv.setVisibility(View.GONE);
                    qsViewHolder.answerEdtRlay.setVisibility(View.GONE);
                    qsViewHolder.answerImgRlay.setVisibility(View.GONE);
                    qsViewHolder.ansAddDimv.setVisibility(View.GONE);

                    setLinkclickEvent(qsViewHolder.questionDtxv, new HandleLinkClickInsideTextView() {
                        @Override
                        public void onLinkClicked(String value) {
                            // The tapped link is matched against Patterns.WEB_URL in lower case,
                            // but the original text is what gets opened in WebActivity. Text that
                            // does not match is ignored.
                            if (Patterns.WEB_URL.matcher(value.toLowerCase()).matches()) {
                                WebActivity.startWebActivity(context, value);
                            }
                        }
                    });
                } else if (template.getType() == 5) {
                    // Type 5 asks for a date. Tapping the text opens a picker set to today. The
                    // chosen date is shown in the locale's short form, but it is stored in the
                    // tree as "dd MMM yyyy" text, and that stored text is parsed back on the next
                    // bind.
                    qsViewHolder.choice_rcv.setVisibility(View.GONE);
                    qsViewHolder.answerEdtRlay.setVisibility(View.VISIBLE);
                    qsViewHolder.date_dimv.setVisibility(View.GONE);
                    qsViewHolder.answerImgRlay.setVisibility(View.GONE);
                    qsViewHolder.answer_ctxv.setVisibility(View.VISIBLE);
                    defSetText(qsViewHolder.answer_ctxv, "Select Date");
                    qsViewHolder.answer_ctxv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {

                            Calendar calendar = Calendar.getInstance(Locale.getDefault());
                            date = Calendar.getInstance(Locale.getDefault());

                            DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker datePicker, int mYear, int mMonth, int mDayOfMonth) {
                                    // DatePicker months are zero-based like Calendar's, so the
                                    // three values go straight into set without any adjustment.
                                    date.set(mYear, mMonth, mDayOfMonth);
                                    // The stored form "dd MMM yyyy" uses the default locale. The
                                    // parse further down uses the same pattern, so the two must
                                    // change together or saved answers will no longer parse.
                                    SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
                                    String result = formatter.format(date.getTime());
                                    LogUtils.LOGD("setdate", "formattedDate => " + result);
                                    String formattedDate = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(date.getTime());
                                    defSetText(qsViewHolder.answer_ctxv, formattedDate);
                                    // The tag keeps the short form that is on screen, separate
                                    // from the stored pattern text.
                                    qsViewHolder.answer_ctxv.setTag(formattedDate);
                                    // The answer is written into the tree by template id through
                                    // setAnswerAtLevel, and a DataDirty event then marks the form
                                    // as changed.
                                    String templateId = TemplateDataHolder.getLinearData().get(position)._id;
                                    TemplateDataHolder.getData().setAnswerAtLevel("" + result, TemplateDataHolder.getData().getChildren(), templateId);
                                    BusProvider.getInstance().post(new DataDirty());
                                }
                            };

                            DatePickerDialog datePickerDialog = new DatePickerDialog(context, datePickerListener
                                    , calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                            datePickerDialog.show();
                        }
                    });
                    // A null or blank stored answer is written back to the tree as null, and the
                    // placeholder text is shown.
                    if (!isValid(TemplateDataHolder.getLinearData().get(position).answer)) {
                        defSetText(qsViewHolder.answer_ctxv, "Select Date");
                        String templateId = TemplateDataHolder.getLinearData().get(position)._id;
                        TemplateDataHolder.getData().setAnswerAtLevel(null, TemplateDataHolder.getData().getChildren(), templateId);
                    }
                    // A non-null answer is parsed with the stored pattern and shown in the
                    // locale's short form. Text that does not match throws ParseException, which
                    // the outer catch logs, leaving the row only partly bound.
                    if (TemplateDataHolder.getLinearData().get(position).answer != null) {
                        String date = TemplateDataHolder.getLinearData().get(position).answer;
                        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");
                        Date getingdate = formatter.parse(date);
                        String formattedDate = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(getingdate.getTime());
                        defSetText(qsViewHolder.answer_ctxv, formattedDate);
                    } else {
                        defSetText(qsViewHolder.answer_ctxv, "");
                    }
                    qsViewHolder.answerCedt.setVisibility(View.GONE);
                    // The icon's picker writes the locale's short date into answerCedt and into
                    // the tree. The text-view picker above stores the "dd MMM yyyy" form instead.
                    // Setting answerCedt also fires the row's TextWatcher.
                    qsViewHolder.date_dimv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {

                            Calendar calendar = Calendar.getInstance(Locale.getDefault());
                            date = Calendar.getInstance(Locale.getDefault());

                            DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker datePicker, int mYear, int mMonth, int mDayOfMonth) {
                                    date.set(mYear, mMonth, mDayOfMonth);
                                    SimpleDateFormat sdf = new SimpleDateFormat();
                                    sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm a", Locale.ENGLISH);
                                    String formattedDate = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(date.getTime());

                                    defSetText(qsViewHolder.answerCedt, formattedDate);
                                    qsViewHolder.answerCedt.setTag(formattedDate);
                                    String templateId = TemplateDataHolder.getLinearData().get(position)._id;
                                    TemplateDataHolder.getData().setAnswerAtLevel("" + formattedDate, TemplateDataHolder.getData().getChildren(), templateId);


                                    BusProvider.getInstance().post(new DataDirty());
                                }
                            };

                            DatePickerDialog datePickerDialog = new DatePickerDialog(context, datePickerListener
                                    , calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                            datePickerDialog.show();
                        }
                    });
                } else if (template.getType() == 180) {
                    // Type 180 shows template.text as read-only text with links. It may also
                    // present the first attached file: a video frame, an audio player or a remote
                    // thumbnail.
                    qsViewHolder.questionDtxv.setTypeface(qsViewHolder.questionDtxv.getTypeface(), Typeface.NORMAL);
                    qsViewHolder.questionDtxv.setTypeface(qsViewHolder.questionDtxv.getTypeface(), Typeface.ITALIC);
                    defSetText(qsViewHolder.questionDtxv, ("" + template.text));
                    setLinkclickEvent(qsViewHolder.questionDtxv, new HandleLinkClickInsideTextView() {
                        @Override
                        public void onLinkClicked(String value) {
                            if (Patterns.WEB_URL.matcher(value.toLowerCase()).matches()) {
                                WebActivity.startWebActivity(context, value);
                            }
                        }
                    });
                    qsViewHolder.choice_rcv.setVisibility(View.GONE);
                    qsViewHolder.answerEdtRlay.setVisibility(View.GONE);
                    qsViewHolder.audio_type_ll.setVisibility(View.GONE);
                    qsViewHolder.ansAddDimv.setVisibility(View.GONE);
                    // When files exist they are shown in a horizontal list separated by white
                    // dividers. This list is hidden again below if the first file is audio or
                    // video.
                    if (isValid(template.files)) {
                        qsViewHolder.answerImgRlay.setVisibility(View.VISIBLE);
                        qsViewHolder.ansSelectImagesRcv.setVisibility(View.VISIBLE);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                        qsViewHolder.ansSelectImagesRcv.setLayoutManager(linearLayoutManager);
                        qsViewHolder.ansSelectImagesRcv.setNestedScrollingEnabled(false);
                        qsViewHolder.ans_image_adapter = new TemplateImageListAnswerAdapter(context, position, false);
                        qsViewHolder.ansSelectImagesRcv.setAdapter(qsViewHolder.ans_image_adapter);
                        imageRefreshListener = qsViewHolder.ans_image_adapter.getRefreshListener();
                        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL);
                        itemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider_white));
                        qsViewHolder.ansSelectImagesRcv.addItemDecoration(itemDecoration);
                    } else {
                        qsViewHolder.ansSelectImagesRcv.setVisibility(View.GONE);
                        qsViewHolder.image_add_video_frame.setVisibility(View.GONE);
                    }
                    if (template.files != null && template.files.size() > 0) {
                        qsViewHolder.ansAddDimv.setVisibility(View.GONE);
                        if (template.files.get(0).getFilename() != null) {
                            String filename = template.files.get(0).getFilename();
                            // The extension is the text after the last dot, so "clip.MP4" gives
                            // "MP4", which matches case-insensitively. A name with no dot gives
                            // lastIndexOf -1, so the whole name is kept and matches no branch.
                            String extension = filename.substring(filename.lastIndexOf(".") + 1);
                            LogUtils.LOGD("audiovideo", "all file = " + filename);
                            // A video shows a translucent frame with no thumbnail and no close
                            // button. Tapping the frame opens the video.
                            if (extension.equalsIgnoreCase("mp4") || extension.equalsIgnoreCase("mov")) {
                                LogUtils.LOGD("audiovideo", "video file = " + filename);
                                qsViewHolder.image_add_video_frame.setVisibility(View.VISIBLE);
                                qsViewHolder.ansSelectImagesRcv.setVisibility(View.GONE);
                                qsViewHolder.image_add_video_frame.setBackgroundColor(context.getResources().getColor(R.color.transparent_gray));
                                qsViewHolder.close_dimv.setVisibility(View.GONE);
                                qsViewHolder.add_video_thumbnail.setVisibility(View.INVISIBLE);
                                qsViewHolder.image_add_video_frame.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Playback prefers the file's local path and falls back to
                                        // GLOBAL_IMAGE_URL plus the file name. A toast appears
                                        // only when both are missing.
                                        if (template.files != null && template.files.size() > 0) {
                                            String videoUrl = template.files.get(0).getLocalPath();

                                            String videoFilename = template.files.get(0).getFilename();
                                            if (videoUrl == null) {
                                                if (videoFilename != null) {
                                                    videoUrl = NetworkService.GLOBAL_IMAGE_URL + videoFilename;
                                                }
                                            }
                                            if (videoUrl != null) {
                                                TemplateVideoActivity.start((Activity) context, null, videoUrl);
                                            } else {
                                                Toast.makeText(context, "Cannot play this video", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                });
                            } else if (extension.equalsIgnoreCase("mp3") || extension.equalsIgnoreCase("wav")) {
                                // An mp3 or wav file shows the inline audio player and hides the
                                // image list and the video frame.
                                LogUtils.LOGD("audiovideo", "audio file = " + filename);
                                qsViewHolder.audio_type_ll.setVisibility(View.VISIBLE);
                                qsViewHolder.image_add_video_frame.setVisibility(View.GONE);
                                qsViewHolder.ansSelectImagesRcv.setVisibility(View.GONE);
                                // playAudio builds a new player for the remote file on every bind
                                // and seeks it to the seek bar's current progress. The duration
                                // label is filled in once preparation completes.
                                final MediaPlayer mediaPlayer = playAudio(NetworkService.GLOBAL_IMAGE_URL + filename, qsViewHolder.songPrgs.getProgress(), new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer mp) {
                                        qsViewHolder.eTime = mp.getDuration();
                                        qsViewHolder.songTime.setText(formatSongTime(qsViewHolder.eTime));
                                    }
                                });
                                // Any player this holder already had is stopped by cancelling its
                                // timer and releasing it, before the new one takes its place.
                                if (qsViewHolder.audioPlayer != null) {
                                    if (qsViewHolder.timer != null) {
                                        qsViewHolder.timer.cancel();
                                    }
                                    qsViewHolder.audioPlayer.release();
                                }
                                qsViewHolder.audioPlayer = mediaPlayer;
                                // Play seeks to the seek bar's value and then starts, so a paused
                                // track resumes where the bar was left.
                                qsViewHolder.playbtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LogUtils.LOGD("audiovideo", "audio file playing ");
                                        qsViewHolder.pausebtn.setVisibility(View.VISIBLE);
                                        qsViewHolder.playbtn.setVisibility(View.GONE);
                                        int progress = qsViewHolder.songPrgs.getProgress();
                                        mediaPlayer.seekTo(progress);
                                        if (!mediaPlayer.isPlaying()) {
                                            mediaPlayer.start();
                                            qsViewHolder.eTime = mediaPlayer.getDuration();
                                            qsViewHolder.sTime = mediaPlayer.getCurrentPosition();
                                            qsViewHolder.songPrgs.setMax(qsViewHolder.eTime);
                                            // This label is not zero-padded: 65000 ms gives
                                            // minutes 1 and seconds 65 - 60 = 5, shown as "1:5".
                                            // The already-playing branch shows the current
                                            // position in the same form.
                                            qsViewHolder.songTime.setText(String.format("%d:%d",
                                                    TimeUnit.MILLISECONDS.toMinutes(qsViewHolder.eTime),
                                                    TimeUnit.MILLISECONDS.toSeconds(qsViewHolder.eTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(qsViewHolder.eTime))));
                                        } else {
                                            mediaPlayer.start();
                                            qsViewHolder.eTime = mediaPlayer.getDuration();
                                            qsViewHolder.sTime = mediaPlayer.getCurrentPosition();
                                            qsViewHolder.songPrgs.setMax(qsViewHolder.eTime);
                                            qsViewHolder.songTime.setText(String.format("%d:%d",
                                                    TimeUnit.MILLISECONDS.toMinutes(qsViewHolder.sTime),
                                                    TimeUnit.MILLISECONDS.toSeconds(qsViewHolder.sTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(qsViewHolder.sTime))));
                                        }
                                        // Each holder keeps one timer, so the previous one is
                                        // cancelled before a new one is started.
                                        if (qsViewHolder.timer != null) {
                                            qsViewHolder.timer.cancel();
                                        }
                                        // The int duration is widened to long for the timer
                                        // through a string round trip. The timer then ticks every
                                        // 100 ms for the full track length.
                                        long duration = Long.parseLong(String.valueOf(mediaPlayer.getDuration()));
                                        // On each tick the remaining time and the seek bar are
                                        // updated. Whenever the player is not playing, the
                                        // position counts as 0.
                                        qsViewHolder.timer = new CountDownTimer(duration, 100) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                if (mediaPlayer != null) {
                                                    if (mediaPlayer.isPlaying()) {
                                                        qsViewHolder.sTime = mediaPlayer.getCurrentPosition();
                                                    } else {
                                                        qsViewHolder.sTime = 0;
                                                    }
                                                    // remaining playback time
                                                    qsViewHolder.songTime.setText(formatSongTime(qsViewHolder.eTime - qsViewHolder.sTime));
                                                    // Because the seek bar's maximum was set to the
                                                    // duration, this progress value is in the same
                                                    // milliseconds.
                                                    qsViewHolder.songPrgs.setProgress(qsViewHolder.sTime);
                                                }
                                                // formatSongTime pads both fields, so zero remaining
                                                // time reads exactly "00:00". At that point the
                                                // timer runs onFinish directly, cancels itself and
                                                // pauses playback.
                                                if (qsViewHolder.songTime.getText().toString().equalsIgnoreCase("00:00")) {
                                                    qsViewHolder.timer.onFinish();
                                                    qsViewHolder.timer.cancel();
                                                    mediaPlayer.pause();
                                                }
                                            }

                                            @Override
                                            public void onFinish() {
                                                // onFinish restores the full-length label and the
                                                // play button and resets the bar to 0. The next play
                                                // therefore seeks to the start.
                                                qsViewHolder.songTime.setText(formatSongTime(qsViewHolder.eTime));
                                                qsViewHolder.pausebtn.setVisibility(View.GONE);
                                                qsViewHolder.playbtn.setVisibility(View.VISIBLE);
                                                qsViewHolder.songPrgs.setProgress(0);
                                            }
                                        }.start();
                                    }
                                });
                                // Pause leaves the seek bar at its current value, and the next
                                // play seeks to it. Pause also cancels the row's timer.
                                qsViewHolder.pausebtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LogUtils.LOGD("audiovideo", "audio file pause clicked ");
                                        qsViewHolder.pausebtn.setVisibility(View.GONE);
                                        qsViewHolder.playbtn.setVisibility(View.VISIBLE);
                                        mediaPlayer.pause();
                                        qsViewHolder.timer.cancel();
                                    }
                                });
                                // Only the position where the touch ends is sent to the player.
                                // Intermediate changes are only logged.
                                qsViewHolder.songPrgs.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                    int tempprogress = 0;

                                    @Override
                                    public void onStopTrackingTouch(SeekBar seekBar) {
                                        LogUtils.LOGD("audiovideo", "onStopTrackingTouch progress =" + tempprogress + "/" + seekBar.getMax());
                                        MediaPlayer player = mediaPlayer;
                                        if (player != null) {
                                            player.seekTo(seekBar.getProgress());
                                        }
                                    }

                                    @Override
                                    public void onStartTrackingTouch(SeekBar seekBar) {
                                        LogUtils.LOGD("audiovideo", "onStartTrackingTouch ");
                                    }

                                    @Override
                                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                        LogUtils.LOGD("audiovideo", "onProgressChanged progress = " + progress);
                                    }
                                });
                            }
                        } else if (template.files.get(0).getThumbNail() != null) {
                            // When the first file has no name but does have a thumbnail, the frame
                            // shows the thumbnail, loaded with Glide from GLOBAL_IMAGE_URL.
                            qsViewHolder.image_add_video_frame.setVisibility(View.VISIBLE);
                            Glide.with(context).load(NetworkService.GLOBAL_IMAGE_URL + template.files.get(0).getThumbNail()).asBitmap().into(qsViewHolder.add_video_thumbnail);
                        }
                        // The first file's caption is shown whenever it is non-blank, whatever
                        // kind of file it is.
                        if (isValid(template.files.get(0).getCaption())) {
                            qsViewHolder.edit_video_caption.setVisibility(View.VISIBLE);
                            qsViewHolder.edit_video_caption.setText(template.files.get(0).getCaption());
                        } else {
                            qsViewHolder.edit_video_caption.setVisibility(View.GONE);
                        }
                    }
                } else if (template.getType() == 6) {
                    // Type 6 shows the choice list through TemplateStockAnswerAdapter, built from
                    // the template's answers.
                    qsViewHolder.choice_rcv.setVisibility(View.VISIBLE);
                    qsViewHolder.answerEdtRlay.setVisibility(View.GONE);
                    qsViewHolder.ans_stock_adapter = new TemplateStockAnswerAdapter(context, position, getItem(position).answers);
                    qsViewHolder.choice_rcv.setAdapter(qsViewHolder.ans_stock_adapter);

                } else if (template.getType() == 7) {
                    // Type 7 shows a signature image. An in-memory bitmap is used first, then a
                    // remote file loaded through Glide with a placeholder, and the blank signature
                    // drawable when there are no files.
                    qsViewHolder.ansAddDimv.setVisibility(View.GONE);
                    qsViewHolder.signature_image.setVisibility(View.VISIBLE);
                    qsViewHolder.answerImgRlay.setVisibility(View.VISIBLE);
                    if (isValid(TemplateDataHolder.getLinearData().get(position).files)) {
                        List<MediaFile> mediaFiles = TemplateDataHolder.getLinearData().get(position).files;
                        // An empty file list falls through to the blank signature drawable.
                        MediaFile mediaFile = mediaFiles.get(0);
                        if (mediaFile.bitmap != null) {
                            qsViewHolder.add_signature_image.setImageBitmap(mediaFile.bitmap);
                        } else if (mediaFile.getFilename() != null) {
                            Glide.with(context).load(NetworkService.GLOBAL_IMAGE_URL + mediaFile.getFilename()).asBitmap()
                                    .placeholder(context.getResources().getDrawable(R.drawable.place_holder_gallery))
                                    .into(qsViewHolder.add_signature_image);
                        }
                    } else {
                        qsViewHolder.add_signature_image.setImageResource(R.drawable.signature);
                    }
                    // Tapping the image opens TemplateSignatureActivity with this row's position.
                    qsViewHolder.add_signature_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TemplateSignatureActivity.start((Activity) context, position);
                        }
                    });
                } else if (template.getType() == 9) {
                    // The row's position is kept in the address field's tag, while the two
                    // listeners are built with only the context.
                    qsViewHolder.edit_address.setTag(Integer.valueOf(position));
                    String answer = TemplateDataHolder.getLinearData().get(position).answer;
                    defSetText(qsViewHolder.edit_address, answer);
                    qsViewHolder.ansAddDimv.setVisibility(View.GONE);
                    qsViewHolder.edit_address.setVisibility(View.VISIBLE);
                    qsViewHolder.edit_address.setOnClickListener(null);
                    // Both listeners are replaced on every bind, so a recycled field never keeps
                    // the previous row's handlers.
                    qsViewHolder.edit_address.setOnClickListener(new EditAddressListener(context));
                    qsViewHolder.edit_address.setOnFocusChangeListener(null);
                    qsViewHolder.edit_address.setOnFocusChangeListener(new EditAddressFocusListener(context));
                    // While preparing for submission the field cannot take focus, so it cannot be
                    // typed into. Both flags are restored when the mode is off.
                    if (prepareForSubmission) {
                        qsViewHolder.edit_address.setFocusable(false);
                        qsViewHolder.edit_address.setFocusableInTouchMode(false);
                    } else {
                        qsViewHolder.edit_address.setFocusable(true);
                        qsViewHolder.edit_address.setFocusableInTouchMode(true);
                    }

                } else if (template.getType() == 10) {
                    // Type 10 takes a video. The add button opens TemplateVideoActivity with the
                    // template id and no URL. Once a file exists, its bitmap or remote thumbnail
                    // is shown in the frame, and tapping the frame plays it.
                    qsViewHolder.answerImgRlay.setVisibility(View.VISIBLE);
                    qsViewHolder.ansAddDimv.setVisibility(View.VISIBLE);
                    qsViewHolder.ansSelectImagesRcv.setVisibility(View.GONE);
                    // The frame is hidden here only when there are no files; otherwise the
                    // branches below decide what it shows.
                    if (!isValid(template.files)) {
                        qsViewHolder.image_add_video_frame.setVisibility(View.GONE);
                    }

                    qsViewHolder.ansAddDimv.setImageDrawable(context.getResources().getDrawable(R.drawable.addvideo));
                    qsViewHolder.ansAddDimv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TemplateVideoActivity.start((Activity) context, template._id, null);
                        }
                    });

                    qsViewHolder.image_add_video_frame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (template.files != null && template.files.size() > 0) {
                                String videoUrl = template.files.get(0).getLocalPath();

                                String filename = template.files.get(0).getFilename();
                                if (videoUrl == null) {
                                    if (filename != null) {
                                        videoUrl = NetworkService.GLOBAL_IMAGE_URL + filename;
                                    }
                                }
                                if (videoUrl != null) {
                                    TemplateVideoActivity.start((Activity) context, null, videoUrl);
                                } else {
                                    Toast.makeText(context, "Cannot play this video", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    });
                    // The add button is visible only when the file list is null or empty.
                    if (template.files != null) {
                        if (template.files.size() > 0) {
                            qsViewHolder.ansAddDimv.setVisibility(View.GONE);

                            // A local bitmap wins over a remote thumbnail. If neither exists, the
                            // frame keeps whatever it showed before.
                            if (template.files.get(0).getBitmap() != null) {
                                qsViewHolder.image_add_video_frame.setVisibility(View.VISIBLE);
                                qsViewHolder.add_video_thumbnail.setImageBitmap(template.files.get(0).getBitmap());
                            } else if (template.files.get(0).getThumbNail() != null) {
                                qsViewHolder.image_add_video_frame.setVisibility(View.VISIBLE);
                                Glide.with(context).load(NetworkService.GLOBAL_IMAGE_URL + template.files.get(0).getThumbNail()).asBitmap().into(qsViewHolder.add_video_thumbnail);
                            }

                            if (isValid(template.files.get(0).getCaption())) {
                                qsViewHolder.edit_video_caption.setVisibility(View.VISIBLE);
                                qsViewHolder.edit_video_caption.setText(template.files.get(0).getCaption());
                            } else {
                                qsViewHolder.edit_video_caption.setVisibility(View.GONE);
                            }


                        } else {
                            qsViewHolder.ansAddDimv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        qsViewHolder.ansAddDimv.setVisibility(View.VISIBLE);
                    }
                    // Removal goes through showRemoveAlert with the first file's name. The file is
                    // looked up at tap time, not at bind time.
                    qsViewHolder.close_dimv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showRemoveAlert(position, template.files.get(0).getFilename());
                        }
                    });
                } else if (template.getType() == 11) {
                    // Type 11 takes a document. The add button shows the file icon and opens the
                    // storage picker.
                    qsViewHolder.answerImgRlay.setVisibility(View.VISIBLE);
                    qsViewHolder.ansAddDimv.setVisibility(View.VISIBLE);
                    qsViewHolder.ansSelectImagesRcv.setVisibility(View.GONE);
                    if (!isValid(template.files)) {
                        qsViewHolder.image_add_video_frame.setVisibility(View.GONE);
                    }
                    qsViewHolder.ansAddDimv.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_add_file));
                    qsViewHolder.ansAddDimv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A new listener is installed before the picker opens, so the result
                            // is tied to this row's template. A null metadata bundle posts
                            // nothing.
                            setFilePickListener(new FilePickListener() {
                                @Override
                                public void onFilePicked(Uri fileUri) {

                                    Bundle bundle = Utility.getMetaData((Activity) context, fileUri);
                                    if (bundle != null) {
                                        // A missing size or name becomes empty text. The FileObj
                                        // carries the name, the Uri as text, the size and the
                                        // template id, and it is queued on the main thread.
                                        String size = "";
                                        if (bundle.containsKey("size")) {
                                            size = bundle.getString("size");
                                        }

                                        String name = "";
                                        if (bundle.containsKey("name")) {
                                            name = bundle.getString("name");
                                        }

                                        FileObj fileObj = new FileObj(name, fileUri.toString(), size, template._id);
                                        postEventOnMainThread(fileObj);
                                    }

                                }
                            });
                            // The picker is limited to PDF and the listed word-processing,
                            // presentation and spreadsheet document types.
                            String mimeTypes[] = {
                                    "application/pdf",
                                    "application/msword",
                                    "application/vnd.ms-powerpoint",
                                    "application/vnd.ms-excel",
                                    "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                                    "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                                    "application/vnd.openxmlformats-officedocument.presentationml.presentation"};
                            Utility.pickFileFromStorage((AppCompatActivity) context, mimeTypes);
                        }
                    });
                    if (template.files != null) {
                        if (template.files.size() > 0) {
                            qsViewHolder.ansAddDimv.setVisibility(View.GONE);
                            qsViewHolder.icon_doc.setVisibility(View.VISIBLE);
                            // An attached document shows the document icon, with the first file's
                            // caption as its label. A null caption leaves the previous label in
                            // place.
                            if (template.files.get(0).getCaption() != null) {
                                qsViewHolder.text_doc_filename.setText(template.files.get(0).getCaption());
                            }
                        } else {
                            qsViewHolder.ansAddDimv.setVisibility(View.VISIBLE);
                            qsViewHolder.icon_doc.setVisibility(View.GONE);
                            qsViewHolder.text_doc_filename.setText("");
                        }
                    } else {
                        qsViewHolder.ansAddDimv.setVisibility(View.VISIBLE);
                        qsViewHolder.icon_doc.setVisibility(View.GONE);
                        qsViewHolder.text_doc_filename.setText("");
                    }
                    qsViewHolder.icon_close_doc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showRemoveAlert(position, template.files.get(0).getFilename());
                        }
                    });
                }
            }

        } catch (RuntimeException e) {
            // Runtime exceptions are caught separately only so they log a different message. In
            // both cases the row stays partly bound.
            Log.e(TAG, "Runtime exception");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.LOGD("exception", "TemplateCAdpter setViewholder " + position + " e  " + e.getMessage());
        }
    }

    // Formats a duration in milliseconds as minutes:seconds, zero-padding values below 10
    private String formatSongTime(long millis) {
        // For 125000 ms, minutes are 2 and seconds 125 - 120 = 5, giving "02:05". For 754000 ms
        // the result is "12:34".
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(minutes);
        if (minutes < 10) {
            if (seconds < 10) {
                return String.format("0%d:0%d", minutes, seconds);
            }
            return String.format("0%d:%d", minutes, seconds);
        }
        if (seconds < 10) {
            return String.format("%d:0%d", minutes, seconds);
        }
        return String.format("%d:%d", minutes, seconds);
    }

    /**
     * Null, blank and "not answered" in any letter case all become empty text, so "Not Answered"
     * gives "".
     */
    private String sanitize(String s) {
        if (isValid(s) && !s.equalsIgnoreCase("not answered"))
            return s;
        return "";

    }

    /**
     * The new player is returned and also stored in mPlayer. An IOException from setDataSource is
     * only printed, so the caller still receives a player.
     */
    private MediaPlayer playAudio(String path, int time, MediaPlayer.OnPreparedListener onStartListener) {

        // The previous player is paused here; the row that owns it releases it when rebound.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        // Every call creates a new player and sets it to the music audio stream.
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        try {
            mPlayer.setDataSource(path);
            mPlayer.prepareAsync();        // might take long! (for buffering, etc)
            mPlayer.setLooping(false);
            mPlayer.seekTo(time);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This listener is where the caller reads the duration, which is only known after
        // asynchronous preparation.
        mPlayer.setOnPreparedListener(onStartListener);
        return mPlayer;
    }

    private void clearMediaPlayer() {

    }

    /**
     * Seeks only the most recently created player and does nothing when no player exists yet.
     */
    private void seekAudio(int i) {
        if (mPlayer != null) {
            mPlayer.seekTo(i);
        }
    }

    /**
     * Clears resultlist and refills it with the tree's linear data, then rebinds every row. A null
     * tree leaves the current list and display as they are.
     */
    public void updateDataSet(Tree mData) {
        if (mData != null) {
            if (resultlist == null) {
                resultlist = new ArrayList<>();
            }
            resultlist.clear();

            // Only the element references are added to resultlist, so it does not follow later
            // changes to the tree's list until this method is called again.
            ArrayList<Object> newList = mData.getLinearData();

            resultlist.addAll(newList);

            notifyDataSetChanged();
        }
    }


    /**
     * Each time a question row attaches, its text field is disabled and enabled again, so it
     * always ends up enabled.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof QsViewHolder) {
            final QsViewHolder qsViewHolder = (QsViewHolder) holder;
            qsViewHolder.answerCedt.setEnabled(false);
            qsViewHolder.answerCedt.setEnabled(true);
        }

    }

    /**
     * Ids equal positions, so an item's id changes whenever rows before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Refreshes the two remembered nested adapters first, then rebinds every row.
     */
    public void doRefresh() {
        if (imageRefreshListener != null)
            imageRefreshListener.onRefresh();
        if (answerRefreshListener != null)
            answerRefreshListener.onRefresh();
        notifyDataSetChanged();
    }


    /**
     * View type -2 inflates the loading layout, 80 the section header and 81 the section end.
     * Every other type becomes a question row with its own new text watcher.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.layout_loading_item, viewGroup, false);
        LoadingViewHolder vh = new LoadingViewHolder(v);
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_LOADING) {
            View sectionViewHolder = LayoutInflater.from(context).inflate(R.layout.layout_loading_item, viewGroup, false);
            holder = new LoadingViewHolder(sectionViewHolder);
        } else if (viewType == 80) {
            View sectionViewHolder = LayoutInflater.from(context).inflate(R.layout.rcv_template_section_item, viewGroup, false);
            holder = new SectionViewHolder(sectionViewHolder);
        } else if (viewType == 81) {
            View sectionViewHolder = LayoutInflater.from(context).inflate(R.layout.rcv_template_section_end, viewGroup, false);
            holder = new SectionEndViewHolder(sectionViewHolder);
        } else {
            View adsViewHolder = LayoutInflater.from(context).inflate(R.layout.rcv_template_item, viewGroup, false);
            holder = new QsViewHolder(adsViewHolder, new MyCustomEditTextListener());
        }
        return holder;
    }


    /**
     * updatePosition runs before setViewholder, so text set during binding is written to this
     * row's answer. Loading and section-end rows have nothing to bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder thisHolder, int position) {
        try {
            if (thisHolder == null) {
                return;
            }

            if (thisHolder instanceof LoadingViewHolder) {

            } else if (thisHolder instanceof QsViewHolder) {
                QsViewHolder qsViewHolder = (QsViewHolder) thisHolder;
                qsViewHolder.myCustomEditTextListener.updatePosition(position);
                setViewholder(qsViewHolder, position);
            } else if (thisHolder instanceof SectionViewHolder) {
                setSectionViewholder((SectionViewHolder) thisHolder, position);
            } else if (thisHolder instanceof SectionEndViewHolder) {

            }
        } catch (Exception e) {
            LogUtils.LOGD("exception", "TemplateCAdpter onBindViewHolder " + e.getMessage());
        }

    }

    /**
     * The count is the size of resultlist, and getItem indexes the same list.
     */
    @Override
    public int getItemCount() {
        return resultlist.size();
    }

    /**
     * This holder keeps the header views for a section; setSectionViewholder fills them in.
     */
    public class SectionViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout tempSecTopRlay;
        private DeviceFitTextView sectionDtxv;
        private DeviceFitTextView sectionDescDtxv;

        public SectionViewHolder(View view) {
            super(view);
            tempSecTopRlay = view.findViewById(R.id.temp_sec_top_rlay);
            sectionDtxv = view.findViewById(R.id.section_dtxv);
            sectionDescDtxv = view.findViewById(R.id.section_desc_dtxv);
        }
    }

    public class SectionEndViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout tempSecTopRlay;

        public SectionEndViewHolder(View view) {
            super(view);
            tempSecTopRlay = view.findViewById(R.id.temp_sec_top_rlay);
        }
    }

    /**
     * This holder keeps every widget any question type can use, and setViewholder shows the subset
     * each type needs. timer and audioPlayer survive rebinding so the previous playback can be
     * stopped.
     */
    public class QsViewHolder extends RecyclerView.ViewHolder {
        private DeviceFitTextView questionDtxv;
        private DeviceFitTextView answer_ctxv;
        private RecyclerView choice_rcv;
        private PercentRelativeLayout answerEdtRlay;
        private CustomEditText answerCedt;
        private DeviceFitTextView mandotary_dtxv;
        private PercentRelativeLayout answerImgRlay;
        private DeviceFitImageView ansAddDimv;
        private RecyclerView ansSelectImagesRcv;
        private DeviceFitImageView date_dimv;
        private DeviceFitTextView default_enabled_txtv;
        private TemplateAnswerAdapter ans_adapter;
        private TemplateMultipleAnswerAdapter ans_multi_adapter;
        private TemplateImageListAnswerAdapter ans_image_adapter;
        private TemplateStockAnswerAdapter ans_stock_adapter;
        private PercentRelativeLayout signature_image;
        private DeviceFitImageView add_signature_image;
        private final EditText edit_address;
        private DeviceFitImageView add_video_thumbnail;
        private FrameLayout image_add_video_frame;
        private final TextView edit_video_caption;
        private final View close_dimv;
        private final View icon_doc;
        private final View icon_close_doc;
        private final TextView text_doc_filename;
        private LinearLayout audio_type_ll;
        private final Button button_image_upload;
        private ImageButton playbtn;
        private ImageButton pausebtn;
        private TextView songTime;
        private SeekBar songPrgs;

        /**
         * This watcher belongs to the holder for its whole life, and only its position changes
         * between binds.
         */
        private MyCustomEditTextListener myCustomEditTextListener;
        CountDownTimer timer;
        MediaPlayer audioPlayer;

        /**
         * sTime and eTime hold the playback position and the duration in milliseconds, which feed
         * the time label and the seek bar.
         */
        private int oTime =0, sTime =0, eTime =0, fTime = 5000, bTime = 5000;



        public QsViewHolder(View view, final MyCustomEditTextListener myCustomEditTextListener) {
            super(view);
            questionDtxv = view.findViewById(R.id.question_dtxv);
            answer_ctxv = view.findViewById(R.id.answer_ctxv);
            choice_rcv = view.findViewById(R.id.choice_rcv);
            answerEdtRlay = view.findViewById(R.id.answer_edt_rlay);
            answerCedt = view.findViewById(R.id.answer_cedt);
            mandotary_dtxv = view.findViewById(R.id.mandotary_dtxv);
            answerImgRlay = view.findViewById(R.id.answer_img_rlay);
            ansAddDimv = view.findViewById(R.id.ans_add_dimv);
            ansSelectImagesRcv = view.findViewById(R.id.ans_select_images_rcv);
            date_dimv = view.findViewById(R.id.date_dimv);
            default_enabled_txtv = view.findViewById(R.id.default_enabled_txtv);
            signature_image = view.findViewById(R.id.signature_image);
            add_signature_image = view.findViewById(R.id.add_signature_image);
            edit_address = view.findViewById(R.id.edit_address);
            add_video_thumbnail = view.findViewById(R.id.image_add_video_thumb);
            image_add_video_frame = view.findViewById(R.id.image_add_video_frame);
            edit_video_caption = view.findViewById(R.id.edit_video_caption);
            close_dimv = view.findViewById(R.id.close_dimv);
            icon_doc = view.findViewById(R.id.icon_document);
            icon_close_doc = view.findViewById(R.id.icon_close_doc);
            text_doc_filename = view.findViewById(R.id.text_doc_filename);
            audio_type_ll = view.findViewById(R.id.audio_type_ll);
            button_image_upload = view.findViewById(R.id.button_image_upload);
            playbtn = view.findViewById(R.id.btnPlay);
            pausebtn = view.findViewById(R.id.btnPause);
            songTime = view.findViewById(R.id.txtSongTime);
            songPrgs = view.findViewById(R.id.sBar);

            // Answer areas start hidden, and each type branch in setViewholder shows the ones it
            // needs.
            choice_rcv.setVisibility(View.GONE);
            answerEdtRlay.setVisibility(View.GONE);
            answerImgRlay.setVisibility(View.GONE);
            edit_address.setVisibility(View.GONE);
            this.myCustomEditTextListener = myCustomEditTextListener;
            // The watcher is attached once, when the holder is created. Because holders are
            // reused, onBindViewHolder must update its position on every bind.
            answerCedt.addTextChangedListener(myCustomEditTextListener);
        }
    }

    /**
     * The loading row only inflates a progress bar and is never bound.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Casts the element to Template. An out-of-range index throws, and null is returned only when
     * resultlist is null.
     */
    public Template getItem(int i) {
        if (resultlist != null)
            return (Template) resultlist.get(i);
        return null;
    }

    /**
     * The template's type is used directly as the view type. A null item or any exception gives
     * the loading type.
     */
    @Override
    public int getItemViewType(int position) {
        int viewtype = VIEW_TYPE_LOADING;
        try {
            if (getItem(position) != null) {
                viewtype = getItem(position).getType();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewtype;
    }

    /**
     * True when the list holds at least count elements: a list of 3 with count 3 gives true. A
     * null or empty list gives false even when count is 0.
     */
    public Boolean isValid(List list, int count) {
        return isValid(list) ? list.size() >= count : false;
    }

    /**
     * True only for a non-null list with at least one element.
     */
    public Boolean isValid(List list) {
        return (list != null) ? (list.size() > 0) : false;
    }

    /**
     * Only checks for null. Overloading is resolved at compile time, so a String or List argument
     * with that static type uses its own version instead.
     */
    public Boolean isValid(Object o) {
        return o != null;
    }

    /**
     * Blank after trimming counts as invalid, so "  " gives false and " a " gives true.
     */
    public Boolean isValid(String s) {
        return (s != null) ? !s.trim().equalsIgnoreCase("") : false;
    }

    /**
     * Null becomes empty text; any other value, including blank text, is returned as is.
     */
    public String defString(String value) {
        return value != null ? value : "";
    }

    public String defString(String value, String defValue) {
        return value != null ? value : defValue;
    }

    /**
     * These read an EditText's text only when it is non-blank, so "   " gives "" here or defValue
     * in the next overload.
     */
    public String defString(EditText editText) {
        return (isValid(editText) && isValid("" + editText.getText())) ? "" + editText.getText() : "";
    }

    public String defString(EditText editText, String defValue) {
        return (isValid(editText) && isValid("" + editText.getText())) ? "" + editText.getText() : defValue;
    }

    /**
     * A null view is ignored and a null value shows as empty text. EditText arguments pick the
     * EditText overloads, which behave the same.
     */
    public void defSetText(TextView textView, String value) {
        if (isValid(textView))
            textView.setText(defString(value));
    }

    public void defSetText(TextView textView, String value, String defValue) {
        if (isValid(textView))
            textView.setText(defString(value, defValue));
    }

    public void defSetText(EditText edit, String value) {
        if (isValid(edit))
            edit.setText(defString(value));
    }

    public void defSetText(EditText edit, String value, String defValue) {
        if (isValid(edit))
            edit.setText(defString(value, defValue));

    }

    /**
     * Shows a yes/no dialog inside a KProgressHUD that cannot be cancelled, so only the two
     * buttons close it. The title always uses the delete-image text, whatever kind of file is
     * being removed.
     */
    private void showRemoveAlert(final int position, final String filename) {
        View alertView = LayoutInflater.from(context).inflate(R.layout.alert_yes_no, null, false);
        DeviceFitTextView titleDtxv = alertView.findViewById(R.id.title_dtxv);
        titleDtxv.setText(context.getString(R.string.Do_you_want_to_Delete_this_Image));
        final DeviceFitTextView nowtxt = alertView.findViewById(R.id.dismis_dtxv);
        nowtxt.setText(context.getString(R.string.no));
        final DeviceFitTextView okTxt = alertView.findViewById(R.id.ok_dtxv);
        okTxt.setText(context.getString(R.string.yes));
        hud_status = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCustomView(alertView)
                .setWindowColor(context.getResources().getColor(R.color.transparent))
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        showStatus();
        // Yes removes the named file from the tree by template id, rebuilds the flat list,
        // rebinds, and posts a TemplateRefreshEvent through the main-thread queue and a DataDirty
        // directly.
        okTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read at tap time from the flat list at the captured position.
                String id = TemplateDataHolder.getLinearData().get(position).get_id();
                if (id != null && filename != null) {
                    TemplateDataHolder.getData().removeFileAtLevel(filename, TemplateDataHolder.getData().getChildren(), id);
                    // The flat list is emptied first and then rebuilt from the tree through
                    // preOrderTraversal.
                    TemplateDataHolder.getLinearData().clear();
                    TemplateDataHolder.getData().preOrderTraversal(TemplateDataHolder.getData().getChildren());
                    TemplateCAdpter.this.notifyDataSetChanged();
                    TemplateCAdpter.this.postEventOnMainThread(new TemplateRefreshEvent());
                    BusProvider.getInstance().post(new DataDirty());
                }
                // Whatever the outcome, the rows are rebound and the dialog is hidden, including
                // when the id or file name was missing.
                TemplateCAdpter.this.notifyDataSetChanged();
                hideStatus();
            }
        });
        nowtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideStatus();
            }
        });
    }


    /**
     * The isShowing check keeps a second show from running, and any failure is only printed.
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
     * Dismisses only a dialog that is showing, so a repeated call does nothing.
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
     * Writes every change of the question's text into the flat data at the row's current position,
     * then queues a DataDirty. Text set by binding code passes through here too.
     */
    private class MyCustomEditTextListener implements TextWatcher {
        private int position;


        /**
         * onBindViewHolder calls this before binding so edits land on the answer of the row now
         * shown.
         */
        public void updatePosition(int position) {
            this.position = position;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            TemplateDataHolder.getLinearData().get(position).answer = charSequence + "";
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // no op
        }

        /**
         * A DataDirty is queued after every change, so one typed character produces one event.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            postEventOnMainThread(new DataDirty());
        }
    }


    /**
     * The event is always queued through a main-looper Handler, so even on the main thread it is
     * delivered after the current work finishes.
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
     * Makes each http or https link in the view's current text clickable. Each click hands the
     * link text to linkClickListener. The view's movement method is changed, and the view is made
     * non-focusable.
     */
    public static void setLinkclickEvent(TextView txtView, final HandleLinkClickInsideTextView linkClickListener) {

        String searchedWord = txtView.getText().toString();

        // The scheme is matched in any letter case. A link stops before a space, comma, quote, > ,
        // ] or ), and it may not end in a period, so a sentence's final dot is left out.
        Pattern pattern = Pattern.compile("([Hh][tT][tT][pP][sS]?:\\/\\/[^ ,'\">\\]\\)]*[^\\. ,'\">\\]\\)])");
        Matcher matcher = pattern.matcher(txtView.getText());


        String studyWord = "";
        // Match offsets come from the original text, which stays valid because each setText keeps
        // the same characters.
        while (matcher.find()) {
            int matchStart = matcher.start();
            int matchEnd = matcher.end();

            studyWord = searchedWord.substring(matchStart, matchEnd);

            // The SpannableString is built from the view's current text, which already carries the
            // spans added on earlier passes, so every found link keeps its span.
            SpannableString word = new SpannableString(txtView.getText());

            InternalURLSpan clickableSpan = new InternalURLSpan();
            clickableSpan.setText(studyWord);
            clickableSpan.setClickInterface(linkClickListener);
            word.setSpan(clickableSpan, matchStart, matchEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            txtView.setText(word);
        }
        // LinkMovementMethod is what delivers taps to the spans. Without it the ClickableSpan
        // onClick would never run.
        txtView.setLinksClickable(true);
        txtView.setMovementMethod(LinkMovementMethod.getInstance());
        txtView.setFocusable(false);
    }

    /**
     * Downloads one URL on a background thread, showing a horizontal progress dialog. It saves the
     * file under the app's external files directory with a timestamp prefix, then builds a video
     * thumbnail and shows the result message as a toast.
     */
    private class DownloadFile extends AsyncTask<String, String, String> {

        private ProgressDialog progressDialog;
        private String fileName;
        private String folder;
        private boolean isDownloaded;


        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();
                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // The saved name is the URL's last path segment with a timestamp prefix, so
                // "clip.mp4" becomes the timestamp, an underscore, then "clip.mp4".
                String timestamp = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss").format(new Date());
                fileName = f_url[0].substring(f_url[0].lastIndexOf('/') + 1);
                fileName = timestamp + "_" + fileName;
                // This folder is created under external storage if it is missing, and its path is
                // used only in the success message.
                folder = Environment.getExternalStorageDirectory() + File.separator + "androiddeft/";

                //Create androiddeft folder if it does not exist
                File directory = new File(folder);

                if (!directory.exists()) {
                    directory.mkdirs();
                }

                // The file itself is written under getExternalFilesDir, and this path is kept in
                // videopathdownloaded for onPostExecute.
                String filepathdownloaded = context.getExternalFilesDir(null).getAbsolutePath();
                videopathdownloaded = filepathdownloaded + "/" + fileName;
                OutputStream output = new FileOutputStream(videopathdownloaded);

                byte data[] = new byte[1024];

                long total = 0;

                int count;
                // Progress is total * 100 / fileLength computed in long, so 512 of 2048 bytes
                // gives 25. The bytes are written in chunks of at most 1024.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / fileLength));
                    LogUtils.LOGD("audiovideo", "Progress: " + (int) ((total * 100) / fileLength));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

                // The success message is returned to onPostExecute, which shows it as a toast.
                return "Downloaded at: " + folder + fileName;

            } catch (Exception e) {
                LogUtils.LOGD("Error: ", e.getMessage());
            }

            // Any failure is logged, and this text is shown as the toast instead.
            return "Something went wrong";
        }

        /**
         * Updating progress bar
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            // Set progress percentage
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         **/
        @Override
        protected void onPostExecute(String message) {
            // dismiss the dialog after the file was downloaded
            progressDialog.dismiss();

            try {
                // The thumbnail is compressed to PNG and decoded back, and the resulting bitmap is
                // only logged.
                Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(videopathdownloaded, MediaStore.Video.Thumbnails.MINI_KIND);
                if (bmThumbnail != null) {

                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bmThumbnail.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                    byte[] byteArray = bytes.toByteArray();
                    Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);


                    LogUtils.LOGD("audiovideo", "videopathdownloaded onPostExecute bmp" + bmp);

                }
            } catch (Exception ex) {
                LogUtils.LOGD("audiovideo()", "saveToExternalStorage()" + ex.getMessage());
            }

            // Display File path after downloading
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Receives the text of a link tapped inside a TextView prepared by setLinkclickEvent.
     */
    public interface HandleLinkClickInsideTextView {

        public void onLinkClicked(String value);
    }

    /**
     * A callback pair for an address that was set or a cancelled address entry.
     */
    public interface AddressListener {
        public void onAddressSet(String address);
        public void onCancel();
    }

    /**
     * A clickable span that stores the matched link text and a callback, and passes that text to
     * the callback on click.
     */
    public static class InternalURLSpan extends ClickableSpan {

        private HandleLinkClickInsideTextView clickInterface;
        private String text;

        public InternalURLSpan() {
            super();
        }

        /**
         * getClickInterface must have been set through setClickInterface before a click, because
         * it is called without a null check.
         */
        @Override
        public void onClick(View widget) {
            getClickInterface().onLinkClicked(getText());
        }

        public void setText(String s) {
            text = s;
        }

        public String getText() {
            return text;
        }

        public void setClickInterface(HandleLinkClickInsideTextView clickInterface) {
            this.clickInterface = clickInterface;
        }

        public HandleLinkClickInsideTextView getClickInterface() {
            return clickInterface;
        }
    }
}
