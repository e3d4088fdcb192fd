/*
 * Declares an event listener with no handler methods, so it reacts to no events.
 */
package me.callerix.dynamicTP.listeners;

import org.bukkit.event.Listener;

public class PlayerListener implements Listener {
}
