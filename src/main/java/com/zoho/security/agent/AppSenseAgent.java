/*
 * Servlet that starts at deployment, loads the agent's local JSON config and accepts POSTed
 * notifications. In init, the CSP report and file hash settings use the file's section when it is
 * present and accepted, and otherwise are loaded through loadPropertiesFromAppSense. Firewall
 * rules found in the file are merged into the shared rule set. doPost wraps each request, hands it
 * to ZSecAppSenseNotificationReceiver and turns the boolean result into a status code.
 */
package com.zoho.security.agent;

import com.adventnet.iam.security.SecurityRequestWrapper;
import com.zoho.security.appfirewall.AppFirewallInitializer;

import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

@WebServlet(urlPatterns = "/zsecagent/notification", loadOnStartup = 1)
public class AppSenseAgent extends HttpServlet
{
	public void init()
	{
		JSONObject config = LocalConfigurations.load();
		loadStatus(config, "cspreport", "cspreportstatus");
		loadStatus(config, "filehash", "filehashstatus");
		AppFirewallInitializer.addAppFirewallRuleOnNotification(config.optJSONObject("appfirewall", new JSONObject()));
	}

	private static void loadStatus(JSONObject config, String component, String action)
	{
		JSONObject object = config.optJSONObject(component);
		if (object == null || !ZSecAppSenseNotificationReceiver.loadPropertiesFromLocalFile(object, component))
		{
			ZSecAppSenseNotificationReceiver.loadPropertiesFromAppSense(action, component);
		}
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response)
	{
		// True gives 200 and false gives 400.
		response.setStatus(ZSecAppSenseNotificationReceiver.handleAppSenseNotification(new SecurityRequestWrapper(request)) ? HttpServletResponse.SC_OK : HttpServletResponse.SC_BAD_REQUEST);
	}

	static String getFireWallRulesLoaderURL()
	{
		return "http://notifications.example/zsecagent/appfirewall";
	}
}
