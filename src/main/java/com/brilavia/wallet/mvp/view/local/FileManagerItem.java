/*
 * Plain data for one row of the file category list: an id, two drawable resource ids, a label, and
 * a description that defaults to empty.
 */
package com.brilavia.wallet.mvp.view.local;

public class FileManagerItem {
	public int id;
	public int leftDrawableId;
	public int bgDrawId;
	public String name = "";
	public String des = "";

	public FileManagerItem(int id, int leftDrawableId, int bgDrawId, String name, String des) {
		this.id = id;
		this.leftDrawableId = leftDrawableId;
		this.bgDrawId = bgDrawId;
		this.name = name;
		this.des = des;
	}

	public FileManagerItem(int id, int leftDrawableId, int bgDrawId, String name) {
		this(id, leftDrawableId, bgDrawId, name, "");
	}
}
