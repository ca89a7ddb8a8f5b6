package com.milerex.fluidguy.model;

/**
 * The "data" part of a chat file upload (classes/chatfiles), sent as JSON beside the file; its
 * fields come with the screens that fill it.
 */
public class PostNDoc {
}
