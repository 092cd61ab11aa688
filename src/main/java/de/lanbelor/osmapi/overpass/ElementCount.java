/*
 * Counts of nodes, ways and relations, plus their total.
 */
package de.lanbelor.osmapi.overpass;

public class ElementCount
{
	public long nodes;
	public long ways;
	public long relations;
	public long total;
}
