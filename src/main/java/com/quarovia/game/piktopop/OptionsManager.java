/*
 * Stores and reads the game's settings in one private SharedPreferences file through a lazily
 * created single instance, which setContext must bind before any getter or setter runs. The option
 * enums describe each setting's default, icon, name and whether all modes share it, and their save
 * and value methods call back into that instance. The instance builds each preference key from the
 * option name, prefixed by the mode name when the option is kept per mode. OptionMode lists, for
 * each game mode, the options it shows, its display resources and an optional sku. Every setter
 * commits at once, and purchases are stored as flags keyed by the sku's hash code.
 */
package com.quarovia.game.piktopop;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.quarovia.game.piktopop.ahud.AccessibilityConfiguration;

import java.util.ArrayList;
import java.util.Random;

// Use singleton here.
public class OptionsManager {
	/**
	 * File name of the preferences, taken from the fully qualified class name so every run reads
	 * the same file.
	 */
	public static final String PREFS_READ = OptionsManager.class.getName();
	private static final String KEY_MODE = "mode";
	private static final String KEY_BACKGROUND = "background";
	private static final String KEY_SYLLABLE = "syllable";
	private static final String KEY_AHUD = "ACCESS_MODE";
	/**
	 * Joins mode, option and range suffix into keys such as NUMBERS_RANGE_min, since enum toString
	 * gives the constant name here.
	 */
	private static final char SEPARATOR = '_';
	private static final String TAG = "OptionsManager";
	private static OptionsManager sInstance = null;
	private SharedPreferences mPrefs;
	/**
	 * Obtained once in setContext and reused by every setter; each setter commits right after its
	 * put calls, so no write waits for a later setter.
	 */
	private SharedPreferences.Editor mEditor;

	private OptionsManager() {
			
	}

	/**
	 * Creates the instance on first call with no locking; it holds no preferences until setContext
	 * has run.
	 */
	public static OptionsManager getInstance() {
		if (sInstance == null) {
			sInstance = new OptionsManager();
		}

		return sInstance;
	}
	
	/**
	 * Must run before any read or write, since mPrefs and mEditor stay null until then; a later
	 * call rebinds both to the same file name.
	 */
	public void setContext(Context context){
		Log.i(TAG, "Set the context.");
	    mPrefs = context.getSharedPreferences(PREFS_READ, Context.MODE_PRIVATE);
		mEditor = mPrefs.edit();
	}
	
	
	// Set and get values of List options.
	private void setListValue(OptionMode mode, OptionList option, int value){
		// General options pass a null mode and get a bare key such as MUSIC_VOLUME, while per-mode
		// ones get keys such as SIMPLE_SPEED, so each mode keeps its own value.
		String key;
		if(mode!=null){
			key = mode.toString() + SEPARATOR + option.toString();
		}else{
			key = option.toString();
		}
		mEditor.putInt(key, value);
		mEditor.commit();
	}
	
	private int getListValue(OptionMode mode, OptionList option){
		String key;
		if(mode!=null){
			key = mode.toString() + SEPARATOR + option.toString();
		}else{
			key = option.toString();
		}
		// Falls back to the enum default, for example 6 for NUM_BALLOONS, when nothing has been
		// stored under the key.
		return mPrefs.getInt(key,option.defaultValue);
	}
	
	// Set and get values of boolean options.
	private void setBooleanValue(OptionMode mode, OptionBoolean option, boolean checkBoxValue){
		String key;
		if(mode!=null){
			key = mode.toString() + SEPARATOR + option.toString();
		}else{
			key = option.toString();
		}
		mEditor.putBoolean(key, checkBoxValue);
		mEditor.commit();
	}
	
	private boolean getBooleanValue(OptionMode mode, OptionBoolean option){
		String key;
		if(mode!=null){
			key = mode.toString() + SEPARATOR + option.toString();
		}else{
			key = option.toString();
		}
		// Unset flags return the option's default, for example true for MUSIC and false for
		// ACCESS_MODE.
		return mPrefs.getBoolean(key, option.defaultValue);
	}
	
