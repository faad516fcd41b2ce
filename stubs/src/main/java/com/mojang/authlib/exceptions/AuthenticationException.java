// Stand-in for authlib's AuthenticationException: the session service refused a request.
package com.mojang.authlib.exceptions;

public class AuthenticationException extends Exception {
	public AuthenticationException(String message) {
		super(message);
	}
}
