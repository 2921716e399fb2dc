/*
 * Stand-in for MythicMobs' MythicLineConfig: the config of one drop line, whose line is the drop's
 * type word as written.
 */
package io.lumine.mythic.api.config;

public class MythicLineConfig {

    private final String line;

    public MythicLineConfig(String line) {
        this.line = line;
    }

    public String getLine() {
        return line;
    }
}
