/*
 * Keeps the syllable groups in memory in one shared instance, read once from private
 * SharedPreferences where the whole list is serialized to a string under one key. Adds and
 * removals change only the in-memory list until save writes it back. The id helpers walk the list
 * to find the next free id or the numeric neighbour of a given id, whatever the list order.
 */
package com.quarovia.game.piktopop;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.limbika.shared.Serializer;

import java.io.IOException;
import java.util.ArrayList;

public class SyllabeStore {
	
	private static final String TAG = "SyllabeStore";
	private static SyllabeStore sInstance = null;
	
	private ArrayList<SyllabeGroup> mSyllabeGroups;
	
	private SharedPreferences mPrefs;
	private SharedPreferences.Editor mEditor;
	private static final String KEY_DATA = "data";
	private static final String PREFS_READ = SyllabeStore.class.getName();
	

	/**
	 * If deserializing the stored string throws, the store starts with an empty list.
	 */
	private SyllabeStore(Context ctx){
		mPrefs = ctx.getSharedPreferences(PREFS_READ, Context.MODE_PRIVATE);
		mEditor = mPrefs.edit();
		
		String data = mPrefs.getString(KEY_DATA, null);
		try {
			mSyllabeGroups = (ArrayList<SyllabeGroup>)Serializer.fromString(data);
		} catch (Exception e) {
			mSyllabeGroups = new ArrayList<SyllabeGroup>();
		}
	}
	
	/**
	 * The first caller's context builds the instance; contexts passed in later calls are ignored.
	 */
	public static SyllabeStore get(Context ctx){
		if(sInstance == null)
			sInstance = new SyllabeStore(ctx);

		return sInstance;
	}
	
	public void add(SyllabeGroup sg){
		mSyllabeGroups.add(sg);
	}
	
	public SyllabeGroup findById(int id){
		for(SyllabeGroup e : mSyllabeGroups){
			if(e.getId() == id){
				return e;
			}
		}
		return null;
	}
	
	public int nextId(){
		// Returns one above the largest id, or 0 when the store is empty. For example, ids 0, 3
		// and 1 give 4.
		int id = 0;
		for(SyllabeGroup e : mSyllabeGroups){
			if(e.getId() >= id){
				id = e.getId() + 1;
			}
		}
		return id;
	}
	
	public ArrayList<SyllabeGroup> getAll(){
		return mSyllabeGroups;
	}
	
	public void removeById(int id){
		SyllabeGroup sg;
		for(int i=0; i<mSyllabeGroups.size(); i++){
			sg = mSyllabeGroups.get(i);
			// Only the first group with that id is removed.
			if(sg.getId() == id){
				this.mSyllabeGroups.remove(i);
				return;
			}
		}
	}
	
	public void save(){
		try {
			// commit writes synchronously. If serializing throws an IOException, nothing is
			// written.
			mEditor.putString(KEY_DATA, Serializer.toString(mSyllabeGroups)).commit();
		} catch (IOException e) {
			Log.e(TAG, "Could not store the syllabes!", e);
		}
	}
	
	public boolean isEmpty(){
		return mSyllabeGroups.isEmpty();
	}
	
	/**
	 * Find the id of the following syllable group.
	 * @param id selected group
	 * @return id of the next selected group
	 */
	public int nextId(int id){
		int next = Integer.MAX_VALUE;
		for(SyllabeGroup e : mSyllabeGroups){
			// Keeps the smallest id above the given one. For example, with ids 0, 2 and 5,
			// nextId(2) is 5.
			if(e.getId() > id && e.getId() < next){
				next = e.getId();
			}
		}
		return next;// Integer.MAX_VALUE if there is no greater id
	}
	
	/**
	 * Find the id of the previous syllable group.
	 * @param id selected group
	 * @return id of the previous selected group
	 */
	public int previousId(int id){
		int previous = -1;
		for(SyllabeGroup e : mSyllabeGroups){
			if(e.getId() < id && e.getId() > previous){
				previous = e.getId();
			}
		}
		return previous;// -1 if there is no smaller id
	}
	
	public int firstId(){
		// Gives the smallest id of 0 or more, or Integer.MAX_VALUE when the store is empty.
		return nextId(-1);
	}
	
	public ArrayList<Integer> getIds(){
		ArrayList<Integer> result = new ArrayList<Integer>();
		for(SyllabeGroup sg : mSyllabeGroups)
			result.add(sg.getId());
		return result;
	}
}
