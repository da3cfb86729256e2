/*
 * Lets the player pick the game background from a horizontal gallery of thumbnails, with one item
 * per BackgroundResource constant in declaration order, and shows the chosen one full-size behind
 * the gallery. The gallery position is also the stored background value. onCreate reads the stored
 * value to preselect an item and the large image, and onItemClick writes the tapped position back
 * to OptionsManager, so the enum order and the stored values must stay in step.
 */
package com.quarovia.game.piktopop;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.quarovia.game.piktopop.OptionsManager.BackgroundResource;

/**
 * Chooser of the game background. The first image stands for a random background.
 */
public class BackgroundGalleryActivity extends NavigationActivity implements AdapterView.OnItemClickListener {

	private ImageView mImageBackground;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backgroundgallery);

		mImageBackground = (ImageView) findViewById(R.id.imageViewBackground);

		Gallery gallery = (Gallery) findViewById(R.id.galleryBackground);
		gallery.setAdapter(new ImageAdapter(this));
		gallery.setOnItemClickListener(this);

		// The stored value is used directly as a gallery index, so it must lie between 0 and the
		// number of BackgroundResource constants minus one.
		int selected = OptionsManager.getInstance().getBackgroundValue();
		gallery.setSelection(selected);
		mImageBackground.setImageResource(BackgroundResource.getBackground(selected).getBackgroundResource());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The preview and the saved value both come from the same position, so what is saved
		// always matches what is shown.
		mImageBackground.setImageResource(BackgroundResource.getBackground(position).getBackgroundResource());
		OptionsManager.getInstance().setBackgroundValue(position);
	}

	private static class ImageAdapter extends BaseAdapter {

		private static final int ITEM_SIZE_DP = 120;

		private Context mContext;
		private int mItemBackground;

		ImageAdapter(Context context) {
			mContext = context;
			// Reads the theme's gallery item frame once, so each getView can reuse the resource
			// id; 0 means no frame was set, and setBackgroundResource(0) then shows none.
			TypedArray attributes = context.obtainStyledAttributes(R.styleable.GalleryBackground);
			mItemBackground = attributes.getResourceId(R.styleable.GalleryBackground_android_galleryItemBackground, 0);
			attributes.recycle();
		}

		@Override
		public int getCount() {
			return BackgroundResource.values().length;
		}

		@Override
		public BackgroundResource getItem(int position) {
			return BackgroundResource.values()[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView image = convertView == null ? new ImageView(mContext) : (ImageView) convertView;
			// Converts 120 dp to pixels, for example 240 px at density 2.0; the height is five
			// eighths of that in integer math, 150 px, giving a 16:10 thumbnail.
			int size = (int) (ITEM_SIZE_DP * mContext.getResources().getDisplayMetrics().density);
			image.setLayoutParams(new Gallery.LayoutParams(size, size * 5 / 8));
			// FIT_XY stretches each background into that fixed box whatever its own aspect ratio.
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setBackgroundResource(mItemBackground);
			image.setImageResource(getItem(position).getBackgroundResource());
			return image;
		}
	}
}
