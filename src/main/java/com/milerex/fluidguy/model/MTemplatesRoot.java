package com.milerex.fluidguy.model;

import com.milerex.fluidguy.model.template.Answers;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Template questions as the server returns them; Template keeps each question's default, draft and
 * submitted answer.
 */
public class MTemplatesRoot {

    public static class Results implements Serializable {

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
