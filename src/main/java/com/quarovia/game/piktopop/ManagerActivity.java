/*
 * Runs a series of games for one mode by alternating between a game screen and a result screen.
 * The mode comes from the launching intent, and the number of games comes from the mode's stored
 * option, or a random count when that option is zero. Each child is started with
 * startActivityForResult, and onActivityResult chains the next step: a finished game opens the
 * result screen, and a finished result screen starts the next game or ends the series. A cancel
 * from either child ends the whole series. In ABC mode with no usable syllable group, the syllable
 * maker opens instead and the manager closes.
 */
package com.quarovia.game.piktopop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quarovia.game.piktopop.OptionsManager.OptionBoolean;
import com.quarovia.game.piktopop.OptionsManager.OptionList;
import com.quarovia.game.piktopop.OptionsManager.OptionMaxMin;
import com.quarovia.game.piktopop.OptionsManager.OptionMode;

/**
 * Manage the flow of the game <br/>
 * Launch a {@link GameActivity} for each game
 */
public class ManagerActivity extends PopActivity {
    /**
     * Tag for all log output of this activity.
     */
    private static final String TAG = "ManagerActivity";

    // GUI parameters
    public static final String EXTRA_MODE = "mode";
    /**
     * Extra keys under which startGame and onActivityResult pass configuration to the child
     * activities; a receiver must read the same strings.
     */
    public static final String EXTRA_ASC_DESC = "ascendent_descendent";
    public static final String EXTRA_SINGLE_MULTIPLE = "single_multiple";
    public static final String EXTRA_BACKGROUNDENABLED = "background";
    public static final String EXTRA_BACKGROUNDRESOURCE = "background_selected";
    public static final String EXTRA_RANGE_MIN = "range_min";
    public static final String EXTRA_RANGE_MAX = "range_max";
    public static final String EXTRA_NUMBERGAME = "numbergame";
    public static final String EXTRA_CURRENTGAME = "currentgame";
    public static final String EXTRA_BALLOONS = "balloons";
    public static final String EXTRA_SPEED = "speed";
    public static final String EXTRA_TIME = "time";
    public static final String EXTRA_HUDENABLED = "hudenabled";
    public static final String EXTRA_SIZE = "size";
    public static final String EXTRA_SELECTEDSYLLABLE = "selected_syllable";
    public static final String EXTRA_ERRORMODE = "errormode";

    // Request code for messaging
    private static final int REQUEST_GAME = 10;
    /**
     * Request codes tell onActivityResult whether a game or a result screen returned.
     */
    private static final int REQUEST_NUMBERGAMES = 15;

    /**
     * Set once in onCreate from the intent and used for every option lookup.
     */
    private OptionMode mMode;
    /**
     * Total games in the series, fixed in onCreate.
     */
    private int mNumberGame;
    /**
     * Count of finished games; it rises only after a game returns, so it stays zero while the
     * first game runs.
     */
    private int mCurrentGame = 0;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMode = (OptionMode) getIntent().getSerializableExtra(EXTRA_MODE);

        // A stored value of zero means the player chose a random number of games.
        mNumberGame = OptionList.NUMBER_GAMES.value(mMode);

        if (mNumberGame == 0) {
            // Util.getRandom picks the count between the option's minimum and maximum, and it
            // stays fixed for the rest of the series.
            mNumberGame = Util.getRandom(OptionList.NUMBER_GAMES.getMin(), OptionList.NUMBER_GAMES.getMax());
            Log.d(TAG, "Number of Games: " + mNumberGame);
        }

