/*
 * Callback with a single no-argument refresh method.
 */
package ca.pelbevan.stargate.ui;

public interface IHeartbeatListener
{
    void refresh();
}
