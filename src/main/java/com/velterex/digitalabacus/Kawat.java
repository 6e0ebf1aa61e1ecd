/*
 * A plain brown bar 39 by 696 pixels, drawn when added to a world; Latar places one at each
 * column.
 */
package com.velterex.digitalabacus;

public class Kawat extends com.velterex.greenfoot.Actor {

    @Override
    public void addedToWorld(com.velterex.greenfoot.World world) {
        com.velterex.greenfoot.GreenfootImage myImage = new com.velterex.greenfoot.GreenfootImage(39, 696);
        myImage.setColor(new com.velterex.greenfoot.Color(155, 94, 80));
        myImage.fill();

        setImage(myImage);
    }

}
