package com.milerex.fluidguy.Objects;

/**
 * The user nested in QuestionSub: the app's model.User.
 */
public class User extends com.milerex.fluidguy.model.User {
}
