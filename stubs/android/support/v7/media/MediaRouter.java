// Stand-in for the support library's media router (mediarouter-v7, not served): the app only
// names its RouteInfo type, which a cast device selection carries.
package android.support.v7.media;

public class MediaRouter
{
	/**
	 * A media route.
	 */
	public static class RouteInfo
	{
	}
}
