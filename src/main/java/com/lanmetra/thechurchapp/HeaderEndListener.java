/*
 * When the header element closes, creates the structure's header and sets its tint color from the
 * parsed color fields.
 */
package com.lanmetra.thechurchapp;

import android.sax.EndElementListener;

import com.lanmetra.thechurchapp.dataObjects.Header;
import com.lanmetra.util.ColorUtil;
import com.lanmetra.util.StringUtils;

class HeaderEndListener implements EndElementListener {

	final ApplicationStructureParser parser;
	final ApplicationStructure appStructure;

	HeaderEndListener(ApplicationStructureParser _parser,
			ApplicationStructure _appStructure) {
		this.parser = _parser;
		this.appStructure = _appStructure;
	}
	@Override
	public void end() {
		// An existing header is left untouched, so only the first header per structure is applied.
		if (this.appStructure.header == null) {
			this.appStructure.header = new Header();
			// Hex text wins; the parts are converted only when hex is absent and red is present,
			// e.g. red 255, green 128, blue 0 are parsed to ints for ColorUtil.toHex.
			if (this.parser.colorHex == null && this.parser.colorRed != null) {
				this.parser.colorHex = ColorUtil.toHex(
						StringUtils.parseInt("Structure", this.parser.colorRed),
						StringUtils.parseInt("Structure", this.parser.colorGreen),
						StringUtils.parseInt("Structure", this.parser.colorBlue));
			}

			this.appStructure.header.tintColorHex = this.parser.colorHex;
		}
	}
}
