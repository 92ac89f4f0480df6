// Stand-in for Amazon maps' MapActivity: a plain Activity with the map hook a subclass answers.
// Amazon maps themselves (MapView) are absent, so the app's map provider check finds none.
package com.amazon.geo.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity
{
	/**
	 * Whether the activity shows route information.
	 */
	protected abstract boolean isRouteDisplayed();
}
