package com.milerex.fluidguy.activity;

import android.content.Intent;
import android.os.Bundle;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.fragment.TemplateInstructionList;
import com.milerex.fluidguy.model.MTemplateCategory;

import java.util.ArrayList;

/**
 * Host of the instruction templates: the list of instructions (TemplateInstructionList); the chosen one's
 * steps open in TemplatesActivity. An instruction handed in as "loadInstruction" opens straight away.
 */
public class InstructionsContainer extends TemplateBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructions_container);
        // Only on first creation; after recreation the list fragment is restored.
        if (savedInstanceState == null) {
            MTemplateCategory.Results instruction = (MTemplateCategory.Results) getIntent().getSerializableExtra("loadInstruction");
            if (instruction != null) {
                loadInstructions(instruction);
                // Finishes at once, so Back from the steps returns to whatever opened this host,
                // not to an empty list.
                finish();
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new TemplateInstructionList()).commit();
            }
        }
    }

    /** Opens the steps of one instruction template in TemplatesActivity, as a one-item template list. */
    public void loadInstructions(MTemplateCategory.Results instruction) {
        ArrayList<MTemplateCategory.Results> list = new ArrayList<>();
        list.add(instruction);
        // The list holds just this template; ArrayList makes it Serializable for the extra.
        startActivity(new Intent(this, TemplatesActivity.class).putExtra("category_list", list).putExtra("questionTemplate", false));
    }

    @Override
    void showImagePicker(boolean isCamera) {
        // Takes a photo when isCamera is set; otherwise it opens the gallery.
        if (isCamera) takePhoto();
        else chooseImageFromGallery();
    }
}
