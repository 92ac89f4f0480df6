/*
 * Parses the locations feed. Each "location" element is serialized back to XML text and handed to
 * a new LocationParser, and each non-null result is added to the handler. The title is the text of
 * the first "title" element in document order at any depth, or empty when there is none. Any
 * exception is logged and stops parsing: locations added before the failure stay, and the title is
 * left unset.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.util.Log;

import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.handlers.common.ActionHandler;
import com.lanmetra.util.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LocationsParser implements FeedParser {

    private Location parseLocation(String xml) {
        LocationParser parser = new LocationParser();
        return parser.parseLocation(xml);
    }

    private String parseTitle(Document doc) {
        String title = "";

        NodeList nodes = doc.getElementsByTagName("title");
        if (nodes.getLength() > 0) {
            Node titleNode = nodes.item(0);
            title = titleNode.getTextContent();
        }

        return title;
    }

    private void parseLocations(LocationsHandler handler, Document doc) {
        NodeList nodes = doc.getElementsByTagName("location");
        // getElementsByTagName returns matches at every depth, so nested location elements are
        // parsed as well.
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            String xml = XmlUtil.nodeToXml(node);
            Location location = this.parseLocation(xml);
            if (location != null) {
                handler.addLocation(location);
            }
        }
    }

    @Override
    public void parse(String xml, ActionHandler actionHandler) {
        LocationsHandler handler = (LocationsHandler)actionHandler;

        try {
            Document doc = XmlUtil.parseXml(xml);
            this.parseLocations(handler, doc);
            handler.setTitle(this.parseTitle(doc));
        }
        catch (Exception ex) {
            Log.e("LocationsParser", ex.toString());
        }
    }
}
