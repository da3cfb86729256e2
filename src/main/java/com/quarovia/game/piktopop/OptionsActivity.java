/*
 * Options screen with a gallery of game modes above a list of option rows for the selected mode.
 * The gallery position is restored from OptionsManager in onCreate and saved back in onPause.
 * Arrow images step the gallery and are disabled at either end. Selecting a mode swaps the list
 * adapter's option array, and the adapter builds one widget per option according to its type.
 */
package com.quarovia.game.piktopop;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;

import com.quarovia.game.piktopop.OptionsManager.IOption;
import com.quarovia.game.piktopop.OptionsManager.OptionBoolean;
import com.quarovia.game.piktopop.OptionsManager.OptionGoto;
import com.quarovia.game.piktopop.OptionsManager.OptionList;
import com.quarovia.game.piktopop.OptionsManager.OptionMaxMin;
import com.quarovia.game.piktopop.OptionsManager.OptionMode;
import com.quarovia.game.piktopop.widget.OptionCheckBox;
import com.quarovia.game.piktopop.widget.OptionGo;
import com.quarovia.game.piktopop.widget.OptionRangeMaxMin;
import com.quarovia.game.piktopop.widget.OptionSpinner;

public class OptionsActivity extends NavigationActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Mode whose options are listed; getView reads it for every new row, so it must be set before
     * the list swap.
     */
    private OptionMode mCurrentMode;
    private Gallery mGallery;
    private GalleryAdapter mGalleryAdapter;
    private ListAdapter mListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes through NavigationActivity's override, so this layout lands inside its navigation
        // frame.
        setContentView(R.layout.activity_options);

        mGalleryAdapter = new GalleryAdapter(this);

        mGallery = (Gallery) findViewById(R.id.modeGallery);
        mGallery.setAdapter(mGalleryAdapter);
        // The saved position is restored before the listener is attached.
        mGallery.setSelection(OptionsManager.getInstance().getModeValue());
        mGallery.setOnItemSelectedListener(this);

        // handle mode selection
        final ImageView ivGalleryBack = (ImageView) findViewById(R.id.galleryButtonBack);
        final ImageView ivGalleryForward = (ImageView) findViewById(R.id.galleryButtonForward);

        // The list and its rows' mode start with the first mode. onItemSelected swaps both once the
        // gallery reports its selection.
        mCurrentMode = mGalleryAdapter.getItem(0);
        mListAdapter = new ListAdapter(mCurrentMode.getList());

        ListView lv = (ListView) findViewById(R.id.lv_options);

        lv.setCacheColorHint(Color.TRANSPARENT); // <-- transparent fix, otherwise black
                                 // background on scroll
        lv.setAdapter(mListAdapter);

        ivGalleryBack.setImageResource(R.drawable.goback);
        // Back is disabled at the first mode.
        ivGalleryBack.setEnabled(mGallery.getSelectedItemPosition() != 0);

        ivGalleryBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // x is the position before the move, so x == 1 means the gallery now sits on
                // position 0.
                int x = mGallery.getSelectedItemPosition();

                mGallery.setSelection(x - 1);

                ivGalleryForward.setEnabled(true);

                if (x == 1) {
                    ivGalleryBack.setEnabled(false);
                }
            }
        });

        // Forward is disabled at the last mode.
        ivGalleryForward.setEnabled(mGallery.getSelectedItemPosition() != mGallery.getCount() - 1);
        ivGalleryForward.setImageResource(R.drawable.start);
        ivGalleryForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int x = mGallery.getSelectedItemPosition();
                mGallery.setSelection(x + 1);

                ivGalleryBack.setEnabled(true);

                // With 4 modes, x 2 moves to position 3, the last one, so forward is turned off.
                if (x == mGallery.getCount() - 2) {
                    ivGalleryForward.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        // Stores the position that the next onCreate passes to setSelection.
        if (mGallery != null)
            OptionsManager.getInstance().setModeValue(mGallery.getSelectedItemPosition());

        super.onPause();
    }

    @Override
    public void onItemSelected(AdapterView<?> objView, View view, int position, long id) {
        // The mode is assigned before setList, because notifyDataSetChanged rebuilds rows that
        // read mCurrentMode.
        mCurrentMode = mGalleryAdapter.getItem(position);
        mListAdapter.setList(mCurrentMode.getList());
    }

    @Override
    public void onNothingSelected(AdapterView<?> av) {
    }

    class ListAdapter extends BaseAdapter
    {
        /**
         * The current mode's option array, held by reference and replaced whole on each mode
         * change.
         */
        IOption[] mList;

        public ListAdapter(IOption[] list) {
            mList = list;
        }

        public void setList(IOption[] list) {
            mList = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.length;
        }

        @Override
        public IOption getItem(int position) {
            return mList[position];
        }

        @Override
        public long getItemId(int position) {
            return 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored and each call builds a fresh widget by option type; general
            // options get the neutral dark background, and mode-specific ones get the mode's
            // drawable.
            IOption option = getItem(position);

            if (option instanceof OptionList) {
                OptionSpinner current = new OptionSpinner(OptionsActivity.this, mCurrentMode, ((OptionList) option));

                if (!((OptionList) option).getIsGeneral()) {
                    current.setBackgroundResource(mCurrentMode.getDrawable());
                } else {
                    current.setBackgroundResource(R.drawable.btn_style_neutral_dark);
                }

                return current;
            } else if (option instanceof OptionBoolean) {
                // The checkbox is given the application context, while the other widgets get the
                // activity.
                OptionCheckBox current = new OptionCheckBox(OptionsActivity.this.getApplicationContext(), mCurrentMode,
                        ((OptionBoolean) option));

                if (!((OptionBoolean) option).getIsGeneral()) {
                    current.setBackgroundResource(mCurrentMode.getDrawable());
                } else {
                    current.setBackgroundResource(R.drawable.btn_style_neutral_dark);
                }

                return current;
            } else if (option instanceof OptionGoto) {
                OptionGo current = new OptionGo(OptionsActivity.this, (OptionGoto) option);

                if (!((OptionGoto) option).getIsGeneral()) {
                    current.setBackgroundResource(mCurrentMode.getDrawable());
                } else {
                    current.setBackgroundResource(R.drawable.btn_style_neutral_dark);
                }

                return current;
            } else {
                // Any type other than the three checked above is cast to OptionMaxMin, so an
                // unknown option type throws here.
                OptionRangeMaxMin current = new OptionRangeMaxMin(OptionsActivity.this, mCurrentMode,
                        ((OptionMaxMin) option));

                if (!((OptionMaxMin) option).getIsGeneral()) {
                    current.setBackgroundResource(mCurrentMode.getDrawable());
                } else {
                    current.setBackgroundResource(R.drawable.btn_style_neutral_dark);
                }

                return current;
            }
        }

    }

}
