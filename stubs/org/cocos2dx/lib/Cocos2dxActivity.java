// Stand-in for the cocos2d-x engine's activity: the engine and its native game code are not
// built here. It keeps what the game hands the engine; the engine's native side calls the hooks.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
	public String packageName;
	public String[] enviroment;

	protected void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	protected void setEnviroment(String sdPath, String packageName, String id) {
		enviroment = new String[] { sdPath, packageName, id };
	}

	protected void OnUserCmd(String cmd) {}

	protected void OnAnalyticsPage(String param) {}

	protected void OnAnalyticsEvent(String param) {}

	protected void OnDownload(String url, String filename) {}
}
