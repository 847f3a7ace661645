/*
 * Unchecked exception that carries only a message, passed to RuntimeException.
 */
package com.adventnet.iam.security;

public class IAMSecurityException extends RuntimeException
{
	public IAMSecurityException(String message)
	{
		super(message);
	}
}
