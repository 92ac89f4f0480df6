/*
 * Plain data holder for one Bible volume record. Every attribute is kept as a string, including
 * dates, status and the right-to-left marker, with a list of delivery methods. toString prints
 * each field on its own line under its field name for logging.
 */
package com.lanmetra.thechurchapp.handlers.bible;

import java.util.ArrayList;
import java.util.List;

public class BibleVolume {
	public String damId;
	public String fcbhId;
	public String volumeName;
	public String status;
	public String expiration;
	public String languageCode;
	public String languageName;
	public String languageEnglish;
	public String languageIso;
	public String languageIsoName;
	public String versionCode;
	public String versionName;
	public String versionEnglish;
	public String collectionCode;
	public String collectionName;
	public String updatedOn;
	/**
	 * Kept as text rather than a boolean, so callers must interpret its value themselves.
	 */
	public String rightToLeft;
	public String sku;
	public String media;
	public String mediaType;
	/**
	 * Starts empty, so toString can call deliveries.toString without a null check unless a caller
	 * assigns null.
	 */
	public List<String> deliveries = new ArrayList<String>();
	
	@Override
	public String toString() {
		// Null fields print as the text "null" through string concatenation. The delivery list
		// prints in List.toString form, for example [a, b].
		return "this.damId :" + damId + "\n" +

				"this.fcbhId :" + fcbhId + "\n" +
				"this.volumeName :" + volumeName + "\n" +
				"this.status :" + status + "\n" +
				"this.expiration :" + expiration + "\n" +
				"this.languageCode :" + languageCode + "\n" +
				"this.languageName :" + languageName + "\n" +
				"this.languageEnglish :" + languageEnglish + "\n" +
				"this.languageIso :" + languageIso + "\n" +
				"this.languageIsoName :" + languageIsoName + "\n" +
				"this.versionCode :" + versionCode + "\n" +
				"this.versionName :" + versionName + "\n" +
				"this.versionEnglish :" + versionEnglish + "\n" +
				"this.collectionCode :" + collectionCode + "\n" +
				"this.collectionName :" + collectionName + "\n" +
				"this.updatedOn :" + updatedOn + "\n" +
				"this.rightToLeft :" + rightToLeft + "\n" +
				"this.sku :" + sku + "\n" +
				"this.media :" + media + "\n" +
				"this.mediaType :" + mediaType + "\n" +
				"this.delivery.toString() :" + deliveries.toString() + "\n";
	}
}
