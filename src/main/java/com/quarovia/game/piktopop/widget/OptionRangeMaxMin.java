/*
 * A settings row showing a min–max option as "min - max" for one mode; clicking it opens a dialog
 * with a range seek bar bounded 1 to 99 that starts at the stored pair. Moving the thumbs updates
 * the dialog's text at once, but saves the pair only when the gap between max and min is at least
 * the mode's balloon count. When the dialog is dismissed the row re-reads the stored pair, so a
 * rejected range is not shown on the row.
 */
package com.quarovia.game.piktopop.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarovia.game.piktopop.OptionsManager;
import com.quarovia.game.piktopop.R;

public class OptionRangeMaxMin extends LinearLayout {

    private static final int MAX = 99;
    private static final int MIN = 1;

    private OptionsManager.OptionMode mMode;
    private OptionsManager.OptionMaxMin mOption;
    private int mMin;
    private int mMax;
    private TextView mValueTextView;

    public OptionRangeMaxMin(Context context, OptionsManager.OptionMode mode, OptionsManager.OptionMaxMin option) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.max_min_options, this);

        setClickable(true);

        mMode = mode;
        mOption = option;

        setMaxMin();

        Drawable optionIcon = context.getResources().getDrawable(option.getIcon());
        TextView optionTextView = (TextView) findViewById(R.id.txtOptionRange);

        optionTextView.setText(option.getName());
        optionTextView.setCompoundDrawablesWithIntrinsicBounds(optionIcon, null, null, null);

        mValueTextView = (TextView) findViewById(R.id.txtOptionValueRange);

        setValue();


        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = new SelectorDialog(getContext());
                dialog.show();
            }
        });
    }

    private void setValue() {
        mValueTextView.setText(mOption.value(mMode)[0] + " - " + mOption.value(mMode)[1]);
    }

    /**
     * To get option values
     */
    private void setMaxMin() {
        // mMin and mMax cache the stored pair for the dialog and are refreshed from the option
        // each time a dialog is opened.
        int[] value = mOption.value(mMode);
        mMin = value[0];
        mMax = value[1];
    }

    private class SelectorDialog extends Dialog implements DialogInterface.OnDismissListener {

        public SelectorDialog(Context context) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(R.drawable.btn_style_orange_dark);
            setOnDismissListener(this);

            // Call again to be sure of the values
            setMaxMin();

            final TextView tv = new TextView(getContext());
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(llp);
            tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_2));
            // Color here is android.graphics.Color, not the balloon color enum of the model
            // package.
            tv.setTextColor(Color.BLACK);
            tv.setText("min=" + mMin + ", max=" + mMax);

            RangeSeekBar<Integer> seekBar = new RangeSeekBar<Integer>(MIN, MAX, context);

            seekBar.setSelectedMinValue(mMin);
            seekBar.setSelectedMaxValue(mMax);
            seekBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
                @Override
                public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                    tv.setText("min=" + minValue + ", max=" + maxValue);
                    // Example: with 5 balloons, min 3 and max 7 give a gap of 4 and are not saved,
                    // while min 2 and max 7 give 5 and are saved; the text still shows the unsaved
                    // values.
                    if (OptionsManager.OptionList.NUM_BALLOONS.value(mMode) <= (maxValue - minValue)) {
                        mOption.save(mMode, minValue, maxValue);
                    }
                }
            });

            LinearLayout llDialog = new LinearLayout(getContext());
            llDialog.setOrientation(LinearLayout.VERTICAL);
            // Padding is given in raw pixels, not density-independent units.
            llDialog.setPadding(16, 16, 16, 16);
            llDialog.addView(tv);
            llDialog.addView(seekBar);

            setContentView(llDialog);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Refreshes the row from storage rather than from the last thumb positions, so it
            // shows the last range that passed the balloon-count check.
            setValue();
        }
    }

}
