/*
 * Carries one request from ThreadGame to a NutReceiver and the answer back. The receiver sets an
 * answer field, and ThreadGame spins until the field it watches is non-null. Display requests
 * watch answerBoolsch as an acknowledgement, while each read request watches its own typed field.
 */
package de.welnedor.retrorpsls.multithreadrun;

import de.welnedor.retrorpsls.models.Move;
import de.welnedor.retrorpsls.models.Point;
import de.welnedor.retrorpsls.models.Weapon;

public class CommunicatorNut {
  
    private CommType commType;
    
    private String answerBoolsch;
    private Move answerMove;
    private Point answerPoint;
    private Weapon answerWeapon;

    public CommunicatorNut(CommType operation) {
        this.commType = operation;
        // Null in every answer means that no answer has been given yet; ThreadGame's wait loops
        // depend on this.
        this.answerBoolsch=null;
        this.answerMove=null;
        this.answerPoint=null;
        this.answerWeapon=null;
    }
    
    public CommType commType(){
        return commType;
    }

    public Weapon answerWeapon() {
        return answerWeapon;
    }

    public String answerBoolsch() {
        return answerBoolsch;
    }

    public Point answerPoint() {
        return answerPoint;
    }

    public Move answerMove() {
        return answerMove;
    }

    public void answerWeapon(Weapon answerWeapon) {
        this.answerWeapon = answerWeapon;
    }

    public void answerBoolsch(String answerBoolsch) {
        this.answerBoolsch = answerBoolsch;
    }

    /**
     * Stores "true" or "false" in the same field that readBoolsch and the display calls watch. A
     * null Boolean throws a NullPointerException.
     */
    public void answerBool(Boolean answerBool) {
        this.answerBoolsch = answerBool.toString();
    }

    public void answerPoint(Point answerPoint) {
        this.answerPoint = answerPoint;
    }

    public void answerMove(Move answerMove) {
        this.answerMove = answerMove;
    }
    
}
