/*
 * Stand-in for FolderPicker (lib.kashif:folderpicker), which the registry does not serve: an
 * activity started with the extra "location" that lists the sub-folders of that folder, lets the
 * user go into one (back goes up again, down to "location"), and on "Select" returns the current
 * folder's absolute path as the result extra "data" with RESULT_OK.
 */
package lib.folderpicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FolderPicker extends Activity {

    private File start;
    private File current;
    private TextView pathTxv;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String location = getIntent().getStringExtra("location");
        start = new File(location != null ? location
                : Environment.getExternalStorageDirectory().getAbsolutePath());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pathTxv = new TextView(this);
        pathTxv.setPadding(24, 24, 24, 24);
        Button selectBtn = new Button(this);
        selectBtn.setText("Select");
        selectBtn.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra("data", current.getAbsolutePath()));
            finish();
        });
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) ->
                show(new File(current, adapter.getItem(position))));
        root.addView(pathTxv);
        root.addView(selectBtn);
        root.addView(listView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        show(start);
    }

    /** Shows the folder's path and lists its sub-folders by name. */
    private void show(File folder) {
        current = folder;
        pathTxv.setText(folder.getAbsolutePath());
        List<String> names = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory() && !f.isHidden()) names.add(f.getName());
            }
        }
        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        adapter.clear();
        adapter.addAll(names);
    }

    @Override
    public void onBackPressed() {
        if (!current.equals(start) && current.getParentFile() != null) {
            show(current.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
