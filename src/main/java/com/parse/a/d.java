package com.parse.a;

import java.io.IOException;

public interface d {

	c intercept(a_2 chain) throws IOException;

	public interface a_2 {
		b_2 getRequest();

		/**
		 * Passes a request on and returns its result; may throw IOException.
		 */
		c proceed(b_2 request) throws IOException;
	}
}
