package com.milerex.fluidguy.Objects;

import com.milerex.fluidguy.model.Annotations;

/**
 * An annotation in QuestionSub's list: the app's model.Annotations (comment, position, author, time).
 */
public class Annotation extends Annotations {
}
