// Stand-in for a Cast Companion Library exception (obfuscated name cast.b.a): a cast action that failed.
package com.google.android.libraries.cast.companionlibrary.cast.b;

public class a extends Exception
{
}
