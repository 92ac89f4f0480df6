/*
 * Turns the field elements of an XML document into Field objects by offering each one to an
 * ordered chain of FieldParser instances, where the first whose canParse accepts builds the Field.
 * getOtherFields collapses whitespace between tags, then parse walks every field element through
 * the DOM, serializes it back to XML and hands it to parseField, which drops fields no parser
 * takes.
 */
package com.lanmetra.thechurchapp.dataObjects;

import android.util.Log;

import com.lanmetra.util.XmlUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OtherFieldsParser {
    private static final String OTHER_FIELDS = "otherfields";
    private static final String FIELD = "field";
    private static final String TAG = "OtherFieldsParser";

    /**
     * Order matters: parseField stops at the first parser that accepts, so TelephoneFieldParser is
     * tried before its parent HandlerFieldParser and the base FieldParser comes last.
     */
    private List<FieldParser> parsers = new ArrayList<>();

    public OtherFieldsParser() {
        parsers.add(new EmailFieldParser());
        parsers.add(new TelephoneFieldParser());
        parsers.add(new HandlerFieldParser());
        parsers.add(new FieldParser());
    }

    public static List<Field> getOtherFields(String xml) {
        // Removes whitespace between tags, so "</a>", a newline, indentation and "<b>" become
        // "</a><b>"; this also removes newlines that the parsers' regular expressions, whose dot
        // does not match line breaks, would stop at.
        xml = xml.replaceAll(">\\s*<", "><");
        getOtherFieldsXml(xml);
        OtherFieldsParser other = new OtherFieldsParser();
        return other.parse(xml);
    }

    /**
     * Returns the first otherfields element serialized as XML, or null when there is none or
     * parsing throws.
     */
    private static String getOtherFieldsXml(String xml) {
        try {
            Document document = XmlUtil.parseXml(xml);
            String tagName = OTHER_FIELDS;
            NodeList typedElements = document.getElementsByTagName(tagName);
            String fieldsXml;
            if (typedElements.getLength() > 0) {
                Node node = typedElements.item(0);
                fieldsXml = XmlUtil.nodeToXml(node);
                return fieldsXml;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    private Field parseField(String xml) {
        Field field = null;
        int i = 0;
        while (true) {
            if (i < parsers.size()) {
                FieldParser parser = parsers.get(i);
                if (parser.canParse(xml)) {
                    field = parser.parse(xml);
                    break;
                }
                i++;
            } else {
                break;
            }
        }
        return field;
    }

    public String getIdentity() {
        return TAG;
    }

    public List<Field> parse(String xml) {
        List<Field> fields = new ArrayList<>();
        Document document = null;
        try {
            document = XmlUtil.parseXml(xml);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            // A document that fails to parse yields an empty list rather than null.
            return fields;
        }

        NodeList elements = document.getElementsByTagName(FIELD);
        for (int i = 0; i < elements.getLength(); i++) {
            Node node = elements.item(i);
            String fieldXml = XmlUtil.nodeToXml(node);
            Field field = parseField(fieldXml);
            if (field != null)
                fields.add(field);
        }
        return fields;
    }
}
