/*
 * Copies the text of one parsed element, as given, into the subject field of the ShareContent
 * passed in at construction, replacing any earlier value.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.handlers.sharing.ShareContent;

class SubjectTextListener implements EndTextElementListener {
	final MediaDetailParser parser;
	final ShareContent sharing;

	SubjectTextListener(MediaDetailParser theParser, ShareContent theSharing) {
		parser = theParser;
		sharing = theSharing;
	}

	@Override
	public void end(String subject) {
		sharing.subject = subject;
	}
}
