/*
 * Holds one posted question with its single answer, answer choices, files and nested
 * sub-questions. Sub-questions are QuestionTemplate objects themselves, so addSubQuestion can
 * build a tree of any depth. The answers and subQuestions lists start null and are created by the
 * first add call.
 */
package com.milerex.fluidguy.model.postTemplate;

import java.util.ArrayList;

public class QuestionTemplate
{
    public String  questionTemplateSubQuestionId;

    public String getQuestionTemplateId() {
        return questionTemplateId;
    }

    public void setQuestionTemplateId(String questionTemplateId) {
        this.questionTemplateId = questionTemplateId;
    }

    public String questionTemplateId;
    public String questionTemplateSectionId;

    public String getAnswer() {
        return answer;
    }

    /**
     * A null input is stored as the empty string, so getAnswer returns null only if setAnswer was
     * never called; any other value goes through string concatenation.
     */
    public void setAnswer(String ans) {
        if (ans==null){
            this.answer = "";
        }else {
            this.answer = ""+ans;
        }
    }

    private String answer;

    public void setAnswers(ArrayList<BaseAnswers> answers) {
        this.answers = answers;
    }

    /**
     * Creates the list on first use, so after one call getAnswers no longer returns null; each
     * string is wrapped in a new BaseAnswers.
     */
    public void addAnswers(String answer) {
        if (this.answers == null)
            answers = new ArrayList<>();

        answers.add(new BaseAnswers(answer));

    }

    public ArrayList<BaseAnswers> getAnswers() {
        return answers;
    }

    private ArrayList<BaseAnswers> answers = null ;

    private String  question;

    public void setFiles(ArrayList<Files> files) {
        this.files = files;
    }

    /**
     * Written by setFiles; no getter for it appears in this class.
     */
    private ArrayList<Files> files = null ;

    public int type;


    public String getQuestion ()
    {
        return question;
    }

    public void setQuestion (String question)
    {
        this.question = question;
    }


    private ArrayList<QuestionTemplate> subQuestions;


    private String subQuestion_qsId;

    public ArrayList<QuestionTemplate> getSubQuestions() {
        return subQuestions;
    }

    public void setSubQuestions(ArrayList<QuestionTemplate> questionTemplateList) {
        this.subQuestions = questionTemplateList;
    }

    /**
     * The same lazy creation as addAnswers; adding one instance twice stores it twice.
     */
    public void addSubQuestion(QuestionTemplate single) {
        if (subQuestions == null)
            subQuestions = new ArrayList<>();

        subQuestions.add(single);
    }

    public String getSubQuestion_qsId() {
        return subQuestion_qsId;
    }

    public void setSubQuestion_qsId(String subQuestion_qsId) {
        this.subQuestion_qsId = subQuestion_qsId;
    }

    @Override
    public String toString()
    {
        return "ClassPojo";
    }
}
