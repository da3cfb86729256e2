/*
 * Runs one round of the balloon-popping game, configured entirely from intent extras read once in
 * onCreate. onCreate picks values and builds a GameView seeded with the first balloons for the
 * chosen mode. Each pop comes back through onBeforeTouch and then onTouch, which decide whether
 * the pop was correct and which balloon, if any, replaces it. In NUMBERS mode mListOfNumbers,
 * mIndex and the helper methods share state: getSmallest and getBiggest store into mIndex the
 * position that onTouch then removes. The TTS engine and the optional HUD service connection
 * follow the activity lifecycle and are released in onDestroy and onPause.
 */
package com.quarovia.game.piktopop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.limbika.ahud.AhudConfiguration;
import com.limbika.ahud.AhudConfigurationManager;
import com.limbika.ahud.AhudServiceConnection;
import com.quarovia.game.piktopop.model.ABCBalloon;
import com.quarovia.game.piktopop.model.AnimalBalloon;
import com.quarovia.game.piktopop.model.ConfettiBalloon;
import com.quarovia.game.piktopop.model.GameItem;
import com.quarovia.game.piktopop.model.NumberBalloon;
import com.quarovia.game.piktopop.model.VocalBalloon;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class GameActivity extends MusicActivity implements GameView.OnTouchItemListener, GameView.OnFinishListener, GameView.OnStateChangedListener {
    private static final String TAG = "GameActivity";
    private GameView mGameView;
    private TextToSpeech mTTS = null;
    private ArrayList<Integer> mListOfNumbers = new ArrayList<>();
    private ArrayList<String> mSyllabeList = new ArrayList<>();
    /**
     * mAsc_Desc true means numbers are popped smallest first, false means largest first.
     * mSing_Multi true means numbered balloons appear one at a time from a sorted list; false
     * means all appear at once and must be popped in order.
     */
    private boolean mAsc_Desc, mSing_Multi, mHUDEnabled;
    /**
     * For mSize, mNumBalloons, mSpeed and mTime a value of 0 means "random". The get...Value
     * helpers then draw a new value within the OptionsManager limits for each balloon. mIndex is
     * reused: it is the position in the sorted or syllable list, or the slot of the current
     * minimum or maximum found by getSmallest or getBiggest.
     */
    private int mSize, mMaxNumber, mMinNumber, mIndex, mSmallest, mBiggest, mNextNumber, mNumBalloons, mSpeed, mTime;
    private DisplayMetrics mDisplayMetrics;
    private OptionsManager.OptionMode mMode;
    private double mNewSize;
    private Integer numb;
    private SyllabeStore mSyllabeStore;
    /**
     * Multiplies the chosen speed in normal play. HUD_SPEED_FACTOR scales it far down when the HUD
     * is on, because that branch first divides by the configured speed.
     */
    private static final float NORMAL_SPEED_FACTOR = 1.2f;
    private static final float HUD_SPEED_FACTOR = 0.025f;
    private AhudServiceConnection mConnection;

    @Override
    @SuppressLint("InlinedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        Bundle extras = getIntent().getExtras();
        mNumBalloons = extras.getInt("balloons");
        mSpeed = extras.getInt("speed");
        mTime = extras.getInt("time");
        boolean background = extras.getBoolean("background");
        mHUDEnabled = extras.getBoolean("hudenabled");
        mAsc_Desc = extras.getBoolean("ascendent_descendent");
        mSing_Multi = extras.getBoolean("single_multiple");
        mMinNumber = extras.getInt("range_min");
        mMaxNumber = extras.getInt("range_max");
        mMode = (OptionsManager.OptionMode) extras.getSerializable("mode");
        mSize = extras.getInt("size");
        int backgroundSelected = extras.getInt("background_selected");
        int syllableSelected =  extras.getInt("selected_syllable");

        mSyllabeStore = SyllabeStore.get(this);
        // Syllables are copied only when the store holds at least one set. ABC mode later reads
        // mSyllabeList.get(0); the session opens the syllable maker instead of a game when the
        // selected group is missing or empty.
        if(mMode == OptionsManager.OptionMode.ABC && mSyllabeStore.getAll().size() > 0){
            for(int i = 0 ;i<mSyllabeStore.findById(syllableSelected).getAll().size();i++){
                mSyllabeList.add(mSyllabeStore.findById(syllableSelected).getAll().get(i));
            }
        }




        if (mHUDEnabled) {
            // The HUD configuration with id 0 is looked up. When none is stored, a
            // default-constructed configuration is used, so the connection always has one.
            AhudConfiguration conf = AhudConfigurationManager.get(this).findConfById(0L);
            if (conf == null)
                conf = new AhudConfiguration();
            mConnection = new AhudServiceConnection(this);
            mConnection.setConfiguration(conf);
        }

        mDisplayMetrics = getApplicationContext().getResources().getDisplayMetrics();
        // Resolves a 0 balloon count to a random one. In NUMBERS mode the upper bound is capped at
        // the range width, so the picker below can usually find that many distinct numbers. The
        // range is only widened later, at the check that follows.
        mNumBalloons = getNumBalloonsValue();
        mGameView = new GameView(this, mNumBalloons);

        switch (mMode) {
            case SIMPLE:
                mNewSize = getSizeValue();
                mGameView.addItem(
                        new ConfettiBalloon(getApplicationContext(), randomPosX(), randomPosY(), randomAngle(), getSpeedValue(), getTimeExplosionValue(), mNewSize));
                break;
            case MULTIPLE:
                for (int i = 0; i < mNumBalloons; i++) {
                    mNewSize = getSizeValue();
                    mGameView.addItem(
                            new ConfettiBalloon(getApplicationContext(), randomPosX(), randomPosY(), randomAngle(), getSpeedValue(), getTimeExplosionValue(), mNewSize));
                }
                break;
            case ANIMALS:
                SoundManager.getInstance().loadInnerBalloons(AnimalBalloon.Animal.values(), AnimalBalloon.Animal.class);
                mNewSize = getSizeValue();
                mGameView.addItem(
                        new AnimalBalloon(getApplicationContext(), randomPosX(), randomPosY(), randomAngle(), getSpeedValue(), getTimeExplosionValue(), mNewSize));
                break;
            case VOCALS:
                loadTTS();
                mNewSize = getSizeValue();
                mGameView.addItem(
                        new VocalBalloon(getApplicationContext(), randomPosX(), randomPosY(), randomAngle(), getSpeedValue(), getTimeExplosionValue(), mNewSize, mTTS));
                break;
            case NUMBERS:
                loadTTS();
                // Widens the range when it is narrower than the balloon count. With min 10, max 15
                // and 8 balloons: 8 > 5 and 18 ≤ 100, so max becomes 18. With min 95, max 99 and 8
                // balloons, min becomes 91 instead.
                if (mNumBalloons > (mMaxNumber - mMinNumber)) {
                    if ((mMinNumber + mNumBalloons) > 100) {
                        mMinNumber = mMaxNumber - mNumBalloons;
                    } else {
                        mMaxNumber = mMinNumber + mNumBalloons;
                    }

                }
                if (mSing_Multi) {
                    mNewSize = getSizeValue();
                    for (int i = 0; i < mNumBalloons; i++) {
                        Random rdm = new Random();
                        // nextInt(max - min) + min yields values from min to max - 1. The retry
                        // loop redraws until the number is not already in the list, so every
                        // balloon gets a distinct number.
                        numb = rdm.nextInt(mMaxNumber - mMinNumber) + mMinNumber;
                        while (mListOfNumbers.contains(numb)) {
                            numb = rdm.nextInt(mMaxNumber - mMinNumber) + mMinNumber;
                        }
                        mListOfNumbers.add(numb);
                    }
                    if (mAsc_Desc) {
                        // Both sort helpers reorder mListOfNumbers in place. Single mode then
                        // walks the sorted list from index 0, one balloon per pop.
                        mListOfNumbers = getAscendantList();
                        mIndex = 0;
                        mGameView.addItem(
                                new NumberBalloon(getApplicationContext(), randomPosX(), randomPosY(), randomAngle(), getSpeedValue(), getTimeExplosionValue(), mNewSize, mTTS, mListOfNumbers.get(mIndex)));
                    } else {
                        mListOfNumbers = getDescendantList();
                        mIndex = 0;
                        mGameView.addItem(
                                new NumberBalloon(getApplicationContext(), randomPosX(), randomPosY(), randomAngle(), getSpeedValue(), getTimeExplosionValue(), mNewSize, mTTS, mListOfNumbers.get(mIndex)));
                    }
                } else {
                    // Multiple mode puts every numbered balloon on screen at once, unsorted. The
                    // required order is enforced at touch time through getNextNumber.
                    for (int i = 0; i < mNumBalloons; i++) {
                        Random rdm = new Random();
                        numb = rdm.nextInt(mMaxNumber - mMinNumber) + mMinNumber;
                        while (mListOfNumbers.contains(numb)) {
                            numb = rdm.nextInt(mMaxNumber - mMinNumber) + mMinNumber;
                        }
                        mNewSize = getSizeValue();
                        mGameView.addItem(
                                new NumberBalloon(getApplicationContext(), randomPosX(), randomPosY(), randomAngle(), getSpeedValue(), getTimeExplosionValue(), mNewSize, mTTS, numb));
                        mListOfNumbers.add(numb);
                    }
                }
                break;

            case ABC:
                loadTTS();
                mNewSize = getSizeValue();
                mIndex = 0;
                mGameView.addItem(
                        new ABCBalloon(getApplicationContext(), randomPosX(), randomPosY(), randomAngle(), getSpeedValue(), getTimeExplosionValue(), mNewSize, mTTS, mSyllabeList.get(mIndex)
                                .toLowerCase()));

                break;
        }
        // With backgrounds on, selection 0 means a random background and any other value picks
        // that background. With backgrounds off the view keeps its default.
        if (backgroundSelected == 0 && background){

            int backgroundRes = OptionsManager.BackgroundResource.getRandomBackground().getBackgroundResource();
            mGameView.setBackgroundResource(backgroundRes);
        } else if (backgroundSelected != 0 && background){
            int backgroundRes = OptionsManager.BackgroundResource.getBackground(backgroundSelected).getBackgroundResource();
            mGameView.setBackgroundResource(backgroundRes);
        }

        mGameView.setOnTouchItemListener(this);
        mGameView.setOnFinishListener(this);
        mGameView.setOnStateChangeListener(this);

        //Dim system bars
        setContentView(mGameView);
        // Low-profile mode dims the status and navigation bars without hiding them, on API 14 and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

    }


    @Override
    public void stateChanged(GameView.GameState state) {
    }

    @Override
    public void onGameFinish() {
        // Clearing mGameView makes onPause, which runs as the activity finishes, skip the view's
        // pause call.
        setResult(Activity.RESULT_OK);
        mGameView = null;
        finish();
    }


    @Override
    public void onBeforeTouch(GameItem item) {
        // Only multiple NUMBERS mode has a wrong order. A balloon whose number is not the current
        // smallest (ascending) or biggest (descending) is marked failed before onTouch runs.
        if ((mMode == OptionsManager.OptionMode.NUMBERS) && !mSing_Multi) {
            NumberBalloon balloon = (NumberBalloon) item;
            if (balloon.getNumber() != getNextNumber()) {
                balloon.setFail();
            }
        }
    }

    @Override
    public void onTouch(GameItem item) {
        // The touched item is always removed and counted down first. A wrong pop in NUMBERS mode
        // then calls increaseNumItems and re-adds a balloon with the same number, so the remaining
        // count is unchanged.
        mGameView.removeItem(item);
        mGameView.decreaseNumItems();

        Log.i(TAG, mMode.toString());
        switch (mMode) {
            case SIMPLE:
                mNewSize = getSizeValue();
                mGameView.addItem(new ConfettiBalloon(getApplicationContext(), randomPosX(), randomPosY(), randomAngle(), getSpeedValue(), getTimeExplosionValue(), mNewSize));
                break;
            case ANIMALS:
                Log.i(TAG, "Recycled balloon and inner image.");
                mNewSize = getSizeValue();
                mGameView.addItem(new AnimalBalloon(getApplicationContext(), randomPosX(), randomPosY(), randomAngle(), getSpeedValue(), getTimeExplosionValue(), mNewSize));
                break;
            case VOCALS:
                mNewSize = getSizeValue();
                mGameView.addItem(new VocalBalloon(getApplicationContext(), randomPosX(), randomPosY(), randomAngle(), getSpeedValue(), getTimeExplosionValue(), mNewSize, mTTS));
                break;
            case NUMBERS:
                NumberBalloon balloon = (NumberBalloon) item;
                if (mAsc_Desc) {
                    if (mSing_Multi) {
                        mNewSize = getSizeValue();
                        // Single mode advances to the next sorted number. Once mIndex reaches
                        // mNumBalloons no balloon is added, and the remaining count runs down to
                        // the finish.
                        mIndex++;
                        if (mNumBalloons > mIndex)
                            mGameView.addItem(new NumberBalloon(getApplicationContext(), randomPosX(), randomPosY(), randomAngle(), getSpeedValue(), getTimeExplosionValue(), mNewSize, mTTS,
                                    mListOfNumbers.get(mIndex)));
                    } else {
                        // Calling getNextNumber also sets mIndex to the slot of the current
                        // smallest number. On a correct pop, remove(mIndex) then deletes that
                        // number by position, so the next call finds the following one.
                        if (balloon.getNumber() != getNextNumber()) {
                            mGameView.increaseNumItems();
                            mNewSize = getSizeValue();
                            mGameView.addItem(new NumberBalloon(getApplicationContext(), randomPosX(), randomPosY(), randomAngle(), getSpeedValue(), getTimeExplosionValue(), mNewSize, mTTS,
                                    balloon.getNumber()));

                        } else {
                            mListOfNumbers.remove(mIndex);
                        }
                    }
                } else {
                    if (mSing_Multi) {
                        mNewSize = getSizeValue();
                        mIndex++;
                        if (mIndex < mNumBalloons)
                            mGameView.addItem(
                                    new NumberBalloon(getApplicationContext(), randomPosX(), randomPosY(), randomAngle(), getSpeedValue(), getTimeExplosionValue(), mNewSize, mTTS,
                                            mListOfNumbers.get(mIndex)));
                    } else {
                        // Mirrors the ascending branch, with getBiggest choosing the expected
                        // number and setting mIndex for the removal.
                        if (balloon.getNumber() != getNextNumber()) {
                            mGameView.increaseNumItems();
                            mNewSize = getSizeValue();
                            mGameView.addItem(
                                    new NumberBalloon(getApplicationContext(), randomPosX(), randomPosY(), randomAngle(), getSpeedValue(), getTimeExplosionValue(), mNewSize, mTTS,
                                            balloon.getNumber()));
                        } else {
                            mListOfNumbers.remove(mIndex);
                        }
                    }
                }

                break;
            case ABC:
                mNewSize = getSizeValue();
                mIndex++;
                int size = mSyllabeList.size();
                // Appends copies of the first size entries until the list covers every balloon.
                // With 3 syllables and 8 balloons the list grows 3 → 6 → 9, repeating the
                // syllables in order.
                while(mSyllabeList.size()<mNumBalloons){

                    for(int i=0;i<size;i++){
                        mSyllabeList.add(mSyllabeList.get(i));
                    }
                    Log.e(TAG, ""+mSyllabeList.size());
                }
                // The first ABC balloon used index 0 in onCreate. Each pop shows the next entry
                // until mNumBalloons syllables have been shown.
                if (mIndex < mNumBalloons)
                    mGameView.addItem(
                            new ABCBalloon(getApplicationContext(), randomPosX(), randomPosY(), randomAngle(), getSpeedValue(), getTimeExplosionValue(), mNewSize, mTTS, mSyllabeList.get(mIndex)
                                    .toLowerCase()));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes the game view and binds the HUD service only when the HUD is enabled. onPause
        // undoes both.
        mGameView.onResume();
        // Connect to service!
        if (mConnection != null)
            mConnection.doBindService();
    }

    @Override
    protected void onDestroy() {
        // The TTS engine exists only in modes that called loadTTS. It is shut down here, whether
        // the game ended or was left.
        if (mTTS != null) {
            mTTS.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mGameView != null)
            mGameView.onPause();

        // Disconnect from service.
        if (mConnection != null)
            mConnection.doUnbindService();

    }

    private double randomAngle() {
        // nextInt(361) gives whole degrees from 0 to 360 inclusive, converted to radians for the
        // balloon's direction.
        return Math.toRadians(new Random().nextInt(361));
    }

    private float randomPosX() {
        Random r = new Random();
        int width = mDisplayMetrics.widthPixels;
        // Keeps x in the band from width/12 up to just under 3/4 of the width. For 1200 px the
        // bound is 600+300-100 = 800, so x ranges from 100 to 899.
        return r.nextInt(width / 2 + width / 4 - width / 12) + width / 12;
    }

    private float randomPosY() {
        Random r = new Random();
        int height = mDisplayMetrics.heightPixels;
        // Keeps y between height/12 and just under half the height. For 1920 px that is 160 to
        // 959.
        return r.nextInt(height / 2 - height / 12) + height / 12;
    }

    private float getSpeedValue() {
        float speed = mSpeed;
        if (mSpeed == 0)
            speed = Util
                    .getRandom(OptionsManager.OptionList.SPEED.getMin(), OptionsManager.OptionList.SPEED.getMax());

        // Under the HUD the speed is divided by mSpeed + 1 in float arithmetic, then scaled. Speed
        // 4 gives 4/5 × 0.025 = 0.02, while a random speed (mSpeed 0) is divided by 1. Without the
        // HUD, speed 4 gives 4.8.
        return (mHUDEnabled) ? (speed / (mSpeed + 1)) * HUD_SPEED_FACTOR : speed * NORMAL_SPEED_FACTOR;

    }

    private int getNumBalloonsValue() {
        int result;
        if (mNumBalloons == 0) {
            int max = OptionsManager.OptionList.NUM_BALLOONS.getMax();
            if (mMode == OptionsManager.OptionMode.NUMBERS && max > (mMaxNumber - mMinNumber)) {
                max = mMaxNumber - mMinNumber;
            }
            result = Util.getRandom(OptionsManager.OptionList.NUM_BALLOONS.getMin(), max);
        } else
            result = mNumBalloons;

        return result;
    }

    private int getTimeExplosionValue() {
        // A fixed time is passed through unchanged. A 0 draws a fresh random explosion time within
        // the TIME limits for every balloon.
        return (mTime == 0) ? Util.getRandom(OptionsManager.OptionList.TIME.getMin(), OptionsManager.OptionList.TIME.getMax()) : mTime;
    }

    private double getSizeValue() {
        int size;
        double floatsize = 1;

        if (mSize == 0) {
            size = Util.getRandom(OptionsManager.OptionList.SIZE_NEW.getMin(),
                    OptionsManager.OptionList.SIZE_NEW.getMax());
        } else
            size = mSize;
        // Maps size levels 1–5 to scale factors 0.8–1.6 in steps of 0.2. Any other level keeps the
        // default 1.
        switch (size) {
            case 1:
                floatsize = 0.8;
                break;
            case 2:
                floatsize = 1;
                break;
            case 3:
                floatsize = 1.2;
                break;
            case 4:
                floatsize = 1.4;
                break;
            case 5:
                floatsize = 1.6;
                break;

        }
        return floatsize;
    }

    private void loadTTS() {
        // Engine initialisation is asynchronous. The default locale is applied when the check
        // finds its language (LANG_AVAILABLE or better); otherwise the engine keeps its own.
        mTTS = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    Locale locale = Locale.getDefault();
                    int isAvailable = mTTS.isLanguageAvailable(locale);
                    if (isAvailable >= TextToSpeech.LANG_AVAILABLE)
                        mTTS.setLanguage(locale);
                }
            }
        });
    }

    /**
     * Helper functions
     */
    private int getSmallest() {
        // Requires a non-empty list. Besides returning the minimum, it records in mIndex the first
        // position holding it, which onTouch uses to remove that entry.
        mSmallest = mListOfNumbers.get(0);
        mIndex = 0;
        for (int i = 0; i < mListOfNumbers.size(); i++) {
            if (mListOfNumbers.get(i) < mSmallest) {
                mSmallest = mListOfNumbers.get(i);
                mIndex = i;
            }
        }

        return mSmallest;
    }

    private int getBiggest() {

        // Same as getSmallest but for the maximum. mIndex gets the first position holding the
        // largest number.
        mBiggest = mListOfNumbers.get(0);
        mIndex = 0;
        for (int i = 0; i < mListOfNumbers.size(); i++) {
            if (mListOfNumbers.get(i) > mBiggest) {
                mBiggest = mListOfNumbers.get(i);
                mIndex = i;
            }
        }

        return mBiggest;
    }

    private int getNextNumber() {
        // Recomputes the expected number only in multiple mode. Otherwise it returns the last
        // stored mNextNumber unchanged.
        if (!mSing_Multi) {
            if (mAsc_Desc) {
                mNextNumber = getSmallest();
            } else {
                mNextNumber = getBiggest();
            }
        }
        return mNextNumber;
    }

    private ArrayList<Integer> getAscendantList() {
        int aux;
        // Swap sort: each slot i is compared with every later slot and swapped when larger,
        // leaving the smallest remaining value at i. [7, 3, 5] becomes [3, 7, 5] and then [3, 5,
        // 7].
        for (int i = 0; i < (mListOfNumbers.size() - 1); i++) {
            for (int j = (i + 1); j < mListOfNumbers.size(); j++) {
                if (mListOfNumbers.get(i) > mListOfNumbers.get(j)) {
                    aux = mListOfNumbers.get(i);
                    mListOfNumbers.set(i, mListOfNumbers.get(j));
                    mListOfNumbers.set(j, aux);
                }
            }
        }
        return mListOfNumbers;

    }

    private ArrayList<Integer> getDescendantList() {

        int aux;
        // Same swap sort with the comparison reversed, so [3, 7, 5] ends as [7, 5, 3]. The list
        // object itself is reordered and returned.
        for (int i = 0; i < (mListOfNumbers.size() - 1); i++) {
            for (int j = (i + 1); j < mListOfNumbers.size(); j++) {
                if (mListOfNumbers.get(i) < mListOfNumbers.get(j)) {
                    aux = mListOfNumbers.get(i);
                    mListOfNumbers.set(i, mListOfNumbers.get(j));
                    mListOfNumbers.set(j, aux);
                }
            }
        }
        return mListOfNumbers;
    }


}
