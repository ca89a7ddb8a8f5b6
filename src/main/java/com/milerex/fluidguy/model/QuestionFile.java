package com.milerex.fluidguy.model;

import java.io.Serializable;

/**
 * A file attached to a template question, listed in Template's questionFiles.
 */
public class QuestionFile implements Serializable {
}