        // The first game starts at once; this activity sets no layout of its own.
        startGame();
    }

    /*
     * (non-Javadoc)
     * @see
     * android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        Log.i(TAG, String.valueOf(reqCode));

        // This also catches Back on the game or result screen, because Android reports
        // RESULT_CANCELED when a child finishes without setting a result.
        if (resCode == Activity.RESULT_CANCELED) {
            finish();
            return;
        }

        switch (reqCode) {
            case REQUEST_GAME:

                // launch the end game screen with the corresponding request code
                Log.d(TAG, "Starting Result Activity");
                // count the finished game and present the result to the user
                mCurrentGame++;
                // The counter is raised first, so the result screen sees 1 after the first game
                // and 3 after the third.
                Intent resultActivity = new Intent(this, ResultActivity.class);
                resultActivity.putExtra(EXTRA_CURRENTGAME, mCurrentGame);
                resultActivity.putExtra(EXTRA_NUMBERGAME, mNumberGame);
                startActivityForResult(resultActivity, REQUEST_NUMBERGAMES);

                break;

            case REQUEST_NUMBERGAMES:
                // With mNumberGame 3, the third result screen returns with mCurrentGame 3, 3 < 3
                // fails, and the series ends.
                if (mCurrentGame < mNumberGame) {

                    Log.d(TAG, "Starting the game: " + mCurrentGame);

                    startGame();

                } else {
                    finish();
                    return;
                }

                break;

        }
    }

    private void startGame() {
        // Test special mode abc: with no stored group, or an empty one, there is no syllable to
        // show, so the syllable maker opens instead.
        if (mMode == OptionMode.ABC && !hasSyllables()) {
            // The syllable maker is started without a result and the manager finishes, so the
            // series ends here.
            Intent activity = new Intent(this, SyllableMakerActivity.class);
            startActivity(activity);
            finish();
        } else {
            // Launch new game activity send the config parameter
            int[] range = OptionMaxMin.RANGE.value(mMode);

            // RANGE yields a two-element array holding the minimum first and the maximum second.
            int min = range[0];
            int max = range[1];

            Bundle config = new Bundle();

            config.putSerializable(EXTRA_MODE, mMode);
            config.putInt(EXTRA_BALLOONS, OptionList.NUM_BALLOONS.value(mMode));
            config.putInt(EXTRA_SPEED, OptionList.SPEED.value(mMode));
            config.putBoolean(EXTRA_BACKGROUNDENABLED, OptionBoolean.BACKGROUND.value(mMode));
            config.putBoolean(EXTRA_HUDENABLED, OptionBoolean.ACCESS_MODE.value(mMode));
            config.putBoolean(EXTRA_ASC_DESC, OptionBoolean.ASCENDING_DESCENDING.value(mMode));
            config.putBoolean(EXTRA_SINGLE_MULTIPLE, OptionBoolean.SINGLE_MULTIPLE.value(mMode));
            config.putInt(EXTRA_RANGE_MIN, min);
            config.putInt(EXTRA_RANGE_MAX, max);
            config.putInt(EXTRA_TIME, OptionList.TIME.value(mMode));
            config.putInt(EXTRA_SIZE, OptionList.SIZE_NEW.value(mMode));
            // The background and syllable list are read globally from the OptionsManager
            // singleton, not per mode.
            config.putInt(EXTRA_BACKGROUNDRESOURCE, OptionsManager.getInstance().getBackgroundValue());
            config.putInt(EXTRA_SELECTEDSYLLABLE, OptionsManager.getInstance().getSyllableListValue());
            // The game receives the count of finished games, which is zero for the first one.
            config.putInt(EXTRA_CURRENTGAME, mCurrentGame);

            Intent game = new Intent(this, GameActivity.class);
            game.putExtras(config);
            // The outcome returns to onActivityResult under REQUEST_GAME.
            startActivityForResult(game, REQUEST_GAME);
        }
    }

    private boolean hasSyllables() {
        // The group is looked up by the stored syllable list id; a missing group counts the same
        // as an empty one.
        SyllabeGroup group = SyllabeStore.get(this).findById(OptionsManager.getInstance().getSyllableListValue());
        return group != null && !group.getAll().isEmpty();
    }

}
