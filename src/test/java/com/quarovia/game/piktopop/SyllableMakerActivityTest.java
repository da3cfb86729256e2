/*
 * Drives the syllable maker screen under Robolectric by tapping its three letter columns, its
 * syllable list and its buttons, then reading the shown group back from the fourth list. The tests
 * check how checked letters join into a syllable, how groups are created, browsed and deleted in
 * the store, and that leaving the screen stores the groups for a later ABC game in a fresh
 * process.
 */
package com.quarovia.game.piktopop;

import static com.quarovia.game.piktopop.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.quarovia.game.piktopop.OptionsManager.OptionMode;
import com.quarovia.game.piktopop.model.ABCBalloon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyllableMakerActivityTest {

	private SyllableMakerActivity mMaker;

	@Before
	public void setUp() {
		// Drops the store, sound and HUD singletons, so each test starts only from what is stored;
		// OptionsManager is not reset there, so it gets the application context here.
		restartProcess();
		OptionsManager.getInstance().setContext(RuntimeEnvironment.getApplication());
		mMaker = Robolectric.buildActivity(SyllableMakerActivity.class).setup().get();
	}

	private void tapLetter(int column, String letter) {
		ListView list = mMaker.findViewById(column);
		// The row is the letter's index in R.array.letters, so each column must list the letters
		// in that array's order; a letter missing from the array gives -1.
		int position = Arrays.asList(mMaker.getResources().getStringArray(R.array.letters)).indexOf(letter);
		list.performItemClick(null, position, position);
	}

	private void tap(int button) {
		mMaker.findViewById(button).performClick();
	}

	/** The syllables of the group shown. */
	private List<String> shown() {
		ListView list = mMaker.findViewById(R.id.listView4);
		List<String> syllables = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			syllables.add((String) list.getAdapter().getItem(i));
		}
		return syllables;
	}

	@Test
	public void checkedLettersJoinInColumnOrderAndATappedSyllableGoes() {
		// Tapped out of order, s, m and a still join as mas: the first column's letter comes
		// first, then the second's, then the third's.
		tapLetter(R.id.listView3, "s");
		tapLetter(R.id.listView1, "m");
		tapLetter(R.id.listView2, "a");
		tap(R.id.buttonAdd);
		assertEquals(Arrays.asList("mas"), shown());

		// Tapping a checked letter again unchecks it, so this add gives as.
		tapLetter(R.id.listView1, "m");
		tap(R.id.buttonAdd);
		assertEquals(Arrays.asList("mas", "as"), shown());

		tapLetter(R.id.listView2, "a");
		tap(R.id.buttonAdd);
		assertEquals(Arrays.asList("mas", "as", "s"), shown());

		// A syllable already in the group is not added a second time.
		tapLetter(R.id.listView3, "s");
		tap(R.id.buttonAdd);
		assertEquals(Arrays.asList("mas", "as", "s"), shown());

		tapLetter(R.id.listView1, "m");
		tap(R.id.buttonAdd);
		assertEquals(Arrays.asList("mas", "as", "s", "m"), shown());

		((ListView) mMaker.findViewById(R.id.listView4)).performItemClick(null, 0, 0);
		// Tapping a syllable in the fourth list removes it from the group.
		assertEquals(Arrays.asList("as", "s", "m"), shown());
	}

	@Test
	public void groupsAreCreatedBrowsedInIdOrderAndDeleted() {
		tapLetter(R.id.listView1, "m");
		tap(R.id.buttonAdd);
		tap(R.id.btnCreate);
		assertTrue(shown().isEmpty());
		tap(R.id.btnPrev);
		assertEquals(Arrays.asList("m"), shown());
		tap(R.id.btnNext);
		assertTrue(shown().isEmpty());

		tap(R.id.btnDelete);
		// Deleting the shown group shows the one before it.
		assertEquals(Arrays.asList("m"), shown());
		assertEquals(Arrays.asList(0), SyllabeStore.get(mMaker).getIds());
		tap(R.id.btnDelete);
		assertTrue(shown().isEmpty());
		// Deleting the only group still leaves the store with one empty group.
		assertEquals(1, SyllabeStore.get(mMaker).getIds().size());
	}

	@Test
	public void backSavesTheGroupsAndTheGroupShownGoesToTheNextAbcGame() {
		tapLetter(R.id.listView1, "m");
		tap(R.id.buttonAdd);
		tap(R.id.btnCreate);
		tapLetter(R.id.listView1, "p");
		tap(R.id.buttonAdd);
		tap(R.id.btnCreate);
		tap(R.id.image);
		assertTrue(mMaker.isFinishing());
		// The stored choice is 1, the group holding p; the game started below uses that group.
		assertEquals(1, OptionsManager.getInstance().getSyllableListValue());

		// This restart drops the store's singleton, so the lookup below reads the groups as they
		// were saved on leaving.
		restartProcess();
		assertEquals(Arrays.asList("m"), SyllabeStore.get(RuntimeEnvironment.getApplication()).findById(0).getAll());
		ManagerActivity manager = startSession(OptionMode.ABC);
		GameActivity game = follow(manager, GameActivity.class).get();
		// The first item of the new ABC game is a balloon for p, the only letter of the chosen
		// group.
		assertEquals("p", ((ABCBalloon) items(gameView(game)).get(0)).getLetter());
	}
}
