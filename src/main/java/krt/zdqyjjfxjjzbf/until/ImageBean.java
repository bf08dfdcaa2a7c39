/*
 * Holds one picture folder's top path, folder name and picture count; the setters store values as
 * given, with no checks.
 */
package krt.zdqyjjfxjjzbf.until;

public class ImageBean {
	private String toppath;
	private String foldername;
	private int piccounts;

	public String getToppath() {
		return toppath;
	}

	public void setToppath(String toppath) {
		this.toppath = toppath;
	}

	public String getFoldername() {
		return foldername;
	}

	public void setFoldername(String foldername) {
		this.foldername = foldername;
	}

	public int getPiccounts() {
		return piccounts;
	}

	public void setPiccounts(int piccounts) {
		this.piccounts = piccounts;
	}

}
