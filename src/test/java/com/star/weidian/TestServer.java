package com.star.weidian;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.star.weidian.Global.AppConfig;
import com.star.weidian.server.WeiDianServer;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.stream.Stream;

/**
 * Shared test helper: the server replacement (stubs/server) in the test JVM, on a free port, with a
 * fresh seeded database and picture folder, and AppConfig pointed at it.
 *
 * <pre>
 * &#64;Rule public TestServer server = new TestServer();
 * ...
 * server.sql("INSERT INTO Stores (StoreName, TownID) VALUES (?, ?)", "小店", 1095);
 * ... start the screen, click ...
 * TestServer.settle();
 * assertEquals("1", server.query("SELECT COUNT(*) FROM Orders").get(0)[0]);
 * </pre>
 */
public class TestServer extends ExternalResource {

    private static final AtomicInteger DATABASES = new AtomicInteger();

    private String url;
    private File pictures;
    private int port;

    @Override
    protected void before() throws Exception {
        url = "jdbc:h2:mem:test" + DATABASES.incrementAndGet() + ";DB_CLOSE_DELAY=-1";
        pictures = Files.createTempDirectory("weidian-pictures").toFile();
        port = WeiDianServer.start(0, url, pictures);
        AppConfig.ServerIP = "127.0.0.1";
        AppConfig.ServerPort = port;
    }

    @Override
    protected void after() {
        WeiDianServer.stop(port);
        try (Connection c = DriverManager.getConnection(url, "sa", "")) {
            c.createStatement().execute("SHUTDOWN");
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        try (Stream<java.nio.file.Path> files = Files.walk(pictures.toPath())) {
            files.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The folder where AddPicture stores files (see stubs/server/README.md for the mapping). */
    public File pictures() {
        return pictures;
    }

    /** Runs one SQL statement with parameters; returns the update count. */
    public int sql(String sql, Object... params) {
        try (Connection c = DriverManager.getConnection(url, "sa", "");
             PreparedStatement ps = prepare(c, sql, params)) {
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }

    /** Runs a query with parameters; each row's columns as strings, NULL as null. */
    /** The first column of the first row the query gives. */
    public String one(String sql, Object... params) {
        return query(sql, params).get(0)[0];
    }

    public List<String[]> query(String sql, Object... params) {
        try (Connection c = DriverManager.getConnection(url, "sa", "");
             PreparedStatement ps = prepare(c, sql, params);
             ResultSet rs = ps.executeQuery()) {
            List<String[]> rows = new ArrayList<>();
            int n = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                String[] row = new String[n];
                for (int i = 0; i < n; i++) {
                    row[i] = rs.getString(i + 1);
                }
                rows.add(row);
            }
            return rows;
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }

    private static PreparedStatement prepare(Connection c, String sql, Object[] params) throws SQLException {
        PreparedStatement ps = c.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }

    /**
     * Lets the app's background threads and the main looper run until the screen settles: the main
     * looper has had nothing to do and no server of this JVM has begun or answered a request for
     * 200 ms (at most 5 s). The main looper's clock moves on with real time, so delayed posts run.
     */
    public static void settle() {
        until(() -> false, 200, 5000);
    }

    /** Like settle(), but ends as soon as condition holds; returns whether it did (within maxMillis). */
    public static boolean until(BooleanSupplier condition, long maxMillis) {
        return until(condition, Long.MAX_VALUE, maxMillis);
    }

    /**
     * Fails, naming where they stand, if threads started after `before` still run code of the
     * classes under prefix once they have had 8 s to end.
     */
    public static void assertNoWorkerLeft(Set<Thread> before, String prefix) {
        Supplier<List<String>> alive = () -> {
            List<String> where = new ArrayList<>();
            Thread.getAllStackTraces().forEach((thread, stack) -> Arrays.stream(stack)
                    .filter(frame -> !before.contains(thread) && frame.getClassName().startsWith(prefix))
                    .findFirst().ifPresent(frame -> where.add(frame.toString())));
            return where;
        };
        until(() -> alive.get().isEmpty(), 8000);
        List<String> left = alive.get();
        assertTrue(left.toString(), left.isEmpty());
    }

    /** Runs the job and fails if a thread of the app threw meanwhile, uncaught. */
    public static void assertNoCrash(Runnable job) {
        List<Throwable> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            job.run();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    private static boolean until(BooleanSupplier condition, long quietMillis, long maxMillis) {
        long start = System.currentTimeMillis();
        long quietSince = start;
        String last = "";
        while (true) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            long[] requests = WeiDianServer.requests(AppConfig.ServerPort);
            String now = requests == null ? "" : Arrays.toString(requests);
            busy |= requests != null && requests[0] != requests[1];
            long time = System.currentTimeMillis();
            if (busy || !now.equals(last)) {
                quietSince = time;
                last = now;
            }
            if (time - quietSince >= quietMillis || time - start >= maxMillis) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
