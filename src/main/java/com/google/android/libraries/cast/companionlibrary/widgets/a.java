/*
 * Declares calls for setting a title, subtitle, icon, stream type, visibility, upcoming queue item
 * and listener, plus two one-letter methods that each take a progress and a duration.
 */
package com.google.android.libraries.cast.companionlibrary.widgets;

import android.net.Uri;

import com.google.android.gms.cast.MediaQueueItem;

public interface a {
    void setTitle(String title);

    void setSubtitle(String subtitle);

    void setIcon(Uri uri);

    void setOnMiniControllerChangedListener(MiniController.a listener);

    void setStreamType(int streamType);

    void a(int progress, int duration);

    void setVisibility(int visibility);

    void setUpcomingVisibility(boolean visible);

    void setUpcomingItem(MediaQueueItem nextItem);

    void b(int progress, int duration);
}
