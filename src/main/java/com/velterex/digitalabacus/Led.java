/*
 * Decimal point lamp that loads its off and on images when added to a world, starts off, and
 * switches between the two in setNyala.
 */
package com.velterex.digitalabacus;

public class Led extends com.velterex.greenfoot.Actor {

    private com.velterex.greenfoot.GreenfootImage padam;
    private com.velterex.greenfoot.GreenfootImage nyala;

    @Override
    public void addedToWorld(com.velterex.greenfoot.World world) {
        padam = new com.velterex.greenfoot.GreenfootImage("ledpadam.png");
        nyala = new com.velterex.greenfoot.GreenfootImage("lednyala.png");
        setImage(padam);
    }

    public void setNyala(boolean keadaan) {
        if(keadaan) {
            setImage(nyala);
        }
        else {
            setImage(padam);
        }
    }

}
