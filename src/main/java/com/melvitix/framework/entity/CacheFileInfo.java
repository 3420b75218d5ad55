package com.melvitix.framework.entity;

/**
 * 轻应用缓存文件信息.
 */
public class CacheFileInfo {

	private String FileLenth;
	private String FileMD5;
	private String FileName;
	private String FilePassword;
	private String FileVersion;
	private String FileLastAccessTime;

	public String getFileLenth() {
		return FileLenth;
	}

	public void setFileLenth(String fileLenth) {
		FileLenth = fileLenth;
	}

	public String getFileMD5() {
		return FileMD5;
	}

	public void setFileMD5(String fileMD5) {
		FileMD5 = fileMD5;
	}

	public String getFileName() {
		return FileName;
	}

	public void setFileName(String fileName) {
		FileName = fileName;
	}

	public String getFilePassword() {
		return FilePassword;
	}

	public void setFilePassword(String filePassword) {
		FilePassword = filePassword;
	}

	public String getFileVersion() {
		return FileVersion;
	}

	public void setFileVersion(String fileVersion) {
		FileVersion = fileVersion;
	}

	public String getFileLastAccessTime() {
		return FileLastAccessTime;
	}

	public void setFileLastAccessTime(String fileLastAccessTime) {
		FileLastAccessTime = fileLastAccessTime;
	}
}
