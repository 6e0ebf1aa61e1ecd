/*
 * Same delayed-click button with a reset image; its click asks the Latar world to reset every
 * column.
 */
package com.velterex.digitalabacus;

public class BtnReset extends BtnClick {

    @Override
    public void addedToWorld(com.velterex.greenfoot.World world) {
        image = new com.velterex.greenfoot.GreenfootImage("tombreset.png");
        setImage(image);
    }

    @Override
    public void onClick() {
        ((Latar)getWorld()).Reset();
    }
}
