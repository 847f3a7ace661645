/*
 * Applies security-agent settings pushed or fetched from a configuration service: CSP report
 * enable/disable and report URI, a file-hash algorithm, app-firewall rule changes and security-XML
 * hashes. handleAppSenseNotification reads the request's "data" JSON, checks the service name and
 * dispatches each DATA entry by COMPONENT. loadPropertiesFromAppSense fetches settings over HTTP
 * through getConfiguration, while loadPropertiesFromLocalFile reapplies saved JSON; both go
 * through updateProperties. The results live in shared volatile static fields that the getters
 * read, and each change is persisted with LocalConfigurations.saveToFile.
 */
package com.zoho.security.agent;

import com.adventnet.iam.security.IAMSecurityException;
import com.adventnet.iam.security.SecurityFilterProperties;
import com.adventnet.iam.security.SecurityFrameworkUtil;
import com.adventnet.iam.security.SecurityRequestWrapper;
import com.adventnet.iam.security.SecurityUtil;
import com.zoho.security.appfirewall.AppFirewallInitializer;
import com.zoho.security.appfirewall.AppFirewallPolicyLoader;
import com.zoho.security.eventfw.pojos.event.ZSEC_APPSENSE_NOTIFICATION;
import com.zoho.security.eventfw.pojos.event.ZSEC_CSP_STATUS_FETCH;

import java.net.HttpURLConnection;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONObject;

class ZSecAppSenseNotificationReceiver
{
	private static String appSenseNotificationUrl = "http://notifications.example/zsecagent/configuration";
	/**
	 * These three fields are written by notification and fetch paths on request threads and read
	 * through the getters; volatile makes each write visible to other threads. hashAlgo stays null
	 * until a FILEHASH or filehash value arrives.
	 */
	private static volatile boolean disableCSP = false;
	private static volatile String reportURI = "https://csplog.example/csplog";
	private static volatile String hashAlgo = null;

	private static final Logger LOGGER = Logger.getLogger(ZSecAppSenseNotificationReceiver.class.getName());

	/**
	 * Returns false on any failure, including a request that is not a SecurityRequestWrapper, a
	 * missing key or a service mismatch. Entries applied before the failure stay applied.
	 */
	static boolean handleAppSenseNotification(HttpServletRequest request)
	{
		String serviceNameFromParam = null;
		String actualServiceName = SecurityFilterProperties.getServiceName();
		boolean isNotified = true;
		try
		{
			JSONObject dataParam = ((SecurityRequestWrapper) request).getJSONObjectParameter("data");

			serviceNameFromParam = dataParam.getString("SERVICE");
			// Matching ignores case, so "abc" matches "ABC". A mismatch records an event and
			// throws, which the outer catch turns into false before any entry is processed.
			if (!serviceNameFromParam.equalsIgnoreCase(actualServiceName))
			{
				ZSEC_APPSENSE_NOTIFICATION.pushServicenameMistmatch("SERVICE_NAME_MISMATCH", actualServiceName, serviceNameFromParam, null);
				throw new IAMSecurityException("UNAUTHORISED");
			}
			String component = dataParam.getString("COMPONENT");
			JSONArray dataArray = dataParam.getJSONArray("DATA");

			// Every entry shares the one COMPONENT value. An exception outside the APPFIREWALL
			// case ends the loop, so later entries are skipped.
			for (int i = 0; i < dataArray.length(); i++)
			{
				JSONObject dataObj = dataArray.getJSONObject(i);
				String status = null;
				switch (component)
				{
					case "CSP":
						status = dataObj.getString("STATUS");
						// Only "disable", in any case, turns reporting off. "DISABLE" gives true,
						// and "enable" or "off" gives false.
						disableCSP = "disable".equalsIgnoreCase(status);
						ZSEC_APPSENSE_NOTIFICATION.pushSuccess("CSP", status, null);
						LocalConfigurations.saveToFile("CSP_PROPERTY2FILE");
						break;
					case "APPFIREWALL":
						// Firewall errors are caught per entry, so later entries still run, but
						// the method still returns false.
						try
						{
							handleAFRuleNotification(dataObj, actualServiceName);
						}
						catch (Exception e)
						{
							ZSEC_APPSENSE_NOTIFICATION.pushExceptionWithComponent("APPFIREWALL", e.getMessage(), null);
							isNotified = false;
						}
						break;
					case "SECURITYXML":
						SecurityXMLPush.pushSecurityXML(dataObj.getJSONArray("HASH"));
						break;
					case "FILEHASH":
						// The value is upper-cased here, so "sha256" is stored as "SHA256".
						// updateProperties stores STATUS unchanged.
						hashAlgo = dataObj.getString("STATUS").toUpperCase();
						ZSEC_APPSENSE_NOTIFICATION.pushSuccess("FILEHASH", hashAlgo, null);
						LocalConfigurations.saveToFile("FILEHASH_PROPETY2FILE");
						break;
					default:
						break;
				}
			}
		}
		catch (Exception e)
		{
			ZSEC_APPSENSE_NOTIFICATION.pushException(e.getMessage(), null);
			isNotified = false;
		}
		return isNotified;
	}

