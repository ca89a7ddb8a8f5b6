package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.viewpager.widget.PagerAdapter;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitImageView;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.FlexLayout;
import com.milerex.fluidguy.model.CompanyData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * ViewPager adapter with one page per CompanyData entry, showing the company name.
 */
public class DashboardAdapter extends PagerAdapter {
    ArrayList<CompanyData> companyList = new ArrayList<>();
    String[] mtext;
    Context mContext;
    LayoutInflater mLayoutInflater;

    public DashboardAdapter(Context context, ArrayList<CompanyData> list) {
        this.mContext = context;
        this.mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.companyList = list;
    }

    @Override
    public int getCount() {
        return companyList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Casting to FlexLayout assumes list_item_dashboard has a FlexLayout root; any other root
        // throws.
        return view == ((FlexLayout) object);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View itemView = mLayoutInflater.inflate(R.layout.list_item_dashboard, container, false);
        CompanyData companyData = getCompany(position);

        // getCompany never returns null, so this branch always runs. A position past the end adds
        // a page built from a blank CompanyData.
        if (companyData != null) {

            DeviceFitImageView logo_dimv = (DeviceFitImageView) itemView.findViewById(R.id.logo_dimv);
            DeviceFitTextView cname_dtxv = (DeviceFitTextView) itemView.findViewById(R.id.cname_dtxv);

            cname_dtxv.setText(defString(companyData.getName()));

            // Added only inside this branch; the view is returned either way, so isViewFromObject
            // and destroyItem expect the same object.
            container.addView(itemView);
        }
        return itemView;
    }

    /**
     * Returns a company object for given index
     * @param position
     * @return
     */
    public CompanyData getCompany(int position) {
        CompanyData data = new CompanyData();
        // Falls back to a new empty CompanyData rather than null; negative positions are not
        // guarded.
        return (this.companyList.size() > position) ? this.companyList.get(position) : data;
    }

    /**
     * Destroys view
     * @param container
     * @param position
     * @param object
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Relies on the same FlexLayout root cast as isViewFromObject.
        container.removeView((FlexLayout)object);
    }


    /**
     * Returns true if sting is valid
     * @param value
     * @return
     */
    public Boolean isValid(String value) {
        return (value != null) ?   ! value.trim().equalsIgnoreCase("")  : false;
    }


    /**
     * Returns true if date is valid
     * @param value
     * @return
     */
    public Boolean isValid(Date value) {
        return (value != null) ?  true  : false;
    }


    /**
     * Returns true if list is valid
     * @param listObject
     * @return
     */
    public Boolean isValid(List listObject) {
        return (listObject != null) ? (listObject.size() > 0) : false;
    }


    /**
     *Returns true if object is valid
     * @param objectArg
     * @return
     */
    public Boolean isValid(Object objectArg) {
        return (objectArg != null);
    }


    /**
     * Returns default string if text is invalid
     * @param editText
     * @param valDefault
     * @return
     */
    public String defString(EditText editText,String valDefault) {
        return (editText != null ) ? (isValid(""+editText.getText()) ? (""+editText.getText()) : valDefault) : valDefault;
    }


    /**
     * Rerturns empty string it text is invalid
     * @param editText
     * @return
     */
    public String defString(EditText editText) {
        return (editText != null ) ? (isValid(""+editText.getText()) ? (""+editText.getText()) : "") : "";
    }


    /**
     * Returns default string if value is invalid
     * @param value
     * @return
     */
    public String defString(String value, String valDefault) {
        return (isValid(value)) ? value : valDefault;
    }


    /**
     * Returns empty string if input is null
     * @param value
     * @return
     */
    public String defString(String value) {
        return (value != null) ? value : "";
    }



    /**
     * Not used by instantiateItem, which looks up its views directly.
     */
    public class ViewHolder {

        private DeviceFitImageView logo_dimv;
        private DeviceFitTextView cname_dtxv;

        public ViewHolder(View view) {
            this.logo_dimv = (DeviceFitImageView) view.findViewById(R.id.logo_dimv);
            this.cname_dtxv = (DeviceFitTextView) view.findViewById(R.id.cname_dtxv);
        }


    }

}
