// Stand-in for the Cast Companion Library's TransientNetworkDisconnectionException: a receiver connection that dropped for a while.
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

public class TransientNetworkDisconnectionException extends Exception
{
}
