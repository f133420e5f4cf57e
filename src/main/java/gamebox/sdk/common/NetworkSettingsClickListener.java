/*
 * A click listener that starts the system wireless settings screen from the given activity;
 * LoadMoreClickListener also calls it directly when there is no network.
 */
package gamebox.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/** Opens the system's network settings. */
public class NetworkSettingsClickListener implements View.OnClickListener {
	private final Activity activity;

	public NetworkSettingsClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}
