/*
 * Enumerates four operating system kinds, one of them named Unsupported.
 */
package ca.pelbevan.stargate.bl;

public enum OSTypes
{
        Unsupported,
        Windows2000,
        XP,
        Vista;
}
