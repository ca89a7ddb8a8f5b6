/*
 * Describes one question in a draft template: its text, an answer string, a list of BaseAnswers,
 * files and nested sub-questions that use the same type. The section and template ids link the
 * question to its place in the template. The lists start null and the add methods create them when
 * first used.
 */
package com.milerex.fluidguy.model.draft;

import java.util.ArrayList;

public class QuestionTemplate {
    public String questionTemplateSubQuestionId;

    private String answer;

    private ArrayList<BaseAnswers> answers = null;

    private String question;

    public int type;

    private ArrayList<Files> files = null;

    private ArrayList<QuestionTemplate> subQuestions;

    public String questionTemplateSectionId;

    public String questionTemplateId;


    public ArrayList<QuestionTemplate> getSubQuestions() {
        return subQuestions;
    }

    public void setSubQuestions(ArrayList<QuestionTemplate> subQuestions) {
        this.subQuestions = subQuestions;
    }

    /**
     * Creates the list on the first call, so a question that never receives a sub-question keeps
     * subQuestions null.
     */
    public void addSubQuestion(QuestionTemplate questionTemplate) {
        if (subQuestions==null) {
            subQuestions = new ArrayList<>();
        }
        subQuestions.add(questionTemplate);
    }


    public String getQuestionTemplateId() {
        return questionTemplateId;
    }

    public void setQuestionTemplateId(String questionTemplateId) {
        this.questionTemplateId = questionTemplateId;
    }
    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAnswers(ArrayList<BaseAnswers> answers) {
        this.answers = answers;
    }

    /**
     * Wraps each string in a new BaseAnswers and creates the list on the first call, so an earlier
     * setAnswers(null) does not block adding.
     */
    public void addAnswers(String answer) {
        if (answers==null) {
            answers = new ArrayList<>();
        }
        answers.add(new BaseAnswers(answer));
    }

    public void setFiles(ArrayList<Files> files) {
        this.files = files;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }


    @Override
    public String toString() {
        return "ClassPojo";
    }
}
