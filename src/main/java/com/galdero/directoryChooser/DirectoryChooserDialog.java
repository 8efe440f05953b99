package com.galdero.directoryChooser;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.bugfender.sdk.MyBugfender;
import com.galdero.maindfuapp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Folder picker: lists the sub-folders of the current folder ("..", when there is a parent, goes
 * up), optionally offers a new-folder button, and hands the chosen folder's absolute path to the
 * listener when OK is pressed. Cancel chooses nothing.
 */
public class DirectoryChooserDialog {

    private static final String TAG = "DirectoryChooserDialog";
    private static final String PARENT_FOLDER = "..";

    private final Context context;
    private final ChosenDirectoryListener chosenDirectoryListener;
    private boolean isNewFolderEnabled = true;

    private File currentDir;
    private final List<String> subDirs = new ArrayList<>();
    private ArrayAdapter<String> listAdapter;
    private AlertDialog dirsDialog;

    /**
     * Receives the folder picked with OK.
     */
    public interface ChosenDirectoryListener {
        void onChosenDir(String chosenDir);
    }

    public DirectoryChooserDialog(Context context, ChosenDirectoryListener chosenDirectoryListener) {
        this.context = context;
        this.chosenDirectoryListener = chosenDirectoryListener;
    }

    /**
     * Whether the dialog offers a button to create a folder inside the current one.
     */
    public void setNewFolderEnabled(boolean isNewFolderEnabled) {
        this.isNewFolderEnabled = isNewFolderEnabled;
    }

    /**
     * Opens the picker at dir. An empty dir, or one that is not an existing folder, opens it at
     * the external storage root.
     */
    public void chooseDirectory(String dir) {
        File start = TextUtils.isEmpty(dir) ? null : new File(dir);
        if (start == null || !start.isDirectory()) {
            start = Environment.getExternalStorageDirectory();
        }
        currentDir = start;
        loadSubDirs();

        ListView listView = new ListView(context);
        listAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, subDirs);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            String name = subDirs.get(position);
            File next = PARENT_FOLDER.equals(name) ? currentDir.getParentFile() : new File(currentDir, name);
            if (next != null && next.isDirectory()) {
                currentDir = next;
                refresh();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(currentDir.getAbsolutePath())
                .setView(listView)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    if (chosenDirectoryListener != null) {
                        chosenDirectoryListener.onChosenDir(currentDir.getAbsolutePath());
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        if (isNewFolderEnabled) {
            // The handler is replaced after show(), so the picker stays open.
            builder.setNeutralButton(R.string.new_folder, null);
        }
        dirsDialog = builder.create();
        dirsDialog.show();
        if (isNewFolderEnabled) {
            dirsDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(v -> askNewFolderName());
        }
    }

    private void askNewFolderName() {
        EditText input = new EditText(context);
        new AlertDialog.Builder(context)
                .setTitle(R.string.new_folder_name)
                .setView(input)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    String name = input.getText().toString().trim();
                    File folder = new File(currentDir, name);
                    if (!TextUtils.isEmpty(name) && (folder.isDirectory() || folder.mkdir())) {
                        currentDir = folder;
                        refresh();
                    } else {
                        MyBugfender.Log.w(TAG, "Unable to create folder " + folder.getAbsolutePath());
                        Toast.makeText(context, context.getString(R.string.new_folder_failed, name), Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void refresh() {
        loadSubDirs();
        listAdapter.notifyDataSetChanged();
        dirsDialog.setTitle(currentDir.getAbsolutePath());
    }

    /**
     * Fills subDirs with "..", when the current folder has a parent, then its sub-folders by name.
     */
    private void loadSubDirs() {
        subDirs.clear();
        List<String> names = new ArrayList<>();
        File[] files = currentDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    names.add(file.getName());
                }
            }
        }
        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        if (currentDir.getParentFile() != null) {
            subDirs.add(PARENT_FOLDER);
        }
        subDirs.addAll(names);
    }
}
