/*
 * Serializable holder of three strings (a title, a declaration name and an input message) with
 * getters, setters and a readable toString.
 */
package com.daldelin.ypos.usdk.info;

import java.io.Serializable;

public class Declaration implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String title;
	private String declareName;
	private String inputMessage;

	public Declaration(String title, String declareName, String inputMessage){
		this.title = title;
		this.declareName = declareName;
		this.inputMessage = inputMessage;
	}
	
	/**
	 * Leaves inputMessage null, which toString then prints as "null".
	 */
	public Declaration(String title,String declareName){
		this.title = title;
		this.declareName = declareName;
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDeclareName() {
		return declareName;
	}
	public void setDeclareName(String declareName) {
		this.declareName = declareName;
	}
	public String getInputMessage() {
		return inputMessage;
	}
	public void setInputMessage(String inputMessage) {
		this.inputMessage = inputMessage;
	}

	@Override
	public String toString() {
		return "Declaration [title=" + title + ", declareName=" + declareName + ", inputMessage=" + inputMessage + "]";
	}
}
