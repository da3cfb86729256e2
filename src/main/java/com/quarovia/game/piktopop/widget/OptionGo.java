/*
 * A settings row that shows an option's name and icon and, when clicked, starts the activity class
 * that the option names, launched from the activity passed in.
 */
package com.quarovia.game.piktopop.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarovia.game.piktopop.OptionsManager;
import com.quarovia.game.piktopop.R;

/**
 * Clickable option to go to a new activity
 */
public class OptionGo extends LinearLayout implements View.OnClickListener {

    private Activity mActivity;
    private OptionsManager.OptionGoto mOption;

    /**
     * An Activity is required rather than a plain Context because it is kept and used to call
     * startActivity on click.
     */
    public OptionGo(Activity context, OptionsManager.OptionGoto option) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.option_goto, this);

        setClickable(true);
        setOnClickListener(this);

        mActivity = context;
        mOption = option;

        String optionName = context.getResources().getString(option.getName());
        Drawable optionIcon = context.getResources().getDrawable(option.getIcon());

        TextView optionLabel = (TextView) findViewById(R.id.txtOptionGo);

        optionLabel.setText(optionName);
        optionLabel.setCompoundDrawablesWithIntrinsicBounds(optionIcon, null, null, null);
    }

    @Override
    public void onClick(View v) {
        // A fresh explicit intent is built on every click, so repeated clicks each ask to start
        // the target activity again.
        Intent intent = new Intent(mActivity, mOption.getActivity());
        mActivity.startActivity(intent);
    }
}
