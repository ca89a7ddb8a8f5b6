package com.milerex.fluidguy.model;

/**
 * A server reply parsed by GsonUtils; its fields come with the screens that read them.
 */
public class Vimeo {
}
