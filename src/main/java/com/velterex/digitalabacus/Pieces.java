/*
 * Draggable abacus bead that moves vertically along a 72 px track, starting at the Y where it was
 * placed. During a mouse drag, act records the grab offset on the first event and clamps every
 * later position through cekHo. When the drag ends, setPosisi snaps the bead to the nearer end and
 * flags the linked MiniDigit for redraw, then the tambahan hook runs. Subclasses override that
 * hook. getNilai reports 5 in the lower half of the track and 0 otherwise.
 */
package com.velterex.digitalabacus;

import com.velterex.greenfoot.Actor;
import com.velterex.greenfoot.Greenfoot;
import com.velterex.greenfoot.GreenfootImage;
import com.velterex.greenfoot.MouseInfo;
import com.velterex.greenfoot.World;

public class Pieces extends Actor
{
    protected MiniDigit minidigit;
    protected boolean dragged = false;
    protected int rx = 0;
    protected int ry = 0;
    protected int maxh = 0;
    protected int minh = 0;
    protected int delta = 0;
    protected int id = 0;
    
    @Override
    public void addedToWorld(World world)
    {
        setImage(new GreenfootImage("pieces.png"));
        // Must run after placement, because setMaxMin takes the track from the current Y.
        setMaxMin();
    }
    
    public int getNilai(){ 
        // Example: minh 100 and delta 72 give a cut at 36; Y 135 gives 35, so 0, and Y 136 gives
        // 5.
        return ((getY()-minh) < delta*0.5)?0:5;
    } 
    
    public void setMiniDigit(MiniDigit minidigit){ this.minidigit = minidigit; }
    public void setID(int id){ this.id = id; }
    
    public void setMaxMin(){ 
        this.id=4;
        delta = 72;
        minh = getY();
        maxh = minh+delta;
    }
    
    public void setPosisi(){ 
        // snap to the nearer end of the track
        int posisi = ((getY()-minh) < delta*0.5)?minh:maxh;
        setLocation(getX(),posisi);
        if(minidigit!=null) minidigit.setBerubah(true);
        
    }
    
    public int getID(){ return id; }
    
    /**
     * The base version only clamps to [minh, maxh]; the direction argument is used by Pieces4.
     */
    public int cekHo(int posisi, int arah){
        if( posisi < minh ) posisi = minh;
        if( posisi > maxh ) posisi = maxh;
        return posisi;
    }
    
    public void backpos(){
        setLocation(getX(),minh);
    }
    
    @Override
    public void act()
    {
        if(Greenfoot.mouseDragged(this)){
            MouseInfo mi = Greenfoot.getMouseInfo();
            if(!dragged){
                // The first drag event only stores the offset between bead and pointer, so the
                // bead does not jump to the cursor.
                dragged = true;
                rx = getX()-mi.getX();
                ry = getY()-mi.getY();
            }else{
                // Direction is -1 when the target is at or above the current Y, and 1 when it is
                // below.
                int ho = cekHo(mi.getY()+ry,(getY()>=mi.getY()+ry)?-1:1);
                setLocation(getX(),ho);
            }
        }
        
        if(Greenfoot.mouseDragEnded(this)){ 
            dragged = false; 
            setPosisi();
            // Runs after the snap, so subclasses see the final position.
            tambahan();
        }
    }
    
    public void tambahan(){}
}
