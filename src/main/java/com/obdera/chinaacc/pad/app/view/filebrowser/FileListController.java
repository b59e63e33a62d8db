/*
 * Lists the contents of a fixed folder, "cdel" under external storage, in a ListView, and lets the
 * user open subfolders and go back. show creates the adapter and attaches the listeners. Every
 * navigation step rebuilds items with loadDirectory and passes the new list to the adapter. Each
 * list starts with a 上一级 entry, and its parent path is "0" only at the root. Folders that are
 * entered go onto history, with depth counting them, and goUp removes the last one to find the
 * folder above. The sort type comes from an int in shared preferences, which ensurePrefs sets to 1
 * when it is missing.
 */
package com.obdera.chinaacc.pad.app.view.filebrowser;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obdera.chinaacc.pad.app.adapter.FileAdapter;
import com.obdera.chinaacc.pad.app.model.FileItem;
import com.obdera.chinaacc.pad.app.util.FileUtils;
import com.obdera.framework.util.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件列表类
 */
public class FileListController {
    /**
     * Key of the sort-type int that loadDirectory passes to FileUtils.sortFiles.
     */
    private final String listTypeKey = "LIST_TYPE";
    private Context context;
    private ListView listView;
    private FileAdapter adapter;
    private final String rootPath;
    private String currentPath;
    private List<FileItem> items;
    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemLongClickListener itemLongClickListener;
    private SharedPreferences prefs = null;
    /**
     * The folder entered last. goUp replaces it with the entry taken from history and lists that
     * entry's parent folder.
     */
    private FileItem parentItem;
    /**
     * Stack of entered folders. depth always equals its size, because every add or remove is
     * paired with a depth change.
     */
    private List<FileItem> history;
    private int depth = 0;

    public FileListController(Context context, ListView listview) {
        this.listView = listview;
        this.context = context;
        this.parentItem = new FileItem();
        history = new ArrayList<>();
        // 单击操作
        itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileItem item = items.get(position);

                String useName = item.getName();

                // Matched by name, so any item whose name contains 上一级 takes this branch.
                if (useName.contains("上一级")) {// 点击上一级菜单

                    goUp(item);
                } else if (item.isDirectory()) {// 点击其他菜单
                    // Entering a folder records it, then lists its contents.
                    parentItem = item;
                    depth++;
                    history.add(item);
                    currentPath = item.getPath();
                    loadDirectory(currentPath);
                    // loadDirectory always creates items as an ArrayList, so this cast holds.
                    adapter.setItems((ArrayList<FileItem>) items);
                    adapter.notifyDataSetChanged();
                } else {
                    // A plain file only shows a toast.
                    ToastHelper.showToast(FileListController.this.context, "没有更多文件了！");
                }

            }
        };
        // 长按操作
        itemLongClickListener = new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                FileItem item = items.get(position);
                // Records the pressed item's parent folder as currentPath before passing on the
                // item's path.
                currentPath = item.getParentPath();
                onFileLongClick(item.getPath());
                return true;
            }
        };
        // Computed once. loadDirectory compares against this path to decide whether it is listing
        // the root.
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/cdel";
    }

    /**
     * 显示文件列表
     */
    public void show() {
        // Must run before loadDirectory, which reads the sort type from prefs.
        ensurePrefs();
        loadDirectory(rootPath);
        adapter = new FileAdapter(context);
        adapter.setItems((ArrayList<FileItem>) items);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
    }

    /**
     * 回到上级文件菜单
     *
     * @param item
     */
    private void goUp(FileItem item) {
        // At the root the up entry carries the parent path "0", so the list stays as it is and a
        // toast is shown.
        if (item.getParentPath().equals("0")) {
            ToastHelper.showToast(context, "已经是第一级列表了");
        } else {
            // Removes the folder being left from history; that folder's parent path is the one to
            // list. Example: after entering root/a and then root/a/b, history is [a, b]. Pressing
            // up removes b and lists root/a, and pressing up again removes a and lists root.
            if (depth > 0) {
                parentItem = history.remove(depth - 1);
                depth--;
            }
            try {
                currentPath = parentItem.getParentPath();
                loadDirectory(currentPath);
                adapter.setItems((ArrayList<FileItem>) items);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
        }
    }

    private void ensurePrefs() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("GUGLE_FILE", Context.MODE_PRIVATE);
        }
        // -1 means the key was never written. Storing 1 means later reads find a stored value;
        // commit writes synchronously.
        if (-1 == prefs.getInt(listTypeKey, -1)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(listTypeKey, 1);
            editor.commit();
        }
    }

    /**
     * 加载文件列表
     *
     * @param currentPath
     */
    private void loadDirectory(String currentPath) {

        // Each call builds a new list, and callers hand this new list to the adapter afterwards.
        this.items = new ArrayList<>();

        List<File> list = FileUtils.sortFiles(new File(currentPath),
                prefs.getInt(listTypeKey, 1), false);

        // Runs one more time than there are files: index 0 is the up entry and index i shows file
        // i-1. An empty folder gives only the up entry.
        for (int i = 0; i < list.size() + 1; i++) {

            FileItem item = new FileItem();
            if (i == 0) {
                // At the root, the up entry's path and parent path are both "0", which goUp
                // checks.
                if (currentPath.equals(rootPath)) {
                    item.setName("上一级");
                    item.setPath("0");
                    item.setParentPath("0");
                    item.setDirectory(true);
                } else {

                    item.setName("上一级");
                    item.setPath("0");
                    item.setDirectory(true);
                    if (list.size() != 0) {
                        // This is the parent of the first listed file, which is the folder being
                        // listed; an empty folder uses currentPath, the same folder. goUp only
                        // compares this value with "0" and uses history to decide where to go.
                        item.setParentPath(list.get(i).getParent());

                    } else {
                        item.setParentPath(currentPath);

                    }

                }

            } else {
                File file = list.get(i - 1);
                String name = file.getName();
                int type = FileUtils.getFileType(name);
                item.setName(name);
                item.setPath(file.getAbsolutePath());
                item.setParentPath(file.getParent());
                item.setDirectory(file.isDirectory());
                // The type is set only for files; folders keep FileItem's default.
                if (!file.isDirectory()) {
                    item.setType(type);
                }
            }
            items.add(item);
        }
    }

    private void onFileLongClick(String absolutePath) {

    }

}
