package com.milerex.fluidguy.model;

import com.milerex.fluidguy.model.template.Answers;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Template questions as the server returns them; Template keeps each question's default, draft and
 * submitted answer.
 */
public class MTemplatesRoot {

    private ArrayList<Results> questionTemplate;
    private ArrayList<QuestionTemplateSection> questionTemplateSection;
    private ArrayList<Results> subQuestionTemplate;

    /** The template's questions when it has no sections. */
    public ArrayList<Results> getQuestionTemplate() {
        return questionTemplate;
    }

    public ArrayList<QuestionTemplateSection> getQuestionTemplateSection() {
        return questionTemplateSection;
    }

    /** The sub-questions of one choice (questionTemplate/getSubQuestions). */
    public ArrayList<Results> getSubQuestionTemplate() {
        return subQuestionTemplate;
    }

    /** A titled section of a template and its questions. */
    public static class QuestionTemplateSection implements Serializable {
        private String _id;
        private String title;
        private String description;
        private ArrayList<Results> questionTemplate;

        public String get_id() {
            return _id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public ArrayList<Results> getQuestionTemplate() {
            return questionTemplate;
        }
    }

    /**
     * One question: its type (0 text, 1 single choice, 2 multiple choice, 3 images, ...), choices,
     * the saved default and draft answers, and for a sub-question its number.
     */
    public static class Results implements Serializable {
        /**
         * Results is Serializable, so every field type it holds must be too, or writing it throws
         * NotSerializableException.
         */
        private String _id;
        private String question;
        private int type;
        /** 1 for an instruction text (text) instead of a question. */
        public int questiontype;
        public String text;
        /**
         * The answer being given now; mDefault and mDraft keep the saved ones.
         */
        public String answer;
        public ArrayList<Answers> answers;
        public ArrayList<MediaFile> files;
        /**
         * Declared as List, but it must hold a Serializable list for the question to serialize;
         * Gson fills it with an ArrayList.
         */
        private List<QuestionFile> questionFiles;
        public boolean enableOtherOption;
        /**
         * Gson maps by field name, so the JSON key is isAnswerMandatory, whatever the getter is
         * called.
         */
        private boolean isAnswerMandatory;
        private boolean allowSaveAsDefault;
        private String questionTemplateCategoryId;
        private String questionTemplateId;
        public String questionTemplateSectionId;
        /**
         * Kept as text, so it sorts as a string: "10" comes before "2".
         */
        private String subQuestionNumber;
        private String createdAt;
        private String updatedAt;
        /**
         * The JSON key "default" is a Java keyword, so it needs a mapped field name.
         */
        @SerializedName("default")
        private Default mDefault;
        @SerializedName("draft")
        private Draft mDraft;
        /**
         * These are public and not transient, so Gson reads and writes them too whenever the JSON
         * has these names.
         */
        public boolean isSubQuestion;
        public String subQuestion_qsId;
        public String qsnumber;

        public String get_id() {
            return _id;
        }

        public String getQuestion() {
            return question;
        }

        public int getType() {
            return type;
        }

        public ArrayList<Answers> getAnswers() {
            return answers;
        }

        public List<QuestionFile> getQuestionFiles() {
            return questionFiles;
        }

        public boolean isAnswerMandatory() {
            return isAnswerMandatory;
        }

        public boolean isAllowSaveAsDefault() {
            return allowSaveAsDefault;
        }

        public String getQuestionTemplateCategoryId() {
            return questionTemplateCategoryId;
        }

        public void setQuestionTemplateCategoryId(String questionTemplateCategoryId) {
            this.questionTemplateCategoryId = questionTemplateCategoryId;
        }

        public String getQuestionTemplateId() {
            return questionTemplateId;
        }

        public String getSubQuestionNumber() {
            return subQuestionNumber;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public Default getmDefault() {
            return mDefault;
        }

        public Draft getmDraft() {
            return mDraft;
        }

        /**
         * The saved default answer of a question.
         */
        public static class Default implements Serializable {
            private String answer;
            private ArrayList<Answers> answers;

            public String getAnswer() {
                return answer;
            }

            public ArrayList<Answers> getAnswers() {
                return answers;
            }
        }

        /**
         * The draft answer of a question, with its files.
         */
        public static class Draft implements Serializable {
            private String answer;
            private ArrayList<Answers> answers;
            private ArrayList<MediaFile> files;

            public String getAnswer() {
                return answer;
            }

            public ArrayList<Answers> getAnswers() {
                return answers;
            }

            public ArrayList<MediaFile> getFiles() {
                return files;
            }
        }

        /**
         * The submitted answer of a question, with its files: the same shape as a draft.
         */
        public static class SubmittedAnswer extends Draft {
        }
    }
}
