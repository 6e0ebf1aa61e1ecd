/*
 * Button actor that on a click shrinks its image to 90% and, after a short delay, restores it and
 * runs onClick, which by default asks the Latar world to move the decimal point.
 */
package com.velterex.digitalabacus;

import com.velterex.greenfoot.Greenfoot;

public class BtnClick extends com.velterex.greenfoot.Actor {

    protected com.velterex.greenfoot.GreenfootImage image = null;
    private int jeda = 0;

    @Override
    public void addedToWorld(com.velterex.greenfoot.World world) {
        image = new com.velterex.greenfoot.GreenfootImage("tombdecimal.png");
        setImage(image);
    }

    public void onClick() {
        ((Latar)getWorld()).setDecimal();
    }

    public void act() {

        if(jeda>0)
            jeda--;

        if(Greenfoot.mouseClicked(this)) {
            com.velterex.greenfoot.GreenfootImage myImage = new com.velterex.greenfoot.GreenfootImage(image);
            myImage.scale((int)(myImage.getWidth()*0.9),(int)(myImage.getHeight()*0.9));
            setImage(myImage);
            // Counts down once per act: from 10 it reaches 1 on the ninth act after the click,
            // firing onClick once.
            jeda = 10;
        }
        if(jeda == 1) {
            onClick();
            setImage(image);
        }
    }
}
