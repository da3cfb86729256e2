/*
 * Letter balloon: the constructor turns the letter string into up to three drawable ids through
 * Letter.findByString and hands them to Balloon, passing 0 for missing slots. genBitmap and
 * getInnerBitmap pick a layout from those ids: one letter through the parent class, two side by
 * side, or three in a row, all composed on a canvas the size of the balloon image. When touched,
 * the balloon starts an ABCExplosion from its generated inner bitmap, switches to the dim state
 * and speaks the letter if a TextToSpeech was given.
 */
package com.quarovia.game.piktopop.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.quarovia.game.piktopop.R;

public class ABCBalloon extends Balloon{
	private static String TAG = ABCBalloon.class.getSimpleName();
	
	/**
	 * May be null; onTouch then stays silent.
	 */
	private TextToSpeech mTTS;
	private String mLetter;
	
	/**
	 * Scale applied to each letter when three share the balloon; two letters use 0.475 instead.
	 */
	private static final float FACTOR = 0.325f;
	
	public ABCBalloon(Context context, float x, float y, double angle,
			float speed, int timeExplosion, Color color, double size, TextToSpeech tts, String letter) {
		// Only the first three characters become images. A one-letter string leaves slots two and
		// three at 0, which selects the single-image path in genBitmap.
		super(context, x, y, angle, speed, timeExplosion,
				color.getBalloon(), size, 
				Letter.findByString(letter).length > 0 ? 
						Letter.findByString(letter)[0].getLetter() : 0,
				Letter.findByString(letter).length > 1 ? 
						Letter.findByString(letter)[1].getLetter() : 0,
				Letter.findByString(letter).length > 2 ? 
						Letter.findByString(letter)[2].getLetter() : 0);
		mTTS = tts;
		mLetter = letter;
	}
	
	public ABCBalloon(Context context, float x, float y, double angle,
			float speed, int timeExplosion, double size, TextToSpeech tts, String letter) {
		// Same as the main constructor, with the color chosen at random from Color.values().
		this(
				/* context 	 = */context, 
				/* x 		 = */x, 
				/* y 		 = */y, 
				/* angle 	 = */angle,
				/* speed 	 = */speed, 
				/* time_ep   = */timeExplosion, 
				/* color 	 = */Color.values()[getRandom(Color.values().length)], 
				/* size 	 = */size, 
				/* tts		 = */tts,
				/* letter	 = */letter);
	}
	
	public String getLetter(){
		return mLetter;
	}

	protected void onTouch() {
		//Cambiamos de estado al estado explosionar.
		setExplosion(
				new ABCExplosion(
						getContext(), 
						getGeneratedInnerBitmap(), 
						getXPos(), 
						getYPos())
				);
		setState(STATE_DIMM);
		Log.d(TAG,"Ballon touch!");
		if(mTTS != null){
			// QUEUE_FLUSH drops whatever is still queued or speaking, so popping balloons quickly
			// speaks only the latest letter.
			mTTS.speak(mLetter, TextToSpeech.QUEUE_FLUSH, null);
		}
	}
		
