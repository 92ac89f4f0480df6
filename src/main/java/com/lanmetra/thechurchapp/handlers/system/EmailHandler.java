/*
 * Builds a chooser for sending an email, taking address, subject and body from the exposed fields
 * or, when those are null, from the handler's extras. getIntent returns null when no address is
 * found. The three fields are written to and read from a Parcel after the parent's data, in the
 * same order.
 */
package com.lanmetra.thechurchapp.handlers.system;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.s_HW88SF.R;

public class EmailHandler extends NavigationHandler {
	public EmailHandler() {
		super();
		this.type = HandlerType.Email;
	}

	public static final String PARAM = "param";
	public static final String ADDRESS = "address";
	public static final String SUBJECT = "subject";
	public static final String BODY = "body";
	@Expose
	public String address = null;
	@Expose
	public String body = null;
	@Expose
	public String subject = null;
	@Override
	public boolean hasData() {
		return true;
	}
	
	@Override
	public Intent getIntent(Context context) {
		// Extras fill only fields that are still null, and the values found stay in the fields, so
		// later calls and parceling use them.
		if (address == null) {
			address = extras.get(ADDRESS);
		}
		if (body == null) {
			body = extras.get(BODY);
		}
		if (subject == null) {
			subject = extras.get(SUBJECT);
		}

		Intent ret = null;
		if (address != null) {
            Intent email = new Intent(android.content.Intent.ACTION_SEND);

            // The address goes in an array because EXTRA_EMAIL takes a list of recipients; subject
            // and body may still be null here.
            email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{address});
            email.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
            email.putExtra(android.content.Intent.EXTRA_TEXT, body);

            email.setType("plain/text");

            // The chooser title is a string resource read through the application context.
            ret = Intent.createChooser(email, TheChurchApp.getAppContext().getString(R.string.email_chooser));
		}

		return ret;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		// Order must match readFromParcel: address, body, subject.
		parcel.writeString(address);
		parcel.writeString(body);
		parcel.writeString(subject);
	}

	@Override
	public void readFromParcel(Parcel parcel) {
		super.readFromParcel(parcel);
		address = parcel.readString();
		body = parcel.readString();
		subject = parcel.readString();
	}

}
