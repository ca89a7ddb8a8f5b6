package com.milerex.fluidguy.interfaces;

/**
 * Listener for TemplateFragment
 */
public interface TemplateFragmentListner {
    /**
     * Asks the template fragment's listener to reload its list.
     */
    void onListRefresh();
}
