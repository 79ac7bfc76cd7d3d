/*
 * Describes a named custom mode with a mode number, a speed and a list of colour cells; equality
 * depends only on the name.
 */
package com.ixtavia.dream.ble.bean;

import com.ixtavia.dream.ble.callback.IBeanInterface;

import java.util.ArrayList;

public class CustomModeBean implements IBeanInterface {

	private static final long serialVersionUID = 1L;
	private String modeName = "";
	private int mode = 0;
	private int speed = 1;
	private ArrayList<ColorCell> colors = null;

	/**
	 * The colour list is copied, so later setColors calls leave the caller's list alone; a null
	 * list makes the ArrayList copy constructor throw NullPointerException.
	 */
	public CustomModeBean(String modeName, int mode, int speed, ArrayList<ColorCell> colorCell) {
		super();
		this.modeName = modeName;
		this.mode = mode;
		this.speed = speed;
		this.colors = new ArrayList<ColorCell>(colorCell);
	}

	public void setModeName(String name) {
		this.modeName = name;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	public void setSpeed(int speed) {
		this.speed = speed;
	}
	public String getModeName() {
		return modeName;
	}
	public int getMode() {
		return mode;
	}
	public int getSpeed() {
		return speed;
	}
	/**
	 * Appends to the current colours rather than replacing them, and null or empty input changes
	 * nothing. Example: a mode with 2 cells given 3 more holds 5.
	 */
	public void setColors(ArrayList<ColorCell> colorCells) {
		if (colorCells != null && !colorCells.isEmpty()) {
			for (ColorCell item : colorCells) {
				colors.add(item);
			}
		}
	}
	/**
	 * Returns the live list, so edits by the caller change this bean.
	 */
	public ArrayList<ColorCell> getColorCells() {
		return colors;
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
		CustomModeBean other = (CustomModeBean) o;
		if (this.modeName == null){
			if (other.modeName != null)
				return false;
		} else if (!modeName.equals(other.modeName)){
			return false;
		}
		return true;
	}

}
