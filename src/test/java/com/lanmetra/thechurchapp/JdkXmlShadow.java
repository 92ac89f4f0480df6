/*
 * Sends both public Xml.parse overloads into one private method, which builds a new
 * namespace-aware JDK SAX reader for each call and drives the caller's ContentHandler.
 */
package com.lanmetra.thechurchapp;

import android.util.Xml;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Host setup for Robolectric: android.util.Xml parses through the native Expat parser, which
 * Robolectric does not load. This shadow parses with the JDK's namespace-aware SAX parser instead.
 * Registered in robolectric.properties.
 */
@Implements(Xml.class)
public class JdkXmlShadow
{
	@Implementation
	public static void parse(String xml, ContentHandler contentHandler) throws SAXException
	{
		try
		{
			parse(new InputSource(new StringReader(xml)), contentHandler);
		}
		catch (IOException e)
		{
			// Reading from a StringReader does no real I/O. The Android signature declares only
			// SAXException, so an IOException here becomes an AssertionError.
			throw new AssertionError(e);
		}
	}

	@Implementation
	public static void parse(InputStream in, Xml.Encoding encoding, ContentHandler contentHandler) throws IOException, SAXException
	{
		InputSource source = new InputSource(in);
		// Xml.Encoding names use underscores (UTF_8, US_ASCII, ISO_8859_1), while SAX expects
		// hyphens, so UTF_8 becomes "UTF-8".
		source.setEncoding(encoding.name().replace('_', '-'));
		parse(source, contentHandler);
	}

	private static void parse(InputSource source, ContentHandler contentHandler) throws IOException, SAXException
	{
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(contentHandler);
			reader.parse(source);
		}
		catch (ParserConfigurationException e)
		{
			// A parser configuration failure is wrapped, so callers see only the exceptions
			// Android's Xml.parse declares.
			throw new SAXException(e);
		}
	}
}
