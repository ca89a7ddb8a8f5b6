/*
 * Models one question of a template, or a section header when isSection is set, together with its
 * answer choices, files, and draft, default and submitted answers. getDraftSelectdAnswers,
 * getSubmitedSelectdAnswers and getDefaultSelectdAnswers read a stored answer and write it into
 * shared state, branching on the integer type. They set isSelected on matching Answers or fill the
 * single-value answer field. The getSelect* methods then read that state back, turning selected
 * Answers and MediaFile entries into BaseAnswers and Files. getDraftFiles and
 * getSubmittedAnswerFiles replace the files list, so call order decides which source later file
 * methods see.
 */
package com.milerex.fluidguy.model.template;

import com.milerex.fluidguy.model.MTemplatesRoot;
import com.milerex.fluidguy.model.MediaFile;
import com.milerex.fluidguy.model.QuestionFile;
import com.milerex.fluidguy.model.postTemplate.BaseAnswers;
import com.milerex.fluidguy.model.postTemplate.Files;
import com.calroto.atlas.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Most fields are public and are read or written both directly and through accessors, and none of
 * the setters run checks.
 */
public class Template implements Serializable {

    public boolean isAnswerMandatory;
    public boolean allowSaveAsDefault;
    public String updatedAt;

    public String createdAt;

    public String _id;
    public String section_title;

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    private String parentId;

    public boolean isAllowSaveAsDefault() {
        return allowSaveAsDefault;
    }

    public void setAllowSaveAsDefault(boolean allowSaveAsDefault) {
        this.allowSaveAsDefault = allowSaveAsDefault;
    }

    public boolean isAnswerMandatory() {
        return isAnswerMandatory;
    }

