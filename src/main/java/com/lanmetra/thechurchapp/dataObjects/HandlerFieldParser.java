/*
 * Fills a HandlerField from XML by adding handler and link element listeners on top of what the
 * base FieldParser registers. canParse accepts input only when the base parser accepts it and it
 * also contains a literal handler opening tag. createField supplies a fresh HandlerField, cast to
 * T, and registerFields then wires the new listeners to the inherited field so parsed text flows
 * into setHandler and setLink.
 */
package com.lanmetra.thechurchapp.dataObjects;

import android.sax.EndTextElementListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HandlerFieldParser<T extends HandlerField> extends FieldParser<T> {

	private static final String TAG     = HandlerFieldParser.class.getSimpleName();
	private static final String HANDLER = "handler";
	private static final String LINK    = "link";

	private EndTextElementListener getHandlerListener(final T field) {
		return new EndTextElementListener() {
			@Override
			public void end(final String handler) {
				field.setHandler(handler);
			}
		};
	}

	private EndTextElementListener getLinkListener(final T field) {
		return new EndTextElementListener() {
			@Override
			public void end(final String link) {
				field.setLink(link);
			}
		};
	}

	@Override
	public Boolean canParse(final String xml) {
		Boolean handlerParsable = super.canParse(xml);
		// This is a plain substring test, so a handler tag written with attributes or in different
		// case, such as "<Handler>", does not match.
		Boolean isHandler = xml.contains("<" + HANDLER + ">");
		return handlerParsable && isHandler;
	}

	@Override
	protected T createField() {
		return (T) new HandlerField();
	}

	@Override
	public String getIdentity() {
		return TAG;
	}

	protected Boolean isHandler(final String xml, final String fieldName) {
		// fieldName is inserted as regular-expression text, not as a literal, and matching ignores
		// case.
		Pattern linkPattern = Pattern.compile(String.format("<%s>%s</%s>", HANDLER, fieldName, HANDLER), Pattern.CASE_INSENSITIVE);
		Matcher linkMatcher = linkPattern.matcher(xml);
		return linkMatcher.find();
	}

	@Override
	protected void parseXml(final String xml) {
		super.parseXml(xml);
	}

	@Override
	protected void registerFields() {
		super.registerFields();
		// Both listeners capture the field instance held at registration time, so this must run
		// after the field has been created.
		registerEndTextElementListener(HANDLER, getHandlerListener((T) field));
		registerEndTextElementListener(LINK, getLinkListener((T) field));
	}
}
