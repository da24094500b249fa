/*
 * Maps characters to glyph resource names and pixel widths for a 9-high font. Letters A to Z are
 * folded to lower case, and every other character outside space, '?', digits and a to z becomes
 * '?'. For example 'A' becomes 'a' (code 97), giving the resource name "char97" and width 5.
 */
package de.welnedor.retrorpsls.gui;

import de.welnedor.library.android.SpritesView;

import java.util.HashMap;
import java.util.Map;

/**
 * Case insensitive font: upper-case letters are mapped to lower case, unknown characters to '?'
 */

public class SmallFonts implements SpritesView.Textfont {

    private static final char UNKNOWN_CHARACTER = '?';

    @Override
    public String resourceName(char c) {
        // The name uses the numeric char code, e.g. '7' gives "char55".
        return "char" + (int) toKnown(c);
    }

    @Override
    public float width(char c) {
        // toKnown only returns keys present in the map below, so get() returns non-null and the
        // unboxing to float succeeds.
        final char k = toKnown(c);
        // The map is built anew on every call.
        Map<Character, Integer> widthMap = new HashMap<>();

        widthMap.put(' ', 2);
        widthMap.put(UNKNOWN_CHARACTER, 5); // unkn
        widthMap.put('0', 5);
        widthMap.put('1', 5);
        widthMap.put('2', 5);
        widthMap.put('3', 5);
        widthMap.put('4', 5);
        widthMap.put('5', 5);
        widthMap.put('6', 5);
        widthMap.put('7', 5);
        widthMap.put('8', 5);
        widthMap.put('9', 5);
        widthMap.put('a', 5);
        widthMap.put('b', 5);
        widthMap.put('c', 5);
        widthMap.put('d', 5);
        widthMap.put('e', 5);
        widthMap.put('f', 3);
        widthMap.put('g', 5);
        widthMap.put('h', 5);
        widthMap.put('i', 2);
        widthMap.put('j', 2);
        widthMap.put('k', 5);
        widthMap.put('l', 2);
        widthMap.put('m', 8);
        widthMap.put('n', 5);
        widthMap.put('o', 6);
        widthMap.put('p', 5);
        widthMap.put('q', 5);
        widthMap.put('r', 3);
        widthMap.put('s', 5);
        widthMap.put('t', 3);
        widthMap.put('u', 5);
        widthMap.put('v', 5);
        widthMap.put('w', 6);
        widthMap.put('x', 4);
        widthMap.put('y', 4);
        widthMap.put('z', 4);

        return widthMap.get(k);
    }

    @Override
    public float height() {
        return 9;
    }

    private char toKnown(char c) {
        if (c >= 'A' && c <= 'Z') {
            // Adding 32 turns an upper-case letter into lower case, e.g. 'B' (66) becomes 'b'
            // (98).
            c += 32; // Transfer Upper to Lower case
        }

        if (isUnknown(c)) {
            c = UNKNOWN_CHARACTER;
        }

        return c;
    }

    private boolean isUnknown(char c) {
        return !isKnown(c);
    }

    private boolean isKnown(char c) {

        // c >= 'A' && c <= 'Z' not checked as already converted to lower case

        return c == ' ' || c == UNKNOWN_CHARACTER || (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z');
    }
}
