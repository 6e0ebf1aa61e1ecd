/*
 * Shows one digit tile as an actor. While the berubah flag is set, act reads its value from the
 * world, which it casts to Latar, through getNilai(id), redraws the tile and clears the flag.
 * Other actors ask for a refresh with setBerubah(true) or setValueAt. Both constructors start with
 * the flag set, so the first act always loads a value.
 */
package com.velterex.digitalabacus;

import com.velterex.greenfoot.Actor;
import com.velterex.greenfoot.Color;
import com.velterex.greenfoot.GreenfootImage;
import com.velterex.greenfoot.World;

import java.text.DecimalFormat;

public class MiniDigit extends Actor
{
    private int value=0;
    private int id = 0;
    private DecimalFormat decimalFormat = new DecimalFormat("0.#");
    private boolean berubah;
    
    public MiniDigit(){
        berubah = true;
    }
    
    public MiniDigit(int id){
        this.id = id;
        berubah = true;
    }
    
    @Override
    public void addedToWorld(World world)
    {
       updateGambar();
    }
    
    public void setBerubah(boolean b){
        berubah = b;
    }
    
    public void setValueAt(int id, int nilai){
        berubah = true;
    }
    
    /**
     * Builds a new 86x108 white tile on each call; if MakeDigit returns null, only the blank tile
     * is shown.
     */
    public void updateGambar(){
        GreenfootImage img = new GreenfootImage(86,108);
        img.setColor(Color.WHITE);
        img.fill();
        MakeDigit md = new MakeDigit();
        GreenfootImage split = md.generate(decimalFormat.format(value));
        if(split!=null) img.drawImage(split,21,20);
        setImage(img);
    }
    
    
    public void setValue(int value){
        this.value = value;
    }
    
    public int getValue(){
        return value;
    }

    @Override
    public void act()
    {
        if(berubah){
            // The world must be a Latar or this cast fails.
            value = ((Latar)getWorld()).getNilai(id);
            updateGambar();
            berubah=false;
        }
    }
}
