/*
 * Appends drawable resource ids for images named a001 to a200 to the caller's list, looked up by
 * name at runtime, in one of four orders. Names are zero-padded to three digits, so 7 becomes a007
 * and 42 becomes a042. No add_ method clears the list, so calling two of them, or one twice,
 * leaves both sequences in it. A name with no drawable yields 0 from getIdentifier, and that 0 is
 * still appended, which keeps positions matched to image numbers.
 */
package com.velvavex.mohammedalaazaki.velvavex;

import android.content.Context;

import java.util.ArrayList;

public class add_image_id {
    /**
     * Owned by the caller and filled in place; this class only appends to it.
     */
    ArrayList<Integer> arrayList ;
    Context c ;
    public add_image_id(ArrayList<Integer> arrayList, Context c) {
        this.arrayList = arrayList ;
        this.c = c ;
    }

    /**
     * Ascending order 1 to 200, giving 200 entries where index k holds the id for image k+1.
     */
    public void add_1(){
        int idloop_frag_1 = 0 ;
        for (int i = 1; i < 201; i++) {
            idloop_frag_1 = 0 ;
            //get all id image
            if (i < 10) {
                // Two zeros pad single digits: i = 7 gives "drawable/a007".
                String idloop_frag_1_string = "drawable/a00" + i ;
                // The "drawable/" prefix in the name also carries the type; a missing resource
                // returns 0.
                idloop_frag_1 = c.getResources().getIdentifier( idloop_frag_1_string  , "drawable", c.getPackageName()) ;
            }
            else if (i < 100) {
                // One zero pads two digits: i = 42 gives "drawable/a042".
                String idloop_frag_1_string = "drawable/a0" + i ;
                idloop_frag_1 = c.getResources().getIdentifier(idloop_frag_1_string, "drawable", c.getPackageName());
            }
            else {
                // Numbers 100 to 200 already have three digits and need no padding.
                String idloop_frag_1_string = "drawable/a" + i ;
                idloop_frag_1 = c.getResources().getIdentifier( idloop_frag_1_string  , "drawable", c.getPackageName());
            }
            arrayList.add(idloop_frag_1);
        }
    }
    /**
     * Descending order 200 down to 1, so index 0 holds image 200.
     */
    public void add_2(){
        int idloop_frag_2 = 0 ;
        for (int i = 200; i >= 1; i--) {
            idloop_frag_2 = 0 ;
            //get all id image
            if (i < 10) {
                String idloop_frag_1_string = "drawable/a00" + i ;
                idloop_frag_2 = c.getResources().getIdentifier( idloop_frag_1_string  , "drawable", c.getPackageName()) ;
            }
            else if (i < 100) {
                String idloop_frag_1_string = "drawable/a0" + i ;
                idloop_frag_2 = c.getResources().getIdentifier(idloop_frag_1_string, "drawable", c.getPackageName());
            }
            else {
                String idloop_frag_1_string = "drawable/a" + i ;
                idloop_frag_2 = c.getResources().getIdentifier( idloop_frag_1_string  , "drawable", c.getPackageName());
            }
            arrayList.add(idloop_frag_2);
        }
    }
    /**
     * All odd numbers first (1, 3, ... 199, 100 entries), then all even numbers, for 200 entries
     * in total.
     */
    public void add_3(){
        int idloop_frag_3 = 0 ;
        for (int i = 1; i <= 200; i+=2) {
            idloop_frag_3 = 0 ;
            //get all id image
            if (i < 10) {
                String idloop_frag_1_string = "drawable/a00" + i ;
                idloop_frag_3 = c.getResources().getIdentifier( idloop_frag_1_string  , "drawable", c.getPackageName()) ;
            }
            else if (i < 100) {
                String idloop_frag_1_string = "drawable/a0" + i ;
                idloop_frag_3 = c.getResources().getIdentifier(idloop_frag_1_string, "drawable", c.getPackageName());
            }
            else {
                String idloop_frag_1_string = "drawable/a" + i ;
                idloop_frag_3 = c.getResources().getIdentifier( idloop_frag_1_string  , "drawable", c.getPackageName());
            }
            arrayList.add(idloop_frag_3);
        }
        // The second pass starts at 2 and supplies 2, 4, ... 200, filling indices 100 to 199.
        for (int i = 2; i <= 200; i+=2) {
            idloop_frag_3 = 0 ;
            //get all id image
            if (i < 10) {
                String idloop_frag_1_string = "drawable/a00" + i ;
                idloop_frag_3 = c.getResources().getIdentifier( idloop_frag_1_string  , "drawable", c.getPackageName()) ;
            }
            else if (i < 100) {
                String idloop_frag_1_string = "drawable/a0" + i ;
                idloop_frag_3 = c.getResources().getIdentifier(idloop_frag_1_string, "drawable", c.getPackageName());
            }
            else {
                String idloop_frag_1_string = "drawable/a" + i ;
                idloop_frag_3 = c.getResources().getIdentifier( idloop_frag_1_string  , "drawable", c.getPackageName());
            }
            arrayList.add(idloop_frag_3);
        }
    }
    /**
     * Only even numbers, descending 200, 198, ... 2, which gives 100 entries; odd-numbered images
     * are not added.
     */
    public void add_4(){
        int idloop_frag_4 = 0 ;
        for (int i = 200; i >= 1; i-=2) {
            idloop_frag_4 = 0 ;
            //get all id image
            if (i < 10) {
                String idloop_frag_1_string = "drawable/a00" + i ;
                idloop_frag_4 = c.getResources().getIdentifier( idloop_frag_1_string  , "drawable", c.getPackageName()) ;
            }
            else if (i < 100) {
                String idloop_frag_1_string = "drawable/a0" + i ;
                idloop_frag_4 = c.getResources().getIdentifier(idloop_frag_1_string, "drawable", c.getPackageName());
            }
            else {
                String idloop_frag_1_string = "drawable/a" + i ;
                idloop_frag_4 = c.getResources().getIdentifier( idloop_frag_1_string  , "drawable", c.getPackageName());
            }
            arrayList.add(idloop_frag_4);
        }
    }
}
