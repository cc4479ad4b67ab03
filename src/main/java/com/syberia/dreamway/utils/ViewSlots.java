/*
 * Holds up to three views by slot number and passes them, together with a chosen slot, to
 * ViewUtils.showOnly.
 */
package com.syberia.dreamway.utils;

import android.view.View;

public class ViewSlots {

    public static final int SLOT_FIRST = 0;
    public static final int SLOT_SECOND = 1;
    public static final int SLOT_THIRD = 2;
    /**
     * 2<<1 is 4, not 3; setView has no case for it, so a view given with this slot is dropped, as
     * with any other unknown slot.
     */
    public static final int SLOT_FOURTH = 2<<1;

    private View firstView;
    private View secondView;
    private View thirdView;


    public void setView(int slot,View view){
        switch (slot){
            case SLOT_FIRST:
                firstView = view;
                break;
            case SLOT_SECOND:
                secondView = view;
                break;
            case SLOT_THIRD:
                thirdView = view;
                break;
        }

    }

    /**
     * Views never set are passed as null, in first, second, third order.
     */
    public void apply(int showSlot){
        ViewUtils.showOnly(showSlot,firstView,secondView,thirdView);
    }
}
