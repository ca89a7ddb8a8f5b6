/*
 * Declares two callbacks for implementers: onDone receives a SuccesMessage and onDelete receives
 * an ErrorMessage.
 */
package com.milerex.fluidguy.interfaces;

import com.milerex.fluidguy.model.ErrorMessage;
import com.milerex.fluidguy.model.SuccesMessage;

public interface DocumentFavClickListner {

    public void onDone(SuccesMessage successMessage);

    public void onDelete(ErrorMessage errorMessage);
}
