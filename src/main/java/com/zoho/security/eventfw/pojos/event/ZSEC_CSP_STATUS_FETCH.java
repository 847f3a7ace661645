/*
 * Logs CSP status fetch results: success at INFO and fetch errors at SEVERE.
 */
package com.zoho.security.eventfw.pojos.event;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ZSEC_CSP_STATUS_FETCH
{
	private static final Logger LOGGER = Logger.getLogger(ZSEC_CSP_STATUS_FETCH.class.getName());

	public static void pushSuccess(String source, String status, Throwable t)
	{
		LOGGER.log(Level.INFO, source + " " + status, t);
	}

	public static void pushStatusFetchError(int responseCode, String error, Throwable t)
	{
		// The error text comes first, then the HTTP response code, as in "timeout 500".
		LOGGER.log(Level.SEVERE, error + " " + responseCode, t);
	}
}