    public void setAnswerMandatory(boolean answerMandatory) {
        isAnswerMandatory = answerMandatory;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String questionTemplateCategoryId;
    public boolean enableOtherOption;
    public String questionTemplateSectionId;

    public String stockOptionLabel;

    public String getStockOptionLabel() {
        return stockOptionLabel;
    }

    public void setStockOptionLabel(String stockOptionLabel) {
        this.stockOptionLabel = stockOptionLabel;
    }

    /**
     * Cleared to null together with isSubQuestion by clearSubQuestion.
     */
    public String subQuestion_qsId;

    public String getSubQuestion_qsId() {
        return subQuestion_qsId;
    }

    public void setSubQuestion_qsId(String subQuestion_qsId) {
        this.subQuestion_qsId = subQuestion_qsId;
    }

    public ArrayList<Answers> getAnswers() {
        return answers;
    }

    /**
     * Returns null, not an empty list, when no choice is selected. A null answers list makes the
     * loop throw, and the catch also yields null, so callers that loop over the result must check
     * for null.
     */
    public ArrayList<Answers> getSelectAnswers(){

        ArrayList<Answers> selectedANswers = null;

        try {
            for(Answers ans: answers){
                if(ans.isSelected){
                    if(selectedANswers==null)
                        selectedANswers = new ArrayList<>();
                    selectedANswers.add(ans);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return selectedANswers;

    }

    /**
     * True when any choice is flagged isOther, whether or not it is selected; a null answers list
     * is caught and gives false.
     */
    public boolean isAnswerHaveOther(){

        boolean haveOtherOption = false;

        try {
            for(Answers ans: answers){
                if(ans.isOther){
                    haveOtherOption = true;
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return haveOtherOption;

    }

    /**
     * When nothing is selected, getSelectAnswers returns null and the loop throws. The catch then
     * leaves the result false.
     */
    public boolean isOtherChoiceSelected(){

        boolean otherChoiceSelected = false;

        try {
            ArrayList<Answers> selectAnsers = getSelectAnswers();

            for(Answers selectAns:selectAnsers){
                if(selectAns.isOther){
                    otherChoiceSelected = true;
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return otherChoiceSelected;

    }

    /**
     * Copies the text and sub-questions of each selected choice that is not the other option into
     * a new BaseAnswers. The other choice is dropped, and the result is null when no such choice
     * exists.
     */
    public ArrayList<BaseAnswers> getSelectBaseAnswers(){

        ArrayList<BaseAnswers> selectedANswers = null;
        try {

            ArrayList<Answers> selectAnswers = getSelectAnswers();
            for(Answers ans: selectAnswers){
                if(ans.isSelected ){
                    if(!ans.isOther){
                        if(selectedANswers==null)
                            selectedANswers = new ArrayList<>();
                        BaseAnswers baseAnswers = new BaseAnswers();
                        baseAnswers.setAnswer(ans.getAnswer());

                        baseAnswers.setSubQuestions(ans.getSubQuestions());

                        selectedANswers.add(baseAnswers);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return selectedANswers;

    }

    /**
     * Unlike getSelectBaseAnswers, this always returns a list, empty when nothing is selected, and
     * it keeps other choices. It also carries label, quantity and stock description, the same
     * three fields that the type 6 branch of getDraftSelectdAnswers restores.
     */
    public ArrayList<BaseAnswers> getSelectTypSixnswers(){

        ArrayList<BaseAnswers> selectedANswers = new ArrayList<>();
        try {
            for(Answers ans: answers){
                if(ans.isSelected ){
                    BaseAnswers baseAnswers = new BaseAnswers();

                    baseAnswers.setAnswer(ans.getAnswer());
                    baseAnswers.setLabel(ans.getLabel());
                    baseAnswers.setQuantity(ans.getQuantity());
                    baseAnswers.setStockOptionDescriptionLabel(ans.getStockOptionDescriptionLabel());
                    // A null or empty file is not copied.
                    if (ans.getFile() != null && !ans.getFile().equals("")) {
                        baseAnswers.setFile(ans.getFile());
                    }

                    selectedANswers.add(baseAnswers);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return selectedANswers;

    }


    /**
     * Converts each MediaFile into a Files, setting both thumbnail properties, and keeps only
     * entries that have a filename. Example: three files, one with a null filename, give a
     * two-item list.
     */
    public ArrayList<Files> getSelectBaseFiles(){

        ArrayList<Files> selectedANswers = null;

        if(files==null)
            return null;

        try {

            for(MediaFile ans: files){

                // The list is created inside the loop, so an empty files list returns null. A
                // non-empty list whose filenames are all null returns an empty list.
                if(selectedANswers==null)
                    selectedANswers = new ArrayList<>();
                Files baseAnswers = new Files();

                baseAnswers.setFilename(ans.getFilename());
                baseAnswers.setCaption(ans.getCaption());
                baseAnswers.setThumbNail(ans.getThumbNail());
                baseAnswers.setThumbnail(ans.getThumbnail());

                if (ans.getFilename() != null) {
                    selectedANswers.add(baseAnswers);
                }


            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return selectedANswers;

    }

    /**
     * Saved draft answer that getDraftSelectdAnswers and getDraftFiles restore from.
     */
    private MTemplatesRoot.Results.Draft draft;

    public MTemplatesRoot.Results.Draft getDraft() {
        return draft;
    }

    public void setDraft(MTemplatesRoot.Results.Draft draft) {
        this.draft = draft;
    }

    /**
     * Copies only the filename of every file, with no null-filename filter; a null files list
     * makes the loop throw and null is returned.
     */
    public ArrayList<Files> getSelectBaseSignatureFiles(){

        ArrayList<Files> selectedFiles = null;


        try {

            for(MediaFile ans: files){

                if(selectedFiles==null)
                    selectedFiles = new ArrayList<>();
                Files baseAnswers = new Files();

                baseAnswers.setFilename(ans.getFilename());
                selectedFiles.add(baseAnswers);

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return selectedFiles;

    }

    /**
     * Default answer; it is also the fallback for types 0, 8 and 9 when the draft answer is empty.
     */
    public MTemplatesRoot.Results.Default mDefault;

    /**
     * Single-value answer that the restore methods fill for types 0, 5, 8 and 9; choice types use
     * isSelected on answers instead.
     */
    public String answer = null;
    /**
     * Restores the draft into this question. With no draft nothing changes, and the same answers
     * list that was modified is returned.
     */
    public ArrayList<Answers> getDraftSelectdAnswers() {

        if(getDraft()!=null) {
            // Rewrites every flag, so exactly the choices whose text equals the draft answer end
            // selected and earlier selections are cleared.
            if (type == 1) {
                if (getDraft().getAnswer() != null) {
                    for (Answers ans : answers) {
                        ans.isSelected = ans.getAnswer().equals(getDraft().getAnswer());
                    }
                }
            }


            // Type 5 copies the draft answer as is, with no default fallback.
            if (type == 5) {
                answer = getDraft().getAnswer();
            }


            if (type == 0 || type == 8 || type == 9) {

                // Example: a draft answer of "" and a default answer of "5" give answer "5". A
                // null default answer leaves answer as "".
                answer = getDraft().getAnswer();

                // an empty draft answer falls back to the default answer
                if (answer == null || answer.equals("")) {
                    if (getmDefault() != null) {
                        if (getmDefault().getAnswer() != null) {
                            answer = getmDefault().getAnswer();
                        }
                    }

                }

            }

            // Both sides are turned into strings with "" + value before comparing. Each draft
            // entry is matched against every choice, and flags are only ever set to true. Example:
            // draft ["A","C"] with choices ["A","B","C"] selects indices 0 and 2 and leaves index
            // 1 as it was.
            if (type == 2) {
                if (getDraft().getAnswers() != null) {

                    ArrayList<String> answerChoice = new ArrayList<>();
                    ArrayList<String> dbValues = new ArrayList<>();

                    for (int i = 0; i < getDraft().getAnswers().size(); i++) {
                        dbValues.add("" + getDraft().getAnswers().get(i).getAnswer());
                    }
                    for (int i = 0; i < answers.size(); i++) {
                        answerChoice.add("" + answers.get(i).getAnswer());
                    }

                    for (int j = 0; j < dbValues.size(); j++) {

                        for (int i = 0; i < answerChoice.size(); i++) {
                            if (dbValues.get(j).equals(answerChoice.get(i))) {
                                answers.get(i).isSelected = true;
                            }

                        }
                    }

                }
            }

            // Matches the same way as type 2, and then copies the matching draft entry's label,
            // quantity and stock description onto choice i. The draft values are logged first.
            if (type == 6) {
                if (getDraft().getAnswers() != null) {

                    ArrayList<String> answerChoice = new ArrayList<>();
                    ArrayList<String> dbValues = new ArrayList<>();

                    for (int i = 0; i < getDraft().getAnswers().size(); i++) {
                        dbValues.add("" + getDraft().getAnswers().get(i).getAnswer());
                    }
                    for (int i = 0; i < answers.size(); i++) {
                        answerChoice.add("" + answers.get(i).getAnswer());
                    }

                    for (int j = 0; j < dbValues.size(); j++) {

                        for (int i = 0; i < answerChoice.size(); i++) {
                            if (dbValues.get(j).equals(answerChoice.get(i))) {
                                Log.w("qwertyuiop" + draft.getAnswers().get(j).getAnswer());
                                Log.w("qwertyuiop" + draft.getAnswers().get(j).getLabel());
                                Log.w("qwertyuiop" + draft.getAnswers().get(j).getQuantity());
                                Log.w("qwertyuiop" + draft.getAnswers().get(j).getStockOptionDescriptionLabel());
                                Log.w("qwertyuiop" + draft.getAnswers().get(j).getStockOptionLabel());

                                answers.get(i).isSelected = true;
                                answers.get(i).setLabel(draft.getAnswers().get(j).getLabel());
                                answers.get(i).setQuantity(draft.getAnswers().get(j).getQuantity());
                                answers.get(i).setStockOptionDescriptionLabel(draft.getAnswers().get(j).getStockOptionDescriptionLabel());
                            }

                        }
                    }

                }
            }
        }

        // This is the live field, so the flag changes are seen by every holder of the list.
        return answers;

    }

    /**
     * Rebuilds files from the draft, copying bitmap, caption, filename and thumbNail into new
     * MediaFile objects. Without draft files the current list is returned unchanged. The list is
     * replaced, not merged, so files held before the call are dropped.
     */
    public ArrayList<MediaFile> getDraftFiles() {

        if (draft != null && draft.getFiles() != null) {
            files = new ArrayList<>();
            for (int i = 0; i < draft.getFiles().size(); i++) {
                MediaFile mediaFile = new MediaFile();
                mediaFile.setBitmap(draft.getFiles().get(i).getBitmap());
                mediaFile.setCaption(draft.getFiles().get(i).getCaption());
                mediaFile.setFilename(draft.getFiles().get(i).getFilename());
                mediaFile.setThumbNail(draft.getFiles().get(i).getThumbNail());
                files.add(mediaFile);
            }
        }
        return files;

    }

    /**
     * Same rebuild as getDraftFiles but from the submitted answer; whichever of the two runs last
     * decides the contents of files.
     */
    public ArrayList<MediaFile> getSubmittedAnswerFiles() {

        if (mSubmittedAnswer != null && mSubmittedAnswer.getFiles() != null) {
            files = new ArrayList<>();
            for (int i = 0; i < mSubmittedAnswer.getFiles().size(); i++) {
                MediaFile mediaFile = new MediaFile();
                mediaFile.setBitmap(mSubmittedAnswer.getFiles().get(i).getBitmap());
                mediaFile.setCaption(mSubmittedAnswer.getFiles().get(i).getCaption());
                mediaFile.setFilename(mSubmittedAnswer.getFiles().get(i).getFilename());
                mediaFile.setThumbNail(mSubmittedAnswer.getFiles().get(i).getThumbNail());
                files.add(mediaFile);
            }
        }
        return files;

    }

    /**
     * Follows the draft restore for types 1, 2, 5, 0 and 8. It has no default fallback and no type
     * 9 or type 6 branch, so types 0 and 8 take the submitted answer as is, even when it is null
     * or empty.
     */
    public ArrayList<Answers> getSubmitedSelectdAnswers() {

        if(getmSubmittedAnswer()!=null) {
            // Exactly one outcome per choice: selected if its text equals the submitted answer,
            // cleared otherwise.
            if (type == 1 ) {
                if (getmSubmittedAnswer().getAnswer() != null) {
                    for (Answers ans : answers) {
                        ans.isSelected = ans.getAnswer().equals(getmSubmittedAnswer().getAnswer());
                    }
                }
            }


            if (type == 5 ) {
                answer = getmSubmittedAnswer().getAnswer();
            }


            if (type == 0 ||type == 8) {

                answer = getmSubmittedAnswer().getAnswer();

            }

            // Only sets flags to true; choices already selected before the call stay selected.
            if (type == 2) {
                if (getmSubmittedAnswer().getAnswers() != null) {

                    ArrayList<String> answerChoice = new ArrayList<>();

                    ArrayList<String> dbValues = new ArrayList<>();

                    for (int i = 0; i < getmSubmittedAnswer().getAnswers().size(); i++) {
                        dbValues.add("" + getmSubmittedAnswer().getAnswers().get(i).getAnswer());
                    }
                    for (int i = 0; i < answers.size(); i++) {
                        answerChoice.add("" + answers.get(i).getAnswer());
                    }

                    for (int j = 0; j < dbValues.size(); j++) {

                        for (int i = 0; i < answerChoice.size(); i++) {
                            if (dbValues.get(j).equals(answerChoice.get(i))) {
                                answers.get(i).isSelected = true;
                            }

                        }
                    }

                }
            }
        }
        return answers;

    }

    /**
     * Answer already submitted; getSubmitedSelectdAnswers and getSubmittedAnswerFiles read it.
     */
    public MTemplatesRoot.Results.SubmittedAnswer mSubmittedAnswer;

    public MTemplatesRoot.Results.SubmittedAnswer getmSubmittedAnswer() {
        return mSubmittedAnswer;
    }

    public void setmSubmittedAnswer(MTemplatesRoot.Results.SubmittedAnswer mSubmittedAnswer) {
        this.mSubmittedAnswer = mSubmittedAnswer;
    }

    public boolean isSubQuestion() {
        return isSubQuestion;
    }

    public void setSubQuestion(boolean subQuestion) {
        isSubQuestion = subQuestion;
    }

    /**
     * Marks this question as a sub-question; clearSubQuestion resets it.
     */
    public boolean isSubQuestion = false;

    public void setAnswers(ArrayList<Answers> answers) {
        this.answers = answers;
    }

    /**
     * Shared by every restore and select method; the restore methods change its elements in place
     * rather than copying them.
     */
    public ArrayList<Answers> answers;

    /**
     * Replaced by getDraftFiles and getSubmittedAnswerFiles, and read by getSelectBaseFiles,
     * getSelectBaseSignatureFiles and getImagesPendingUpload.
     */
    public ArrayList<MediaFile> files;

    public List<QuestionFile> getQuestionFiles() {
        return questionFiles;
    }

    public void setQuestionFiles(List<QuestionFile> questionFiles) {
        this.questionFiles = questionFiles;
    }

    private List<QuestionFile> questionFiles = null;

    public String question;
    public int type;
    public int order;

    public String text;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getQuestionTemplateCategoryId() {
        return questionTemplateCategoryId;
    }

    public void setQuestionTemplateCategoryId(String questionTemplateCategoryId) {
        this.questionTemplateCategoryId = questionTemplateCategoryId;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [updatedAt = "+updatedAt+", _id = "+_id+", createdAt = "+createdAt+", questionTemplateSubQuestionId =  "+"answers = "+answers+", isDynamic = "+", question = "+question+", type = "+type+", questionTemplateCategoryId = "+questionTemplateCategoryId+"]";
    }


    /**
     * When true, the object stands for a section header described by section_id, section_title and
     * section_description; clearSection resets all four.
     */
    public boolean isSection;
    public String section_id;
    public String section_description;


    public MTemplatesRoot.Results.Default getmDefault() {
        return mDefault;
    }

    public void setmDefault(MTemplatesRoot.Results.Default mDefault) {
        this.mDefault = mDefault;
    }


    /**
     * Applies the default answer for types 1, 5, 0, 8 and 2 with the same rules as the draft
     * restore. Types 6 and 9 are not handled, and nothing changes when no default is set.
     */
    public ArrayList<Answers> getDefaultSelectdAnswers() {

        if(getmDefault()!=null){

            // Clears the flag of every choice that does not equal the default answer.
            if(type == 1) {
                if (getmDefault().getAnswer() != null) {
                    for (Answers ans : answers) {
                        ans.isSelected = ans.getAnswer().equals(getmDefault().getAnswer());
                    }
                }
            }

                if (type == 5) {
                    answer = getmDefault().getAnswer();
            }

                if (type == 0 ||type == 8) {

                    answer = getmDefault().getAnswer();

            }

                // Example: default entries ["X"] with choices ["X","Y"] set index 0 to selected
                // and leave index 1 untouched.
                if(type == 2) {
                    if (getmDefault().getAnswers() != null) {
                        ArrayList<String> answerChoice = new ArrayList<>();

                        ArrayList<String> dbValues = new ArrayList<>();

                        for (int i = 0; i < getmDefault().getAnswers().size(); i++) {
                            dbValues.add(""+getmDefault().getAnswers().get(i).getAnswer());
                        }
                        for (int i = 0; i < answers.size(); i++) {
                            answerChoice.add(""+answers.get(i).getAnswer());

                        }

                        for(int j=0;j<dbValues.size();j++){

                            for(int i=0;i<answerChoice.size();i++) {
                                if (dbValues.get(j).equals(answerChoice.get(i))) {
                                    answers.get(i).isSelected = true;
                                }

                            }
                        }

                    }
                }
        }

        return answers;

    }


    /**
     * Only set and read through its two accessors; no method here checks it before changing files.
     */
    private boolean imageUploadInProgress = false;

    /**
     * Collects the files whose isUploaded is false, in list order. It always returns a new list,
     * which is empty when files is null.
     */
    public ArrayList<MediaFile> getImagesPendingUpload(){
        ArrayList<MediaFile> imagesPending = new ArrayList<>();
        if (files!=null) {
            for (int i = 0; i < files.size(); i++) {
                if (!files.get(i).isUploaded()) {
                    imagesPending.add(files.get(i));
                }
            }
        }
        return imagesPending;
    }


    public void setImageUploadInprogress(boolean inProgress){
        imageUploadInProgress=inProgress;
    }

    public boolean isImageUploadInProgress(){
        return imageUploadInProgress;
    }


    /**
     * Resets only the sub-question link; answers, files and section fields are kept.
     */
    public void clearSubQuestion() {
        isSubQuestion = false;
        subQuestion_qsId = null;
    }

    /**
     * Written by setMarkTemplateAsComplete and read by isMarkStepAsComplete.
     */
    private boolean markStepAsComplete;

    public boolean isMarkStepAsComplete() {
        return markStepAsComplete;
    }

    public void setMarkTemplateAsComplete(boolean markTemplateAsComplete) {
        this.markStepAsComplete = markTemplateAsComplete;
    }

    /**
     * Starts as the empty string rather than null, and is replaced only through setQsnumber or
     * direct field writes.
     */
    public String qsnumber = "";

    public String sec_qsnumber = "";

    public void setSection(boolean section) { isSection = section; }
    public void setSection_title(String section_title) { this.section_title = section_title; }
    public void setSection_id(String section_id) { this.section_id = section_id; }
    public void setSection_description(String section_description) { this.section_description = section_description; }
    public void setQsnumber(String qsnumber) { this.qsnumber = qsnumber; }
    public void setSec_qsnumber(String sec_qsnumber) { this.sec_qsnumber = sec_qsnumber; }
    /**
     * Writes the same field as setmDefault.
     */
    public void setDefault(MTemplatesRoot.Results.Default mDefault) { this.mDefault = mDefault; }
    /**
     * Delegates to setAllowSaveAsDefault, so both setters change one field.
     */
    public void setIsAllowSaveAsDefault(boolean allowSaveAsDefault) { setAllowSaveAsDefault(allowSaveAsDefault); }

    /**
     * Resets the section header data; isSubQuestion and the question content are left unchanged.
     */
    public void clearSection() {
        isSection = false;
        section_id = null;
        section_description = null;
        section_title = null;
    }

    public void clearQuestion() {
    }


}
