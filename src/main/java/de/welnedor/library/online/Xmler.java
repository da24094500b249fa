/*
 * Pulls elements out of an XML string by plain text search instead of a parser. Tags are matched
 * case-insensitively through lowercased copies, while names, content and attribute values are cut
 * from the original string. xmlObjectFromString finds the first element with a given name and
 * splits it into content and an attribute map. xmlObjectsFromString repeatedly slices the input at
 * each closing tag and passes each slice to xmlObjectFromString. XmlObject keeps the raw content,
 * so nested lookups search that content again. Malformed input surfaces as XmlerException.
 */
package de.welnedor.library.online;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class Xmler {
    private static final String TAG_START_OPEN = "<",
            TAG_START_CLOSE = "</",
            TAG_END = ">";

    private static final String ATTRIBUTE_START = "=\"",
            ATTRIBUTE_END = "\"";

    /**
     * Extends IndexOutOfBoundsException, so code that catches that type also catches parse
     * failures from this class.
     */
    private static final class XmlerException extends IndexOutOfBoundsException {
        XmlerException() {
            super("Is the XML-String formatted correctly?");
        }
    }

    public final static class XmlObject {
        private String name, content;
        private Map<String, String> attributes;

        private XmlObject(String sName, String sContent, Map<String, String> mAttributes) {
            name = sName;
            content = sContent;
            attributes = mAttributes;
        }

        /**
         * @return specified XmlObjectName.
         */
        public String getName() {
            return name;
        }

        /**
         * @return The contents of the XmlObject
         */
        public String getContent() {
            return content;
        }

        /**
         * Retrieves Subobject and parses its content as an Integer
         */
        public Integer getSubobjectContentAsInteger(String sSubobjectName) {
            // Integer.parseInt throws NumberFormatException when the content is not a plain
            // integer, for example when it contains surrounding whitespace.
            String sInt = getSubobjectContentAsString(sSubobjectName);
            if (sInt != null) return Integer.parseInt(sInt);
            return null;
        }

        /**
         * Search for a specified XmlObject in a XmlObject contents.
         */
        public String getSubobjectContentAsString(String sSubobjectName) {
            // Each call searches the raw content again from its start, so it returns the first
            // direct or deeper descendant with that name.
            XmlObject xObject = xmlObjectFromString(content, sSubobjectName);
            if (xObject != null) return xObject.getContent();
            return null;
        }

        /**
         * Returns a specified requested Attribute or null
         */
        public String getAttribute(String sAttributeName) {
            return attributes.get(sAttributeName);
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append(TAG_START_OPEN);
            sb.append(name);

            // Attributes come from a HashMap, so their output order need not match the input.
            // Content and values are written back unescaped.
            Set<String> sKeys = attributes.keySet();
            for (String sKey : sKeys) {
                sb.append(" ");
                sb.append(sKey);
                sb.append(ATTRIBUTE_START);
                sb.append(attributes.get(sKey));
                sb.append(ATTRIBUTE_END);
            }

            sb.append(TAG_END);
            sb.append(content);
            sb.append(TAG_START_CLOSE);
            sb.append(name);
            sb.append(TAG_END);
            return sb.toString();
        }
    }


    /**
     * Retrieves XmlObjects of the specified name from the XML as String.
     */
    public static List<XmlObject> xmlObjectsFromString(String sXml, String sXmlObjectName) {
        // try to ignore xmlns tags if the name is just the objectname
        String sXMLLower = sXml.toLowerCase(Locale.getDefault());
        String sXmlObjectNameLower = sXmlObjectName.toLowerCase(Locale.getDefault());
        // A prefixed tag such as "<ns:item>" is found as ":item". The text between the '<' and the
        // colon, including the colon, is then taken as the prefix.
        int iIndex = sXMLLower.indexOf(":" + sXmlObjectNameLower);

        if (iIndex > 0) {
            int iTagOpenIndex = sXMLLower.substring(0, iIndex).lastIndexOf("<");
            if (iTagOpenIndex < 0) throw new XmlerException();
            // For "<ns:item>", the opening '<' is at 0 and ":item" is at 3, so substring(1, 4)
            // gives "ns:".
            String sXmlns = sXml.substring(iTagOpenIndex + 1, iIndex + 1);
            // Every occurrence of the prefix is removed, in tags and content alike, in both the
            // original and the lowercase copy, so that their indices stay aligned.
            sXml = sXml.replace(sXmlns, "");
            sXMLLower = sXMLLower.replace(sXmlns.toLowerCase(), "");
        }

        List<XmlObject> lXObject = new ArrayList<>();
        // Covers the "</" and ">" around the name, so index + offset points just past the closing
        // tag.
        int iObjectEndOffset = sXmlObjectName.length() + 3;
        iIndex = sXMLLower.indexOf(TAG_START_CLOSE + sXmlObjectNameLower + TAG_END);

        while (iIndex > 0) {
            // The slice runs from the current start through this closing tag; xmlObjectFromString
            // then takes the first opening tag inside it.
            String sXmlObject = sXml.substring(0, iIndex + iObjectEndOffset);
            lXObject.add(xmlObjectFromString(sXmlObject, sXmlObjectName));

            // Drops the consumed part so the next search finds the following closing tag.
            sXml = sXml.substring(iIndex + iObjectEndOffset);
            sXMLLower = sXMLLower.substring(iIndex + iObjectEndOffset);
            iIndex = sXMLLower.indexOf(TAG_START_CLOSE + sXmlObjectNameLower + TAG_END);
        }

        return lXObject;
    }

    /**
     * Retrieves a XmlObject of the specified name from the XML as String.
     */
    public static XmlObject xmlObjectFromString(String sXml, String sXmlObjectName) {
        String sXMLLower = sXml.toLowerCase(Locale.getDefault());
        String sXmlObjectNameLower = sXmlObjectName.toLowerCase(Locale.getDefault());
        // indexOf returns -1 when the tag is missing, which makes the sum equal to the name
        // length; the checks below use "<= length" to mean not found. For "<a>x</a>" with name
        // "a", the result is 0 + 1 + 1 = 2, which is the index of the '>'.
        int iBeginOfObjectName = sXMLLower.indexOf(TAG_START_OPEN + sXmlObjectNameLower + TAG_END) + sXmlObjectNameLower.length() + 1;
        int iBeginWithAttributes = sXMLLower.indexOf(TAG_START_OPEN + sXmlObjectNameLower + " ") + sXmlObjectNameLower.length() + 1;

        if (iBeginOfObjectName <= sXmlObjectNameLower.length()
                || (iBeginWithAttributes > sXmlObjectNameLower.length() && iBeginWithAttributes < iBeginOfObjectName)) {
            // Takes a tag with attributes, '<name ', when it comes first or is the only form; null
            // when neither form occurs.
            iBeginOfObjectName = iBeginWithAttributes;
            if (iBeginOfObjectName <= sXmlObjectNameLower.length()) return null;
        }

        // Continuing the example, '>' is found at 2 and "</a>" at 4, so the content is
        // substring(3, 4), "x", and the attribute text is empty.
        int iBeginOfObjectContent = sXMLLower.indexOf(TAG_END, iBeginOfObjectName);
        int iEndOfObjectContent = sXMLLower.indexOf(TAG_START_CLOSE + sXmlObjectNameLower + TAG_END, iBeginOfObjectContent);
        // Missing '>' or a missing closing tag makes indexOf return -1, which is below the start.
        if (iBeginOfObjectContent < iBeginOfObjectName || iEndOfObjectContent < iBeginOfObjectName) throw new XmlerException();

        String sContents = sXml.substring(iBeginOfObjectContent + 1, iEndOfObjectContent);
        // For '<a k="v">', this is the text from the space after the name up to the '>', that is '
        // k="v"'.
        String sAttributes = sXml.substring(iBeginOfObjectName, iBeginOfObjectContent);
        Map<String, String> mAttributes = mapAttributes(sAttributes);

        return new XmlObject(sXmlObjectName, sContents, mAttributes);
    }


    /**
     * Analyzes Attributes and returns a Map with the grouped data.
     */
    private static Map<String, String> mapAttributes(String sAttributes) {
        Map<String, String> mAttributes = new HashMap<>();
        String sAttributeString = sAttributes.trim();

        while (!sAttributeString.isEmpty()) {
            sAttributeString = sAttributeString.trim();

            int iKeyValueTag = sAttributeString.indexOf(ATTRIBUTE_START);
            int iBegin = iKeyValueTag + ATTRIBUTE_START.length();
            int iEnd = sAttributeString.indexOf(ATTRIBUTE_END, iBegin);

            // Throws on text without '="' or without a closing quote, so single-quoted values are
            // rejected.
            if (iEnd < iKeyValueTag || iKeyValueTag < 0) throw new XmlerException();
            // A repeated key keeps its last value.
            mAttributes.put(sAttributeString.substring(0, iKeyValueTag), sAttributeString.substring(iBegin, iEnd));

            sAttributeString = sAttributeString.substring(iEnd + 1).trim();
        }

        return mAttributes;
    }
}
