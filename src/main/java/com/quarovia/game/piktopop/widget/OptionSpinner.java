package com.quarovia.game.piktopop.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarovia.game.piktopop.OptionsManager;
import com.quarovia.game.piktopop.OptionsManager.OptionList;
import com.quarovia.game.piktopop.OptionsManager.OptionMaxMin;
import com.quarovia.game.piktopop.OptionsManager.OptionMode;
import com.quarovia.game.piktopop.R;

public class OptionSpinner extends LinearLayout {
	
	private OptionList mOption; 
	private OptionMode mMode;
	private Boolean mIsRandom;
	private int mSelectedItem;

	/*****************************************************************************//**
	 * @brief  OptionSpinner
	 *
	 * 
	 *
	 * @param context
	 * @param mode
	 * @param option
	 *******************************************************************************/
	public OptionSpinner(final Activity context, OptionMode mode, OptionList option) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.spinner_options, this);
		
		setClickable(true);
		
		mMode = mode;
		mOption = option;
		
		String optionNameText;
		Drawable optionImage;// load the image from resources
		
		//initialize widgets
		optionNameText = context.getResources().getString(option.getName());
		optionImage = context.getResources().getDrawable(option.getIcon());
		TextView txtOption = (TextView)findViewById(R.id.txtOption);
		txtOption.setText(optionNameText);
		txtOption.setCompoundDrawablesWithIntrinsicBounds(optionImage, null, null,null);
		
		final TextView txtOptionValue = (TextView)findViewById(R.id.txtOptionValue);
		int value = option.value(mode);
		
		mIsRandom = option.isRandom();
		final String[] entries; 
		
		// Random options get an extra "random" entry at index 0, so every dialog index is one past
		// its position in getList().
		if (mIsRandom) {
			int count = mOption.getList().length + 1;
			entries = createList(mOption.getList(), count);
		}
		else {
			entries = mOption.getList();
		}
		
		// A stored value of 0 means random; only random options can show it.
		if (value == 0 && mIsRandom) {
			txtOptionValue.setText(R.string.random);
			mSelectedItem = 0;
		}
		else if ((value != 0) && mIsRandom){
			// Shift by one to skip the leading "random" entry in entries.
			mSelectedItem = (option.getPosition(String.valueOf(value)) + 1);	
			txtOptionValue.setText(String.valueOf(value));
		}
		else {
			mSelectedItem = (option.getPosition(String.valueOf(value)));			
			txtOptionValue.setText(String.valueOf(value));
		}
		
		// set the onClickListener
		this.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOption != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    //List build dialog
                    builder.setSingleChoiceItems(entries, mSelectedItem, 
                    		new DialogInterface.OnClickListener() {
                                
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // whichButton indexes entries, so for random options it includes
                                    // the leading "random" entry.
                                    mSelectedItem = whichButton;
                                    txtOptionValue.setText(entries[mSelectedItem]);
                                    
                                    //0 stands for random
                                    int value = getSelectedItem();
                                    
									// Saved value is 0 for random, the parsed list entry
									// otherwise, or -1 if the index is past the list.
									mOption.save(mMode, value);
									
									dialog.dismiss();
									
									// User wants change Number of balloons, but with more than 10
									// we need to increase Digit Range.
									if (mOption == OptionsManager.OptionList.NUM_BALLOONS 
											&& mMode == OptionsManager.OptionMode.NUMBERS 
											&& value != 0) {
										
										int[] values = OptionMaxMin.RANGE.value(mMode);
										int min = values[0];
										int max = values[1];
										
										// Widen the digit range so it spans exactly value numbers.
										// Example: range 1..10 and 12 balloons gives 12 > 9 and
										// 1+12 <= 100, so it becomes 1..13. Range 80..95 and 25
										// balloons gives 80+25 > 100, so it grows downward to
										// 70..95.
										if (value > (max - min)) {
											if ((min + value) > 100){
												OptionMaxMin.RANGE.save(mMode, max - value, max);
											} else {
												OptionMaxMin.RANGE.save(mMode, min, min + value);
											}
										}
									}
                                }
                            }
                    );
                    
					builder.show();
				}

			}
		});

	}
    
    /*****************************************************************************//**
     * @brief  getSelectedItem
     *
     * get current selected item.
     * 
     * @return
     *******************************************************************************/
	private int getSelectedItem() {
		//For Randomly Selected Item, return 0
		int value;
		
		// Returns 0 for random, otherwise the selected entry parsed as an int. Integer.parseInt
		// throws on a non-numeric entry.
		if (mIsRandom && mSelectedItem == 0) {
			value = 0;
		}
		else {
			// index into the option list, without the leading random entry
			int index = mSelectedItem;
			if (mIsRandom && mSelectedItem != 0) {
				index = mSelectedItem -1;
			}
			
			String[] array = mOption.getList();
			
			if (array != null && index < array.length) {
	            Log.i("tag", mOption.name() + " Value = "  +Integer.parseInt(array[index]));
				value = (Integer.parseInt(array[index]));
			}
			else {
				value = -1;
			}
		}
		
		return value;
    }


	/*****************************************************************************//**
	 * @brief  createList
	 *
	 * create list
	 *
	 * @param listIn
	 * @param count
	 * @return
	 *******************************************************************************/
	private String[] createList(String[] listIn, int count) {
		final String[] listOut = new String[count];

		// Slot 0 holds the "random" label and the input shifts up by one, so count must be at
		// least listIn.length + 1.
		listOut[0] = getContext().getResources().getString(R.string.random); 

		for (int i = 0; i < listIn.length; i++) {
			listOut[i+1] = listIn[i];
		}

		return listOut;
	}
	


}
