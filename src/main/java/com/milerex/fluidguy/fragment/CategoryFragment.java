/*
 * Shows the company's categories as radio buttons and lets the user pick one before confirming.
 * The buttons come from the category list of the first entry in the shared NetworkService.company,
 * and the checked button's text is kept in _category. Done sends registerRequestWeb only after a
 * category is picked, and a successful NotifyEvent delivered through the Otto @Subscribe rebuilds
 * the buttons.
 */
package com.milerex.fluidguy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.enums.BaseFragment;
import com.milerex.fluidguy.event.NotifyEvent;
import com.milerex.fluidguy.model.Company;
import com.milerex.fluidguy.service.NetworkService;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class CategoryFragment extends BaseFragment {

    private LinearLayout llradiobtn;
    private RadioButton rdbtn;
    private LinearLayout lldone;
    /**
     * Text of the last checked radio button; it stays unset until one is checked, which keeps Done
     * inactive.
     */
    private String _category;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_category, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lldone = (LinearLayout) view.findViewById(R.id.lldone);
        llradiobtn = (LinearLayout) view.findViewById(R.id.llradiobtn);
        setRadioBtns();
        setClicks();

    }

    private void setClicks() {
        lldone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValid(_category)) {
                    // Nothing is sent while no category has been chosen.
                    registerRequestWeb(register);
                }

            }
        });

    }

    public void setRadioBtns() {
        Company company = NetworkService.company;
        if (isValid(company) && isValid(company.getResultsList())) {
            // Old buttons are removed first so a rebuild does not duplicate them; when the company
            // data is invalid, the existing buttons stay.
            llradiobtn.removeAllViews();
            RadioGroup rg = new RadioGroup(getActivity());
            rg.setOrientation(RadioGroup.VERTICAL);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rg.setLayoutParams(params);

            // Only the first company result's categories are shown.
            ArrayList<String> catList = company.getResultsList().get(0).getCategorieList();
            if (isValid(catList)) {
                for (String cat : catList) {
                    rdbtn = new RadioButton(getActivity());
                    rdbtn.setButtonDrawable(R.drawable.custom_radio_button_selector);
                    rdbtn.setText(defString(cat));
                    rdbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            if (isChecked) {
                                // rdbtn is shared by every button, so it is reset to the button
                                // that fired before its text is read.
                                rdbtn = (RadioButton) compoundButton;
                                CharSequence txt = rdbtn.getText();
                                _category = txt.toString();
                            }
                        }
                    });
                    rg.addView(rdbtn);
                }
                llradiobtn.addView(rg);
            }
        }
    }

    @Override
    @Subscribe
    public void onNotifyEvent(NotifyEvent ne) {
        // A successful event means the company data may have changed, so the buttons are built
        // again from it.
        if (ne.isSuccess) {
            setRadioBtns();
        }
    }
}
