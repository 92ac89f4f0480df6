package com.lanmetra.util;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Utility methods for manipulating XML.
 */
public class XmlUtil
{

	/**
	 * Converts the specified node (including children) to an xml string.
	 * 
	 * @param node
	 *            the node to convert.
	 */
	public static String nodeToXml(Node node)
	{
		StringBuffer s = new StringBuffer();

		if (node instanceof Comment)
		{
			s.append("<!--").append(node.getNodeValue()).append("-->");
		}
		else if (node instanceof CharacterData)
		{
			s.append(node.getNodeValue().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		}
		else
		{
			// Names such as #document lose the hash sign, and attributes are not written.
			String xml = String.format("<%s>%s</%s>", node.getNodeName().replace("#", ""), getChildrenXml(node), node.getNodeName().replace("#", ""));
			if (xml != null && !xml.equals(""))
			{
				s.append(xml);
			}
		}

		return s.toString();
	}

	/**
	 * Parses an xml string into a Document object.
	 * 
	 * @param xml
	 *            the input xml
	 */
	public static Document parseXml(String xml) throws IOException, ParserConfigurationException, SAXException
	{
		DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		InputSource is = new InputSource();
		// Reads from a string, so the encoding declared in the XML text has no effect.
		is.setCharacterStream(new StringReader(xml));
		Document d = db.parse(is);
		return d;
	}

	/**
	 * Returns the xml of the all children of the specified node.
	 * 
	 * @param node
	 *            the node from which to obtain child xml.
	 * @return the xml string for all children
	 */
	private static String getChildrenXml(Node node)
	{
		StringBuffer s = new StringBuffer();
		NodeList nodes = node.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			String xml = nodeToXml(nodes.item(i));
			// Empty children are skipped so they add nothing to the output.
			if (xml != null && !xml.equals(""))
			{
				s.append(xml);
			}
		}
		return s.toString();
	}

}
