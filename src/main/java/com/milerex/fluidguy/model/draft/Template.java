/*
 * Models one template question with its answer options, a saved draft and a default, plus section
 * and sub-question state. The getSelect methods turn the options marked selected into fresh
 * BaseAnswers or Files objects. getDraftSelectdAnswers goes the other way: it reads the draft and
 * marks matching options selected, or fills answer, depending on the numeric type. getDraftFiles
 * likewise replaces files with the draft's files, so it should run before files are read back.
 */
package com.milerex.fluidguy.model.draft;

import com.calroto.atlas.util.Log;

import java.util.ArrayList;
import java.util.HashSet;

public class Template {
    public String updatedAt;

    public String _id;

    public String createdAt;

    /**
     * The list can be null, and the helpers below catch the resulting exception and return null,
     * false or an empty list.
     */
    public ArrayList<Answers> answers;

    public String question;

    public int type;

    public String questionTemplateCategoryId;

    /**
     * Default values; only types 0, 8 and 9 use mDefault, as a fallback for the answer when the
     * draft's is empty.
     */
    public MTemplatesDraftRoot.Results.Default mDefault;
    public MTemplatesDraftRoot.Results.Draft draft;
    public boolean isAnswerMandatory;
    public boolean allowSaveAsDefault;

    public ArrayList<MTempImageCreate> files;
    /**
     * Free-text answer; types 0, 5, 8 and 9 fill it from the draft.
     */
    public String answer=null;

    /**
     * Both numbering strings start empty rather than null.
     */
    public String qsnumber="";
    public String sec_qsnumber="";
    public String subQuestion_qsId;
    public String stockOptionLabel;
    public String text;
    public boolean enableOtherOption;
    public int order;

    public boolean isAllowSaveAsDefault() {
        return allowSaveAsDefault;
    }

    public void setAllowSaveAsDefault(boolean allowSaveAsDefault) {
        this.allowSaveAsDefault = allowSaveAsDefault;
    }

    public String getStockOptionLabel() {
        return stockOptionLabel;
    }

    public void setStockOptionLabel(String stockOptionLabel) {
        this.stockOptionLabel = stockOptionLabel;
    }

    public MTemplatesDraftRoot.Results.Draft getDraft() {
        return draft;
    }

    public void setDraft(MTemplatesDraftRoot.Results.Draft draft) {
        this.draft = draft;
    }

    public MTemplatesDraftRoot.Results.Default getmDefault() {
        return mDefault;
    }

