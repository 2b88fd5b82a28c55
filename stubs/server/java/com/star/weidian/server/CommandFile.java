/*
 * Replacement for the app's backend server, which is not in the repository (see stubs/server/README.md).
 * This file reads the command files (sql/commands/*.sql) into commands: a name, a kind and SQL.
 */
package com.star.weidian.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommandFile {

    /** What a command's reply is made of. */
    public enum Kind { ROWS, UPDATE, EXISTS }

    public static class Command {
        public final String name;
        public final Kind kind;
        /** The statements, run in order in one transaction; the last one gives the reply. */
        public final List<String> statements;
        public final String source;

        Command(String name, Kind kind, List<String> statements, String source) {
            this.name = name;
            this.kind = kind;
            this.statements = statements;
            this.source = source;
        }
    }

    private static final String HEADER = "-- Command:";

    /** Adds the commands of one file to commands; a name given twice is an error. */
    public static void read(InputStream in, String source, Map<String, Command> commands) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String name = null;
        Kind kind = null;
        int lineNo = 0;
        StringBuilder sql = new StringBuilder();
        String line;
        while (true) {
            line = reader.readLine();
            lineNo++;
            if (line == null || line.startsWith(HEADER)) {
                if (name != null) {
                    add(commands, new Command(name, kind, split(sql.toString()), source));
                }
                if (line == null) {
                    break;
                }
                String[] head = line.substring(HEADER.length()).trim().split("\\s+");
                if (head.length != 2) {
                    throw new IOException(source + ":" + lineNo + ": expected '-- Command: Name kind'");
                }
                name = head[0];
                try {
                    kind = Kind.valueOf(head[1].toUpperCase());
                } catch (IllegalArgumentException e) {
                    throw new IOException(source + ":" + lineNo + ": unknown kind " + head[1]);
                }
                sql.setLength(0);
            } else if (name != null) {
                sql.append(line).append('\n');
            }
        }
    }

    private static void add(Map<String, Command> commands, Command c) throws IOException {
        if (c.statements.isEmpty()) {
            throw new IOException(c.source + ": command " + c.name + " has no SQL");
        }
        Command old = commands.put(c.name, c);
        if (old != null) {
            throw new IOException("command " + c.name + " is in both " + old.source + " and " + c.source);
        }
    }

    /** Splits at lines that end with ';'; lines that are only a comment are dropped. */
    private static List<String> split(String sql) {
        List<String> statements = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (String line : sql.split("\n")) {
            String trimmed = line.trim();
            if (trimmed.isEmpty() || trimmed.startsWith("--")) {
                continue;
            }
            current.append(line).append('\n');
            if (trimmed.endsWith(";")) {
                addStatement(statements, current);
            }
        }
        addStatement(statements, current);
        return statements;
    }

    private static void addStatement(List<String> statements, StringBuilder current) {
        String s = current.toString().trim();
        if (s.endsWith(";")) {
            s = s.substring(0, s.length() - 1).trim();
        }
        if (!s.isEmpty()) {
            statements.add(s);
        }
        current.setLength(0);
    }
}
