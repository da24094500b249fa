/*
 * Adapts a Bluetooth link to the game's Transceiver and Sender roles. The SimpleBluetooth callback
 * registered in the constructor queues incoming messages. Each read method blocks by polling until
 * the queue holds something, then pops one message and parses it into a move, point, weapon or raw
 * string. Sending forwards text to the link, and the printing and drawing methods have empty
 * bodies.
 */
package de.welnedor.retrorpsls.network;

import de.welnedor.library.android.SimpleBluetooth;
import de.welnedor.library.misc.FiFo;
import de.welnedor.library.misc.IngameException;
import de.welnedor.library.misc.TimedHold;
import de.welnedor.library.owi.Sender;
import de.welnedor.retrorpsls.models.Arena;
import de.welnedor.retrorpsls.models.Move;
import de.welnedor.retrorpsls.models.Pawn;
import de.welnedor.retrorpsls.models.Point;
import de.welnedor.retrorpsls.models.Transceiver;
import de.welnedor.retrorpsls.models.Weapon;

public class BluetoothGamer
	implements Transceiver, SimpleBluetooth.Callback, Sender
{
	/**
	 * Shared between the callback that fills it and the read methods that drain it, one message
	 * per read.
	 */
	private volatile FiFo<String> receivedMessages;
	private final SimpleBluetooth simpleBluetooth;

	public BluetoothGamer(SimpleBluetooth simpleBluetooth)
	{
		this.receivedMessages = new FiFo<String>();
		this.simpleBluetooth = simpleBluetooth;
		// Registering here routes incoming messages into the queue before any read is attempted.
		simpleBluetooth.setCallback(this);
	}

	@Override
	public void bluetoothMessageReceived(String message)
	{
		this.receivedMessages.push(message);
	}

	@Override
	public void bluetoothStatusChanged(SimpleBluetooth.Status status)
	{

	}

	@Override
	public Move readMove()
	{
		waitForReceivedMessage();
		return Move.fromString(this.receivedMessages.pop());
	}

	@Override
	public Point readPoint()
	{
		waitForReceivedMessage();
		return Point.fromString(this.receivedMessages.pop());
	}

	@Override
	public String readBoolsch()
	{
		waitForReceivedMessage();
		String message = this.receivedMessages.pop();
		// A bare "true" signals acceptance without weapons and is raised as a game error; any
		// other text, including "false", is returned unchanged.
		if (message.equals(Boolean.toString(true)))
		{
			throw new IngameException("RemoteDevice accepted the Weapons without sending them!");
		}
		return message;
	}

	@Override
	public Weapon readWeapon()
	{
		waitForReceivedMessage();
		return Weapon.make(this.receivedMessages.pop());
	}

	/** Polls until a message has arrived, then waits one more interval. */
	private void waitForReceivedMessage()
	{
		while (this.receivedMessages.isEmpty())
		{
			// No upper limit, so a read blocks until the peer sends something.
			TimedHold.waitMillis(100);
		}
		TimedHold.waitMillis(100);
	}

	@Override
	public void send(String message)
	{
		try
		{
			this.simpleBluetooth.send(message);
		} catch (RuntimeException e)
		{
			// send failures are ignored
		}
	}

	@Override
	public void println(String message)
	{

	}

	@Override
	public void drawArena(Arena arena)
	{

	}

	@Override
	public void drawFight(Pawn winner, Pawn loser)
	{

	}

	@Override
	public void drawMove(Arena arena, Move move)
	{

	}
}
