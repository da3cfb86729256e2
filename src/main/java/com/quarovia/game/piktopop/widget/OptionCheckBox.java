/*
 * A settings row that shows a boolean option's name and icon beside a checkbox. The box starts
 * from the option's value for the given mode, and each click on the row flips the box and saves
 * the new value for that mode.
 */
package com.quarovia.game.piktopop.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarovia.game.piktopop.OptionsManager;
import com.quarovia.game.piktopop.R;

public class OptionCheckBox extends LinearLayout implements View.OnClickListener {

    private CheckBox mCheckBox;
    private OptionsManager.OptionMode mMode;
    private OptionsManager.OptionBoolean mOption;

    public OptionCheckBox(Context context, OptionsManager.OptionMode mode, OptionsManager.OptionBoolean option) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.option_boolean, this);

        setClickable(true);
        setOnClickListener(this);

        mMode = mode;
        mOption = option;

        String optionName = context.getResources().getString(option.getName());
        Drawable optionIcon = context.getResources().getDrawable(option.getIcon());

        TextView optionLabel = (TextView) findViewById(R.id.txtOptionBoolean);

        optionLabel.setText(optionName);
        optionLabel.setCompoundDrawablesWithIntrinsicBounds(optionIcon, null, null, null);

        mCheckBox = (CheckBox) findViewById(R.id.checkBox);
        // The box itself takes no clicks, so touches on it fall through to the row's handler,
        // which toggles and saves together.
        mCheckBox.setClickable(false);
        mCheckBox.setChecked(option.value(mode));

    }

    @Override
    public void onClick(View v) {
        mCheckBox.setChecked(!mCheckBox.isChecked());
        // Example: a stored false becomes checked on click, and save receives true for the same
        // mode.
        mOption.save(mMode, mCheckBox.isChecked());
    }
}