	// Set and get values of maxmin numerical options.
	private void setNumberRange(OptionMode mode, OptionMaxMin option, int min, int max){
		// Min and max go under two keys with one prefix, for example NUMBERS_RANGE_min and
		// NUMBERS_RANGE_max, and one commit writes both.
		String keymin;
		String keymax;

		if(mode!=null){
			keymin = mode.toString() + SEPARATOR + option.toString() + SEPARATOR + "min";
			keymax = mode.toString() + SEPARATOR + option.toString() + SEPARATOR + "max";
		}else{
			keymin = option.toString()+ SEPARATOR + "min";
			keymax = option.toString()+ SEPARATOR + "max";
		}
		mEditor.putInt(keymin, min);
		mEditor.putInt(keymax, max);
		mEditor.commit();
	}
	
	private int[] getNumberRange(OptionMode mode, OptionMaxMin option){
		String keymin;
		String keymax;

		if(mode!=null){
			keymin = mode.toString() + SEPARATOR + option.toString() + SEPARATOR + "min";
			keymax = mode.toString() + SEPARATOR + option.toString() + SEPARATOR + "max";
		}else{
			keymin = option.toString()+ SEPARATOR + "min";
			keymax = option.toString()+ SEPARATOR + "max";
		}
		
		// Each bound falls back on its own to the enum default, 1 and 10 for RANGE, so a mode with
		// nothing stored yields {1, 10}.
		int [] range = {mPrefs.getInt(keymin,option.mMin), mPrefs.getInt(keymax,option.mMax)};
		return range;
	}
	
	
	// Set and get background value.
	public void setBackgroundValue(int backgroundValue){
		mEditor.putInt(KEY_BACKGROUND, backgroundValue);
		mEditor.commit();
	}
		
	// Set and get syllable list value.
	public void setSyllableListValue(int syllableValue){
		mEditor.putInt(KEY_SYLLABLE, syllableValue);
		mEditor.commit();
	}
	
	public int getBackgroundValue(){
		// The default is a random index of 1 or more, so with nothing stored the result can change
		// from call to call.
		int value = mPrefs.getInt(KEY_BACKGROUND,BackgroundResource.random());
		// Stored values of values().length or more are replaced by a random background rather
		// than returned.
		if(value >= BackgroundResource.values().length)
			return BackgroundResource.random();
		else
			return mPrefs.getInt(KEY_BACKGROUND, BackgroundResource.random());
	}
	
	public int getSyllableListValue(){
		// Defaults to 1 when no syllable list has been stored.
		return mPrefs.getInt(KEY_SYLLABLE,1);
	}
	

	// Set and get selected mode.
	public void setModeValue(int modeValue){
		mEditor.putInt(KEY_MODE, modeValue);
		mEditor.commit();
	}
	
	public int getModeValue(){
		// Defaults to 0 when no mode has been selected yet.
		return mPrefs.getInt(KEY_MODE,0);
	}

	public boolean isAHUD(){
		// Reads the key ACCESS_MODE, the same bare key that the general OptionBoolean.ACCESS_MODE
		// writes, so both see one stored flag, false by default.
		return mPrefs.getBoolean(KEY_AHUD,false);
	}
	
	//Purchase managing.
	public void setPurchased(String sku){
		// The key is the decimal text of the sku's String hash code; a null sku throws
		// NullPointerException.
		String key = String.valueOf(sku.hashCode());
		mEditor.putBoolean(key, true);
		mEditor.commit();
	}
	
	public boolean isPurchased(String sku){
		String key = String.valueOf(sku.hashCode());
		// False until setPurchased has been called with an sku of the same hash code.
		return mPrefs.getBoolean(key, false);
	}
	
