/*
 * Parses an email handler field: canParse accepts only email handler XML that also passes the base
 * checks, createField gives the EmailField that parse fills, and registerFields adds text
 * listeners for address, subject and body under params.
 */
package com.lanmetra.thechurchapp.dataObjects;

import android.sax.Element;
import android.sax.EndTextElementListener;

/**
 * Parses an "email" handler field; the address, subject and body come from params, under the
 * names EmailHandler reads from its extras.
 */
public class EmailFieldParser extends HandlerFieldParser<EmailField> {
	private static final String TAG     = "EmailFieldParser";
	private static final String EMAIL   = "email";
	private static final String PARAMS  = "params";
	private static final String ADDRESS = "address";
	private static final String SUBJECT = "subject";
	private static final String BODY    = "body";

	@Override
	public Boolean canParse(String xml) {
		return isHandler(xml, EMAIL) && super.canParse(xml);
	}

	@Override
	protected EmailField createField() {
		return new EmailField();
	}

	@Override
	public String getIdentity() {
		return TAG;
	}

	@Override
	protected void registerFields() {
		// Runs first so the base listeners are registered on the same root before the params
		// children are added.
		super.registerFields();
		// Captured so each listener writes into the field being built for this parse.
		final EmailField target = field;
		Element params = root.getChild(PARAMS);
		registerEndTextElementListener(params, ADDRESS, new EndTextElementListener() {
			@Override
			public void end(String body) {
				target.address = body;
			}
		});
		registerEndTextElementListener(params, SUBJECT, new EndTextElementListener() {
			@Override
			public void end(String body) {
				target.subject = body;
			}
		});
		registerEndTextElementListener(params, BODY, new EndTextElementListener() {
			@Override
			public void end(String body) {
				target.body = body;
			}
		});
	}
}