	/**
	 * Indexes 0 to 2 are read, so callers must pass three ids; both constructors always do,
	 * padding with 0. A second id without a third takes the first branch, a third id takes the
	 * second, and a single id uses the parent version.
	 */
	protected Bitmap genBitmap(int balloon_res, int... inner_res){
		Bitmap res = null;
		Log.i(TAG,"innerRes: "+ inner_res);
		if(inner_res[1] != 0 && inner_res[2] == 0){
			Bitmap balloon_bitmap = rescaledRes(balloon_res);
			Bitmap inner_bitmap0 = rescaledRes(inner_res[0], 0.475f);
			Bitmap inner_bitmap1 = rescaledRes(inner_res[1], 0.475f);
			
			res = Bitmap.createBitmap(
					balloon_bitmap.getWidth(), 
					balloon_bitmap.getHeight(), 
					balloon_bitmap.getConfig());
			
			Canvas canvas = new Canvas(res);
			
			// For a 300-pixel-wide balloon and 100-pixel letters, integer math puts the first
			// letter at 300/3 - 200/3 = 100 - 66 = 34 and the second at 200 - 33 = 167. Both tops
			// sit at height / 4.5, which is 66.7 for a 300-pixel height.
			canvas.drawBitmap(
					inner_bitmap0, 
					balloon_bitmap.getWidth() * 1 / 3 - inner_bitmap0.getWidth() * 2 / 3, 
					(float) (balloon_bitmap.getHeight() * 1 / 4.5), null);
			
			canvas.drawBitmap(
					inner_bitmap1, 
					balloon_bitmap.getWidth() * 2 / 3 - inner_bitmap0.getWidth() * 1 / 3, 
					(float) (balloon_bitmap.getHeight() * 1 / 4.5), null);
			
			// The balloon is drawn last, so it paints over the letters wherever its pixels are
			// opaque.
			canvas.drawBitmap(
					balloon_bitmap, 0, 0, null);
			
			//Liberamos el bitmap
			balloon_bitmap.recycle();
			inner_bitmap0.recycle();
			inner_bitmap1.recycle();
			Log.i(TAG,"Recycled balloon and inner image.");
		}else if(inner_res[2] != 0 ){
			Bitmap balloon_bitmap = rescaledRes(balloon_res);
			Bitmap inner_bitmap0 = rescaledRes(inner_res[0], FACTOR);
			Bitmap inner_bitmap1 = rescaledRes(inner_res[1], FACTOR);
			Bitmap inner_bitmap2 = rescaledRes(inner_res[2], FACTOR);
			
			res = Bitmap.createBitmap(
					balloon_bitmap.getWidth(), 
					balloon_bitmap.getHeight(), 
					balloon_bitmap.getConfig());
			
			Canvas canvas = new Canvas(res);
			
			// Three letters are placed relative to the quarter, half and three-quarter points,
			// with tops three quarters of a letter height above the middle. For a 300 by 300
			// balloon and 90-pixel letters, x is 75 - 67 = 8, 150 - 45 = 105 and 225 - 22 = 203,
			// and y is 150 - 67 = 83.
			canvas.drawBitmap(
					inner_bitmap0, 
					balloon_bitmap.getWidth() * 1 / 4 - inner_bitmap0.getWidth() * 3 / 4, 
					balloon_bitmap.getHeight() * 1 / 2 - inner_bitmap0.getHeight() * 3 / 4, null);
			
			canvas.drawBitmap(
					inner_bitmap1, 
					balloon_bitmap.getWidth() * 1 / 2 - inner_bitmap1.getWidth() * 1 / 2, 
					balloon_bitmap.getHeight() * 1 / 2 - inner_bitmap1.getHeight() * 3 / 4, null);
			
			canvas.drawBitmap(
					inner_bitmap2, 
					balloon_bitmap.getWidth() * 3 / 4 - inner_bitmap2.getWidth() * 1 / 4, 
					balloon_bitmap.getHeight() * 1 / 2 - inner_bitmap2.getHeight() * 3 / 4, null);
			
			canvas.drawBitmap(
					balloon_bitmap, 0, 0, null);
			
			//Liberamos el bitmap
			balloon_bitmap.recycle();
			inner_bitmap0.recycle();
			inner_bitmap1.recycle();
			inner_bitmap2.recycle();
			Log.i(TAG,"Recycled balloon and inner image.");
		}else{
			// With one letter, the parent class builds the bitmap from the first id alone.
			res = super.genBitmap(balloon_res, inner_res[0]);
		}
		
		return res;
	}
	