	// enums definition.
	public enum OptionMode {
		/**
		 * Each mode holds an optional sku, a name string, a color, a button drawable and the
		 * ordered options its settings screen offers; NUMBERS alone has an sku and adds range and
		 * order options, and ABC adds the syllable maker.
		 */
		SIMPLE(null, R.string.simple, R.color.green, R.drawable.btn_style_orange_dark, new IOption[]{ OptionBoolean.MUSIC, OptionList.MUSIC_VOLUME, OptionBoolean.BACKGROUND,
			OptionGoto.BACKGROUND, OptionBoolean.ACCESS_MODE, OptionGoto.ACCESS_MODE, OptionList.NUM_BALLOONS, OptionList.SPEED, OptionList.TIME,
			OptionList.NUMBER_GAMES, OptionList.SIZE_NEW }),
		MULTIPLE(null, R.string.multi, R.color.red, R.drawable.btn_style_orange_dark, new IOption[]{ OptionBoolean.MUSIC, OptionList.MUSIC_VOLUME, OptionBoolean.BACKGROUND,
			OptionGoto.BACKGROUND, OptionBoolean.ACCESS_MODE, OptionGoto.ACCESS_MODE, OptionList.NUM_BALLOONS, OptionList.SPEED, OptionList.TIME,
			OptionList.NUMBER_GAMES, OptionList.SIZE_NEW }),
		ANIMALS(null, R.string.animals, R.color.yellow, R.drawable.btn_style_orange_dark, new IOption[]{ OptionBoolean.MUSIC, OptionList.MUSIC_VOLUME,
			OptionBoolean.BACKGROUND, OptionGoto.BACKGROUND, OptionBoolean.ACCESS_MODE, OptionGoto.ACCESS_MODE, OptionList.NUM_BALLOONS,
			OptionList.SPEED, OptionList.TIME, OptionList.NUMBER_GAMES, OptionList.SIZE_NEW }),
		VOCALS (null, R.string.vowels, R.color.blue, R.drawable.btn_style_orange_dark, new IOption[]{ OptionBoolean.MUSIC, OptionList.MUSIC_VOLUME,
			OptionBoolean.BACKGROUND, OptionGoto.BACKGROUND, OptionBoolean.ACCESS_MODE, OptionGoto.ACCESS_MODE, OptionList.NUM_BALLOONS,
			OptionList.SPEED, OptionList.TIME, OptionList.NUMBER_GAMES, OptionList.SIZE_NEW }),
		NUMBERS ("com.quarovia.numbers", R.string.numbers, R.color.orange, R.drawable.btn_style_orange_dark, new IOption[]{ OptionBoolean.SINGLE_MULTIPLE,OptionBoolean.ASCENDING_DESCENDING,
			OptionMaxMin.RANGE,OptionBoolean.MUSIC, OptionList.MUSIC_VOLUME, OptionBoolean.BACKGROUND,
			OptionGoto.BACKGROUND, OptionBoolean.ACCESS_MODE, OptionGoto.ACCESS_MODE, OptionList.NUM_BALLOONS, OptionList.SPEED, OptionList.TIME,
			OptionList.NUMBER_GAMES, OptionList.SIZE_NEW }),
		ABC (null, R.string.abc, R.color.pink, R.drawable.btn_style_black_dark, new IOption[]{ OptionGoto.SYLLABLE,OptionBoolean.MUSIC, OptionList.MUSIC_VOLUME,
			OptionBoolean.BACKGROUND, OptionGoto.BACKGROUND, OptionBoolean.ACCESS_MODE, OptionGoto.ACCESS_MODE, OptionList.NUM_BALLOONS,
			OptionList.SPEED, OptionList.TIME, OptionList.NUMBER_GAMES, OptionList.SIZE_NEW });
		
		private int mNameResource;
		private int mColor;
		private int mDrawable;
		private IOption[] mOptions;
		private String mSku;
		
		OptionMode(String sku, int nameMode, int color, int drawable, IOption[] optionList ){
			mSku = sku;
			mNameResource = nameMode;
			mColor = color;
			mDrawable =drawable;
			mOptions = optionList;
		}
			
		public int getNameResource(){
			return mNameResource;
		}
		
		public int getColor(){
			return mColor;
		}
		
		public int getDrawable(){
			return mDrawable;
		}

		/**
		 * Returns the array held by the constant, not a copy, so changing its elements changes it
		 * for every caller.
		 */
		public IOption[] getList(){
			return mOptions;
		}

		public String getSku() {
			return mSku;
		}
	}
		