	/**
	 * RULE_UPDATED fetches the new rules before removing the old ones, so a failed fetch leaves
	 * the existing rules in place. An unknown STATUS changes no rules but still reports success
	 * and saves.
	 */
	private static void handleAFRuleNotification(JSONObject dataObj, String actualServiceName) throws Exception
	{
		String status = dataObj.getString("STATUS");
		JSONArray ruleAutoID = dataObj.getJSONArray("RULE_AUTO_IDS");
		JSONObject ruleObject = null;

		switch (status)
		{
			case "RULE_ADDED":
				ruleObject = AppFirewallPolicyLoader.getAppFireWallJSONObject(AppSenseAgent.getFireWallRulesLoaderURL(), actualServiceName, ruleAutoID);
				AppFirewallInitializer.addAppFirewallRuleOnNotification(ruleObject);
				break;
			case "RULE_UPDATED":
				ruleObject = AppFirewallPolicyLoader.getAppFireWallJSONObject(AppSenseAgent.getFireWallRulesLoaderURL(), actualServiceName, ruleAutoID);
				AppFirewallInitializer.removeFireWallRulesByID(ruleAutoID);
				AppFirewallInitializer.addAppFirewallRuleOnNotification(ruleObject);
				break;
			case "RULE_DELETED":
				AppFirewallInitializer.removeFireWallRulesByID(ruleAutoID);
				break;
			default:
				break;
		}
		ZSEC_APPSENSE_NOTIFICATION.pushSuccess("APPFIREWALL", ruleAutoID.toString(), null);
		LocalConfigurations.saveToFile("RULE2FILE");
	}

	/**
	 * Returns true when updateProperties does not throw, for example when STATUS is present. For a
	 * component other than filehash or cspreport, the logged status is null.
	 */
	static boolean loadPropertiesFromLocalFile(JSONObject object, String component)
	{
		try
		{
			String status = null;
			updateProperties(object, component);
			if ("filehash".equals(component))
			{
				status = hashAlgo;
			}
			else if ("cspreport".equals(component))
			{
				status = disableCSP ? "disable" : "enable";
			}
			LOGGER.log(Level.SEVERE, "{0} status is updated from localfile, STATUS :  {1} ", new Object[]
			{ component, status });
			return true;
		}
		catch (Exception e)
		{
			LOGGER.log(Level.SEVERE, " Status updation failed in agent for component {0}", new Object[]
			{ component });
			return false;
		}
	}

	/**
	 * The action chooses the query and the switch case, and the component chooses which field
	 * updateProperties sets. A null result from a non-200 response leaves the state unchanged.
	 * Exceptions are only logged.
	 */
	static void loadPropertiesFromAppSense(String action, String component)
	{
		String serviceName = SecurityFilterProperties.getServiceName();
		String status = null;
		try
		{
			JSONObject object = getConfiguration(serviceName, action);
			if (object != null)
			{
				switch (action)
				{
					case "cspreportstatus":
						updateProperties(object, component);
						status = disableCSP ? "disable" : "enable";
						ZSEC_CSP_STATUS_FETCH.pushSuccess("APPSENSE", status, null);
						LocalConfigurations.saveToFile("CSP_PROPERTY2FILE");
						LOGGER.log(Level.SEVERE, "csp report status is updated , STATUS :  {0} ", new Object[]
						{ status });
						break;
					case "filehashstatus":
						updateProperties(object, component);
						LocalConfigurations.saveToFile("FILEHASH_PROPETY2FILE");
						LOGGER.log(Level.SEVERE, "filehash status is updated , STATUS :  {0} ", new Object[]
						{ hashAlgo });
						break;
					default:
						break;
				}
			}
		}
		catch (Exception e)
		{
			LOGGER.log(Level.SEVERE, "Enable/disable  status failed in agent , action {0}, component {1}", new Object[]
			{ action, component });
		}
	}

	/**
	 * Unknown components are ignored. When REPORT_URI is absent, the previous reportURI is kept.
	 */
	private static void updateProperties(JSONObject object, String component)
	{
		switch (component)
		{
			case "cspreport":
				disableCSP = "disable".equalsIgnoreCase(object.getString("STATUS"));
				if (object.has("REPORT_URI"))
				{
					reportURI = object.getString("REPORT_URI");
				}
				break;
			case "filehash":
				hashAlgo = object.getString("STATUS");
				break;
			default:
				break;
		}
	}

	// Fetches the signed configuration for the given action; returns null on a non-200 response
	private static JSONObject getConfiguration(String serviceName, String action) throws Exception
	{
		// The request carries a signature from SecurityUtil.sign along with the service and action
		// as query parameters.
		HttpURLConnection conn = SecurityFrameworkUtil.getURLConnection(appSenseNotificationUrl + "?iscsignature=" + SecurityUtil.sign() + "&service=" + serviceName + "&action=" + action, null, "GET");
		try
		{
			int responseCode = conn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK)
			{
				return new JSONObject(SecurityUtil.convertInputStreamAsString(conn.getInputStream(), -1L));
			}
			else
			{
				ZSEC_CSP_STATUS_FETCH.pushStatusFetchError(responseCode, "INVALID_STATUS_CODE", null);
				return null;
			}
		}
		finally
		{
			// Disconnecting in finally releases the connection even when reading or parsing the
			// body throws.
			conn.disconnect();
		}
	}

	public static boolean isDisabledCSPReport()
	{
		return disableCSP;
	}

	public static String getReportURI()
	{
		return reportURI;
	}

	public static String getHashAlgorithm()
	{
		return hashAlgo;
	}
}
