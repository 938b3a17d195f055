package com.parse.a;

import com.parse.http.ParseHttpRequest;
import com.parse.http.ParseHttpResponse;

import java.io.IOException;

public interface d {

	ParseHttpResponse intercept(a_2 chain) throws IOException;

	public interface a_2 {
		ParseHttpRequest getRequest();

		/**
		 * Passes a request on and returns its result; may throw IOException.
		 */
		ParseHttpResponse proceed(ParseHttpRequest request) throws IOException;
	}
}
