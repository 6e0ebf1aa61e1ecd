package com.velterex.digitalabacus;

/**
 * The fixed beam across the rods; its image is made only once it is in the world.
 */
public class MainPilar extends com.velterex.greenfoot.Actor {

    @Override
    public void addedToWorld(com.velterex.greenfoot.World world) {
        // Solid beam across all 12 rods, between the five-beads and the one-beads.
        com.velterex.greenfoot.GreenfootImage myImage = new com.velterex.greenfoot.GreenfootImage(1520, 30);
        myImage.setColor(new com.velterex.greenfoot.Color(96, 52, 40));
        myImage.fill();

        setImage(myImage);
    }

}
