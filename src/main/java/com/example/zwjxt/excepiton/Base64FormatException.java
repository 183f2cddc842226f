/*
 * Checked exception that carries only a message, with a fixed serialVersionUID for serialization.
 */
package com.example.zwjxt.excepiton;

public class Base64FormatException extends Exception {

    private static final long serialVersionUID = 7861421962821390187L;

    public Base64FormatException(String message){
		super(message);
	}
}
