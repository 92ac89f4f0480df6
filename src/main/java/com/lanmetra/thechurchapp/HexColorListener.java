/*
 * Stores the sanitized hex color text in the parser, which HeaderEndListener prefers over the
 * separate red, green and blue parts.
 */
package com.lanmetra.thechurchapp;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils;

class HexColorListener implements EndTextElementListener
{

	final ApplicationStructureParser parser;

	HexColorListener(ApplicationStructureParser _parser)
	{
		this.parser = _parser;
	}

	@Override
	public void end(String body)
	{
		this.parser.colorHex = StringUtils.sanitize("Structure", body);
	}
}
