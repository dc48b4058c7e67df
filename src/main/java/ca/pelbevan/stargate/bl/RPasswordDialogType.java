/*
 * Names two password dialog modes, Set and Enter.
 */
package ca.pelbevan.stargate.bl;

public enum RPasswordDialogType {
	Set,
	Enter
}
