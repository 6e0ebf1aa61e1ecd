/*
 * Draws the abacus's current value as a 1600 by 110 pale strip with the digit image right-aligned
 * inside it. It shows "0" when added to a world, then redraws only on an act where berubah is set,
 * taking its text from the Latar world's getDisplay and clearing the flag.
 */
package com.velterex.digitalabacus;

public class Angka extends com.velterex.greenfoot.Actor {

    private boolean berubah = true;

    @Override
    public void addedToWorld(com.velterex.greenfoot.World world) {
        updateGambar("0");
    }

    public void setBerubah(boolean berubah) {
        this.berubah = berubah;
    }

    public void updateGambar(String disp) {
        //background
        com.velterex.greenfoot.GreenfootImage myImage = new com.velterex.greenfoot.GreenfootImage(
                1600, 110);
        myImage.setColor(new com.velterex.greenfoot.Color(255, 250, 254));
        myImage.fill();

        //gambar digit
        MakeDigit mgDigit = new MakeDigit();
        com.velterex.greenfoot.GreenfootImage img02 = mgDigit.generate(disp);

        //background + display
        if (img02 != null) {
            // The right edge of the digits sits 20 pixels in from the strip's right edge; a null
            // result leaves only the background.
            myImage.drawImage(img02, myImage.getWidth() - 20 - img02.getWidth(), 20);
        }

        setImage(myImage);

    }

    @Override
    public void act() {
        if (berubah) {
            updateGambar(((Latar) getWorld()).getDisplay());
            berubah = false;
        }
    }
}