	/**
	 * Shared by all option enums so that one settings list can show a name string and an icon for
	 * any kind of option.
	 */
	public interface IOption {
		public int getName();
		public int getIcon();
	}

	
	/**
	 * isGeneral decides whether one stored value serves all modes or each mode stores its own;
	 * SINGLE_MULTIPLE and ASCENDING_DESCENDING are per mode.
	 */
	public enum OptionBoolean implements IOption{
		MUSIC(true, R.drawable.iconmusic, R.string.sound,true),
		BACKGROUND(true, R.drawable.paisaje, R.string.background,true),
		ACCESS_MODE(false, R.drawable.barrido, R.string.barrier,true),
		ASCENDING_DESCENDING(true, R.drawable.asc_desc, R.string.ascendent_descendet,false),
		SINGLE_MULTIPLE(true,R.drawable.single_multiple,R.string.sinple_multiple,false);
		
		private boolean defaultValue;
		private int mIcon;
		private int mName;
		private boolean isGeneral;
		
		OptionBoolean(boolean defaultBooleanValue, int icon, int name, boolean general){
			defaultValue = defaultBooleanValue;
			mIcon = icon;
			mName = name;
			isGeneral = general;
		}
		
		public void save(OptionMode mode, boolean value){
			// Passing null for a general option makes the key ignore the mode, so saving MUSIC
			// from any mode changes it for all modes.
			getInstance().setBooleanValue(isGeneral?null:mode, this, value);
		}
		
		public boolean value(OptionMode mode){
			return getInstance().getBooleanValue(isGeneral?null:mode, this);
		}
		
		public int getName(){
			return mName;
		}

		public boolean getIsGeneral(){
			return isGeneral;
		}
		
		public int getIcon(){
			return mIcon;
		}
	}
	
	/**
	 * Options that name an activity to open instead of holding a value; nothing here stores
	 * anything for them.
	 */
	public enum OptionGoto implements IOption {
		BACKGROUND(R.drawable.paisaj_elegir, R.string.choose_background, BackgroundGalleryActivity.class, true),
		ACCESS_MODE(R.drawable.barrido_elegir, R.string.barrier_configuration, AccessibilityConfiguration.class,true),
		SYLLABLE(R.drawable.syllablemaker, R.string.syllable_maker, SyllableMakerActivity.class,false);
		
		private int mIcon;
		private int mName;
		private Class<?> mClass;
		private boolean isGeneral;
		
		OptionGoto(int icon, int name, Class<? extends Activity> classDestination, boolean general){
			mIcon = icon;
			mName = name;
			mClass = classDestination;
			isGeneral = general;
		}
		
		public Class<?> getActivity(){
			return mClass;
		}
		
		public int getName(){
			return mName;
		}
		
		public int getIcon(){
			return mIcon;
		}
		
		public boolean getIsGeneral(){
			return isGeneral;
		}
		
	}
	
	
	public enum OptionMaxMin  implements IOption {
		/**
		 * Kept per mode, with a default range of 1 through 10 when nothing is stored.
		 */
		RANGE(R.drawable.number_range, R.string.rangeofnumbers, 1, 10, false);
		
	    private boolean isGeneral;
		private int mMin;
		private int mMax;
		private int mIcon;
		private int mName;


		OptionMaxMin(int icon, int name, int minOption, int maxOption, boolean general){
			mIcon = icon;
			mName = name;
			mMin = minOption;
			mMax = maxOption;			
			isGeneral = general;

		}

		
		public void save(OptionMode mode, int min, int max){
			getInstance().setNumberRange(isGeneral?null:mode,this,min,max);
		}
		
		public int[] value(OptionMode mode){
			return getInstance().getNumberRange(isGeneral?null:mode, this);
		}
		
		public int getName(){
			return mName;
		}
		
		public int getIcon(){
			return mIcon;
		}
		
		public boolean getIsGeneral(){
			return isGeneral;
		}
	
	}
	
		
	public enum OptionList implements IOption{
		/**
		 * Arguments are min, max, default, step, random flag, icon, name and general flag, in that
		 * order.
		 */
		NUM_BALLOONS(1, 31, 6, 1, true, R.drawable.numero, R.string.numballoons,true),
		TIME(1, 6, 1, 1, true, R.drawable.tiempo, R.string.timeballoons,true),
		SPEED(1, 11, 5, 1, true, R.drawable.velocidad, R.string.speed,true ),
		SIZE_NEW(1,6, 0, 1, true, R.drawable.tamaino, R.string.sizeballoons,true ),
		NUMBER_GAMES(1, 6, 2, 1, true, R.drawable.number_games, R.string.numberofgame, true),
		MUSIC_VOLUME(1,6,3,1,false,R.drawable.musica,R.string.musicvolume,true);
		

