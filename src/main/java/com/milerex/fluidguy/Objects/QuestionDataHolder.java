/*
 * Keeps one question being composed in static fields shared by every caller in the process, plus a
 * set-aside pending copy, video bytes and an image. Callers move the current question aside with
 * addExistingToPending, test hasPending, and bring it back with restorePending.
 */
package com.milerex.fluidguy.Objects;

import android.graphics.Bitmap;

import com.milerex.fluidguy.model.QuestionCreateInput;

public class QuestionDataHolder {

    private static QuestionCreateInput questionCreateInput;
    private static Type questionType;
    private static QuestionCreateInput pendingInput;
    private static Type pendingType;
    private static byte[] videoData;

    private static Bitmap imageData;
    public enum Type {
        IMAGE,
        TEXT,
        VIDEO,
        TEMPLATE,
        QUESTION_TEMPLATE,INSTRUCTION,INSTRUCTION_NO_SUBMISSION
    }

    /**
     * Creates an empty input on first use or after reset, so it never returns null.
     */
    public static QuestionCreateInput getQuestionCreateInput() {
        if (questionCreateInput == null) {
            questionCreateInput = new QuestionCreateInput();
        }
        return questionCreateInput;
    }

    public static byte[] getVideoData() {
        return videoData;
    }

    public static void setVideoData(byte[] videoData) {
        QuestionDataHolder.videoData = videoData;
    }

    public static void setQuestionCreateInput(QuestionCreateInput questionCreateInput) {
        QuestionDataHolder.questionCreateInput = questionCreateInput;
    }

    public static Type getQuestionType() {
        return questionType;
    }

    public static void setQuestionType(Type questionType) {
        QuestionDataHolder.questionType = questionType;
    }

    /**
     * Moves the current question and type into the pending slots, overwriting any earlier pending
     * pair, then clears the current ones.
     */
    public static void addExistingToPending() {
        pendingInput = questionCreateInput;
        pendingType = questionType;
        questionCreateInput = null;
        questionType = null;
    }

    public static Bitmap getImageData() {
        return imageData;
    }

    public static void setImageData(Bitmap imageData) {
        QuestionDataHolder.imageData = imageData;
    }

    public static boolean hasPending() {
        return pendingInput != null;
    }

    /**
     * Copies back without clearing the pending slots, so hasPending stays true afterward.
     */
    public static void restorePending() {
        questionCreateInput = pendingInput;
        questionType = pendingType;
    }

    /**
     * Clears only the current question and type; the pending pair, video bytes and image are kept.
     */
    public static void reset() {
        questionCreateInput = null;
        questionType = null;
    }

    public static QuestionCreateInput getPendingInput() {
        return pendingInput;
    }

    public static Type getPendingType() {
        return pendingType;
    }
}
