/*
 * Serializable record of a download: the source URL, the save file name, and a flag saying how to
 * read that name.
 */
package com.health.liaoyu.push;

import java.io.Serializable;

public class DownLoadTask implements Serializable {

	private static final long serialVersionUID = -603163567459727280L;
	private String url;//下载URL
	public int relative;//0表示fileName为完整路径，其它值表示相对内部存储目录
	private String fileName;//文件保存路径
	
	public int getRelative() {
		return relative;
	}
	public void setRelative(int relative) {
		this.relative = relative;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
