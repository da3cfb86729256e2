/*
 * Static helpers that log heap figures and draw random numbers.
 */
package com.quarovia.game.piktopop;

import android.util.Log;

import java.util.Random;

public class Util {

	public static void showLogMemory() {
        Runtime r = Runtime.getRuntime();
        // The long division runs before the float conversion, so the values are whole megabytes.
        float maxMemory = r.maxMemory() / 1024 / 1024;
        float totalMemory = r.totalMemory() / 1024 / 1024;
        float freeMemory = r.freeMemory() / 1024 / 1024;
        Log.i("TAG", "maxMemory: " + maxMemory + "totalMemory: "+totalMemory +"freeMemory: "+freeMemory);
	    }

	public static int getRandom(int min, int max) {
        Random r = new Random();
        // The result lies in min to max-1, so max must exceed min.
        return r.nextInt(max-min) + min;
	}
	
}
