/*
 * Shows the document library screen by inflating its layout as a platform Fragment, with no other
 * logic.
 */
package com.milerex.fluidguy;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DocumentLibrary extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_documentlibrary, null);
    }
}
