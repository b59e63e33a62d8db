package com.obdera.framework.tools;

import com.obdera.framework.log.Logger;
import com.obdera.framework.util.FileUtil;

public class FileCleaner {

	/** Deletes a file the caller no longer needs, logging under the caller's tag. */
	public static void clean(String tag, String path) {
		// Nothing is logged when the path is null or the delete fails.
		if (FileUtil.deleteFile(path)) {
			Logger.info(tag, "deleted " + path);
		}
	}
}
