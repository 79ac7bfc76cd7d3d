/*
 * Holds a tagged colour with angle, scale and progress values; equality looks only at the tag, so
 * two beans with the same tag but different colours or values are equal.
 */
package com.ixtavia.dream.ble.bean;

import com.ixtavia.dream.ble.callback.IBeanInterface;

public class CustomColorBean implements IBeanInterface {

	/**
	 * Defaults to opaque white, though both constructors overwrite it.
	 */
	private int color = 0xffffffff;
	private double angle = 0;
	private double scale = 0;
	private int progress = 0;
	private String tvTag;

	public CustomColorBean(String tag, int color) {
		this.tvTag = tag;
		this.color = color;
	}

	/**
	 * Arguments come as scale, progress, angle, which is not the order the fields are declared in.
	 */
	public CustomColorBean(String tag, int color, double scale, int progress, double angle) {
		this.tvTag = tag;
		this.color = color;
		this.angle = angle;
		this.scale = scale;
		this.progress = progress;
	}

	public String getBeanTag() {
		return tvTag;
	}
	public int getBeanColor() {
		return color;
	}
	public void setAngle(double angle) {
		this.angle = angle;
	}
	public double getAngle() {
		return angle;
	}
	public void setScale(double scale) {
		this.scale = scale;
	}
	public double getScale() {
		return scale;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
	/**
	 * Progress is stored as an int but returned widened to double.
	 */
	public double getProgress() {
		return progress;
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
		CustomColorBean other = (CustomColorBean) o;
		if (this.tvTag == null){
			if (other.tvTag != null)
				return false;
        }
		else if (!tvTag.equals(other.tvTag)){
			return false;
        }
		return true;
	}
}
