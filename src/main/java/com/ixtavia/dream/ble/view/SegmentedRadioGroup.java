package com.ixtavia.dream.ble.view;
// SKELETON: to be replaced by the real class
public class SegmentedRadioGroup extends android.widget.RadioGroup {
	public SegmentedRadioGroup(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
}
