/*
 * Holds a shared, static base location string for support app images.
 */
package com.milerex.fluidguy;

public class Api {

    public static String IMAGE_URL = "http://dev.imagehost.example:8080/SupportAppImages/";

}
