/*
 * Logs AppSense notification outcomes through java.util.logging: success at INFO, and service-name
 * mismatches and exceptions at SEVERE. Each message joins its arguments with single spaces and
 * attaches the throwable.
 */
package com.zoho.security.eventfw.pojos.event;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ZSEC_APPSENSE_NOTIFICATION
{
	private static final Logger LOGGER = Logger.getLogger(ZSEC_APPSENSE_NOTIFICATION.class.getName());

	public static void pushSuccess(String component, String status, Throwable t)
	{
		LOGGER.log(Level.INFO, component + " " + status, t);
	}

	public static void pushServicenameMistmatch(String event, String actualService, String notifiedService, Throwable t)
	{
		// The order is event, actual service, then notified service.
		LOGGER.log(Level.SEVERE, event + " " + actualService + " " + notifiedService, t);
	}

	public static void pushExceptionWithComponent(String component, String message, Throwable t)
	{
		LOGGER.log(Level.SEVERE, component + " " + message, t);
	}

	public static void pushException(String message, Throwable t)
	{
		LOGGER.log(Level.SEVERE, message, t);
	}
}
