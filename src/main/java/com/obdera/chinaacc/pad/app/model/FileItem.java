package com.obdera.chinaacc.pad.app.model;

/**
 * One row of the file browser: a file or folder, or the entry that goes up a level.
 */
public class FileItem {

	private String name;
	private String path;
	private String parentPath;
	private boolean directory;
	private int type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getParentPath() {
		return parentPath;
	}

	public void setParentPath(String parentPath) {
		this.parentPath = parentPath;
	}

	public boolean isDirectory() {
		return directory;
	}

	public void setDirectory(boolean directory) {
		this.directory = directory;
	}

	/**
	 * Type has only a setter, so nothing in this class reads it back.
	 */
	public void setType(int type) {
		this.type = type;
	}
}
