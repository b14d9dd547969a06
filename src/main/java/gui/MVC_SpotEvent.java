/*
 * Describes one spot through public fields for position, size, hash code and label; it passes a
 * null payload, so getData returns null.
 */
package gui;

import utils.Position;

/**
 * Evenement qui raconte l'histoire d'un Spot
 */
public class MVC_SpotEvent extends MVC_Event
{
    public Position position;

    public double size;

    /**
     * Holds a caller-given value and does not override Object.hashCode().
     */
    public int hashCode;

    public String label;

    public MVC_SpotEvent(MVC_Event_Type myID, Object myOS, Position pos, double size, int hash, String label)
    {
        super(myID, myOS, null);
        this.position = pos;
        this.size = size;
        this.hashCode = hash;
        this.label = label;
    }
}
