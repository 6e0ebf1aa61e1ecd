/*
 * Lower-deck bead worth 1 when pushed up, on a 55 px track that ends at its placed Y. Beads are
 * chained through patas and pbawah. Dragging one pushes any neighbour within 92 px in the
 * direction of motion, recursively, keeping them 92 px apart. After a drag, both direct neighbours
 * are snapped too.
 */
package com.velterex.digitalabacus;

public class Pieces4 extends Pieces
{
    
    private Pieces4 patas, pbawah;
    
    public void setPiecesAtas(Pieces4 p){ patas = p; }
    public void setPiecesBawah(Pieces4 p){ pbawah = p; }
    
    public int getNilai(){ 
        // Example: maxh 300 gives minh 245; Y 272 gives 27 < 27.5, so 1, and Y 273 gives 0.
        return ((getY()-minh) < delta*0.5)?1:0;
    } 
    
    public void setMaxMin(){ 
        delta = 55;
        maxh = getY();
        minh = maxh-delta;
    }
    
    public int cekHo(int posisi, int arah){
        // ARAH 1 KE BAWAH, -1 KE ATAS; neighbouring pieces within 92 px are pushed along
        if(patas != null && arah ==-1 ){
            // The neighbour is moved and clamped first, then this bead goes 92 px below it.
            // Example: target 200 moves patas toward 108, it clamps at its minh 150, so this bead
            // goes to 242.
            if(Math.abs(getY()-patas.getY())<=92){
                int angka = patas.cekHo(posisi-92,arah);
                patas.setLocation(patas.getX(),angka);
                posisi = angka+92;
            }
        }else if(pbawah != null && arah==1 ){
             if(Math.abs(getY()-pbawah.getY())<=92){
                int angka = pbawah.cekHo(posisi+92,arah);
                pbawah.setLocation(pbawah.getX(),angka);
                posisi = angka-92;
            }
        }
        
        // The final clamp to this bead's own range runs after the push.
        if( posisi < minh ) posisi = minh;
        if( posisi > maxh ) posisi = maxh;
        return posisi;
    }
    
    public void backpos(){
        setLocation(getX(),maxh);
    }
    
    public void tambahan(){
        // Only direct neighbours are snapped here, not the whole chain.
        if( patas!=null ) patas.setPosisi();
        if( pbawah!=null ) pbawah.setPosisi();
    }
    
    @Override
    public void setPosisi(){ 
        int posisi = ((getY()-minh) < delta*0.5)?minh:maxh;
        setLocation(getX(),posisi);
        if(minidigit!=null) minidigit.setBerubah(true);
            
    }
}
