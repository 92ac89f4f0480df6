package com.lanmetra.thechurchapp.dataObjects;

/**
 * A "phone" handler field; its row dials the number.
 */
public class TelephoneField extends HandlerField {
	/**
	 * FieldItemsParser shows it as the row subtitle and passes it as the "number" extra.
	 */
	public String number;

	@Override
	public String toString() {
		return super.toString() + " number=" + number;
	}
}
