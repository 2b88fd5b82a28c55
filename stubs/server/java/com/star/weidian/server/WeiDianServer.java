/*
 * Replacement for the app's backend server, which is not in the repository (see stubs/server/README.md).
 * It listens on a TCP port and answers each request line "Command/field/field/..." by running that
 * command's SQL (sql/commands/*.sql on the class path) on an H2 database, with the fields as
 * parameters. AddPicture, GetPicture and DeletePicture store, send and delete files under a folder.
 *
 * Run: java com.star.weidian.server.WeiDianServer [port] [database] [picture folder]
 *   port      default 52527 (0 picks a free one)
 *   database  a JDBC URL, or a folder for an H2 file database; default jdbc:h2:mem:weidian
 *   pictures  default ./pictures
 * A database without tables gets schema.sql and seed.sql first.
 */
package com.star.weidian.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.JarURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class WeiDianServer {

    private static final Map<Integer, WeiDianServer> RUNNING = new ConcurrentHashMap<>();

    private final ServerSocket serverSocket;
    private final Connection db;
    private final File pictures;
    private final Map<String, CommandFile.Command> commands;
    /** Requests begun and requests answered, for tests that wait until the app is quiet. */
    private final AtomicLong begun = new AtomicLong();
    private final AtomicLong answered = new AtomicLong();
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "weidian-server");
        t.setDaemon(true);
        return t;
    });

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 52527;
        String database = args.length > 1 ? args[1] : "jdbc:h2:mem:weidian";
        File pictures = new File(args.length > 2 ? args[2] : "pictures");
        int bound = start(port, database, pictures);
        log("listening on port " + bound + ", database " + database + ", pictures " + pictures.getAbsolutePath());
        Thread.currentThread().join();
    }

    /** Starts a server (port 0 picks a free one) and returns the port it listens on. */
    public static int start(int port, String database, File pictures) throws IOException, SQLException {
        WeiDianServer server = new WeiDianServer(port, database, pictures);
        int bound = server.serverSocket.getLocalPort();
        RUNNING.put(bound, server);
        Thread accept = new Thread(server::acceptLoop, "weidian-server-accept-" + bound);
        accept.setDaemon(true);
        accept.start();
        return bound;
    }

    /** {requests begun, requests answered} of the server on this port; null if none runs there. */
    public static long[] requests(int port) {
        WeiDianServer server = RUNNING.get(port);
        return server == null ? null : new long[] {server.begun.get(), server.answered.get()};
    }

    /** Stops the server started on this port and closes its database connection. */
    public static void stop(int port) {
        WeiDianServer server = RUNNING.remove(port);
        if (server != null) {
            try {
                server.serverSocket.close();
                server.workers.shutdownNow();
                synchronized (server.db) {
                    server.db.close();
                }
            } catch (IOException | SQLException e) {
                log("stop: " + e);
            }
        }
    }

    private WeiDianServer(int port, String database, File pictures) throws IOException, SQLException {
        String url = database.startsWith("jdbc:") ? database
                : "jdbc:h2:" + new File(database, "weidian").getAbsolutePath();
        if (url.startsWith("jdbc:h2:mem:") && !url.contains("DB_CLOSE_DELAY")) {
            url += ";DB_CLOSE_DELAY=-1";
        }
        this.db = DriverManager.getConnection(url, "sa", "");
        this.pictures = pictures;
        this.commands = loadCommands();
        try (Statement st = db.createStatement();
             ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC'")) {
            rs.next();
            if (rs.getInt(1) == 0) {
                st.execute("RUNSCRIPT FROM 'classpath:/schema.sql' CHARSET 'UTF-8'");
                st.execute("RUNSCRIPT FROM 'classpath:/seed.sql' CHARSET 'UTF-8'");
            }
        }
        this.serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    /** Reads every commands/*.sql file on the class path; a file name found twice is read once. */
    private static Map<String, CommandFile.Command> loadCommands() throws IOException {
        Map<String, CommandFile.Command> commands = new TreeMap<>();
        Set<String> read = new HashSet<>();
        Enumeration<URL> dirs = WeiDianServer.class.getClassLoader().getResources("commands");
        while (dirs.hasMoreElements()) {
            URL dir = dirs.nextElement();
            List<String> names = new ArrayList<>();
            if (dir.getProtocol().equals("jar")) {
                try (JarFile jar = ((JarURLConnection) dir.openConnection()).getJarFile()) {
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        String n = e.nextElement().getName();
                        if (n.startsWith("commands/") && n.endsWith(".sql")) {
                            names.add(n.substring("commands/".length()));
                        }
                    }
                }
            } else {
                String[] list = new File(dir.getPath().replace("%20", " ")).list();
                if (list != null) {
                    names.addAll(Arrays.asList(list));
                }
            }
            for (String name : names) {
                if (name.endsWith(".sql") && read.add(name)) {
                    try (InputStream in = new URL(dir + "/" + name).openStream()) {
                        CommandFile.read(in, "commands/" + name, commands);
                    }
                }
            }
        }
        return commands;
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                workers.execute(() -> handle(socket));
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    log("accept: " + e);
                }
            }
        }
    }

    private void handle(Socket socket) {
        begun.incrementAndGet();
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String line = readLine(in);
            if (line == null) {
                return;
            }
            String[] parts = line.split("/", -1);
            String name = parts[0];
            String[] fields = Arrays.copyOfRange(parts, 1, parts.length);
            switch (name) {
                case "GetPicture":
                    sendFile(String.join("", fields), out);
                    break;
                case "AddPicture":
                    reply(out, receiveFile(String.join("", fields), in) ? "OK" : "NO");
                    break;
                case "DeletePicture":
                    File f = pictureFile(String.join("", fields));
                    reply(out, f != null && f.isFile() && f.delete() ? "OK" : "NO");
                    break;
                default:
                    CommandFile.Command command = commands.get(name);
                    if (command == null) {
                        log("unknown command " + name);
                        reply(out, "end");
                    } else {
                        reply(out, run(command, fields));
                    }
            }
        } catch (IOException e) {
            log("connection: " + e);
        } finally {
            answered.incrementAndGet();
        }
    }

    /** Reads the request line byte by byte, so that the bytes of a file sent after it stay in the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            buf.write(b);
        }
        if (b == -1 && buf.size() == 0) {
            return null;
        }
        String line = buf.toString(StandardCharsets.UTF_8);
        return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
    }

    private static void reply(OutputStream out, String text) throws IOException {
        out.write((text + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** Runs the command's statements in one transaction and gives its reply text. */
    String run(CommandFile.Command command, String[] fields) {
        synchronized (db) {
            try {
                db.setAutoCommit(false);
                String result;
                long updated = 0;
                int last = command.statements.size() - 1;
                for (int i = 0; i < last; i++) {
                    try (PreparedStatement ps = prepare(command.statements.get(i), fields)) {
                        if (!ps.execute()) {
                            updated += ps.getUpdateCount();
                        }
                    }
                }
                try (PreparedStatement ps = prepare(command.statements.get(last), fields)) {
                    if (command.kind == CommandFile.Kind.UPDATE) {
                        updated += ps.executeUpdate();
                        result = updated > 0 ? "OK" : "NO";
                    } else {
                        try (ResultSet rs = ps.executeQuery()) {
                            result = command.kind == CommandFile.Kind.EXISTS ? (rs.next() ? "OK" : "NO") : rows(rs);
                        }
                    }
                }
                db.commit();
                return result;
            } catch (SQLException e) {
                log(command.name + " (" + command.source + "): " + e.getMessage());
                try {
                    db.rollback();
                } catch (SQLException ignored) {
                    // the reply below tells the app that nothing was done
                }
                return command.kind == CommandFile.Kind.ROWS ? "end" : "NO";
            } finally {
                try {
                    db.setAutoCommit(true);
                } catch (SQLException ignored) {
                    // the next command sets it again
                }
            }
        }
    }

    /** Fields go in as strings: '?' takes them in order, '?N' takes field N; missing ones are NULL. */
    private PreparedStatement prepare(String sql, String[] fields) throws SQLException {
        PreparedStatement ps = db.prepareStatement(sql);
        int count = ps.getParameterMetaData().getParameterCount();
        for (int i = 1; i <= count; i++) {
            ps.setString(i, i <= fields.length ? fields[i - 1] : null);
        }
        return ps;
    }

    /**
     * All rows as one line: every column of every row joined by '/', NULL as "null"; then "end".
     * The app's split("/") drops trailing empty strings, so a last field "" goes as "null" too.
     */
    private static String rows(ResultSet rs) throws SQLException {
        StringBuilder sb = new StringBuilder();
        int columns = rs.getMetaData().getColumnCount();
        int fields = 0;
        String v = null;
        while (rs.next()) {
            for (int i = 1; i <= columns; i++) {
                if (fields++ > 0) {
                    sb.append('/');
                }
                v = rs.getString(i);
                sb.append(v == null ? "null" : v.replaceAll("[\r\n]+", " "));
            }
        }
        return fields > 0 ? sb + ("".equals(v) ? "null" : "") + "\nend" : "end";
    }

    /**
     * Maps a server path such as C:\www\WeiDianWang\WeiDianPicture\StorePicture\1095\a.jpg to
     * pictures/C/www/WeiDianWang/WeiDianPicture/StorePicture/1095/a.jpg; null for an empty path.
     * The admin screens' root D:\WeiDianPicture is the app's C:\www\WeiDianWang\WeiDianPicture.
     */
    private File pictureFile(String path) {
        File f = pictures;
        boolean any = false;
        path = path.replaceFirst("^D:[\\\\/]+(?=WeiDianPicture([\\\\/]|$))", "C:/www/WeiDianWang/");
        for (String part : path.split("[\\\\/]")) {
            part = part.replace(":", "");
            if (!part.isEmpty() && !part.equals(".") && !part.equals("..")) {
                f = new File(f, part);
                any = true;
            }
        }
        return any ? f : null;
    }

    private void sendFile(String path, OutputStream out) throws IOException {
        File f = pictureFile(path);
        if (f == null || !f.isFile()) {
            log("GetPicture: no file " + path);
            return;
        }
        Files.copy(f.toPath(), out);
        out.flush();
    }

    private boolean receiveFile(String path, InputStream in) throws IOException {
        File f = pictureFile(path);
        if (f == null) {
            return false;
        }
        f.getParentFile().mkdirs();
        Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return true;
    }

    /** Metres between two GPS points; SQL calls it as DISTANCE(lon1, lat1, lon2, lat2). */
    public static double distance(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static void log(String message) {
        System.err.println("[server] " + message);
    }
}
