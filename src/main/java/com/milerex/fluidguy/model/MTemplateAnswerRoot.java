package com.milerex.fluidguy.model;

import com.milerex.fluidguy.model.template.Answers;

import java.util.ArrayList;

/**
 * A submitted template as the server returns it: its answered questions, by section when it has sections.
 */
public class MTemplateAnswerRoot {

    /**
     * Used when the template has sections; questionTemplateAnswer holds the answers otherwise.
     */
    public ArrayList<QuestionTemplateSection> questionTemplateSection;
    public ArrayList<Results> questionTemplateAnswer;

    /** A section of the submitted template with its answered questions. */
    public static class QuestionTemplateSection {
        public String _id;
        public String title;
        public String description;
        private ArrayList<Results> questionTemplate;

        public ArrayList<Results> getQuestionTemplate() {
            return questionTemplate;
        }
    }

    /** One answered question: the text answer or the chosen answers, its files and sub-questions. */
    public static class Results {
        private String _id;
        private String question;
        public int type;
        public int questiontype;
        public int order;
        public String answer;
        private ArrayList<Answers> answers;
        /**
         * The raw files; getFiles maps them to name, caption and thumbnail.
         */
        public ArrayList<MediaFile> files;
        public String questionTemplateSectionId;
        /**
         * Sub-questions have the same shape, so they can nest further.
         */
        public ArrayList<Results> subQuestions;
        private String createdAt;
        private String updatedAt;

        public String get_id() {
            return _id;
        }

        public String getQuestion() {
            return question;
        }

        public ArrayList<Answers> getAnswers() {
            return answers;
        }

        /** The files as name, caption and thumbnail; null when there are none. */
        public ArrayList<Files> getFiles() {
            if (files == null) return null;
            ArrayList<Files> list = new ArrayList<>();
            // A new list on every call, so changing it does not change files.
            for (MediaFile f : files) list.add(new Files(f.filename, f.caption, f.getThumbnail()));
            return list;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }
    }

    /** One file of an answer. */
    public static class Files {
        public final String filename;
        public final String caption;
        public final String thumbnail;

        public Files(String filename, String caption, String thumbnail) {
            this.filename = filename;
            this.caption = caption;
            this.thumbnail = thumbnail;
        }
    }
}
