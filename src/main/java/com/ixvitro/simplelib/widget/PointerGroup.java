/*
 * A horizontal, centred RadioGroup of page-indicator buttons. setItemSize() rebuilds the children,
 * and setNowSelected() checks one of them. The group has no children until setItemSize() or
 * addItems() is called. The buttons are neither clickable nor focusable, so the selection changes
 * only through code.
 */
package com.ixvitro.simplelib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixvitro.simplelib.R;

public class PointerGroup extends RadioGroup
{

	private Context context;

	/**
	 * The number of buttons addItems() creates; it stays at 2 until setItemSize() changes it.
	 */
	private int items = 2;

	public PointerGroup(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public PointerGroup(Context context)
	{
		super(context);
		init(context);
	}

	private void init(Context context)
	{
		this.context = context;
		this.setOrientation(RadioGroup.HORIZONTAL);

		this.setGravity(Gravity.CENTER);

	}

	/**
	 * The index must be from 0 to the child count minus one; otherwise getChildAt returns null and
	 * the call throws. The RadioGroup unchecks the previously checked button.
	 */
	public void setNowSelected(int i)
	{
		RadioButton radioButton = (RadioButton) this.getChildAt(i);
		radioButton.setChecked(true);
	}

	public void setItemSize(int items)
	{
		this.items = items;
		// The old buttons are removed first, so the child count matches items exactly.
		removeAllViews();
		addItems();
	}

	/**
	 * Appends items new buttons without removing existing ones, so calling it directly adds to
	 * whatever is already in the group.
	 */
	public void addItems()
	{
		for (int i = 0; i < this.items; i++)
		{
			RadioButton radioButton = new RadioButton(context);
			radioButton.setClickable(false);
			radioButton.setFocusable(false);
			radioButton.setButtonDrawable(R.drawable.pointer_radio_button);
			radioButton.setPadding(10, 0, 0, 0); // 单位为像素
			this.addView(radioButton);
		}
	}
}
