/*
 * Lets the user build syllables and sort them into numbered groups. Three columns of letters share
 * one adapter, and the add button joins the checked letters of columns one to three into a word
 * that is appended to the selected group. A fourth list shows that group's syllables, and tapping
 * one deletes it. Other buttons move to the previous or next group by id, create a group, or
 * delete the current one. onFinish saves the store and passes the selected group id to the
 * options.
 */
package com.quarovia.game.piktopop;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

public class SyllableMakerActivity extends NavigationActivity implements AdapterView.OnItemClickListener{
	
	private static final String TAG = SyllableMakerActivity.class.getSimpleName();
	
	private ArrayList<String> mSyllableList = new ArrayList<String>();
	
	private ArrayAdapter<String> mSyllableAdapter;
	private ListView mSyllableListView;
	private SyllabeStore mStore;
	/**
	 * Every handler resolves this id through mStore.findById, so it must always name an existing
	 * group.
	 */
	private int mSelectedGroup;
	/**
	 * -1 means no row tapped yet in that column, or its row unchecked again. isItemChecked(-1) is
	 * false, so the column adds nothing.
	 */
	private Integer mPosition1 = -1;
	private Integer mPosition2 = -1;
	private Integer mPosition3 = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_syllable_maker);
		
		String[] letterList = getResources().getStringArray(R.array.letters);
		final ArrayAdapter<String> adapterList = new ArrayAdapter<String>(this, R.layout.letter_row, Arrays.asList(letterList) );

		
        final ListView listView1 = (ListView) findViewById(R.id.listView1);
        listView1.setAdapter(adapterList);
        listView1.setCacheColorHint(Color.TRANSPARENT);
        listView1.setOnItemClickListener(this);
        
        final ListView listView2 = (ListView) findViewById(R.id.listView2);
        listView2.setAdapter(adapterList);
        listView2.setCacheColorHint(Color.TRANSPARENT);
        listView2.setOnItemClickListener(this);
        
        final ListView listView3 = (ListView) findViewById(R.id.listView3);
        listView3.setAdapter(adapterList);
        listView3.setCacheColorHint(Color.TRANSPARENT);
        listView3.setOnItemClickListener(this);
        
        mStore = SyllabeStore.get(this);
        
        // Make sure there is at least one (empty) group to edit
        if(mStore.isEmpty()){
        	SyllabeGroup sg = new SyllabeGroup(mStore.nextId());
        	mStore.add(sg);
        }
        mSelectedGroup = mStore.firstId();
        // This is the group's own list, not a copy, so the adapter below edits the stored group
        // directly.
        mSyllableList = mStore.findById(mSelectedGroup).getAll();
        mSyllableAdapter = new ArrayAdapter<String>(this, R.layout.letter_list_row, mSyllableList );
        mSyllableListView = (ListView) findViewById(R.id.listView4);
        mSyllableListView.setAdapter(mSyllableAdapter);
        mSyllableListView.setCacheColorHint(Color.TRANSPARENT);
        mSyllableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The removal changes the group in the store and becomes persistent at the next
				// save.
				mSyllableList.remove(position);
				mSyllableAdapter.notifyDataSetChanged();
			}
        	
        });
        
        ImageButton btnAdd = (ImageButton) findViewById(R.id.buttonAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String word = "";
				// Letters join in column order. For example, if column 1 holds a checked b, column
				// 2 is untapped and column 3 holds a checked a, the word is ba.
				if (listView1.isItemChecked(mPosition1)) {
					word += (String)listView1.getItemAtPosition(mPosition1);
				}
				if (listView2.isItemChecked(mPosition2)) {
					// All three columns use adapterList, so listView1 returns the same letter that
					// listView2 would at this position.
					word += (String)listView1.getItemAtPosition(mPosition2);
				}
				if (listView3.isItemChecked(mPosition3)) {
					word += (String)listView1.getItemAtPosition(mPosition3);
				}
				if (word != "") {
					mStore.findById(mSelectedGroup).addSyllabe(word);
					// Rebuilds the adapter so the fourth list shows the new syllable.
					setSyllabeGroup(mSelectedGroup);
				}
			}
		});
        
        ImageButton btnNext = (ImageButton) findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Integer.MAX_VALUE means the current group already has the highest id, so the
				// button does nothing.
				int next = mStore.nextId(mSelectedGroup);
				if(next != Integer.MAX_VALUE){
					setSyllabeGroup(next);
				}
			}
		});
        
        ImageButton btnPrev = (ImageButton) findViewById(R.id.btnPrev);
        btnPrev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// -1 means no lower id exists, so the selection stays where it is.
				int prev = mStore.previousId(mSelectedGroup);
				if(prev != -1){
					setSyllabeGroup(prev);
				}
			}
		});
        
        ImageButton btnCreate = (ImageButton) findViewById(R.id.btnCreate);
        btnCreate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new group gets one above the highest id, so it sorts last.
				int id = mStore.nextId();
				SyllabeGroup sg = new SyllabeGroup(id);
				mStore.add(sg);
				
				setSyllabeGroup(id);
			}
		});
        
        ImageButton btnDelete = (ImageButton) findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mStore.removeById(mSelectedGroup);
				// previousId and nextId still work from the removed id because they only compare
				// numbers. For example, with ids 0, 2 and 5, deleting 2 selects 0; with ids 0 and
				// 2, deleting 0 selects 2.
				int next = mStore.previousId(mSelectedGroup);
				if(next != -1){
					setSyllabeGroup(next);
				}else{
					next = mStore.nextId(mSelectedGroup);
					if(next != Integer.MAX_VALUE){
						setSyllabeGroup(next);
					}else{
						// The last group was deleted, so an empty one is created to keep a group
						// selected.
						int id = mStore.nextId();
						SyllabeGroup sg = new SyllabeGroup(id);
						mStore.add(sg);
						setSyllabeGroup(id);
					}
				}
			}
        });
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		ListView lv = (ListView) parent;
		
		// Routes the tap to the stored position of the tapped column, chosen by view id.
		switch (parent.getId()) {
		case R.id.listView1:
			// Stored from the call, so the next tap is compared against this one.
			mPosition1 = listViewClick(lv, position, mPosition1);
			break;
		case R.id.listView2:
			mPosition2 = listViewClick(lv, position, mPosition2);
			break;
		case R.id.listView3:
			mPosition3 = listViewClick(lv, position, mPosition3);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only a repeat tap on the checked row is handled here. It unchecks the row and gives -1, so
	 * the column counts as untapped and a further tap checks the row again. Taps on other rows are
	 * left to the ListView.
	 */
	private int listViewClick(ListView lv, int position, int positionInitial) {
		if (position == positionInitial && lv.isItemChecked(position)) {
			lv.setItemChecked(position, false);
			return -1;
		}
		return position;
	}
	
	@Override
	protected boolean onFinish() {
		Log.i(TAG, "Save syllabes.");
		// Saving happens before the check below, so an empty selected group is stored as well.
		mStore.save();
		if(mStore.findById(mSelectedGroup).getAll().isEmpty()){
			// An empty group is not passed to the options; its lower neighbour is used instead,
			// which is -1 when none exists.
			mSelectedGroup = mStore.previousId(mSelectedGroup);
		}
		OptionsManager.getInstance().setSyllableListValue(mSelectedGroup);
		return true;
	}
	
	private void setSyllabeGroup(int id){
		mSelectedGroup = id;
		// Repoints mSyllableList as well, so the delete-on-tap listener edits the newly selected
		// group.
		mSyllableList = mStore.findById(mSelectedGroup).getAll();
		mSyllableAdapter = new ArrayAdapter<String>(this, R.layout.letter_list_row, mSyllableList );
		mSyllableListView.setAdapter(mSyllableAdapter);
	}
	
}
