/*
 * Builds a dial intent for a phone number taken from the exposed field, else from the "number"
 * extra, else from the "param" extra. The number is parceled after the parent's data.
 */
package com.lanmetra.thechurchapp.handlers.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class PhoneHandler extends NavigationHandler {
	public PhoneHandler() {
		super();
		this.type = HandlerType.Phone;
	}

	public static final String PARAM = "param";
	public static final String NUMBER = "number";
	@Expose
	public String number = null;

	@Override
	public boolean hasData() {
		return true;
	}

	@Override
	public Intent getIntent(Context context) {
		if(number == null) {
			number = extras.get(NUMBER);
		}

		// Second fallback, used only when neither the field nor the "number" extra gave a value.
		if (number == null) {
			number = extras.get(PARAM);
		}

		Intent ret = null;
		if (number != null) {
			//removes non-numeric chars
			number = number.replaceAll("\\D", "");
            // The field keeps the cleaned digits, e.g. "(555) 010-2000" becomes "5550102000" and
            // is dialed as tel:5550102000. ACTION_DIAL opens the dialer with the number filled in
            // but does not place the call.
            ret = new Intent("android.intent.action.DIAL");
			ret.setData(Uri.parse("tel:" + number));
		}

		return ret;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		super.writeToParcel(parcel, flags);
		// Must be written at the same position that readFromParcel reads it from.
		parcel.writeString(number);
	}

	@Override
	public void readFromParcel(Parcel parcel) {
		super.readFromParcel(parcel);
		number = parcel.readString();
	}
}
