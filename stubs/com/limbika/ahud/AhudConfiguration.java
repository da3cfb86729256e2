/*
 * Stand-in for the HUD library's configuration: the settings of the accessibility sweep (initial
 * axis, restart, speeds, axis width and start directions) under an id.
 */
package com.limbika.ahud;

import java.io.Serializable;

public class AhudConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	private long mId;
	private int mAxisInital;
	private boolean mAxisRestater;
	private int mAxisWidth;
	private int mHorizontalSpeed;
	private int mVerticalSpeed;
	private int mHorizontalStart;
	private int mVerticalStart;

	public long getId() {
		return mId;
	}

	public void setId(long id) {
		mId = id;
	}

	public int getAxisInital() {
		return mAxisInital;
	}

	public void setAxisInital(int axisInital) {
		mAxisInital = axisInital;
	}

	public boolean isAxisRestater() {
		return mAxisRestater;
	}

	public void setAxisRestater(boolean axisRestater) {
		mAxisRestater = axisRestater;
	}

	public int getAxisWidth() {
		return mAxisWidth;
	}

	public void setAxisWidth(int axisWidth) {
		mAxisWidth = axisWidth;
	}

	public int getHorizontalSpeed() {
		return mHorizontalSpeed;
	}

	public void setHorizontalSpeed(int horizontalSpeed) {
		mHorizontalSpeed = horizontalSpeed;
	}

	public int getVerticalSpeed() {
		return mVerticalSpeed;
	}

	public void setVerticalSpeed(int verticalSpeed) {
		mVerticalSpeed = verticalSpeed;
	}

	public int getHorizontalStart() {
		return mHorizontalStart;
	}

	public void setHorizontalStart(int horizontalStart) {
		mHorizontalStart = horizontalStart;
	}

	public int getVerticalStart() {
		return mVerticalStart;
	}

	public void setVerticalStart(int verticalStart) {
		mVerticalStart = verticalStart;
	}
}
