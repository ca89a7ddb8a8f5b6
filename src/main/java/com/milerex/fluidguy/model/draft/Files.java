package com.milerex.fluidguy.model.draft;

/**
 * A file of a draft answer as posted back: the same shape as postTemplate.Files.
 */
public class Files extends com.milerex.fluidguy.model.postTemplate.Files {
}
