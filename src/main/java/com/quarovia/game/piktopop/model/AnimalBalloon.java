/*
 * Balloon holding an animal picture, either given or picked at random along with the color. The
 * Animal enum supplies three resources: the inner drawable goes to Balloon, the explosion drawable
 * is kept for onTouch, and the sound is read by SoundManager through the SoundInnerBalloon
 * interface. Touching starts an AnimalExplosion at the balloon's position, switches to the dim
 * state, then asks SoundManager for the pop sound and the animal's own sound.
 */
package com.quarovia.game.piktopop.model;

import android.content.Context;
import android.util.Log;

import com.quarovia.game.piktopop.R;
import com.quarovia.game.piktopop.SoundManager;

public class AnimalBalloon extends Balloon {
	private static String TAG = AnimalExplosion.class.getSimpleName();
	
	private int mResourceExplosion;
	private Animal mAnimal;
	
	public AnimalBalloon(Context context, float x, float y, double angle,
			float speed, int timeExplosion, Color color, double size, Animal animal) {
		super(context, x, y, angle, speed, timeExplosion,
				color.getBalloon(), size, animal.getInnerAnimal());
		// Kept here because the pop image differs from the inner image already handed to Balloon.
		mResourceExplosion = animal.getExplosionAnimal();
		mAnimal = animal;
	}
	
	/**
	 * Picks the color and the animal independently at random.
	 */
	public AnimalBalloon(Context context, float x, float y, double angle,
			float speed, int timeExplosion, double size) {
		this(
				/* context 	 = */context, 
				/* x 		 = */x, 
				/* y 		 = */y, 
				/* angle 	 = */angle,
				/* speed 	 = */speed, 
				/* time_ep   = */timeExplosion, 
				/* color 	 = */Color.values()[getRandom(Color.values().length)], 
				/* size 	 = */size, 
				/* animal    = */Animal.values()[getRandom(Animal.values().length)]);
	}
	

	@Override
	protected void onTouch() {
		// The explosion drawable is rescaled only when the balloon is touched, not at
		// construction.
		setExplosion(new AnimalExplosion(rescaledRes(mResourceExplosion),getXPos(), getYPos()));
		setState(STATE_DIMM);
		Log.d(TAG,"Ballon touch!");
		SoundManager.getInstance().playPop();
		SoundManager.getInstance().playInnerBalloon(mAnimal);
	}
	
	
	/**
	 * Each animal gives the image inside the balloon, the falling image shown on pop, and the raw
	 * sound SoundManager plays through getSoundResource.
	 */
	public enum Animal implements SoundManager.SoundInnerBalloon{
		MONKEY(R.drawable.animal_monkey, R.drawable.animal_monkey1, R.raw.animal_monkey),
		OWL(R.drawable.animal_owl, R.drawable.animal_owl1, R.raw.animal_owl),
		HORSE(R.drawable.animal_horse, R.drawable.animal_horse1, R.raw.animal_horse),
		PIG(R.drawable.animal_pig, R.drawable.animal_pig1, R.raw.animal_pig),
		DOLPHIN(R.drawable.animal_dolphin, R.drawable.animal_dolphin1, R.raw.animal_dolphin),
		ELEPHANT(R.drawable.animal_elephant, R.drawable.animal_elephant1, R.raw.animal_elephant),
		HEN(R.drawable.animal_hen, R.drawable.animal_hen1, R.raw.animal_hen),
		ROOSTER(R.drawable.animal_rooster, R.drawable.animal_rooster1, R.raw.animal_rooster),
		CAT(R.drawable.animal_cat, R.drawable.animal_cat1, R.raw.animal_cat),
		LION(R.drawable.animal_lion, R.drawable.animal_lion1, R.raw.animal_lion),
		BEAR(R.drawable.animal_bear, R.drawable.animal_bear1, R.raw.animal_bear),
		SHEEP(R.drawable.animal_sheep, R.drawable.animal_sheep1, R.raw.animal_sheet),
		DUCK(R.drawable.animal_duck, R.drawable.animal_duck1, R.raw.animal_duck),
		TIGER(R.drawable.animal_tiger, R.drawable.animal_tiger1, R.raw.animal_tiger);
		
		private int innerAnimalResource, explosionAnimalResource,soundAnimalResource;
		
		Animal(int innerAnimalRes, int explosionAnimalRes, int soundAnimalRes){
			innerAnimalResource = innerAnimalRes;
			explosionAnimalResource = explosionAnimalRes;
			soundAnimalResource = soundAnimalRes;
		}
		
		
		public int getInnerAnimal(){
			return innerAnimalResource;
		}
		
		public int getExplosionAnimal(){
			return explosionAnimalResource;
		}

		@Override
		public int getSoundResource() {
			return soundAnimalResource;
		}
	}

}
