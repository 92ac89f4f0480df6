// Stand-in for a Cast Companion Library exception (obfuscated name cast.b.d): a receiver connection that dropped for a while.
package com.google.android.libraries.cast.companionlibrary.cast.b;

public class d extends Exception
{
}
