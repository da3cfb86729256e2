/*
 * A clickable row, inflated from a layout, that shows a language name and icon taken from XML
 * attributes. When clicked, it opens a single-choice dialog of the names from Language.names.
 * Choosing an entry stores its index and passes the name and the code at that same index to the
 * registered listener, so both arrays must list languages in the same order. setActivity must be
 * called before the first click, since the dialog is built on that activity, and setSelectedItem
 * sets which entry the dialog preselects.
 */
package com.quarovia.game.piktopop.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarovia.game.piktopop.Language;
import com.quarovia.game.piktopop.R;

/**
 * Creates the button to select the language
 */
public class LanguageSpinner extends LinearLayout {

    private TextView mLanguage;
    private String mLanguageNameText;
    private Drawable mLanguageImage;
    private Activity mActivity;
    private int mSelectedItem;
    private OnItemLanguageSelectedListener mItemSelected;

    public LanguageSpinner(Context context) {
        super(context, null);
    }

    public LanguageSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.spinner_language, this);

        mLanguage = (TextView) findViewById(R.id.txtLanguage);

        // The name text must be set, because it is converted to String unconditionally.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LanguageSpinner, 0, 0);

        mLanguageNameText = ta.getText(R.styleable.LanguageSpinner_LanguageNameTextLang).toString();
        // getDrawable gives null when the image attribute is absent, which leaves the text with no
        // left icon.
        mLanguageImage = ta.getDrawable(R.styleable.LanguageSpinner_LanguageImageLang);
        ta.recycle();

        mLanguage.setText(mLanguageNameText);
        mLanguage.setCompoundDrawablesWithIntrinsicBounds(mLanguageImage, null, null, null);


        setClickable(true);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                // The names are reloaded from the context on each click, and mSelectedItem marks
                // the checked entry, starting at 0 unless setSelectedItem was called.
                builder.setSingleChoiceItems(Language.names(getContext()), mSelectedItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The label text is not changed here; only the index is kept and reported.
                        mSelectedItem = which;
                        if (mItemSelected != null) {
                            mItemSelected.onItemSelected(Language.names(getContext())[mSelectedItem],
                                    Language.codes(getContext())[mSelectedItem],
                                    mSelectedItem);
                        }
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });
    }

    public void setOnItemLanguageSelected(OnItemLanguageSelectedListener listener) {
        mItemSelected = listener;
    }

    // Activity used to show the selection dialog
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setSelectedItem(int position) {
        mSelectedItem = position;
    }

    public interface OnItemLanguageSelectedListener {

        public void onItemSelected(String languageName, String filenameLanguage, int positionSelected);
    }
}
