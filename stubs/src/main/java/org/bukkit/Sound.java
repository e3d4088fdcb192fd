// Stand-in for the Bukkit/Paper API, which no registry here serves: only what DynamicTP calls.
package org.bukkit;

public enum Sound {
    BLOCK_BEACON_POWER
}
