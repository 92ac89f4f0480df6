// Stand-in for the GCM client (GoogleCloudMessaging): registers for push messages and tells the
// message type of a push intent. No GCM service exists here: registration hands out a made-up
// token, the same one for the whole run, and messages reach PushIntentService as plain intents.
package com.google.android.gms.c;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class b
{
	private static b instance = null;

	private String token = null;

	/**
	 * The shared instance.
	 */
	public static synchronized b a(Context context)
	{
		if (instance == null)
		{
			instance = new b();
		}
		return instance;
	}

	/**
	 * The message type: the intent's "message_type" extra for status messages, otherwise "gcm" for
	 * a plain message.
	 */
	public String a(Intent intent)
	{
		String messageType = intent.getStringExtra("message_type");
		return messageType != null ? messageType : "gcm";
	}

	/**
	 * Registers for the sender's push messages and returns the registration token.
	 */
	public synchronized String a(String senderId)
	{
		if (token == null)
		{
			token = UUID.randomUUID().toString();
		}
		return token;
	}
}
