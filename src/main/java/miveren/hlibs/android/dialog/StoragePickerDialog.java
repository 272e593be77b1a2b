/*
 * Activity that lists the device's storage paths as radio rows and saves the one the user picks.
 * onCreate turns each path from StorageLocator into an item holding the path, a display name and
 * its index. Each row's radio is checked when its path matches the stored path, and tapping a row
 * or checking its radio calls selectStorage. selectStorage refuses an empty path and checks that
 * the target has room for the current storage's size. It then stores the choice and returns both
 * the new and previous path and index to the caller.
 */
package miveren.hlibs.android.dialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import miveren.cloundsync.ViewIds;
import app.base.LayoutRes;
import app.res.StringRes;
import app.recycler.ItemAdapter;
import app.storage.FileUtils;
import app.storage.PathUtils;
import app.storage.StorageLocator;
import app.util2.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoragePickerDialog extends WrapContentActivity {
    JSONArray storagePaths;

    void selectStorage(JSONObject item) {
        String path = JsonUtils.getString(item, "path");
        String pre = StorageLocator.getStoredPath(StoragePickerDialog.this);
        int preIndex = StorageLocator.getStoredIndex(StoragePickerDialog.this);
        if (!"".equals(path)) {
            // String.replace removes every "files/" occurrence, so both sizes are measured on the
            // path with that segment removed.
            long current = FileUtils.totalBytes(new File(PathUtils.withTrailingSlash(pre).replace("files/", "")));
            long free = FileUtils.availableBytes(new File(PathUtils.withTrailingSlash(path).replace("files/", "")));
            // 500000 bytes are held back as a margin. For example, 3,000,000 free and 2,600,000
            // current gives 2,500,000 < 2,600,000, so the pick is refused.
            free = free - 500000;

            if (free < current) {
                // The message names the current storage's size as the space needed.
                String freeSpace = FileUtils.formatSize(current);
                new AlertDialog.Builder(StoragePickerDialog.this)
                        .setIcon(android.R.drawable.ic_popup_disk_full)
                        .setTitle("Not enough free memory")
                        .setMessage("You need " + freeSpace + " free size on this storage")
                        .setOnCancelListener(dialog -> {})
                        .setNegativeButton("OK", (dialog, which) -> {})
                        .show();
            } else {
                // The choice is saved first; then the new path and index, with the previous path
                // and index, go back in the result extras.
                StorageLocator.saveStorage(StoragePickerDialog.this, path,
                        JsonUtils.getInt(item, "_path_index"));

                Intent returnIntent = new Intent();
                returnIntent.putExtra("_data", path);
                returnIntent.putExtra("_data_pre", pre);
                returnIntent.putExtra("_data_index", JsonUtils.getInt(item, "_path_index"));
                returnIntent.putExtra("_data_pre_index", preIndex);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        } else {
            Toast.makeText(StoragePickerDialog.this, "Path is empty!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.hn_storage_picker);
        // pre is read once, so the checked radio reflects the path stored when the screen opened.
        String pre = StorageLocator.getStoredPath(StoragePickerDialog.this);
        storagePaths = StorageLocator.listStoragePaths(StoragePickerDialog.this);
        List<JSONObject> items = new ArrayList<>();
        for (int j = 0; j < storagePaths.length(); j++) {
            JSONObject item = new JSONObject();
            JsonUtils.put(item, "path", JsonUtils.getStringAt(storagePaths, j));
            // Index 0 is labelled as internal storage; every other path gets the storage label
            // plus its index, such as storage 2.
            JsonUtils.put(item, "name", j == 0 ? getString(StringRes.hn_intenal_storage) : getString(StringRes.hn_storage) + " " + j);
            JsonUtils.put(item, "_path_index", j);
            items.add(item);
        }
        RecyclerView recyclerView = findViewById(ViewIds.hn_rv_list_storages);
        recyclerView.setLayoutManager(new LinearLayoutManager(StoragePickerDialog.this));
        recyclerView.setAdapter(new ItemAdapter<>(items, LayoutRes.hn_item_list_storage, (holder, position, item) -> {
            String path = JsonUtils.getString(item, "path");
            RadioButton picked = holder.itemView.findViewById(ViewIds.hn_rd_picked);
            picked.setChecked(pre.equals(path));
            picked.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Only a change to checked triggers a pick; unchecking does nothing.
                if (isChecked) selectStorage(item);
            });
            ((TextView) holder.itemView.findViewById(ViewIds.hn_tv_title)).setText(JsonUtils.getString(item, "name"));
            ((TextView) holder.itemView.findViewById(ViewIds.hn_tv_path)).setText(path);
            holder.itemView.setOnClickListener(v -> selectStorage(item));
        }));
    }
}
