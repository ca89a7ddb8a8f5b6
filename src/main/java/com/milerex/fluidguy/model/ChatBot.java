package com.milerex.fluidguy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * <b>Iterator Object for storing Bot List data for BOT list Page</b>
 * <p> This Object contains Bot list data for each bot </p>
 * <p>Getters and setters for every objects in BotName</p>
 *
 */
public class ChatBot implements Serializable{

    @SerializedName("utterancesCount")
    @Expose
    private Integer utterancesCount;
    @SerializedName("botAlias")
    @Expose
    private String botAlias;
    @SerializedName("botFullName")
    @Expose
    private String botFullName;
    @SerializedName("botName")
    @Expose
    private String botName;

    /**
     * Boxed Integer, so it is null when the JSON omits the field; unboxing it would throw.
     */
    public Integer getUtterancesCount() {
        return utterancesCount;
    }

    public void setUtterancesCount(Integer utterancesCount) {
        this.utterancesCount = utterancesCount;
    }

    public String getBotAlias() {
        return botAlias;
    }

    public void setBotAlias(String botAlias) {
        this.botAlias = botAlias;
    }

    public String getBotFullName() {
        return botFullName;
    }

    public void setBotFullName(String botFullName) {
        this.botFullName = botFullName;
    }

    public String getBotName() {
        return botName;
    }

    public void setBotName(String botName) {
        this.botName = botName;
    }

    /**
     * Prints all four fields as a single line for logging.
     */
    @Override
    public String toString() {
        return "ClassPojo [utterancesCount = "+utterancesCount+", botAlias = "+botAlias+",botFullName = "+botFullName+", botName = "+botName+"]";
    }
}
