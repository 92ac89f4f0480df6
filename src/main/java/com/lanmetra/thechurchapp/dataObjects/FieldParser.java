package com.lanmetra.thechurchapp.dataObjects;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

/**
 * Parses one field element ("field" with "name" and "value") into a Field. Subclasses make their
 * own Field type in createField and add listeners in registerFields; the instance is reused, so
 * every parse starts with a fresh field and root.
 */
public class FieldParser<T extends Field> {
	private static final String TAG   = "FieldParser";
	private static final String FIELD = "field";
	private static final String NAME  = "name";
	private static final String VALUE = "value";

	protected RootElement root;
	protected T field;

	public FieldParser() {
	}

	/**
	 * The plain parser takes any field; subclasses narrow this down.
	 */
	public Boolean canParse(String xml) {
		// Only null is refused. Anything else is accepted, even text that will not parse.
		return xml != null;
	}

	public T parse(String xml) {
		// Listeners capture the field, so a fresh field and root on each call keep a later parse
		// from writing into an earlier result.
		field = createField();
		root = new RootElement(FIELD);
		// The root must exist first, because registerFields hangs its listeners on it.
		registerFields();
		parseXml(xml);
		return field;
	}

	@SuppressWarnings("unchecked")
	protected T createField() {
		return (T) new Field();
	}

	public String getIdentity() {
		return TAG;
	}

	protected void parseXml(String xml) {
		try {
			// Parse errors are logged and swallowed, and the partly filled field is still
			// returned.
			Xml.parse(xml, root.getContentHandler());
		}
		catch (Exception e) {
			Log.e(getIdentity(), e.toString());
		}
	}

	protected void registerFields() {
		// Captured so the listeners write to this parse's field.
		final T target = field;
		registerEndTextElementListener(NAME, new EndTextElementListener() {
			@Override
			public void end(String body) {
				target.name = body;
			}
		});
		registerEndTextElementListener(VALUE, new EndTextElementListener() {
			@Override
			public void end(String body) {
				target.value = body;
			}
		});
	}

	protected void registerEndTextElementListener(String child, EndTextElementListener listener) {
		registerEndTextElementListener(root, child, listener);
	}

	protected void registerEndTextElementListener(Element parent, String child, EndTextElementListener listener) {
		parent.getChild(child).setEndTextElementListener(listener);
	}
}
