/*
 * Lists the files in the folder given by the _def_path extra, filtered by the name ending given in
 * _pattem. It returns the tapped file's path as _select_path with RESULT_OK. Folders are never
 * listed, and there is no way to open them.
 */
package miveren.hlibs.android.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import miveren.cloundsync.ViewIds;
import app.res.LayoutResources;
import app.recycler.ItemAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileSelector extends WrapContentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.hn_file_selector);

        //get file extension type to filter files
        Intent intent = getIntent();
        String pattern = intent.getStringExtra("_pattem");
        String defaultPath = intent.getStringExtra("_def_path");

        //get files on default file path
        File [] files = new File(defaultPath).listFiles();
        RecyclerView fileList = findViewById(ViewIds.rcListFiles);
        fileList.setLayoutManager(new LinearLayoutManager(this));

        //collect the files matching the extension
        List<File> list = new ArrayList<>();

        // A missing or unreadable folder lists no files.
        for (File file : files != null ? files : new File[0]){
            if (!file.isDirectory()){
                // An empty _pattem keeps every file. Otherwise names are matched by suffix, so
                // ".json" keeps "a.json" but not "a.txt".
                if ("".equals(pattern)) {
                    list.add(file);
                }else{
                    if (file.getName().endsWith(pattern)){
                        list.add(file);
                    }
                }
            }
        }

        // Each row shows only the file name. The click listener captures that row's File, so a tap
        // returns its full path and closes the screen.
        ItemAdapter<File> adapter = new ItemAdapter<>(list, LayoutResources.hn_lazy_item_list,
                (holder, i, data)->{
                    ((TextView)holder.itemView.findViewById(ViewIds.textView)).setText(data.getName());
                    holder.itemView.setOnClickListener((v)->{
                        Intent result = new Intent();
                        result.putExtra("_select_path", data.getPath());
                        setResult(RESULT_OK, result);
                        finish();
                    });
                });
        fileList.setAdapter(adapter);
    }
}