		private int min;
		private int max;
		private int defaultValue;
		private int scale;
		private boolean isRandom;
		private boolean isGeneral;
		private int mIcon;
		private int mName;

		OptionList(int minOption, int maxOption, int defaultValueOption, int scaleOption, boolean random, int icon, int name, boolean general){
			min = minOption;
			max = maxOption;
			defaultValue = defaultValueOption;
			scale = scaleOption;
			isRandom = random;
			mIcon = icon;
			mName = name;
			isGeneral = general;
		}
		
		public static ArrayList<OptionList> getOptions(){
			ArrayList<OptionList> options = new ArrayList<OptionList>();

			for (OptionList option : OptionList.values()){
				options.add(option);
			}
			
			return options;
		}

		/**
		 * Builds getArraySize labels, starting at min and stepping by scale, so max itself is left
		 * out; TIME with 1, 6 and step 1 gives the labels 1 to 5.
		 */
		public String [] getList(){
			int value = min;
			String [] options= new  String[getArraySize()];
			for (int  i = 0; i< options.length; i++){
				options[i] = Integer.toString(value);
				value = value + scale;
			}

			return options;
		}
		
		/**
		 * Returns the index of the matching label, or 0 when none matches, which is also the index
		 * of the first label.
		 */
		public int getPosition(String option){
			int i=0;
			for (String  optionList : getList()){
				if (optionList.equals(option)){
					return i;
				}
				i++;
			}
			return 0;//Not existing option
		}

		public int getArraySize(){
			// Uses integer division, so SPEED gives (11 - 1) / 1 = 10 entries; a scale of 0 would
			// throw ArithmeticException.
			return (max - min) / scale;
		}
		
		public int getMin(){
			return min;
		}
		
		public int getMax(){
			return max;
		}
		
		public int getScale(){
			return scale;
		}

		public void save(OptionMode mode, int value){
			getInstance().setListValue(isGeneral?null:mode, this, value);
		}
			
		public int value(OptionMode mode){
			return getInstance().getListValue(isGeneral?null:mode, this);
		}

		public boolean isRandom(){
			return isRandom;
		}
		
		public int getName(){
			return mName;
		}
		
		public boolean getIsGeneral(){
			return isGeneral;
		}
		
		public int getIcon(){
			return mIcon;
		}

	}
	
	// Shared background
	public enum BackgroundResource{
		/**
		 * RANDOM sits at index 0, and both random pickers below return only 1 through
		 * values().length - 1, so neither ever picks it.
		 */
		RANDOM(R.drawable.wallpaper_random),
		CANDIE(R.drawable.wallpaper_candie),
		LANDSCAPE(R.drawable.wallpaper_landscape),
		SPACE(R.drawable.wallpaper_space),
		WESTERN(R.drawable.wallpaper_western),
		SEA(R.drawable.wallpaper_sea);
		
		private int mBackgroundResource;

		BackgroundResource(int backgroundResource){
			mBackgroundResource = backgroundResource;
		}
		
		public int getBackgroundResource(){
			return mBackgroundResource;
		}
		
		public static BackgroundResource getRandomBackground(){
			Random random = new Random();
			// With six constants, nextInt(5) gives 0 to 4, and adding one gives 1 to 5.
			int x = random.nextInt(values().length-1)+1;
			return values()[x];
		}
		
		public static BackgroundResource getBackground(int backgroundValue){
			// Indexes by ordinal, so a value outside 0 to 5 throws ArrayIndexOutOfBoundsException.
			return values()[backgroundValue];
		}
		
		public static int random(){
			// Math.random() times 5 truncates to 0 to 4, so the returned index is 1 to 5, the same
			// range getRandomBackground draws from.
			int i = (int)(Math.random()*(values().length-1));
			return i+1;
		}

	}

}