    public void setmDefault(MTemplatesDraftRoot.Results.Default mDefault) {
        this.mDefault = mDefault;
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

    public ArrayList<Answers> getAnswers() {
        return answers;
    }

    /**
     * Returns null instead of an empty list when no option is selected, and also when answers is
     * null, because the exception is caught.
     */
    public ArrayList<Answers> getSelectAnswers() {
        ArrayList<Answers> answersArrayList = null;
        try {

            for (int i = 0; i < this.answers.size(); i++) {
                if (this.answers.get(i).isSelected) {
                    if (answersArrayList == null) {
                        answersArrayList = new ArrayList<>();
                    }
                    answersArrayList.add(this.answers.get(i));

                }

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return answersArrayList;
    }

    /**
     * Gives false when answers is null, since the exception from the loop is caught.
     */
    public boolean isAnswerHaveOther() {
        try {
            for (Answers answers : answers) {
                if(answers.isOther){
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

    /**
     * When nothing is selected getSelectAnswers returns null; the loop then throws, the exception
     * is caught and the result is false.
     */
    public boolean isOtherChoiceSelected() {
        try {
            for (Answers answers : getSelectAnswers()) {
                if(answers.isOther){
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }



    /**
     * Skips selected "Other" options and copies only their answer text. It returns null when every
     * selected option is "Other" or none is selected.
     */
    public ArrayList<BaseAnswers> getSelectBaseAnswers() {
        ArrayList<BaseAnswers> answersArrayList = null;
        try {

            for (int i = 0; i < this.answers.size(); i++) {
                if (this.answers.get(i).isSelected) {
                    if(!this.answers.get(i).isOther) {
                        if (answersArrayList == null) {
                            answersArrayList = new ArrayList<>();
                        }
                        BaseAnswers baseAnswers = new BaseAnswers();
                        baseAnswers.setAnswer(this.answers.get(i).getAnswer());
                        answersArrayList.add(baseAnswers);

                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return answersArrayList;
    }

    /**
     * Unlike getSelectBaseAnswers, this always returns a list, empty when none is selected, and it
     * keeps "Other" options. It also copies label, quantity and description along with the answer.
     */
    public ArrayList<BaseAnswers> getSelectTypSixnswers() {
        ArrayList<BaseAnswers> answersArrayList = new ArrayList<>();
        try {

            for (int i = 0; i < this.answers.size(); i++) {
                if (this.answers.get(i).isSelected) {
                    BaseAnswers baseAnswers = new BaseAnswers();
                    baseAnswers.setAnswer(this.answers.get(i).getAnswer());
                    baseAnswers.setLabel(this.answers.get(i).getLabel());
                    baseAnswers.setQuantity(this.answers.get(i).getQuantity());
                    baseAnswers.setStockOptionDescriptionLabel(this.answers.get(i).getStockOptionDescriptionLabel());
                    // A null or empty file is not copied, so the BaseAnswers keeps whatever file
                    // value it starts with.
                    if(this.answers.get(i).getFile() != null && !this.answers.get(i).getFile().equals("")) {
                        baseAnswers.setFile(this.answers.get(i).getFile());
                    }
                    answersArrayList.add(baseAnswers);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return answersArrayList;
    }

    /**
     * Copies filename and caption from every entry in files, with no selection filter. It returns
     * null when files is empty, and also when files is null because the exception is caught.
     */
    public ArrayList<Files> getSelectBaseFiles() {
        ArrayList<Files> answersArrayList=null;
        try {
            HashSet<String> itemSet = new HashSet<>();
            for(MTempImageCreate answers: files) {
                    if (answersArrayList == null) {
                        answersArrayList = new ArrayList<>();
                    }
                    Files baseAnswers = new Files();
                    baseAnswers.setFilename(answers.getFilename());
                    baseAnswers.setCaption(answers.getCaption());

                    answersArrayList.add(baseAnswers);

            }
            return answersArrayList;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return answersArrayList;
    }

    /**
     * Same as getSelectBaseFiles, but only filename is copied and caption is left unset.
     */
    public ArrayList<Files> getSelectBaseFilesSignature() {
        ArrayList<Files> answersArrayList=null;
        try {
            HashSet<String> itemSet = new HashSet<>();
            for(MTempImageCreate answers: files) {
                if (answersArrayList == null) {
                    answersArrayList = new ArrayList<>();
                }
                Files baseAnswers = new Files();
                baseAnswers.setFilename(answers.getFilename());
                answersArrayList.add(baseAnswers);

            }
            return answersArrayList;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return answersArrayList;
    }

    public void setAnswers(ArrayList<Answers> answers) {
        this.answers = answers;
    }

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

    public boolean isSubQuestion = false;
    public String section_id,section_title,section_description;
    public String questionTemplateSectionId;
    public boolean isSection=false;

    /**
     * Resets every section field so the question no longer counts as part of a section.
     */
    public void clearSection() {
        isSection = false;
        section_id = null;
        section_description = null;
        section_title = null;
    }

    public void clearSubQuestion() {
        isSubQuestion = false;
        subQuestion_qsId=null;
    }

    public void clearQuestion() {

    }



    @Override
    public String toString() {
        return "ClassPojo [updatedAt = " + updatedAt + ", _id = " + _id + ", createdAt = " + createdAt + ", questionTemplateSubQuestionId =  answers = " + answers + ", isDynamic = "   + ", question = " + question + ", type = " + type + ", questionTemplateCategoryId = " + questionTemplateCategoryId + "]";
    }

    /**
     * Mutates this.answers or this.answer in place from the draft and returns the answers list.
     * With no draft the list comes back untouched.
     */
    public ArrayList<Answers> getDraftSelectdAnswers() {
        if (getDraft()!=null) {

            // Marks only the option whose text equals the draft answer and clears every other one,
            // so calling this again replaces any earlier selection.
            if (this.type == 1) {
                if(getDraft().getAnswer()!=null) {
                    for (Answers answers : this.answers) {
                        if (answers.getAnswer().equals(getDraft().getAnswer())) {
                            answers.isSelected = true;
                        } else {
                            answers.isSelected = false;
                        }
                    }
                }
            }
            // Copies the draft answer as is; unlike types 0, 8 and 9 there is no default fallback.
            if (this.type == 5) {
                this.answer = getDraft().getAnswer();
            }
            if (this.type == 0||this.type == 8||this.type == 9) {
                this.answer = getDraft().getAnswer();
                // A null or empty draft answer falls back to the default answer when a default
                // exists.
                if(this.answer == null || this.answer.equals("")){
                    if(getmDefault()!=null &&getmDefault().getAnswer()!=null)
                    {
                        this.answer = getmDefault().getAnswer();                    }

                }
            }
            if (this.type == 2&&getDraft().getAnswers()!=null) {

                // Both sides become strings through ""+, so a null answer compares as the text
                // "null". Options are only ever set to selected here, never cleared.
                ArrayList<String> draftData=new ArrayList<>();
                ArrayList<String> currentData=new ArrayList<>();
                for (int i = 0; i < getDraft().getAnswers().size(); i++) {
                    draftData.add(""+getDraft().getAnswers().get(i).getAnswer());
                }
                for (int i = 0; i < this.answers.size(); i++) {
                    currentData.add(""+this.answers.get(i).getAnswer());
                }
                for (int j = 0; j <draftData.size(); j++) {
                    for (int k = 0; k <currentData.size(); k++) {
                        if(draftData.get(j).equals(currentData.get(k))) {
                            // Example: draft answers "A" and "C" against options "A", "B" and "C"
                            // select indices 0 and 2 and leave index 1 unchanged.
                            this.answers.get(k).isSelected = true;
                        }
                    }
                }

            }
            // Matches the same way as type 2, and also copies the draft entry's stock details onto
            // each matched option.
            if (this.type == 6&&getDraft().getAnswers()!=null) {
                ArrayList<String> draftData=new ArrayList<>();
                ArrayList<String> currentData=new ArrayList<>();
                for (int i = 0; i < getDraft().getAnswers().size(); i++) {
                    draftData.add(""+getDraft().getAnswers().get(i).getAnswer());
                }
                for (int i = 0; i < this.answers.size(); i++) {
                    currentData.add(""+this.answers.get(i).getAnswer());
                }
                for (int j = 0; j <draftData.size(); j++) {
                    for (int k = 0; k <currentData.size(); k++) {
                        if(draftData.get(j).equals(currentData.get(k))) {
                            Log.w("qwertyuiop"+draft.getAnswers().get(j).getAnswer());
                            Log.w("qwertyuiop"+draft.getAnswers().get(j).getLabel());
                            Log.w("qwertyuiop"+draft.getAnswers().get(j).getQuantity());
                            Log.w("qwertyuiop"+draft.getAnswers().get(j).getStockOptionDescriptionLabel());
                            Log.w("qwertyuiop"+draft.getAnswers().get(j).getStockOptionLabel());
                            this.answers.get(k).isSelected = true;
                            // Label, quantity and description come from the matching draft entry.
                            // stockOptionLabel is only logged above and never copied.
                            this.answers.get(k).setLabel(getDraft().getAnswers().get(j).getLabel());
                            this.answers.get(k).setQuantity(getDraft().getAnswers().get(j).getQuantity());
                            this.answers.get(k).setStockOptionDescriptionLabel(getDraft().getAnswers().get(j).getStockOptionDescriptionLabel());
                        }
                    }
                }
            }
        }
        return this.answers;
    }

    /**
     * When a draft exists, overwrites files with the draft's files, even if that value is null;
     * without a draft the current files are returned.
     */
    public ArrayList<MTempImageCreate> getDraftFiles() {
            if (draft !=null) {
                files = draft.getFiles();
            }
        return files;
    }

}
