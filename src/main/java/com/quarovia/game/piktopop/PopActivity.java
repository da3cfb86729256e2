/*
 * Base activity that binds the options store and loads the generic sounds when created, and that
 * rebuilds its showcase box before each display.
 */
package com.quarovia.game.piktopop;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.github.amlcurran.showcaseview.ShowcaseBox;

public class PopActivity extends Activity {
    private ShowcaseBox mBox = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding here lets subclasses read options as soon as their call to super.onCreate
        // returns.
        OptionsManager.getInstance().setContext(this);
        SoundManager.getInstance().loadGeneric(this);
    }

    //-- Showcase.
    protected void onShowCaseCreate() {
        mBox = new ShowcaseBox(this);
    }

    protected void showShowcase() {
        showcaseView(true);
    }

    /**
     * A resource id of -1 yields an empty title or description; mBox must already exist, so call
     * this only after onShowCaseCreate.
     */
    protected void addShowcase(int rid, int titleResource, int targetLength, int descriptionResource, int radius, int click) {
        mBox.addShowCase(rid, titleResource == -1 ? "" : getString(titleResource), targetLength, descriptionResource == -1 ? "" : getString(descriptionResource), radius, click, null, false);
    }

    protected void addShowcase(View view, int titleResource, int targetLength, int descriptionResource, int radius, int click) {
        mBox.addShowCase(view, titleResource == -1 ? "" : getString(titleResource), targetLength, descriptionResource == -1 ? "" : getString(descriptionResource), radius, click, null, false);
    }

    protected void showcaseView() {
        showcaseView(false);
    }

    /**
     * Drops any existing box and makes a new one through onShowCaseCreate, so only showcases added
     * from an override of that method are shown.
     */
    private void showcaseView(boolean delayed) {
        if (mBox != null) {
            mBox.clear();
            mBox = null;
        }
        onShowCaseCreate();
        mBox.show(delayed);
    }
}
