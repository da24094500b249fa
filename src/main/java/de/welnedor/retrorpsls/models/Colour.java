/*
 * The two sides; GameLogicFactory puts red pawns in the top rows and blue in the bottom rows.
 */
package de.welnedor.retrorpsls.models;

public enum Colour {
    RED,BLUE
}
