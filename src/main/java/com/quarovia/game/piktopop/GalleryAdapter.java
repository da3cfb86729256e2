/*
 * Supplies one view per OptionMode constant, in declaration order, for a mode chooser. The
 * position is the ordinal, so getItem and getItemId agree with OptionMode.values(). A recycled
 * view is refilled every time, so its colour and cart mark follow the purchase state at the moment
 * it is drawn.
 */
package com.quarovia.game.piktopop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarovia.game.piktopop.OptionsManager.OptionMode;

/**
 * Shows each game mode by name, in the mode's colour. A mode that is still to be bought carries the
 * cart mark.
 */
public class GalleryAdapter extends BaseAdapter {

	private Context mContext;

	public GalleryAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return OptionMode.values().length;
	}

	@Override
	public OptionMode getItem(int position) {
		return OptionMode.values()[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.optionmode_gallery, parent, false);
		}
		OptionMode mode = getItem(position);
		TextView text = (TextView) convertView.findViewById(R.id.gallery_option_text);
		text.setText(mode.getNameResource());
		text.setTextColor(mContext.getResources().getColor(mode.getColor()));

		// A mode with no SKU counts as free; otherwise the cart sits at the right end until
		// OptionsManager reports the SKU bought.
		boolean locked = mode.getSku() != null && !OptionsManager.getInstance().isPurchased(mode.getSku());
		text.setCompoundDrawablesWithIntrinsicBounds(0, 0, locked ? R.drawable.ic_inapp_cart : 0, 0);

		return convertView;
	}
}
