/*
 * Lists language codes as selectable rows, each showing a flag, an English name, a localized name
 * and a checkmark for the selected code. Selection lives in isSelected, a Boolean list parallel to
 * languages and filled with false by the constructor; setSelected writes it, while getSelected and
 * binding read it. Tapping a row marks it selected, switches the default locale and the resource
 * configuration to that code, saves the code through PrefManager, and then starts HomeActivity.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.DeviceFitTextView;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.activity.HomeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageHolder> {

    private final Context context;
    private final List<String> languages;
    /**
     * Same length as languages and built once, so languages must not grow after construction or
     * isSelected.get in binding goes out of range.
     */
    private ArrayList<Boolean> isSelected;

    public LanguageAdapter(Context context, List<String> languages) {
        this.context = context;
        this.languages = languages;
        isSelected=new ArrayList<>();
        for (int i = 0; i <languages.size() ; i++) {
            isSelected.add(false);
        }
    }

    /**
     * Returns the first selected code as stored in languages, or null when none is selected; with
     * languages [en, ja] after setSelected("EN"), it returns "en".
     */
    public String getSelected(){
        for (int i = 0; i <isSelected.size() ; i++) {
            if(isSelected.get(i)){
                return languages.get(i);
            }
        }
        return null;
    }

    /**
     * Every code equal to lan ignoring case becomes true and all others false, so an earlier
     * choice is cleared; a lan matching no code clears every row.
     */
    public void setSelected(String lan){
        for (int i = 0; i <languages.size() ; i++) {
            if(languages.get(i).equalsIgnoreCase(lan)){
                isSelected.set(i,true);
            }else {
                isSelected.set(i,false);
            }
        }
    }

    @NonNull
    @Override
    public LanguageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with false applies the parent's layout params without attaching the
        // view, which RecyclerView attaches itself.
        Context context=parent.getContext();
        LayoutInflater layoutInflater=LayoutInflater.from(context);
        View recyclerItem=layoutInflater.inflate(R.layout.recycler_item_language,parent,false);
        LanguageHolder languageHolder=new LanguageHolder(recyclerItem);
        return languageHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageHolder holder, final int position) {

        // Only en, ja, pl, fr, de, es and it are recognized, matched ignoring case; for any other
        // code no view is set, so a recycled row keeps its earlier contents.
        if(languages.get(position).equalsIgnoreCase("en")){

            holder.img_flag.setImageDrawable(context.getResources().getDrawable(R.drawable.english_flag));

            // Visibility is set in both cases so a recycled holder does not keep a checkmark from
            // another row.
            if(isSelected.get(position)){
                holder.img_lang_selected.setVisibility(View.VISIBLE);
            }else {
                holder.img_lang_selected.setVisibility(View.GONE);
            }
            holder.text_language_en.setText("English");
            // text_language_en is a fixed literal while text_language is read from the current
            // resources, so only the second name changes with the app's locale.
            holder.text_language.setText(context.getResources().getString(R.string.english));

        }else if(languages.get(position).equalsIgnoreCase("ja")){

            holder.img_flag.setImageDrawable(context.getResources().getDrawable(R.drawable.japan));

            if(isSelected.get(position)){
                holder.img_lang_selected.setVisibility(View.VISIBLE);
            }else {
                holder.img_lang_selected.setVisibility(View.GONE);
            }
            holder.text_language_en.setText("Japanese");
            holder.text_language.setText(context.getResources().getString(R.string.japanese));

        }else if(languages.get(position).equalsIgnoreCase("pl")){

            holder.img_flag.setImageDrawable(context.getResources().getDrawable(R.drawable.poland));

            if(isSelected.get(position)){
                holder.img_lang_selected.setVisibility(View.VISIBLE);
            }else {
                holder.img_lang_selected.setVisibility(View.GONE);
            }
            holder.text_language_en.setText("Polish");
            holder.text_language.setText(context.getResources().getString(R.string.polish));
        }else if(languages.get(position).equalsIgnoreCase("fr")){

            holder.img_flag.setImageDrawable(context.getResources().getDrawable(R.drawable.france));

            if(isSelected.get(position)){
                holder.img_lang_selected.setVisibility(View.VISIBLE);
            }else {
                holder.img_lang_selected.setVisibility(View.GONE);
            }
            holder.text_language_en.setText("French");
            holder.text_language.setText(context.getResources().getString(R.string.french));
        }else if(languages.get(position).equalsIgnoreCase("de")){

            holder.img_flag.setImageDrawable(context.getResources().getDrawable(R.drawable.germany));

            if(isSelected.get(position)){
                holder.img_lang_selected.setVisibility(View.VISIBLE);
            }else {
                holder.img_lang_selected.setVisibility(View.GONE);
            }
            holder.text_language_en.setText("German");
            holder.text_language.setText(context.getResources().getString(R.string.german));
        }else if(languages.get(position).equalsIgnoreCase("es")){

            holder.img_flag.setImageDrawable(context.getResources().getDrawable(R.drawable.spain));

            if(isSelected.get(position)){
                holder.img_lang_selected.setVisibility(View.VISIBLE);
            }else {
                holder.img_lang_selected.setVisibility(View.GONE);
            }
            holder.text_language_en.setText("Spanish");
            holder.text_language.setText(context.getResources().getString(R.string.spanish));
        }else if(languages.get(position).equalsIgnoreCase("it")){

            holder.img_flag.setImageDrawable(context.getResources().getDrawable(R.drawable.italy));

            if(isSelected.get(position)){
                holder.img_lang_selected.setVisibility(View.VISIBLE);
            }else {
                holder.img_lang_selected.setVisibility(View.GONE);
            }
            holder.text_language_en.setText("Italian");
            holder.text_language.setText(context.getResources().getString(R.string.italian));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flags change here; the visible checkmarks follow on a later bind.
                setSelected(languages.get(position));
                String language = languages.get(position);
                // The Locale is built from the code alone, such as "fr", with no country. It
                // becomes the JVM default and the only field set on a fresh Configuration, which
                // updateConfiguration applies to this context's resources.
                final Locale locale = new Locale(language);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                context.getResources().updateConfiguration(config,
                        context.getResources().getDisplayMetrics());

                // The code is saved before HomeActivity starts, so the stored preference already
                // holds the new choice when that screen launches.
                PrefManager.getInstance(context).saveLanguagePref(languages.get(position));
                Intent activityIntent = new Intent(context, HomeActivity.class);
                // NO_ANIMATION suppresses the window transition for this start.
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(activityIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public static class LanguageHolder extends RecyclerView.ViewHolder {
        private final ImageView img_flag,img_lang_selected;
        private final DeviceFitTextView text_language,text_language_en;

        public LanguageHolder(@NonNull View itemView) {
            super(itemView);
            img_flag=itemView.findViewById(R.id.img_flag);
            img_lang_selected=itemView.findViewById(R.id.img_lang_selected);
            text_language=itemView.findViewById(R.id.text_language);
            text_language_en=itemView.findViewById(R.id.text_language_en);
        }
    }
}
