/*
 * Fills an AppDetailHandler from a data document in two passes: an android.sax pass whose
 * listeners copy header and content values into the handler, then OtherFieldsParser over the same
 * text for the extra fields. If the SAX pass throws, the error is logged and otherFields is left
 * untouched.
 */
package com.lanmetra.thechurchapp.handlers.appDetail;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.dataObjects.OtherFieldsParser;
import com.lanmetra.thechurchapp.handlers.common.ActionHandler;

public class AppDetailParser implements FeedParser {

    @Override
    public void parse(String xml, ActionHandler handler) {
        xml = xml.replaceAll(">\\s*<", "><");
        AppDetailHandler ourHandler = (AppDetailHandler) handler;
        RootElement root = new RootElement("data");

        //Register listeners for the nodes that we care about
        Element header = root.getChild("header");
        // requireChild makes the parse throw when content or its alternativerows child is missing,
        // which ends this method before the other fields are read.
        Element content = root.requireChild("content");
        Element alternateRows = content.requireChild("alternativerows");

        header.getChild("iconprerendered").setEndTextElementListener(new IconPreRenderedListener(this, ourHandler));
        content.getChild("title").setEndTextElementListener(new TitleListener(this, ourHandler));
        content.getChild("image").setEndTextElementListener(new ImageListener(this, ourHandler));
        content.getChild("appkey").setEndTextElementListener(new AppKeyListener(this, ourHandler));
        // Description and summary both write app.description, so whichever element ends later in
        // the document wins.
        content.getChild("description").setEndTextElementListener(new DescriptionListener(this, ourHandler));
        alternateRows.getChild("row").setEndTextElementListener(new AlternateRowListener(this, ourHandler));
        content.getChild("summary").setEndTextElementListener(new SummaryListener(this, ourHandler));
        try {
            Xml.parse(xml, root.getContentHandler());
            Log.i("AppDetailParser", "Parsed");
        }
        catch (Exception ex) {
            Log.e("AppDetailParser", ex.toString());
            return;
        }
        //parse the list items with the OtherFieldsParser class
        ourHandler.app.otherFields = OtherFieldsParser.getOtherFields(xml);

    }
}
