package com.milerex.fluidguy.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milerex.fluidguy.Objects.TemplateDataHolder;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.Utils.ToastHandler;
import com.milerex.fluidguy.Utils.Utility;
import com.milerex.fluidguy.adapter.TemplateCAdpter;
import com.milerex.fluidguy.event.OpenEvent;
import com.milerex.fluidguy.event.TemplateRefreshEvent;
import com.milerex.fluidguy.fragment.QsTemplatesFragment;
import com.milerex.fluidguy.model.MTemplateCategory;
import com.milerex.fluidguy.model.MTemplatesRoot;
import com.milerex.fluidguy.model.MediaFile;
import com.milerex.fluidguy.model.Tree;
import com.milerex.fluidguy.model.postTemplate.QuestionTemplate;
import com.milerex.fluidguy.model.template.Answers;
import com.milerex.fluidguy.model.template.Template;
import com.milerex.fluidguy.service.NetworkService;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Host of the template screens started from the template categories: the first chosen template
 * ("category_list") is loaded with its sections and numbered questions into TemplateDataHolder (and
 * QsTemplatesFragment.template_list) and listed for answering. Save keeps the answers as a draft ("questionTemplateAnswerMasterDraftId",
 * or a draft chosen in the dashboard's templates row, reopens one with its answers); Submit checks the required answers and sends them.
 */
public class TemplatesActivity extends TemplateBaseActivity {

    private MTemplateCategory.Results template;
    private String templateId;
    private String draftId;
    private TemplateCAdpter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_templates);
        ArrayList<MTemplateCategory.Results> chosen = (ArrayList<MTemplateCategory.Results>) getIntent().getSerializableExtra("category_list");
        draftId = getIntent().getStringExtra("questionTemplateAnswerMasterDraftId");
        if (chosen == null || chosen.isEmpty()) {
            finish();
            return;
        }
        template = chosen.get(0);
        // An answer from the dashboard's templates row opens its template; a draft reopens with its answers.
        templateId = template.getQuestionTemplateId() != null ? template.getQuestionTemplateId() : template.get_id();
        if (template.isDraft()) draftId = template.get_id();
        findViewById(R.id.save_draft_txv).setOnClickListener(v -> send(true));
        findViewById(R.id.submit_txv).setOnClickListener(v -> send(false));
        get("questionTemplate/getTemplate/" + templateId, json -> {
            TemplateDataHolder.setData(toTree(new Gson().fromJson(json.toString(), MTemplatesRoot.class)));
            if (draftId != null) {
                get("templateanswer/" + draftId, draft -> {
                    applyAnswers(JsonParser.parseString(draft.toString()).getAsJsonObject());
                    showQuestions();
                });
            } else {
                showQuestions();
            }
        });
    }

    /** The questions in the list (TemplateCAdpter over the tree); QsTemplatesFragment.template_list mirrors them. */
    private void showQuestions() {
        QsTemplatesFragment.template_list = new ArrayList<>(TemplateDataHolder.getLinearData());
        RecyclerView list = findViewById(R.id.template_rcv);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TemplateCAdpter(this, TemplateDataHolder.getData());
        list.setAdapter(adapter);
    }

    @Subscribe
    public void onTemplateRefresh(TemplateRefreshEvent event) {
        if (adapter != null) adapter.updateDataSet(TemplateDataHolder.getData());
    }

    /** A photo question's add button (TemplateCAdpter): the camera or the gallery, for the question at "templateIndex". */
    @Subscribe
    public void onOpen(OpenEvent event) {
        setImageActionTemplateIndex(event.getExtras().getInt("templateIndex"));
        final CharSequence[] options = {getString(R.string.Take_Photo), getString(R.string.Choose_from_Gallery), getString(R.string.cancel)};
        new AlertDialog.Builder(this).setTitle(R.string.Add_Photo).setItems(options, (dialog, item) -> {
            if (item == 0 && Utility.checkPermission(this, "camera")) showImagePicker(true);
            else if (item == 1) showImagePicker(false);
        }).show();
    }

    /** The signature drawn and uploaded by TemplateSignatureActivity becomes the answer of the question at its index. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TemplateSignatureActivity.ACTION_TEMPLATE_SIGNATURE && resultCode == RESULT_OK) {
            TemplateDataHolder.getLinearData().get(data.getIntExtra(TemplateSignatureActivity.ACTION_TEMPLATE_SIGN_ADD_INDEX, 0)).files = new ArrayList<>(TemplateSignatureActivity.temp_signature_list);
            adapter.updateDataSet(TemplateDataHolder.getData());
        }
    }

    /** The sections as header rows ("S1) ") followed by their questions, numbered across the template. */
    private static Tree<Template> toTree(MTemplatesRoot root) {
        Tree<Template> tree = new Tree<>("0");
        int questionNo = 0, sectionNo = 0;
        if (root.getQuestionTemplateSection() != null) {
            for (MTemplatesRoot.QuestionTemplateSection section : root.getQuestionTemplateSection()) {
                Template header = new Template();
                header.setSection(true);
                header.setSection_id(section.get_id());
                header.setSection_title(section.getTitle());
                header.setSection_description(section.getDescription());
                header.setType(80);
                header.setQsnumber("S" + (++sectionNo) + ") ");
                header.setSec_qsnumber(header.qsnumber);
                add(tree, header);
                int inSection = 0;
                for (MTemplatesRoot.Results question : section.getQuestionTemplate()) {
                    boolean numbered = question.getType() != 4;
                    add(tree, toTemplate(question, numbered ? ++questionNo + "" : "", numbered ? ++inSection + "" : ""));
                }
            }
        }
        if (root.getQuestionTemplate() != null) {
            for (MTemplatesRoot.Results question : root.getQuestionTemplate()) {
                String number = question.getType() != 4 ? ++questionNo + "" : "";
                add(tree, toTemplate(question, number, number));
            }
        }
        return tree;
    }

    private static void add(Tree<Template> tree, Template data) {
        Tree<Template> node = new Tree<>(tree.getLevelNumber() + "." + tree.getChildren().size());
        node.setData(data);
        tree.addChildren(node);
    }

    private static Template toTemplate(MTemplatesRoot.Results question, String number, String sectionNumber) {
        Template t = new Template();
        t.set_id(question.get_id());
        t.setQuestion(question.getQuestion());
        t.setType(question.getType());
        t.setAnswerMandatory(question.isAnswerMandatory());
        t.setQuestionTemplateCategoryId(question.getQuestionTemplateCategoryId());
        t.questionTemplateSectionId = question.questionTemplateSectionId;
        t.enableOtherOption = question.enableOtherOption;
        t.setAnswers(question.getAnswers() != null ? question.getAnswers() : new ArrayList<>());
        if ((t.getType() == 1 || t.getType() == 2) && t.enableOtherOption && !t.isAnswerHaveOther())
            t.getAnswers().add(new Answers(true));
        t.setQsnumber(number);
        t.setSec_qsnumber(sectionNumber);
        return t;
    }

    /** Puts a saved draft's answers (text, chosen answers, files) back on the questions they belong to. */
    private void applyAnswers(JsonObject draft) {
        if (!draft.has("questionTemplateAnswer")) return;
        for (JsonElement element : draft.getAsJsonArray("questionTemplateAnswer")) {
            JsonObject saved = element.getAsJsonObject();
            String id = saved.has("questionTemplateId") ? saved.get("questionTemplateId").getAsString() : "";
            for (Template question : TemplateDataHolder.getLinearData()) {
                if (!id.equals(question.get_id())) continue;
                if (saved.has("answer")) question.answer = saved.get("answer").getAsString();
                if (saved.has("answers") && question.getAnswers() != null) {
                    for (JsonElement chosen : saved.getAsJsonArray("answers")) {
                        for (Answers answer : question.getAnswers()) {
                            if (chosen.getAsJsonObject().get("answer").getAsString().equals(answer.getAnswer())) answer.setSelected(true);
                        }
                    }
                }
                if (saved.has("files")) {
                    ArrayList<MediaFile> files = new ArrayList<>();
                    for (JsonElement file : saved.getAsJsonArray("files")) {
                        MediaFile media = new MediaFile(file.getAsJsonObject().get("filename").getAsString());
                        if (file.getAsJsonObject().has("caption")) media.caption = file.getAsJsonObject().get("caption").getAsString();
                        media.setUploaded(true);
                        files.add(media);
                    }
                    question.files = files;
                }
            }
        }
    }

    /** The first required question without an answer, or null when all are answered. */
    private static Template firstUnanswered() {
        for (Template question : TemplateDataHolder.getLinearData()) {
            if (question.isSection || !question.isAnswerMandatory()) continue;
            boolean answered = question.answer != null && !question.answer.trim().isEmpty();
            answered |= question.getSelectBaseAnswers() != null;
            answered |= question.files != null && !question.files.isEmpty();
            if (!answered) return question;
        }
        return null;
    }

    /** Sends the answers as a draft, or (after the required-answer check) as the submitted template. */
    private void send(final boolean draft) {
        if (TemplateDataHolder.getData() == null) return;
        Template missing = draft ? null : firstUnanswered();
        if (missing != null) {
            ToastHandler.newInstance(this).mustShowToast(getString(R.string.Please_answer_the_required_question, missing.qsnumber + " " + missing.question));
            return;
        }
        JsonArray answers = new JsonArray();
        Gson gson = new GsonBuilder().create();
        for (Template question : TemplateDataHolder.getLinearData()) {
            if (question.isSection) continue;
            QuestionTemplate answer = new QuestionTemplate();
            answer.setQuestionTemplateId(question.get_id());
            answer.questionTemplateSectionId = question.questionTemplateSectionId;
            answer.setQuestion(question.question);
            answer.type = question.getType();
            answer.setAnswer(question.answer);
            answer.setAnswers(question.getType() == 6 ? question.getSelectTypSixnswers() : question.getSelectBaseAnswers());
            answer.setFiles(question.getType() == 7 ? question.getSelectBaseSignatureFiles() : question.getSelectBaseFiles());
            if (question.isSubQuestion) answer.setSubQuestion_qsId(question.subQuestion_qsId);
            answers.add(gson.toJsonTree(answer));
        }
        JsonObject body = new JsonObject();
        if (draftId != null) body.addProperty("_id", draftId);
        body.addProperty("questionTemplateId", templateId);
        body.addProperty("title", template.getTitle());
        body.add("questionTemplateAnswer", answers);
        if (getIntent().getStringExtra("questionId") != null) body.addProperty("questionId", getIntent().getStringExtra("questionId"));
        post(draft ? "questionTemplate/saveDraft" : "questionTemplate/submitAnswer", body, saved -> {
            draftId = draft ? saved.optString("_id", draftId) : null;
            if (draft) {
                ToastHandler.newInstance(this).mustShowToast(getString(R.string.Draft_saved));
            } else {
                setResult(RESULT_OK, new Intent().putExtra("questionTemplateAnswerMasterId", saved.optString("_id")));
                finish();
            }
        });
    }

    private interface Reply {
        void on(JSONObject json);
    }

    private AjaxCallback<JSONObject> callback(final Reply reply) {
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                if (json != null) reply.on(json);
                else ToastHandler.newInstance(TemplatesActivity.this).mustShowToast(getString(R.string.failed_to_load_data));
            }
        };
        cb.header("support-app-id", "appid");
        cb.header("support-app-key", "appkey");
        String accessToken = PrefManager.getInstance(this).getAccessToken();
        if (accessToken != null) cb.header("AccessToken", accessToken);
        return cb;
    }

    private void get(String path, Reply reply) {
        new AQuery(this).ajax(NetworkService.GLOBALURL + path, JSONObject.class, callback(reply));
    }

    private void post(String path, JsonObject body, Reply reply) {
        try {
            new AQuery(this).post(NetworkService.GLOBALURL + path, new JSONObject(body.toString()), JSONObject.class, callback(reply));
        } catch (org.json.JSONException e) {
            ToastHandler.newInstance(this).mustShowToast(e.getMessage());
        }
    }

    @Override
    void showImagePicker(boolean isCamera) {
        if (isCamera) takePhoto();
        else chooseImageFromGallery();
    }
}
