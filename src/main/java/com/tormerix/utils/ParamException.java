package com.tormerix.utils;

/**
 * Unchecked, so signRequestParam can throw it without forcing callers to catch.
 */
public class ParamException extends RuntimeException {  
  
	/** 
     * Creates a new  ParamException.
     */  
    public ParamException() {  
        super();  
    }  
  
    /** 
     * Constructs a  ParamException with a detail message. 
     * 
     * @param message The detail message. 
     */  
    public ParamException(String message) {  
        super(message);  
    }  
  
    /** 
     * Constructs a  ParamException with cause. 
     * 
     * @param cause The concrete cause. 
     */  
    public ParamException(Throwable cause) {  
        super(cause);  
    }  
  
    /** 
     * Constructs a  ParamException with detail message and nested exception. 
     * 
     * @param message The detail message. 
     * @param cause   The nested exception. 
     */  
    public ParamException(String message, Throwable cause) {  
        super(message, cause);  
    }  
}
