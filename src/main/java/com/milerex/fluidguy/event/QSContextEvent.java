/*
 * Carries a list position, and the no-argument form uses -1 rather than the field's default of 0.
 */
package com.milerex.fluidguy.event;

public class QSContextEvent {
    public Boolean isSuccess = true;
    public int position = 0;

    public QSContextEvent(){
        position=-1;

    }
    public QSContextEvent(int pos){
        position=pos;

    }
}
