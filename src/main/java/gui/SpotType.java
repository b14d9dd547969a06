/*
 * Kinds of spot, each set by one Spot constructor and mapped to a colour.
 */
package gui;

public enum SpotType{ MARK, OBSERVATION, TARGET, SACCADE }
