/*
 * Trigger kinds, each mapped by Gson to and from its JSON string.
 */
package com.lanmetra.util.trigger;

import com.google.gson.annotations.SerializedName;

public enum TriggerKey
{
	@SerializedName("none")
	NONE,
	@SerializedName("google_cast")
	GOOGLECAST,
	@SerializedName("side_menu")
	SIDEMENU,
	@SerializedName("unknown")
	UNKNOWN
}
