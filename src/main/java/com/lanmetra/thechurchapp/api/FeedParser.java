/*
 * Parses a feed XML string for an action handler, reporting malformed XML as SAXException.
 */
package com.lanmetra.thechurchapp.api;

import com.lanmetra.thechurchapp.handlers.common.ActionHandler;

import org.xml.sax.SAXException;

public interface FeedParser {
  public void parse(String feedXml, ActionHandler handler) throws SAXException;
}
