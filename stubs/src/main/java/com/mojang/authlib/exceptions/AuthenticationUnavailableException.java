// Stand-in for authlib's AuthenticationUnavailableException: the session service could not be reached.
package com.mojang.authlib.exceptions;

public class AuthenticationUnavailableException extends AuthenticationException {
	public AuthenticationUnavailableException(String message) {
		super(message);
	}
}
