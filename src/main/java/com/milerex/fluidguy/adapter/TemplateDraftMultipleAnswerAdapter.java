/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.milerex.fluidguy.adapter;

public class TemplateDraftMultipleAnswerAdapter {
}
