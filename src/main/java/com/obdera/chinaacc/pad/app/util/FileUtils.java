/*
 * Sorts a folder's children by name or by time, and maps file names to numeric type codes.
 */
package com.obdera.chinaacc.pad.app.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileUtils {
	//得到排序后的文件列表
    public static  List<File> sortFiles(File parent, final int sortType, final boolean isAscending) {
        // listFiles returns null when parent is not a readable directory; both null and empty give
        // a new empty list.
        File[] files = parent.listFiles();
        List<File> subFiles = null;
        if (files == null || files.length < 1) {
            subFiles = new ArrayList<File>(0);
        } else {
            // Arrays.asList returns a fixed-size list backed by the array, so callers cannot add
            // or remove entries.
            subFiles = Arrays.asList(files);
            Collections.sort(subFiles, new Comparator<Object>() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareFiles((File) lhs, (File) rhs);
                }

                public int compareFiles(File lhs, File rhs) {
                    int ret;
                    // sortType 2 sorts by modification time, and any other value sorts by name
                    // ignoring case; isAscending false reverses either order.
                    if (2 == sortType) {
                        long timeDiff = lhs.lastModified() - rhs.lastModified();
                        // signum keeps the long difference from being cut down to int; times 5000
                        // and 2000 give 1.
                        ret = Long.signum(timeDiff);

                    } else {
                        ret = lhs.getName().compareToIgnoreCase(rhs.getName());
                    }
                    return isAscending ? ret : -ret;
                }
            });
        }
        return subFiles;
    }
    /**
     * 获取下载文件类型
     */
    public static int getFileType(String fileName) {
        // Substrings are checked in a fixed order anywhere in the name, so backup.zip.txt gives 2;
        // a name with no match gives 0.
        int fileType = 0;
        //判断类型
        if (fileName.contains(".db")) {
            fileType = 1;
        } else if (fileName.contains(".zip")) {
            fileType = 2;
        } else if (fileName.contains(".xml")) {
            fileType = 3;
        } else if (fileName.contains(".txt")) {
            fileType = 4;
        } else if (fileName.contains(".amr")) {
            fileType = 5;
        } else if (fileName.contains(".mp4")) {
            fileType = 6;
        }
        return fileType;
    }
}
