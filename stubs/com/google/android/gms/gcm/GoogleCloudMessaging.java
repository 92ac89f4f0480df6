// Stand-in for the GCM client (GoogleCloudMessaging): registers for push messages and tells the
// message type of a push intent. No GCM service exists here: registration hands out a made-up
// token, the same one for the whole run, and messages reach PushIntentService as plain intents.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class GoogleCloudMessaging
{
	private static GoogleCloudMessaging instance = null;

	private String token = null;

	/**
	 * The shared instance.
	 */
	public static synchronized GoogleCloudMessaging getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	/**
	 * The message type: the intent's "message_type" extra for status messages, otherwise "gcm" for
	 * a plain message.
	 */
	public String getMessageType(Intent intent)
	{
		String messageType = intent.getStringExtra("message_type");
		return messageType != null ? messageType : "gcm";
	}

	/**
	 * Registers for the sender's push messages and returns the registration token.
	 */
	public synchronized String register(String senderId)
	{
		if (token == null)
		{
			token = UUID.randomUUID().toString();
		}
		return token;
	}
}
