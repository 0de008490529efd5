/*
 * Maps wheel positions to decimal strings counting up from minValue, so index 0 gives minValue and
 * index 2 over 1 to 12 gives "3".
 */
package com.zalnetor.views;

/**
 * Wheel items for the whole numbers from minValue to maxValue, both included.
 */
public class NumericWheelAdapter implements WheelAdapter {
	private final int minValue;
	private final int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return Integer.toString(minValue + index);
	}

	@Override
	public int getMaximumLength() {
		// Both ends are checked because a negative minValue can be the longer string, e.g. -100
		// against 50.
		return Math.max(Integer.toString(maxValue).length(), Integer.toString(minValue).length());
	}
}
