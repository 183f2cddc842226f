/*
 * Immutable name/value pair; values are kept exactly as given, with no encoding.
 */
package com.example.zwjxt.utils;

/**
 * POST表单的一个参数(名、值)
 */
public class RequestParameter {

	private String name;
	private String value;

	public RequestParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
