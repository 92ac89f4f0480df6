package com.lanmetra.thechurchapp.dataObjects;

/**
 * An "email" handler field; its row offers to send a mail to the address.
 */
public class EmailField extends HandlerField {
	/**
	 * Each stays null when its element is absent from params.
	 */
	public String address;
	public String subject;
	public String body;

	@Override
	public String toString() {
		return super.toString() + " address=" + address + " subject=" + subject;
	}
}
