/*
 * On-screen item updated each frame with the screen size, drawn, touched and queried for bounds
 * and life state.
 */
package com.quarovia.game.piktopop.model;

import android.graphics.Canvas;

public interface GameItem {

    public boolean isAlive();

    public boolean isDead();

    public float getXPos();

    public float getYPos();

    public float getWidth();

    public float getHeight();

    public void touch();

    public void draw(Canvas c);

    public void update(int width, int height);

}
