// Stand-in for Play services' CastDevice: a receiver device and the capabilities it has. No
// device exists here; the cast manager's pretend receiver makes one with its capabilities.
package com.google.android.gms.cast;

public class CastDevice
{
	private final int[] capabilities;

	public CastDevice(int... capabilities)
	{
		this.capabilities = capabilities;
	}

	/**
	 * True when the device has every one of the given capabilities.
	 */
	public boolean hasCapabilities(int[] wanted)
	{
		for (int capability : wanted)
		{
			boolean found = false;
			for (int own : capabilities)
			{
				if (own == capability)
				{
					found = true;
					break;
				}
			}
			if (!found)
			{
				return false;
			}
		}
		return true;
	}
}
