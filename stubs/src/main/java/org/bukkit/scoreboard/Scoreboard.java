// Stand-in for the Bukkit/Paper API, which no registry here serves: only what DynamicTP calls.
package org.bukkit.scoreboard;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {

    private final Map<String, Team> teams = new HashMap<>();
    private final Map<String, Team> entryTeams = new HashMap<>();

    public Team getEntryTeam(String entry) {
        return entryTeams.get(entry);
    }

    // Puts the entry on the team, which is created on first use.
    public void addEntry(String team, String entry) {
        entryTeams.put(entry, teams.computeIfAbsent(team, Team::new));
    }
}
