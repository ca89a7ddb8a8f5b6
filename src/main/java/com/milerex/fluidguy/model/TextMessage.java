/*
 * Holds one chat entry with a sender and a timestamp string. It carries either a text body or a
 * list of ChatBotOrderResponse items, depending on which constructor builds it. messagetype and
 * messagedata stay null unless the five-argument constructor or their setters supply them.
 */
package com.milerex.fluidguy.model;

import java.util.List;

public class TextMessage {
	private String message;
	private String from;
	private String timeStamp;
	private String messagetype = null;
	private String messagedata = null;
	private List<ChatBotOrderResponse> chatBotOrderResponseList=null;

	/**
	 * Text form: the response list stays null.
	 */
	public TextMessage(String message, String from, String timeStamp) {
		this.message = message;
		this.from = from;
		this.timeStamp = timeStamp;
	}
	/**
	 * List form: message stays null, so readers must check which of the two is set.
	 */
	public TextMessage(List<ChatBotOrderResponse> chatBotOrderResponseList, String from, String timeStamp) {
		this.chatBotOrderResponseList = chatBotOrderResponseList;
		this.from = from;
		this.timeStamp = timeStamp;
	}
	/**
	 * The only constructor that sets messagetype and messagedata; message stays null.
	 */
	public TextMessage(List<ChatBotOrderResponse> chatBotOrderResponseList, String from, String timeStamp,String messagetype,String messagedata) {
		this.chatBotOrderResponseList = chatBotOrderResponseList;
		this.from = from;
		this.timeStamp = timeStamp;
		this.messagetype = messagetype;
		this.messagedata = messagedata;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public List<ChatBotOrderResponse> getChatBotOrderResponseList() {
		return chatBotOrderResponseList;
	}
	public void setChatBotOrderResponseList(List<ChatBotOrderResponse> chatBotOrderResponseList) {
		this.chatBotOrderResponseList = chatBotOrderResponseList;
	}

	/**
	 * Leaves out messagetype and messagedata.
	 */
	@Override
	public String toString() {
       return "ClassPojo [message = "+message+", from = "+from+", timeStamp = "+timeStamp+", chatBotOrderResponseList = "+chatBotOrderResponseList+"]";
	}

	public String getMessagetype() {
		return messagetype;
	}

	public void setMessagetype(String messagetype) {
		this.messagetype = messagetype;
	}

	public String getMessagedata() {
		return messagedata;
	}

	public void setMessagedata(String messagedata) {
		this.messagedata = messagedata;
	}
}
