// Stand-in for the Cast Companion Library's CastException: a cast action that failed.
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

public class CastException extends Exception
{
}
