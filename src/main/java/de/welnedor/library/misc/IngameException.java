/*
 * Unchecked exception that carries only a message text.
 */
package de.welnedor.library.misc;

public class IngameException extends RuntimeException {
    public IngameException(String exeptionText) {
        super(exeptionText);
    }
}
