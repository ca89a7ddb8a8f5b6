package com.milerex.fluidguy.model.draft;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Draft template questions as the server returns them.
 */
public class MTemplatesDraftRoot {

    /**
     * One question of a draft, with its choices, saved default and draft answer. Serializable, since
     * draft.Answers holds a list of them.
     */
    public static class Results implements Serializable {
        private String _id;
        private String question;
        /**
         * Gson maps the "type" key here by field name.
         */
        private int type;
        /** 1 for an instruction text (text) instead of a question. */
        public int questiontype;
        public String text;
        public String answer;
        /**
         * Answers here resolves to draft.Answers, the class in this package.
         */
        private ArrayList<Answers> answers;
        /**
         * The bitmaps in these files are transient, so a parse fills only their caption and
         * filename.
         */
        public ArrayList<MTempImageCreate> files;
        public boolean enableOtherOption;
        /**
         * This is an is-prefixed field: Gson reads the key "isAnswerMandatory", not
         * "answerMandatory".
         */
        private boolean isAnswerMandatory;
        private boolean allowSaveAsDefault;
        /**
         * default is a Java keyword, so the "default" key is mapped to mDefault.
         */
        @SerializedName("default")
        private Default mDefault;
        /**
         * Null when the reply has no draft key.
         */
        private Draft draft;
        /**
         * Public fields that the reply does not carry stay false or null after a parse.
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

        public boolean isAnswerMandatory() {
            return isAnswerMandatory;
        }

        public boolean isAllowSaveAsDefault() {
            return allowSaveAsDefault;
        }

        public Default getmDefault() {
            return mDefault;
        }

        public Draft getDraft() {
            return draft;
        }

        /** The saved default answer of a question. */
        public static class Default implements Serializable {
            /**
             * The answer text saved as the default for this question.
             */
            private String answer;

            public String getAnswer() {
                return answer;
            }
        }

        /** The draft answer of a question, with its files. */
        public static class Draft implements Serializable {
            /**
             * The draft's own answer text, beside the chosen answers and files below.
             */
            private String answer;
            private ArrayList<Answers> answers;
            private ArrayList<MTempImageCreate> files;

            public String getAnswer() {
                return answer;
            }

            public ArrayList<Answers> getAnswers() {
                return answers;
            }

            public ArrayList<MTempImageCreate> getFiles() {
                return files;
            }
        }
    }
}
