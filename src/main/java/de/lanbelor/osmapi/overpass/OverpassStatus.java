/*
 * Query slot availability. nextAvailableSlotIn is boxed, so it may be null.
 */
package de.lanbelor.osmapi.overpass;

public class OverpassStatus
{
	public int availableSlots;
	public Integer nextAvailableSlotIn;
	public int maxAvailableSlots;
}
