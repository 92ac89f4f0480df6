// Stand-in for Play services' cast MediaQueueItem: the app only names the type.
package com.google.android.gms.cast;

public class MediaQueueItem
{
}
