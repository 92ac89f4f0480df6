// Stand-in for a Cast Companion Library exception (obfuscated name cast.b.b): no receiver connected.
package com.google.android.libraries.cast.companionlibrary.cast.b;

public class b extends Exception
{
}
