/*
 * Models a weapon as a name plus the list of names it defeats. Instances come only from the two
 * make factories, which take a full name or a one-letter code and build the same eight weapons.
 * asCharacter maps a weapon back to its letter, so make(Character) and asCharacter round-trip.
 * Rock, Paper, Scissors, Lizard and Spock each defeat exactly two of the five. Trap defeats all
 * five, Flag defeats none, and Unknown has no defeat list at all.
 */
package de.welnedor.retrorpsls.models;

import de.welnedor.library.misc.IngameException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Weapon {

    private static final String ROCK = "Rock";
    private static final String PAPER = "Paper";
    private static final String SCISSORS = "Scissors";
    private static final String LIZARD = "Lizard";
    private static final String SPOCK = "Spock";
    /**
     * Only Unknown, Trap and Flag are public names; the five playable names are reachable through
     * ALL_WEAPONS.
     */
    public static final String UNKNOWN = "Unknown";    
    public static final String TRAP = "Trap";
    public static final String FLAG = "Flag";

    /**
     * Each letter is distinct, which both make(Character) and asCharacter rely on to map
     * unambiguously.
     */
    private static final char ROCKC = 'r';
    private static final char PAPERC = 'p';
    private static final char SCISSORSC = 's';
    private static final char LIZARDC = 'z';
    private static final char SPOCKC = 'y';
    private static final char UNKNOWNC = 'o';
    private static final char TRAPC = 't';
    private static final char FLAGC = 'f';

    /**
     * Lists only the five playable weapons and leaves out Unknown, Trap and Flag. The array is
     * public and mutable.
     */
    public static final String[] ALL_WEAPONS = new String[]{
            ROCK,PAPER,SCISSORS,LIZARD,SPOCK
    };

    private final String weapon;
    /**
     * Null only for Unknown and empty for Flag, so getDefeats callers must handle both.
     * Arrays.asList gives a fixed-size list backed by the array passed in.
     */
    private final List<String> defeats;

    private Weapon(String weapon, String[] defeats) {
        this.weapon=weapon;
        if (defeats != null) {
            this.defeats = Arrays.asList(defeats);
        }else{
            this.defeats = null;
        }
    }

    public String getName(){
        return weapon;
    }

    public List<String> getDefeats(){
        return defeats;
    }

    /**
     * Compares names exactly and case-sensitively; a null argument gives false.
     */
    public boolean is(String weaponStr) {
        return weapon.equals(weaponStr);
    }

    /**
     * Each call returns a new instance. For example, make("Rock") defeats Scissors and Lizard. A
     * null argument makes the String switch throw a NullPointerException, and an unknown name
     * throws an IngameException.
     */
    public static Weapon make(String weaponType) {
        switch (weaponType) {
            case ROCK:
                return new Weapon(ROCK, new String[]{SCISSORS, LIZARD});
            case PAPER:
                return new Weapon(PAPER, new String[]{ROCK, SPOCK});
            case SCISSORS:
                return new Weapon(SCISSORS, new String[]{PAPER, LIZARD});
            case LIZARD:
                return new Weapon(LIZARD, new String[]{PAPER, SPOCK});
            case SPOCK:
                return new Weapon(SPOCK, new String[]{ROCK, SCISSORS});         
            case UNKNOWN:
                return new Weapon(UNKNOWN,null);
            case TRAP:
                return new Weapon(TRAP, new String[]{ROCK, PAPER, SCISSORS, LIZARD, SPOCK});
            case FLAG:
                return new Weapon(FLAG, new String[0]);
            default:
                throw new IngameException("Cannot create Weapon '"+weaponType+"'!");                
        }
    }

    /**
     * Mirrors make(String) letter by letter; for example, 'z' gives Lizard, which defeats Paper
     * and Spock. A null Character fails when it is unboxed for the switch.
     */
    public static Weapon make(Character weaponType) {
        switch (weaponType) {
            case ROCKC:
                return new Weapon(ROCK, new String[]{SCISSORS, LIZARD});
            case PAPERC:
                return new Weapon(PAPER, new String[]{ROCK, SPOCK});
            case SCISSORSC:
                return new Weapon(SCISSORS, new String[]{PAPER, LIZARD});
            case LIZARDC:
                return new Weapon(LIZARD, new String[]{PAPER, SPOCK});
            case SPOCKC:
                return new Weapon(SPOCK, new String[]{ROCK, SCISSORS});
            case UNKNOWNC:
                return new Weapon(UNKNOWN,null);
            case TRAPC:
                return new Weapon(TRAP, new String[]{ROCK, PAPER, SCISSORS, LIZARD, SPOCK});
            case FLAGC:
                return new Weapon(FLAG, new String[0]);
            default:
                throw new IngameException("Cannot create Weapon '"+weaponType+"'!");                
        }
    }

    /**
     * Rebuilds the lookup map on every call. For example, a weapon made from "Spock" returns 'y',
     * and make('y') turns that back into Spock.
     */
    public Character asCharacter() {
        Map<String,Character> characterMap = new HashMap<>();
        characterMap.put(ROCK, ROCKC);
        characterMap.put(PAPER, PAPERC);
        characterMap.put(SCISSORS, SCISSORSC);
        characterMap.put(LIZARD, LIZARDC);
        characterMap.put(SPOCK, SPOCKC);
        characterMap.put(TRAP, TRAPC);
        characterMap.put(FLAG, FLAGC);
        characterMap.put(UNKNOWN, UNKNOWNC);
        Character characterToReturn = characterMap.get(weapon);
        if (characterToReturn==null) {
            throw new IngameException("The weapon '"+weapon+"' does not have a character!");
        }else{
            return characterToReturn;
        }
    }
}
