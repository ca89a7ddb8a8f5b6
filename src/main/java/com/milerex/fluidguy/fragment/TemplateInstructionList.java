/*
 * Shows the list of template categories whose type is "instruction" and also converts
 * question-template data into a Tree of Template nodes. loadData builds one AjaxCallback, stored
 * in cb, that parses the response, filters it, caches it and binds it to the RecyclerView. The
 * retry snackbars and the category filter screen reuse that same callback. The Next button hands
 * the first checked category to the hosting InstructionsContainer. createDataHolder builds either
 * a sectioned tree or a flat one, and createTemplateObject recurses into the sub-questions of
 * selected answers. The subQNo and currentQId fields carry numbering state across those recursive
 * calls.
 */
package com.milerex.fluidguy.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.milerex.fluidguy.Objects.TemplateDataHolder;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.SnackUtils;
import com.milerex.fluidguy.activity.InstructionsContainer;
import com.milerex.fluidguy.adapter.TemplateInstructionsAdapter;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.MTemplateCategory;
import com.milerex.fluidguy.model.MTemplatesRoot;
import com.milerex.fluidguy.model.Tree;
import com.milerex.fluidguy.model.template.Answers;
import com.milerex.fluidguy.model.template.Template;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

public class TemplateInstructionList extends BaseFragment {

