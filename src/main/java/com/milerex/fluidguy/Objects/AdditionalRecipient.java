package com.milerex.fluidguy.Objects;

import java.io.Serializable;

/**
 * An extra recipient a question is shared with, listed in QuestionDetailResponse.Results.
 */
public class AdditionalRecipient implements Serializable {
}
