/*
 * Presents a bottom sheet of recommendations grouped into sections for similar questions, library
 * items and instructions. onCreate takes three lists, an address and a count from the arguments.
 * onViewCreated builds one section row per non-empty list through createParentList and hands those
 * rows, plus the whole arguments bundle, to the multi-view-type adapter. The address prefills the
 * location field, and a positive count replaces the header text. createList flattens questions and
 * library items into typed rows with a heading before each group.
 */
package com.milerex.fluidguy.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.Utils.LogUtils;
import com.milerex.fluidguy.adapter.MultiViewTypeAdapterRecommendationParent;
import com.milerex.fluidguy.model.Library;
import com.milerex.fluidguy.model.MTemplateCategory;
import com.milerex.fluidguy.model.QuestionResponse;
import com.milerex.fluidguy.model.RecommendationModelList;
import com.milerex.fluidguy.model.RecommendationParent;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

public class RecommendationsSheet extends BottomSheetDialogFragment {

    private View closeDimv;
    private RecyclerView rv;
    private TextView top_dtxv;
    private ArrayList<QuestionResponse.Results> questionData;
    private ArrayList<Library> libraryData;
    private ArrayList<MTemplateCategory.Results> recomendationInstructions;
    private ArrayList<RecommendationModelList> dataList;
    private EditText location_edt;
    private String addressToChange;
    private int recommendationCount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createParentList calls size() on all three lists, so callers are expected to pass every
        // list, even if it is empty.
        if (getArguments() != null) {
            questionData = (ArrayList<QuestionResponse.Results>) getArguments().getSerializable("questionData");
            libraryData = (ArrayList<Library>) getArguments().getSerializable("libraryData");
            recomendationInstructions = (ArrayList<MTemplateCategory.Results>) getArguments().getSerializable("recomendationInstructions");
            addressToChange = getArguments().getString("addressToChange");
            // getInt defaults to 0 when the key is missing, which leaves the header text
            // unchanged.
            recommendationCount = getArguments().getInt("recommendationCount");
        }


    }

    // Section types: 20 = questions, 21 = library, 22 = instructions
    private ArrayList<RecommendationParent> createParentList() {
        // Sections always come in the order questions, library, instructions, and a section
        // appears only if its list is non-empty. For example, with 2 questions, 0 library items
        // and 1 instruction, the result holds sections 20 and 22.
        ArrayList<RecommendationParent> tempmodelList = new ArrayList<>();
        if (questionData.size() > 0) {
            RecommendationParent gap = new RecommendationParent(getContext(), 20);
            tempmodelList.add(gap);
        }
        if (libraryData.size() > 0) {
            RecommendationParent accounts = new RecommendationParent(getContext(), 21);
            tempmodelList.add(accounts);
        }
        if (recomendationInstructions.size() > 0) {
            RecommendationParent communications = new RecommendationParent(getContext(), 22);
            tempmodelList.add(communications);

        }
        return tempmodelList;
    }

    // Item types: 1 = heading, 2 = question item, 3 = library item, 5 = video, 7 = template
    private ArrayList<RecommendationModelList> createList(ArrayList<QuestionResponse.Results> list) {

        ArrayList<RecommendationModelList> tempmodelList = new ArrayList<>();
        // The question heading row is added only when there is at least one question.
        if (questionData.size() > 0) {
            tempmodelList.add(new RecommendationModelList(1, getString(R.string.SIMILAR_RESOLVED_QUESTIONS), R.drawable.recquestion));
        }
        for (int i = 0; i < questionData.size(); i++) {
            QuestionResponse.Results data = questionData.get(i);
            // Each question is checked in priority order: template, then file, then thumbnail,
            // then image, then video. Anything left reaches the final branch, because the
            // thumbnail is already known to be null there, and becomes a type 5 row with icon 0.
            if (data.isTemplate()) {
                tempmodelList.add(new RecommendationModelList(7, data.getTitle(), R.drawable.templateicon, data));
            } else if (data.getFile() != null) {
                // Formats are matched by exact string. Every format other than "pdf" gets the word
                // icon, including "doc" and unknown ones.
                switch (data.getFormat()) {
                    case "pdf":
                        tempmodelList.add(new RecommendationModelList(2, data.getTitle(), R.drawable.doc_pdf, data));
                        break;
                    case "doc":
                        tempmodelList.add(new RecommendationModelList(2, data.getTitle(), R.drawable.doc_word, data));
                        break;
                    default:
                        tempmodelList.add(new RecommendationModelList(2, data.getTitle(), R.drawable.doc_word, data));
                        break;
                }
            } else if (data.getThumbnail() != null) {
                // The thumbnail value itself is passed where the other rows pass a drawable id.
                tempmodelList.add(new RecommendationModelList(2, data.getTitle(), data.getThumbnail(), data));
            } else if (data.getImage() != null) {
                tempmodelList.add(new RecommendationModelList(2, data.getTitle(), data.getImage(), data));
            } else if (data.getVideo() != null) {
                tempmodelList.add(new RecommendationModelList(5, data.getTitle(), 0, data));
            } else if (data.getThumbnail() == null) {
                tempmodelList.add(new RecommendationModelList(5, data.getTitle(), 0, data));
            }
        }
        if (libraryData.size() > 0) {

            tempmodelList.add(new RecommendationModelList(1, getString(R.string.LIBRARY), R.drawable.reclibrary));

        }
        for (int i = 0; i < libraryData.size(); i++) {
            Library data = libraryData.get(i);
            // Logs the type of each library item at debug level.
            LogUtils.LOGD("recsheet51", " lib =" + data.getType());

            // Library types are compared exactly and case-sensitively. Any unmatched type falls
            // back to the generic document icon, the same icon as "text".
            if (data.getType().equals("text")) {
                tempmodelList.add(new RecommendationModelList(3, data.getTitle(), R.drawable.recdoc, data));

            } else if (data.getType().equals("jpg")) {
                tempmodelList.add(new RecommendationModelList(3, data.getTitle(), R.drawable.recimg, data));


            } else if (data.getType().equals("doc")) {
                tempmodelList.add(new RecommendationModelList(3, data.getTitle(), R.drawable.doc_doc, data));

            } else if (data.getType().equals("pdf")) {
                tempmodelList.add(new RecommendationModelList(3, data.getTitle(), R.drawable.doc_pdf, data));


            } else if (data.getType().equals("com/images")) {
                tempmodelList.add(new RecommendationModelList(3, data.getTitle(), R.drawable.recimg, data));

            } else if (data.getType().equals("video")) {
                tempmodelList.add(new RecommendationModelList(3, data.getTitle(), R.drawable.recvideo, data));

            } else {
                tempmodelList.add(new RecommendationModelList(3, data.getTitle(), R.drawable.recdoc, data));

            }
        }

        return tempmodelList;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alert_recommendation_alllist, null);
        closeDimv = view.findViewById(R.id.close_dimv);
        top_dtxv = view.findViewById(R.id.top_dtxv);
        rv = view.findViewById(R.id.recommendationlist_recyclerview);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        location_edt =  view.findViewById(R.id.location_edt);
        closeDimv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet removes itself only if it is found under its class simple name. The
                // caller must therefore show it with that tag, or the close button does nothing.
                if (getActivity().getSupportFragmentManager().findFragmentByTag(RecommendationsSheet.class.getSimpleName()) != null) {
                    getActivity().getSupportFragmentManager().beginTransaction().remove(RecommendationsSheet.this).commit();
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter receives the section rows, and setData then gives it the full arguments
        // bundle, from which it can read the underlying lists.
        MultiViewTypeAdapterRecommendationParent madapter = new MultiViewTypeAdapterRecommendationParent(createParentList(), getContext());
        madapter.setData(getArguments());

        rv.setAdapter(madapter);
        if (addressToChange!=null){
            location_edt.setText(addressToChange);

        }
        // Only a positive count changes the header. For example, a count of 3 shows "3 " followed
        // by the recommendations string.
        if (recommendationCount>0){
            top_dtxv.setText(recommendationCount+" "+getString(R.string.recommendations));

        }
    }
}