    /**
     * Used both as the type value kept from the response and as the app-cache key under which the
     * filtered list is stored.
     */
    public static final String TYPE_INSTRUCTION = "instruction";
    private static final String TAG = TemplateInstructionList.class.getSimpleName();
    private TemplateInstructionsAdapter adapter;
    AjaxCallback callback;
    private View view_back;
    private TextView right_txv, title_txv, error_text;
    private ImageView filterInstructions;
    private SwipeRefreshLayout swipe_refresh;
    private RecyclerView recycler_instructions;
    private ArrayList<MTemplateCategory.Results> results;
    /**
     * Assigned only inside loadData, so the retry snackbars and the category filter depend on
     * loadData having run first; onViewCreated calls it at the end of its setup.
     */
    AjaxCallback cb = null;
    /**
     * subQNo and currentQId are shared by every nested createTemplateObject call: subQNo counts
     * sub-questions under one parent id, and currentQId holds the parent id of the template built
     * last.
     */
    int subQNo = 0;
    String currentQId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Always rebuilds the callback first, then answers from the cache when an entry exists and
     * otherwise starts a request. When the cache answers, the refresh spinner is never touched.
     */
    private void loadData() {
        cb = new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                super.callback(url, json, status);

                // The spinner is stopped before any branch runs, so success, empty and failed
                // responses all end the refresh.
                swipe_refresh.setRefreshing(false);
                if (json != null) {
                    Log.d(TAG, "Instructions list : " + json.toString());
                    Gson gson = new Gson();
                    // Gson parses the JSONObject's string form into the category model.
                    MTemplateCategory temp = gson.fromJson(json.toString(), MTemplateCategory.class);
                    // A new list is made for each response, so results from an earlier request are
                    // replaced, never merged.
                    results = new ArrayList<>();
                    if (isValid(temp) && isValid(temp.getResultsList())) {
                        for (int i = 0; i < temp.getResultsList().size(); i++) {
                            // Matches the type ignoring case and skips items whose type is null;
                            // for types "Instruction", "question" and null, only the first item is
                            // kept.
                            if ((temp.getResultsList().get(i).getType() != null && temp.getResultsList().get(i).getType().equalsIgnoreCase(TYPE_INSTRUCTION))) {
                                results.add(temp.getResultsList().get(i));
                            }
                        }

                        // Only a non-empty filtered list is cached, so a response with no
                        // instruction items leaves the cache empty and the next loadData asks the
                        // server again.
                        if (results.size() > 0) {
                            getAppCache().put(TYPE_INSTRUCTION, results);
                            loadAdapter(results);
                        } else {
                            // The retry passes an empty third argument, so a category filter
                            // chosen earlier is not reapplied.
                            SnackUtils.show(getView(), getString(R.string.failed_to_load_data), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SnackUtils.dismiss();
                                    getTemplateInstructionsList(0, 100, "", cb);
                                }
                            });
                        }
                    } else {

                        // Clearing the adapter removes the old rows when the response carries no
                        // valid result list.
                        recycler_instructions.setAdapter(null);
                        SnackUtils.show(getView(), getString(R.string.no_data_found));
                    }
                } else {
                    // A null json reaches this branch when the request produced no JSON object;
                    // the snackbar offers a retry through the same callback.
                    SnackUtils.show(getView(), getString(R.string.failed_to_load_data), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getTemplateInstructionsList(0, 100, "", cb);
                        }
                    });
                }
            }
        };

        // The cached value is cast back to the list type that the callback stored under this key.
        if (getAppCache().get(TYPE_INSTRUCTION) != null) {
            loadAdapter((ArrayList<MTemplateCategory.Results>) getAppCache().get(TYPE_INSTRUCTION));
            return;
        }

        // The spinner is shown before the request, and the callback hides it.
        swipe_refresh.setRefreshing(true);
        getTemplateInstructionsList(0, 100, "", cb);
    }


    /**
     * A new adapter is made on every load, so checked items from an earlier list are not kept; the
     * Next button reads its selection from whichever adapter is current.
     */
    private void loadAdapter(ArrayList<MTemplateCategory.Results> results) {

        adapter = new TemplateInstructionsAdapter(getContext(), results);
        recycler_instructions.setAdapter(adapter);
    }

    @Override
    public void onNotifyEvent(NotifyEvent notifyEvent) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.template_instructions_list, null);
        view_back = view.findViewById(R.id.left_llay);
        title_txv = view.findViewById(R.id.title_txv);
        error_text = view.findViewById(R.id.error_text);
        right_txv = view.findViewById(R.id.right_txv);
        filterInstructions = view.findViewById(R.id.rightDraftTemplate_txv);
        swipe_refresh = view.findViewById(R.id.swipe_refresh);
        recycler_instructions = view.findViewById(R.id.recycler_instructions);
        // Vertical list with a divider between rows.
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_instructions.setLayoutManager(llm);
        recycler_instructions.addItemDecoration(new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs after onCreateView, so every view field used here has already been
        // looked up.
        title_txv.setText(getString(R.string.Instruction));
        view_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().onBackPressed();

                }
            }
        });

        right_txv.setText(getString(R.string.Next));

        right_txv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adapter stays null until the first list is bound, so tapping Next before data
                // arrives does nothing.
                if (adapter != null) {
                    // The two-argument isValid receives a "select an option" message built from
                    // the category string. Only the first checked item is passed on, and the host
                    // activity is cast to InstructionsContainer.
                    if (isValid(adapter.getCheckedList(), getString(R.string.select_rep_option, getString(R.string.category)))) {
                        ArrayList<MTemplateCategory.Results> selectedResults = adapter.getCheckedList();
                        ((InstructionsContainer) getActivity()).loadInstructions(selectedResults.get(0));
                    }
                }
            }
        });

        swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The cache entry must go first; otherwise loadData would return the cached list
                // without calling setRefreshing(false), and the spinner started by the pull
                // gesture would keep spinning.
                getAppCache().remove(TYPE_INSTRUCTION);
                loadData();
            }
        });

        // The icon's current params are copied into LinearLayout params and given a fixed 70 by 50
        // size in raw pixels, with no density conversion.
        LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(filterInstructions.getLayoutParams());
        rlParams.height = 50;

        rlParams.width = 70;
        filterInstructions.setLayoutParams(rlParams);
        filterInstructions.setImageDrawable(getResources().getDrawable(R.drawable.icon_preferences));
        // SRC_ATOP tints the icon's drawn pixels blue and leaves its transparent areas clear.
        filterInstructions.setColorFilter(getResources().getColor(R.color.fluidblue), PorterDuff.Mode.SRC_ATOP);
        filterInstructions.setVisibility(View.VISIBLE);

        filterInstructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The filter screen reports chosen category strings through a listener, and the
                // fragment then requests a new list with them.
                QsAddCategoryFragment qsAddCategoryFragment = new QsAddCategoryFragment();

                qsAddCategoryFragment.setCategorySelectionListener(new QsAddCategoryFragment.CategorySelectionListener() {
                    @Override
                    public void onCategorySelected(ArrayList<String> strings) {
                        // Joins the strings with a trailing comma: ["a", "b"] gives "a,b,", and an
                        // empty list gives "". The result goes through cb, so a non-empty filtered
                        // list also replaces the cached one.
                        String s = "";
                        for (int i = 0; i < strings.size(); i++) {
                            s = s + strings.get(i) + ",";
                        }
                        getTemplateInstructionsList(0, 100, s, cb);
                    }
                });

                // Replacing the container with a back-stack entry lets Back return to this list.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, qsAddCategoryFragment)
                        .addToBackStack(null)
                        .commit();
            }
        });


        // Runs last because the callback and the cache path use swipe_refresh and
        // recycler_instructions, which are set up above.
        loadData();


    }

    /**
     * A valid section list wins; otherwise the flat question list is used. When neither is valid,
     * TemplateDataHolder is not changed.
     */
    private void createDataHolder(MTemplatesRoot getMTemplatesRoot) {
        ArrayList<MTemplatesRoot.QuestionTemplateSection> getQuestionTemplateSection = getMTemplatesRoot.getQuestionTemplateSection();

        if (isValid(getQuestionTemplateSection)) {
            TemplateDataHolder.setData(convertToTemplateList(getQuestionTemplateSection));
        } else {
            ArrayList<MTemplatesRoot.Results> getResults = getMTemplatesRoot.getQuestionTemplate();
            if (isValid(getResults)) {
                TemplateDataHolder.setData(convertToTemplateList2(getResults));
            }
        }
    }

    /**
     * Returns a root Tree "0" whose direct children are a header node (type 80) for each section,
     * followed by that section's question nodes; questions are not nested under their section
     * node. qNo counts questions across all sections, while sNo restarts at 0 for each section.
     * Node ids are list positions turned into strings.
     */
    private Tree convertToTemplateList(ArrayList<MTemplatesRoot.QuestionTemplateSection> list) {
        Tree root = new Tree("0");
        try {
            Tree s1Tree, s2Tree;
            int secNo = 0, qNo = 0;
            ArrayList<Template> mAll = null;
            for (int i = 0; i < list.size(); i++) {
                MTemplatesRoot.QuestionTemplateSection questionTemplateSection = list.get(i);
                if (isValid(questionTemplateSection)) {
                    // secNo counts only valid sections, so for secNo 2 the label reads "S2) ".
                    secNo++;
                    Template template = new Template();
                    template.setSection(true);
                    template.setSection_title(questionTemplateSection.getTitle());
                    template.setSection_id(questionTemplateSection.get_id());
                    template.setSection_description(questionTemplateSection.getDescription());
                    template.setSubQuestion(false);
                    template.setType(80);
                    template.setQsnumber("S"+secNo+") ");
                    template.setSec_qsnumber("S"+secNo+") ");
                    // mAll is created lazily and shared by every section in the loop.
                    if (!isValid(mAll))
                        mAll = new ArrayList<>();
                    mAll.add(template);
                    s1Tree = new Tree(i + "");
                    s1Tree.setData(template);
                    root.addChildren(s1Tree);

                    ArrayList<MTemplatesRoot.Results> list2 = questionTemplateSection.getQuestionTemplate();
                    if (isValid(list2)) {
                        int sNo = 0;
                        for (int j = 0; j < list2.size(); j++) {
                            MTemplatesRoot.Results results = list2.get(j);
                            if (isValid(results)) {

                                Template template1 = new Template();
                                template1.clearSection();
                                template1.clearSubQuestion();
                                template1.setQuestion(results.getQuestion());
                                template1.setDefault(results.getmDefault());
                                template1.setAnswers(results.getAnswers());
                                template1.setType(results.getType());
                                template1.text = results.text;
                                template1.setIsAllowSaveAsDefault(results.isAllowSaveAsDefault());
                                template1.enableOtherOption = results.enableOtherOption;

                                // Single and multi select questions get an extra "other" answer when enabled
                                if (template1.getType() == 1 || template1.getType() == 2) {
                                    // The isAnswerHaveOther check stops a second "other" answer
                                    // from being added when the list already has one.
                                    if (template1.enableOtherOption && !template1.isAnswerHaveOther()) {
                                        template1.getAnswers().add(new Answers(true));
                                    }
                                }


                                // Instruction and Information items do not advance the counters
                                // and reuse the current number with ".0.". After question 3, an
                                // instruction reads "3.0. Instruction ) " and the next regular
                                // question becomes 4. Instructions also take their question text
                                // from text and are forced to type 180.
                                if (results.questiontype == 1) {
                                    template1.text = results.text;
                                    template1.question = results.text;
                                    template1.qsnumber = qNo + ".0. " + "Instruction ) ";
                                    template1.sec_qsnumber = sNo + ".0. " + "Instruction ) ";
                                    template1.type = 180;
                                } else if (results.getType() == 4) {
                                    template1.qsnumber = qNo + ".0. " + "Information ) ";
                                    template1.sec_qsnumber = sNo + ".0. " + "Information ) ";
                                } else {
                                    sNo++;
                                    qNo++;
                                    template1.qsnumber = qNo + "";
                                    template1.sec_qsnumber = sNo + "";
                                }

                                template1.set_id(results.get_id());
                                template1.questionTemplateSectionId = results.questionTemplateSectionId;
                                template1.createdAt = results.getCreatedAt();
                                template1.updatedAt = results.getUpdatedAt();
                                template1.setAnswerMandatory(results.isAnswerMandatory());
                                // The answers are replaced with getDefaultSelectdAnswers() before
                                // the loop below, which reads isSelected() on these replaced
                                // answers.
                                template1.setAnswers(template1.getDefaultSelectdAnswers());
                                template1.files = results.files;
                                template1.setQuestionFiles(results.getQuestionFiles());
                                template1.setQuestionTemplateCategoryId(results.getQuestionTemplateCategoryId());

                                s2Tree = new Tree(j + "");
                                if (isValid(template1.getAnswers())) {
                                    // Every answer's sub-questions get this question's id. Only a
                                    // selected answer that has sub-questions gets a subtree, built
                                    // recursively and attached under this question's node.
                                    for (int k = 0; k < template1.getAnswers().size(); k++) {
                                        if (isValid(template1.getAnswers().get(k).getSubquestionList())) {
                                            for (int l = 0; l < template1.getAnswers().get(k).getSubquestionList().size(); l++) {
                                                template1.getAnswers().get(k).getSubquestionList().get(l).subQuestion_qsId = template1.get_id();
                                            }
                                        }

                                        if (isValid(template1.getAnswers().get(k).getSubquestionList()) && template1.getAnswers().get(k).isSelected()) {
                                            // The parent's type is passed down so that
                                            // sub-questions of a type 2 parent are prefixed with
                                            // the answer text.
                                            Tree subQuestionTree = createTemplateObject(template1.getAnswers().get(k).getSubquestionList(), template1.getAnswers().get(k).getAnswer(), true, template1.get_id(), template1.getType());
                                            s2Tree.addChildren(subQuestionTree);
                                        }
                                    }
                                }

                                if (!isValid(mAll))
                                    mAll = new ArrayList<>();
                                mAll.add(template1);
                                s2Tree.setData(template1);
                                root.addChildren(s2Tree);
                            }
                        }
                    }
                }

                // This check is inside the section loop. Once mAll holds any template, a closing
                // node of type 81 with id "-" is added after every later section as well.
                if (isValid(mAll)) {
                    Template mResults = new Template();
                    mResults.setSection(true);
                    mResults.setSection_title("");
                    mResults.setSection_id("");
                    mResults.setSection_description("");
                    mResults.clearQuestion();
                    mResults.clearSubQuestion();
                    mResults.setType(81);
                    mResults.setQsnumber("");
                    mResults.setSec_qsnumber("");
                    mAll.add(mResults);
                    s1Tree = new Tree("-");
                    s1Tree.setData(mResults);
                    root.addChildren(s1Tree);
                }
            }
        } catch (Exception e) {
            // Any exception stops the conversion, and the partly built root is still returned.
            e.printStackTrace();
        }
        return root;
    }


    /**
     * Resets subQNo so that sub-question numbering starts fresh for the flat list; currentQId is
     * not reset here.
     */
    private Tree convertToTemplateList2(ArrayList<MTemplatesRoot.Results> getResults) {
        subQNo = 0;
        Tree tree = createTemplateObject(getResults, null, false, null, -1);
        return tree;
    }

    /**
     * Returns a Tree "1" with one child node per valid result. It returns null when the list is
     * not valid or when an exception is caught, and it calls itself for the sub-questions of
     * selected answers.
     */
    public Tree createTemplateObject(ArrayList<MTemplatesRoot.Results> resultses, String _answers, boolean isSubQuestion, String qs_Id, int type) {
        try {
            Tree s1Tree = new Tree("1");
            if (isValid(resultses)) {
                // qNo and sNo are local, so every recursion level numbers its own items from 0.
                int qNo = 0, sNo = 0;

                for (int j = 0; j < resultses.size(); j++) {
                    Tree s2Tree;
                    MTemplatesRoot.Results results = resultses.get(j);
                    if (isValid(results)) {
                        Template template = new Template();
                        template.clearSection();
                        template.clearSubQuestion();

                        // Sub questions of a type 2 parent are prefixed with the chosen answer
                        if (isValid(qs_Id) && type == 2) {
                            template.setQuestion("[" + _answers + "] " + results.getQuestion());
                        } else {
                            template.setQuestion(results.getQuestion());
                        }
                        template.setDefault(results.getmDefault());
                        template.setAnswers(results.getAnswers());
                        template.setType(results.getType());
                        template.text = results.text;
                        template.setIsAllowSaveAsDefault(results.isAllowSaveAsDefault());
                        template.enableOtherOption = results.enableOtherOption;

                        if (template.getType() == 1 || template.getType() == 2) {
                            if (template.enableOtherOption && !template.isAnswerHaveOther()) {
                                template.getAnswers().add(new Answers(true));
                            }
                        }

                        template.set_id(results.get_id());


                        // Only recursive calls mark the template as a sub-question and record the
                        // parent id.
                        if (isSubQuestion) {
                            template.setSubQuestion(isSubQuestion);
                            template.setSubQuestion_qsId(qs_Id);
                        }

                        // Restart sub question numbering whenever the parent question changes
                        if (template.subQuestion_qsId != null) {
                            // Example: three sub-questions under parent A get 1, 2 and 3, and a
                            // following one under parent B gets 1 again.
                            if (!template.subQuestion_qsId.equals(currentQId)) {
                                subQNo = 1;
                            } else {
                                subQNo++;
                            }
                        }


                        // Updated for every template built, top-level ones included, so the next
                        // template compares its parent id with this one.
                        currentQId = template.getSubQuestion_qsId();


                        if (results.questiontype == 1) {
                            template.text = results.text;
                            template.question = results.text;
                            template.type = 180;
                            template.qsnumber = qNo + ".0. " + "Instruction ) ";
                            template.sec_qsnumber = sNo + ".0. " + "Instruction ) ";
                        } else if (results.getType() == 4) {
                            template.qsnumber = qNo + ".0. " + "Information ) ";
                            template.sec_qsnumber = sNo + ".0. " + "Information ) ";
                        } else {
                            // For a sub-question number such as "3.x" with subQNo 2, only
                            // sec_qsnumber is set, to "3.2", using the first character of the
                            // number; qsnumber is left as it is. When isValid rejects the value,
                            // neither number is set.
                            if (results.getSubQuestionNumber() != null) {
                                if (isValid(results.getSubQuestionNumber())) {
                                    String subString = results.getSubQuestionNumber().substring(0, 1);
                                    if (subString != null) {
                                        template.sec_qsnumber = subString + "." + subQNo;
                                    } else {
                                        template.sec_qsnumber = results.getSubQuestionNumber();
                                    }

                                }
                            } else {
                                // Items without a sub-question number count as regular questions
                                // and advance both counters.
                                qNo++;
                                template.qsnumber = "" + qNo;
                                sNo++;
                                template.sec_qsnumber = "" + sNo;
                            }
                        }
                        // Templates built here carry no section id.
                        template.questionTemplateSectionId = null;
                        template.files = results.files;
                        template.setQuestionFiles(results.getQuestionFiles());

                        template.createdAt = results.getCreatedAt();
                        template.updatedAt = results.getUpdatedAt();
                        template.isAnswerMandatory = results.isAnswerMandatory();
                        template.answers = template.getDefaultSelectdAnswers();
                        template.files = results.files;
                        template.setQuestionTemplateCategoryId(results.getQuestionTemplateCategoryId());

                        s2Tree = new Tree(j + "");
                        if (isValid(template.getAnswers())) {
                            for (int k = 0; k < template.getAnswers().size(); k++) {
                                if (isValid(template.getAnswers().get(k).getSubquestionList())) {
                                    for (int l = 0; l < template.getAnswers().get(k).getSubquestionList().size(); l++) {
                                        template.getAnswers().get(k).getSubquestionList().get(l).subQuestion_qsId = template.get_id();
                                    }
                                }

                                if (isValid(template.getAnswers().get(k).getSubquestionList()) && template.getAnswers().get(k).isSelected()) {
                                    // The chosen answer's text and this template's id and type
                                    // become the child call's _answers, qs_Id and type.
                                    Tree subQuestionTree = createTemplateObject(template.getAnswers().get(k).getSubquestionList(), template.getAnswers().get(k).getAnswer(),
                                            true, template.get_id(), template.getType());
                                    s2Tree.addChildren(subQuestionTree);
                                }
                            }
                        }


                        // Set after the subtree is built. The parent id is the parent question's
                        // id, which is null at top level, and each answer's parent id is the
                        // parent's chosen answer text.
                        template.setParentId(qs_Id);

                        if (isValid(template.getAnswers())) {
                            for (int k = 0; k < template.getAnswers().size(); k++) {

                                template.getAnswers().get(k).setParentId(_answers);
                            }
                        }

                        s2Tree.setData(template);
                        s1Tree.addChildren(s2Tree);
                    }
                }

                return s1Tree;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
