/*
 * Per-frame animation a balloon updates and draws until isAlive turns false.
 */
package com.quarovia.game.piktopop.model;

import android.graphics.Canvas;

interface Explosion {

    public void draw(Canvas c);

    public void update();

    public boolean isAlive();

}
