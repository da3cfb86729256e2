/*
 * Holds one numbered, optionally named group of syllable strings, and is Serializable so that
 * SyllabeStore can persist a list of groups as one string. getAll hands out the live list, so
 * changes made through it alter the group.
 */
package com.quarovia.game.piktopop;

import java.io.Serializable;
import java.util.ArrayList;

public class SyllabeGroup implements Serializable {

	private static final long serialVersionUID = -8689720621823908064L;
	private ArrayList<String> mList;
    private int mId;
    private String mName;
	
	public SyllabeGroup(int id){
		this.mId = id;
		this.mList = new ArrayList<String>();
	}
	
	public void addSyllabe(String syllabe){
		mList.add(syllabe);
	}
	
	public void addSyllabes(ArrayList<String> list){
		mList.addAll(list);
	}
	
	public ArrayList<String> getAll(){
		return this.mList;
	}
	
	public void setId(int id){
		this.mId = id;
	}
	
	public int getId(){
		return this.mId;
	}
	
	public void setName(String name){
	    this.mName = name;
	}

	public String getName(){
		return this.mName;
	}
	
	public void clearList(){
		mList.clear();
	}
}
