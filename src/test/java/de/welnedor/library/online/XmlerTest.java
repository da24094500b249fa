/*
 * Tests Xmler, which finds elements by name in an XML string and exposes their name, attributes,
 * raw inner content and child contents. The cases show names matched regardless of case and of a
 * namespace prefix, null or an empty list when nothing matches, and malformed markup or
 * non-numeric content surfacing as runtime exceptions.
 */
package de.welnedor.library.online;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

public class XmlerTest {

    /**
     * Two items differ only in tag case, and the first carries two attributes, so one string
     * checks case folding and attribute lookup together.
     */
    private static final String XML = "<?xml version=\"1.0\"?><Shop>"
            + "<Item id=\"1\" kind=\"tool\"><Name>Hammer</Name><Price>12</Price></Item>"
            + "<item id=\"2\"><name>Saw</name><price>30</price></item>"
            + "<Other>x</Other></Shop>";

    @Test
    public void findsAllElementsOfANameWithTheirContentAndAttributes() {
        List<Xmler.XmlObject> items = Xmler.xmlObjectsFromString(XML, "item");
        // "item" matches both <Item> and <item>, and the unrelated <Other> is left out.
        assertEquals(2, items.size());
        assertEquals("Hammer", items.get(0).getSubobjectContentAsString("name"));
        assertEquals(Integer.valueOf(12), items.get(0).getSubobjectContentAsInteger("Price"));
        assertEquals("tool", items.get(0).getAttribute("kind"));
        assertEquals("2", items.get(1).getAttribute("id"));
        assertEquals("Saw", items.get(1).getSubobjectContentAsString("NAME"));
        assertNull(items.get(1).getSubobjectContentAsString("weight"));
        // getContent returns the text between the tags unchanged, child markup included.
        assertEquals("<name>Saw</name><price>30</price>", items.get(1).getContent());
    }

    @Test
    public void findsTheFirstElementOrNone() {
        Xmler.XmlObject first = Xmler.xmlObjectFromString(XML, "ITEM");
        // The name read back is the one asked for ("ITEM"), not the spelling found in the document
        // ("Item").
        assertEquals("ITEM", first.getName());
        assertEquals("1", first.getAttribute("id"));
        assertNull(Xmler.xmlObjectFromString(XML, "missing"));
        // No match gives null from the single lookup and an empty list from the list lookup.
        assertEquals(0, Xmler.xmlObjectsFromString(XML, "missing").size());
        // The first element counts, with or without attributes.
        Xmler.XmlObject list = Xmler.xmlObjectFromString("<l><v id=\"1\">a</v><v>b</v></l>", "l");
        assertEquals("a", list.getSubobjectContentAsString("v"));
    }

    @Test
    public void dropsANamespacePrefix() {
        // Both elements carry the prefix "atom:", yet plain "entry" and "title" find them.
        String xml = "<feed><atom:entry><atom:title>One</atom:title></atom:entry>"
                + "<atom:entry><atom:title>Two</atom:title></atom:entry></feed>";
        List<Xmler.XmlObject> entries = Xmler.xmlObjectsFromString(xml, "entry");
        assertEquals(2, entries.size());
        assertEquals("Two", entries.get(1).getSubobjectContentAsString("title"));
    }

    @Test
    public void malformedInputThrows() {
        // An unclosed element, an unterminated quote and an attribute without a value each end in
        // IndexOutOfBoundsException rather than a parse error.
        assertThrows(IndexOutOfBoundsException.class, () -> Xmler.xmlObjectFromString("<a>open", "a"));
        assertThrows(IndexOutOfBoundsException.class, () -> Xmler.xmlObjectFromString("<a b=\"1>x</a>", "a"));
        assertThrows(IndexOutOfBoundsException.class, () -> Xmler.xmlObjectFromString("<a b>x</a>", "a"));
        // The content "x" is handed to integer parsing, which throws NumberFormatException.
        assertThrows(NumberFormatException.class,
                () -> Xmler.xmlObjectFromString("<a><n>x</n></a>", "a").getSubobjectContentAsInteger("n"));
    }
}
