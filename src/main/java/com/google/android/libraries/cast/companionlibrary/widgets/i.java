/*
 * Callback interface with one method taking a progress and a duration.
 */
package com.google.android.libraries.cast.companionlibrary.widgets;

public interface i {

    void a(int progress, int duration);
}
