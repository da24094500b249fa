/*
 * Implements Transceiver by wrapping each call in a CommunicatorNut, passing it to the NutReceiver
 * and busy-waiting until the receiver fills in the awaited answer. The answers from read calls are
 * also sent as strings through an optional Sender. start runs a Startable on a fresh StarterThread
 * after interrupting any earlier one. This lets the game run on its own thread while another side
 * answers each request.
 */
package de.welnedor.retrorpsls.multithreadrun;

import de.welnedor.library.owi.Sender;
import de.welnedor.library.owi.Startable;
import de.welnedor.retrorpsls.models.Arena;
import de.welnedor.retrorpsls.models.Move;
import de.welnedor.retrorpsls.models.Pawn;
import de.welnedor.retrorpsls.models.Point;
import de.welnedor.retrorpsls.models.Transceiver;
import de.welnedor.retrorpsls.models.Weapon;

public class ThreadGame implements Transceiver {
    
    private final NutReceiver receiver;
    
    /**
     * Replaced on every call and points to the request currently being waited on.
     */
    private volatile CommunicatorNut communicatorNut=null;

    private StarterThread starterThread;

    private Startable startable;

    /**
     * Optional; while it is null, answers are simply not forwarded.
     */
    private Sender sender;
    
    public ThreadGame(NutReceiver receiver){
        this.receiver = receiver;
        this.starterThread = null;
    }
    
    /**
     * Interrupts the previous thread without waiting for it to end, then runs the new startable on
     * a new thread.
     */
    public void start(Startable startable){
        stop();
        this.startable = startable;
        this.starterThread = new StarterThread();
        starterThread.start();
    }
    
    public void stop(){
        // Reads the field into a local variable so that the null check and the interrupt act on
        // the same thread object.
        StarterThread currentThread = this.starterThread;
        if (currentThread!=null) {
            currentThread.interrupt();
        }
    }

    public void setSender(Sender sender) {
        this.sender = sender;
    }
    
    private void sendViaSender(String message){
        Sender currentSender = this.sender;
        if (currentSender!=null) {
            currentSender.send(message);
        }
    }

    @Override
    public void println(String messsage) {
       // Returns only after the receiver calls answerBoolsch or answerBool with a non-null value.
       // The answer may come synchronously inside receiveNut or later from another thread, because
       // the loop checks only after the hand-off. The loop spins without sleeping.
       communicatorNut = new CommunicatorNut(CommType.PRINTLN);
       receiver.receiveNut(communicatorNut, messsage);
       while (communicatorNut.answerBoolsch()==null) {}            
    }

    @Override
    public void drawArena(Arena arena) {
        communicatorNut = new CommunicatorNut(CommType.DRAWARENA);
        receiver.receiveNut(communicatorNut, arena);
        while (communicatorNut.answerBoolsch()==null) {}        
    }
    
    @Override
    public void drawMove(Arena arena, Move move) {
        communicatorNut = new CommunicatorNut(CommType.DRAWMOVE);
        receiver.receiveNut(communicatorNut, arena,move);
        while (communicatorNut.answerBoolsch()==null) {}        
    }

    @Override
    public void drawFight(Pawn pawn1, Pawn pawn2) {
        communicatorNut = new CommunicatorNut(CommType.DRAWFIGHT);
        receiver.receiveNut(communicatorNut, pawn1, pawn2);
        while (communicatorNut.answerBoolsch()==null) {}              
    }
    
    @Override
    public Move readMove() {
        communicatorNut = new CommunicatorNut(CommType.READMOVE);
        receiver.receiveNut(communicatorNut);
        // Waits for a Move, then forwards its toString form before returning it.
        while (communicatorNut.answerMove()==null) {}
        Move answerMove = communicatorNut.answerMove();
        sendViaSender(answerMove.toString());
        return answerMove;
    }

    @Override
    public Point readPoint() {
        communicatorNut = new CommunicatorNut(CommType.READPOINT);
        receiver.receiveNut(communicatorNut);
        while (communicatorNut.answerPoint()==null) {}
        Point answerPoint = communicatorNut.answerPoint();
        sendViaSender(answerPoint.toString());
        return answerPoint;
    }

    @Override
    public String readBoolsch() {
        communicatorNut = new CommunicatorNut(CommType.READBOOL);
        receiver.receiveNut(communicatorNut);
        while (communicatorNut.answerBoolsch()==null) {}
        String answerBoolsch = communicatorNut.answerBoolsch();
        sendViaSender(answerBoolsch);
        return answerBoolsch;
    }

    @Override
    public Weapon readWeapon() {
        communicatorNut = new CommunicatorNut(CommType.READWEAPON);
        receiver.receiveNut(communicatorNut);
        while (communicatorNut.answerWeapon()==null) {}
        Weapon answerWeapon = communicatorNut.answerWeapon();
        // Forwards the weapon's name, such as "Rock", rather than its letter code.
        sendViaSender(answerWeapon.getName());
        return answerWeapon;
    }

    /**
     * Reads the startable field when the thread runs, so start sets it before calling
     * Thread.start.
     */
    private class StarterThread extends Thread {

        public StarterThread() {
        }

        @Override
        public void run() {
            startable.start();
        }

    }
    
}
