/*
 * Holds a tag and a colour value; two cells are equal when their tags match, with two null tags
 * counting as a match, whatever their colours.
 */
package com.ixtavia.dream.ble.bean;

import com.ixtavia.dream.ble.callback.IBeanInterface;

public class ColorCell implements IBeanInterface {

	private static final long serialVersionUID = 1L;
	/**
	 * Starts empty, but the constructor and setCellTag can set it to null, which equals handles.
	 */
	private String tag = "";
	private int color;

	public ColorCell(String tag, int color) {
		super();
		this.tag = tag;
		this.color = color;
	}
	public void setCellTag(String tag) {
		this.tag = tag;
	}
	public void setCellColor(int color) {
		this.color = color;
	}
	public String getCellTag() {
		return tag;
	}
	public int getCellColor() {
		return color;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o){
			return true;
		} else if (o == null){
			return false;
		} else if (this.getClass() != o.getClass()){
			return false;
		}
		ColorCell other = (ColorCell) o;
		if (this.tag == null){
			if (other.tag != null)
				return false;
        }
		else if (!tag.equals(other.tag)){
			return false;
        }
		return true;
	}
}
