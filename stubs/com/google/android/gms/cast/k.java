// Stand-in for Play services' cast media queue item (obfuscated name k): the app only names the
// type.
package com.google.android.gms.cast;

public class k
{
}
