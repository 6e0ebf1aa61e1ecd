/*
 * The abacus world: prepare builds twelve columns, each with a wire, a MiniDigit, one Pieces5 bead
 * and four linked Pieces4 beads, plus decimal LEDs between columns, the Angka value strip and two
 * buttons. getNilai sums a column's beads, and getDisplay builds the value text from the mini
 * digits. decimalpos is how many rightmost columns are fractional and is cycled by setDecimal.
 * prepare must run first, since the other methods index the arrays it fills.
 */
package com.velterex.digitalabacus;

public class Latar extends com.velterex.greenfoot.World {

    public static int WIDTHSCREEN = 1120;
    public static int HEIGHTSCREEN = 630;

    private int numdigit = 12;

    private Pieces5[] limaan;
    private Pieces4[][] empatan;
    private MiniDigit[] minidigit;
    private MainPilar mainpilar;
    private Angka angkaDigit;
    private Led[] led;

    private int decimalpos = 0;

    public Latar() {
        this(WIDTHSCREEN,HEIGHTSCREEN);
    }

    public Latar(int w, int h) {
        // The size also overwrites the static defaults, so a later no-argument Latar uses the last
        // size given.
        super(w, h, 1, false);
        WIDTHSCREEN = w;
        HEIGHTSCREEN = h;
        setColor(new com.velterex.greenfoot.Color(59, 151, 137));
    }

    public void prepare(int tm) {

        //Pilar
        mainpilar = new MainPilar();

        //Manik
        limaan = new Pieces5[numdigit];
        empatan = new Pieces4[numdigit][4];

        //DIgitmini
        minidigit = new MiniDigit[numdigit];
        led = new Led[numdigit-1];

        //angka
        angkaDigit = new Angka();

        for(int i=0; i < numdigit; i++) {

            //kawat
            Kawat kawat = new Kawat();
            // Column i is centred at x offset -720 + 130*i, so the twelve columns span -720 to
            // +710 around the centre; tm shifts every object vertically.
            addObject(kawat, (int)(getWidth()*0.5+(-720 + 130*i)),
                    (int)(getHeight()*0.5+100 + tm));
        }

        //pilar
        addObject(mainpilar, (int)(getWidth()*0.5), (int)(getHeight()*0.5 + tm));

        for(int i=0; i < numdigit; i++) {

            //minidigit
            minidigit[i] = new MiniDigit(i);
            addObject(minidigit[i], (int)(getWidth()*0.5+(-720 + 130*i)),
                    (int)(getHeight()*0.5 + (-280) + tm));

            //manik5
            limaan[i] = new Pieces5();
            limaan[i].setMiniDigit(minidigit[i]);
            addObject(limaan[i], (int)(getWidth()*0.5+(-720 + 130*i)),
                    (int)(getHeight()*0.5 + (-150) + tm));
            //manik4
            for(int j=0; j < 4; j++) {
                empatan[i][j] = new Pieces4();
                empatan[i][j].setMiniDigit(minidigit[i]);
                empatan[i][j].setID(j);
                addObject(empatan[i][j], (int)(getWidth()*0.5+(-720 + 130*i))
                        ,(int)(getHeight()*0.5+(120 + 92*j) + tm));
                if(j > 0) {
                    // Adjacent beads in a column are linked both ways, top to bottom by j.
                    empatan[i][j].setPiecesAtas(empatan[i][j-1]);
                    empatan[i][j-1].setPiecesBawah(empatan[i][j]);
                }
            }

            //titik
            if(i < numdigit-1) {
                led[i] = new Led();
                // Each LED sits halfway between columns i and i+1, hence eleven of them.
                addObject(led[i], (int)(getWidth()*0.5+(-720+65 + 130*i)), (int)(getHeight()*0.5 + (-240) + tm));
            }
        }

        addObject(angkaDigit, (int)(getWidth()*0.5), (int)(getHeight()*0.5 + (-440) + tm));

        BtnClick btdec = new BtnClick();
        addObject(btdec, (int)(getWidth()*0.5+(-400)), (int)(getHeight()*0.5+496 + tm));

        BtnReset bttreset = new BtnReset();
        addObject(bttreset, (int)(getWidth()*0.5+(-80)), (int)(getHeight()*0.5+496 + tm));

        angkaDigit.setBerubah(true);
    }

    public String getDisplay() {
        String dis="";
        String temp="";
        String negatif = "";
        boolean lompat=true;
        int tiga=0;
        // i counts columns from the rightmost. The first decimalpos columns form the fraction,
        // skipping zeros until the first nonzero digit, which drops trailing zeros. In the integer
        // part zeros wait in negatif and are prepended only when a nonzero digit further left
        // appears, so leading zeros vanish; a comma goes before every third integer digit.
        // Example: decimalpos 1 and rightmost columns 1,2,0,5 give "120.5".
        for(int i=0; i<numdigit; i++) {
            if(i < decimalpos) {
                //boleh dijump
                if(lompat && minidigit[numdigit-1-i].getValue()>0) {
                    lompat=false;
                }

                //sela-sela yang dj jump
                if(!lompat) {
                    temp = minidigit[numdigit-1-i].getValue() + temp;
                }
            }
            else {
                if(minidigit[numdigit-1-i].getValue()>0) {
                    if(!negatif.isEmpty()) {
                        dis = negatif + dis;
                        negatif = "";
                    }

                    if(tiga>0 && tiga%3==0) {
                        dis = "," + dis;
                    }
                    dis = minidigit[numdigit - 1 - i].getValue() + dis;
                }
                else {
                    if(tiga>0 && tiga%3==0) {
                        negatif = "," + negatif;
                    }
                    negatif = minidigit[numdigit-1-i].getValue() + negatif;
                }
                tiga++;
            }
        }

        // An all-zero integer part still shows as 0, e.g. "0.5".
        if(dis.isEmpty())
            dis = "0";

        if(!temp.isEmpty()) {
            dis +="." + temp;
        }

        return dis;
    }

    public void Reset() {
        for(int i=0; i<numdigit; i++) {
            limaan[i].backpos();
            minidigit[i].setBerubah(true);
            for(int j=0; j<4; j++) {
                empatan[i][j].backpos();
            }
        }
        angkaDigit.setBerubah(true);
    }


    public void setDecimal() {
        if(decimalpos>0) {
            // The LED for decimalpos d is led[numdigit-1-d]: d=1 lights led[10], between the two
            // rightmost columns; d=11 lights led[0].
            led[numdigit-2-(decimalpos-1)].setNyala(false);
        }

        decimalpos++;
        // After 11 fractional columns it wraps to 0, with no LED lit.
        if(decimalpos>numdigit-1) {
            decimalpos = 0;
        }

        if(decimalpos>0) {
            led[numdigit-2-(decimalpos-1)].setNyala(true);
        }

        angkaDigit.setBerubah(true);
    }

    public int getNilai(int idKolumn) {
        int nilai = 0;
        nilai+=limaan[idKolumn].getNilai();

        for(int i=0; i<4; i++) {
            nilai+=empatan[idKolumn][i].getNilai();
        }

        // Any query of a column's value also flags the value strip for redraw.
        angkaDigit.setBerubah(true);

        return nilai;
    }

    public void setAngkaDigit(boolean isStatus) {
        angkaDigit.setBerubah(isStatus);
    }
}
