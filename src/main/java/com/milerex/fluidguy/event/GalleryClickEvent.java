/*
 * The no-argument constructor sets isClicked to true; the other takes the value from the caller.
 */
package com.milerex.fluidguy.event;

public class GalleryClickEvent {

    public boolean isClicked = false;

    public  GalleryClickEvent(){
        isClicked = true;
    }

    public  GalleryClickEvent(boolean isclicked){
        isClicked = isclicked;
    }

}
