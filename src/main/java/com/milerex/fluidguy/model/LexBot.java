/*
 * Plain holder for five bot settings, botAlias, botFullName, botName, libraryIntent and
 * libraryLambdaURI, each a string that stays null until its setter runs. No field is checked or
 * derived from another, so callers must fill every one they need.
 */
package com.milerex.fluidguy.model;

public class LexBot
{
    private String botAlias;

    private String botFullName;

    private String botName;

    private String libraryIntent;

    private String libraryLambdaURI;

    public String getBotAlias ()
    {
        return botAlias;
    }

    public void setBotAlias (String botAlias)
    {
        this.botAlias = botAlias;
    }

    public String getBotFullName ()
    {
        return botFullName;
    }

    public void setBotFullName (String botFullName)
    {
        this.botFullName = botFullName;
    }

    public String getBotName ()
    {
        return botName;
    }

    public void setBotName (String botName)
    {
        this.botName = botName;
    }

    public String getLibraryIntent ()
    {
        return libraryIntent;
    }

    public void setLibraryIntent (String libraryIntent)
    {
        this.libraryIntent = libraryIntent;
    }

    public String getLibraryLambdaURI ()
    {
        return libraryLambdaURI;
    }

    public void setLibraryLambdaURI (String libraryLambdaURI)
    {
        this.libraryLambdaURI = libraryLambdaURI;
    }

    @Override
    public String toString()
    {
        // Prints all five fields in declaration order, and unset ones appear as the word null.
        return "ClassPojo [botAlias = "+botAlias+", botFullName = "+botFullName+", botName = "+botName+", libraryIntent = "+libraryIntent+", libraryLambdaURI = "+libraryLambdaURI+"]";
    }
}
