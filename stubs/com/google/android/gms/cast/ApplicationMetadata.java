// Stand-in for Play services' cast ApplicationMetadata: the app only names the type.
package com.google.android.gms.cast;

public class ApplicationMetadata
{
}