	/**
	 * Uses the same layouts, positions and canvas size as genBitmap but never draws the balloon,
	 * so only the letters end up on the result. The single-id case again defers to the parent
	 * class.
	 */
	protected Bitmap getInnerBitmap(int balloon_res, int... inner_res){
		Bitmap res = null;
		if(inner_res[1] != 0 && inner_res[2] == 0){
			Bitmap balloon_bitmap = rescaledRes(balloon_res);
			Bitmap inner_bitmap0 = rescaledRes(inner_res[0], 0.475f);
			Bitmap inner_bitmap1 = rescaledRes(inner_res[1], 0.475f);
			
			res = Bitmap.createBitmap(
					balloon_bitmap.getWidth(), 
					balloon_bitmap.getHeight(), 
					balloon_bitmap.getConfig());
			
			Canvas canvas = new Canvas(res);
			
			canvas.drawBitmap(
					inner_bitmap0, 
					balloon_bitmap.getWidth() * 1 / 3 - inner_bitmap0.getWidth() * 2 / 3, 
					(float) (balloon_bitmap.getHeight() * 1 / 4.5), null);
			
			canvas.drawBitmap(
					inner_bitmap1, 
					balloon_bitmap.getWidth() * 2 / 3 - inner_bitmap0.getWidth() * 1 / 3, 
					(float) (balloon_bitmap.getHeight() * 1 / 4.5), null);
			
			
			//Liberamos el bitmap
			balloon_bitmap.recycle();
			inner_bitmap0.recycle();
			inner_bitmap1.recycle();
			Log.i(TAG,"Recycled balloon and inner image.");
		}else if(inner_res[2] != 0 ){
			Bitmap balloon_bitmap = rescaledRes(balloon_res);
			Bitmap inner_bitmap0 = rescaledRes(inner_res[0], FACTOR);
			Bitmap inner_bitmap1 = rescaledRes(inner_res[1], FACTOR);
			Bitmap inner_bitmap2 = rescaledRes(inner_res[2], FACTOR);
			
			res = Bitmap.createBitmap(
					balloon_bitmap.getWidth(), 
					balloon_bitmap.getHeight(), 
					balloon_bitmap.getConfig());
			
			Canvas canvas = new Canvas(res);
			
			canvas.drawBitmap(
					inner_bitmap0, 
					balloon_bitmap.getWidth() * 1 / 4 - inner_bitmap0.getWidth() * 3 / 4, 
					balloon_bitmap.getHeight() * 1 / 2 - inner_bitmap0.getHeight() * 3 / 4, null);
			
			canvas.drawBitmap(
					inner_bitmap1, 
					balloon_bitmap.getWidth() * 1 / 2 - inner_bitmap1.getWidth() * 1 / 2, 
					balloon_bitmap.getHeight() * 1 / 2 - inner_bitmap1.getHeight() * 3 / 4, null);
			
			canvas.drawBitmap(
					inner_bitmap2, 
					balloon_bitmap.getWidth() * 3 / 4 - inner_bitmap2.getWidth() * 1 / 4, 
					balloon_bitmap.getHeight() * 1 / 2 - inner_bitmap2.getHeight() * 3 / 4, null);
			
			//Liberamos el bitmap
			balloon_bitmap.recycle();
			inner_bitmap0.recycle();
			inner_bitmap1.recycle();
			inner_bitmap2.recycle();
			Log.i(TAG,"Recycled balloon and inner image.");
		}else{
			res = super.getInnerBitmap(balloon_res, inner_res);
		}
		
		return res;
	}
	
	/**
	 * Each constant pairs a letter drawable with the character that selects it. $ uses a space and
	 * is the fallback for any character that matches nothing.
	 */
	public enum Letter{
		A(R.drawable.a,'a'),
		B(R.drawable.b,'b'),
		C(R.drawable.c,'c'),
		D(R.drawable.d,'d'),
		E(R.drawable.e,'e'),
		F(R.drawable.f,'f'),
		G(R.drawable.g,'g'),
		H(R.drawable.h,'h'),
		I(R.drawable.i,'i'),
		J(R.drawable.j,'j'),
		K(R.drawable.k,'k'),
		L(R.drawable.l,'l'),
		M(R.drawable.m,'m'),
		N(R.drawable.n,'n'),
		EINE(R.drawable.neine,'\u00f1'), 
		O(R.drawable.o,'o'),
		P(R.drawable.p,'p'),
		Q(R.drawable.q,'q'),
		RR(R.drawable.rr,'r'),
		S(R.drawable.s,'s'),
		T(R.drawable.t,'t'),
		U(R.drawable.u,'u'),
		V(R.drawable.v,'v'),
		W(R.drawable.w,'w'),
		X(R.drawable.x,'x'),
		Y(R.drawable.y,'y'),
		Z(R.drawable.z,'z'),
		$(R.drawable.start,' ');
		private int letterResource;
		private char sound;
		
		Letter(int letter, char lettersound){
			this.letterResource = letter;
			this.sound = lettersound;
		}
		
		/**
		 * Convierte un String en letras de {@link Letter}
		 * @param letter La String original
		 * @return Un vector con las letras. En caso de que no se encuentre la letra se pone el espacio.
		 */
		public static Letter[] findByString(String letter){
			char[] chars = letter.toCharArray();
			Letter[] resources = new Letter[chars.length];
			char att = 'a';
			
			// Each character gets the first constant whose sound equals it, otherwise $. Matching
			// is exact, so upper case misses: "Sol" gives [$, O, L]. An empty string gives an
			// empty array, and the constructor then passes 0 for all three slots.
			for(int i=0;i< chars.length;i++){
				att = chars[i];
				resources[i] = Letter.$;
				for(Letter a : Letter.values()){
					if(att == a.getSound()){
						resources[i] = a;
						break;
					}
				}
			}
			
			return resources;
		}
		
		public int getLetter(){
			return letterResource;
		}
		
		public char getSound(){
			return sound;
		}
	}
}
