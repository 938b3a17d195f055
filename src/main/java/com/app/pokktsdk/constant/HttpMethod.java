/*
 * HTTP verbs, each carrying its request-method string exactly as getValue returns it.
 */
package com.app.pokktsdk.constant;

public enum HttpMethod
{
	POST("POST"),
    PUT("PUT"),
    GET("GET");
    
	private String value = "";
    
    HttpMethod(String value){
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
