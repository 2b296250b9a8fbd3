/*
 * Integration tests of the update client. A @BeforeAll step builds a release tree in a temp folder
 * and starts stubs/UpdateServer.java as a child JVM. The tree holds two Karta88 versions and one
 * Hidden version marked with a secret file. The http proxy system properties are pointed at that
 * process, so requests made through the JVM's HTTP proxy reach it. The managers report results by
 * calling a consumer, which fills a BlockingQueue read with a timeout, and the dialogs they open
 * are found and clicked through the Gui helpers. Other cases cover marker registration, stored
 * updates offered without a server, an empty reply, failed downloads and bad archives.
 */
package ru.galrivo.updateProgs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.galrivo.Gui.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFrame;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.galrivo.dialog.MessageDialog;
import ru.galrivo.util.ToupleTwo;

/** The update client against the stand-in server of stubs/, reached through the JVM's proxy setting. */
class UpdateClientTest {

    /**
     * One server process is shared by all tests and stopped in stopServer.
     */
    private static Process server;
    private static Path releases;
    @TempDir
    Path tmp;

    @BeforeAll
    static void startServer() throws Exception {
        releases = Files.createTempDirectory("releases");
        release("Karta88", "1.0.07", false);
        release("Karta88", "1.0.08", false);
        release("Hidden", "2.1.0", true);
        // This full name is what the generated description must contain in
        // updateDownloadsAndInstallsOrIsDeclined.
        Files.writeString(releases.resolve("Karta88/program.properties"), "fullNameProgramm=Карта 88\n");
        // Passing port 0 lets the server pick a free port. The code takes the second
        // space-separated word of the server's first output line as that port.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/UpdateServer.java", "0", releases.toString())
                .redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The proxy port comes from the server's first output line, read just above.
        System.setProperty("http.proxyPort", line.split(" ")[1]);
    }

    @AfterAll
    static void stopServer() {
        server.destroy();
        // Once proxyHost is cleared, the remaining proxyPort setting has no effect.
        System.clearProperty("http.proxyHost");
    }

    private static void release(String program, String version, boolean secret) throws IOException {
        // For example, release("Karta88", "1.0.08", false) fills Karta88/1.0.08 with notes.txt and
        // upd1.0.08.zip, whose single entry prog.txt holds "версия 1.0.08".
        Path dir = Files.createDirectories(releases.resolve(program + "/" + version));
        Files.writeString(dir.resolve("notes.txt"), "Изменения " + version + "\nЕщё строка\n");
        // An empty file named secret is all that marks a release as secret.
        if (secret) Files.writeString(dir.resolve("secret"), "");
        zip(dir.resolve("upd" + version + ".zip").toFile(), "prog.txt", "версия " + version);
    }

    private static void zip(File file, String entry, String text) throws IOException {
        // Writes a one-entry archive with the text encoded as UTF-8; closing the stream finishes
        // the archive.
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(file))) {
            z.putNextEntry(new ZipEntry(entry));
            z.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Object next(BlockingQueue<Object> events) throws InterruptedException {
        // Waits at most 30 seconds, so a client that never answers fails the test instead of
        // hanging it.
        Object o = events.poll(30, TimeUnit.SECONDS);
        assertNotNull(o, "no answer from the client");
        return o;
    }

    private static int code(BlockingQueue<Object> events) throws InterruptedException {
        // The first value of the answer is the status code; the cast is unchecked, so a different
        // event type fails only here.
        return ((ToupleTwo<Integer, ?>) next(events)).first;
    }

    @Test
    void markerRegistersAndFailsWithoutServer() throws Exception {
        BlockingQueue<Object> events = new LinkedBlockingQueue<>();
        // With an empty code, the answer must be HAS_CONNECTION with a non-empty second value.
        new MarkerServerManager(events::add).start(ServerManager.URL_2019, "testProg", "1.1.26", "", "Первомайский район", true, "raw");
        ToupleTwo<Integer, String> answer = (ToupleTwo<Integer, String>) next(events);
        assertEquals(MarkerServerManager.HAS_CONNECTION, answer.first);
        assertFalse(answer.second.isEmpty());
        new MarkerServerManager(events::add).start(ServerManager.URL, "testProg", "1.1.26", "77", "", false, "");
        // A code that is already given, 77, must come back unchanged.
        assertEquals("77", ((ToupleTwo<Integer, String>) next(events)).second);

        // Port 1 on loopback is expected to refuse the connection, which must be reported as
        // NOT_CONNECTION.
        new MarkerServerManager(events::add).start("http://127.0.0.1:1/index_2.php", "testProg", "1", "", "", false, "");
        assertEquals(MarkerServerManager.NOT_CONNECTION, code(events));
    }

    @Test
    void updateDownloadsAndInstallsOrIsDeclined() throws Exception {
        Path store = Files.createDirectories(tmp.resolve("store")), prog = Files.createDirectories(tmp.resolve("prog"));
        BlockingQueue<Object> events = new LinkedBlockingQueue<>();
        // The current version is 1.0.07 and the server has 1.0.08, so the archive is downloaded
        // into store and the dialog opens.
        new UpdateServerManager(new JFrame(), events::add).start(ServerManager.URL_UPDATE_PROG, store.toString(), prog.toString(), "Karta88", "1.0.07");
        DialogUpdateZipProg dialog = waitWindow(DialogUpdateZipProg.class);
        assertTrue(Files.exists(store.resolve("upd1.0.08.zip")));
        String descript = Files.readString(store.resolve(UpdateServerManager.FILE_DESCRIPT_NAME));
        assertTrue(descript.contains("<version>1.0.08</version><fullName>Карта 88</fullName>"), descript);
        // Only notes of versions newer than the current one go into the description.
        assertTrue(descript.contains("<li>Изменения 1.0.08</li>") && !descript.contains("1.0.07"), descript);
        // Closing the dialog declines the update: the code is HAS_UPDATE_FILE and nothing is
        // unpacked into prog.
        click(button(dialog, "Закрыть"));
        assertEquals(UpdateServerManager.HAS_UPDATE_FILE, code(events));
        assertFalse(Files.exists(prog.resolve("prog.txt")));

        // the stored file is offered again without a download, and now installed
        Files.delete(releases.resolve("Karta88/1.0.08/upd1.0.08.zip"));
        try {
            new UpdateServerManager(new JFrame(), events::add).start(ServerManager.URL_UPDATE_PROG, store.toString(), prog.toString(), "Karta88", "1.0.07");
            click(button(waitWindow(DialogUpdateZipProg.class), "Установить новую версию"));
            click(button(waitWindow(MessageDialog.class), "ОК"));
            assertEquals(UpdateServerManager.NOT_UPDATE_FILE, code(events));
            assertEquals("версия 1.0.08", Files.readString(prog.resolve("prog.txt")));
        } finally {
            // The release is rebuilt in finally because the release tree is shared and test order
            // is not fixed.
            release("Karta88", "1.0.08", false);
        }
    }

    @Test
    void secretUpdateInstallsSilentlyAndCurrentVersionDownloadsNothing() throws Exception {
        Path store = Files.createDirectories(tmp.resolve("store")), prog = Files.createDirectories(tmp.resolve("prog"));
        BlockingQueue<Object> events = new LinkedBlockingQueue<>();
        // Hidden is marked secret, so the update installs without any dialog and the code is
        // NOT_UPDATE_FILE.
        new UpdateServerManager(new JFrame(), events::add).start(ServerManager.URL_UPDATE_PROG, store.toString(), prog.toString(), "Hidden", "2.0.9");
        assertEquals(UpdateServerManager.NOT_UPDATE_FILE, code(events));
        assertEquals("версия 2.1.0", Files.readString(prog.resolve("prog.txt")));

        Path store2 = Files.createDirectories(tmp.resolve("store2"));
        // 1.0.08 is already the newest version, so the answer carries that version and store2
        // stays empty.
        new UpdateServerManager(new JFrame(), events::add).start(ServerManager.URL_UPDATE_PROG, store2.toString(), prog.toString(), "Karta88", "1.0.08");
        ToupleTwo<Integer, String> answer = (ToupleTwo<Integer, String>) next(events);
        assertEquals(UpdateServerManager.NOT_UPDATE_FILE, answer.first);
        assertEquals("1.0.08", answer.second);
        assertEquals(0, store2.toFile().list().length);
    }

    @Test
    void forceUpdateInstallsOnRequest() throws Exception {
        Path store = Files.createDirectories(tmp.resolve("store")), prog = Files.createDirectories(tmp.resolve("prog"));
        new ForceUpdateServerManager(new JFrame()).start(ServerManager.URL_FORCE_UPDATE_PROG, store.toString(), prog.toString(), "Karta88", "1.0.07");
        click(button(waitWindow(DialogUpdateZipProg.class), "Установить новую версию"));
        click(button(waitWindow(MessageDialog.class), "ОК"));
        assertEquals("версия 1.0.08", Files.readString(prog.resolve("prog.txt")));
        // Waits for the event queue to settle before checking that no progress dialog is still
        // showing.
        idle();
        assertFalse(onEdt(() -> java.util.Arrays.stream(java.awt.Window.getWindows())
                .anyMatch(w -> w instanceof ru.galrivo.util.ProgressDialog && w.isShowing())), "progress dialog left open");
    }

    @Test
    void serverManagerStoresNewCodeAndShowsDeclinedVersion() throws Exception {
        Properties user = new Properties();
        BlockingQueue<Object> events = new LinkedBlockingQueue<>();
        Path store = tmp;
        // Both callbacks put strings into the same queue, so the test can read the saved code and
        // the visibility call in order.
        ServerManager manager = new ServerManager(new FrameVersion() {
            public void setVisibleVersion(Boolean visible, String nameProgramm) {
                events.add(visible + " " + nameProgramm);
            }

            public JFrame getJFrame() {
                return new JFrame();
            }
        }, new ProgramProperties() {
            public String getUserFolder() {
                return store.toString();
            }

            public Properties getUserProperties() {
                return user;
            }

            public Properties getProgrammProperties() {
                return new Properties();
            }

            public void updateUserProperties() {
                events.add("saved " + user.getProperty("CODE"));
            }

            public void updateProgrammProperties() {
            }
        });
        manager.setVersion("1.0.07");
        // An empty code makes the manager receive a new one, store it under CODE and call
        // updateUserProperties, which the regex checks for digits.
        manager.setCode("");
        manager.setProgrammName("Karta88");
        manager.setAdress("Первомайский район");
        manager.setTestMode();
        manager.start();
        String saved = (String) next(events);
        assertTrue(saved.matches("saved \\d+"), saved);
        click(button(waitWindow(DialogUpdateZipProg.class), "Закрыть"));
        // After the update is declined, the version label is shown with the newer version.
        assertEquals("true Версия 1.0.08", next(events));
    }

    @Test
    void storedUpdateOfANewerMajorVersionIsOfferedWithoutServer() throws Exception {
        Path store = Files.createDirectories(tmp.resolve("store")), prog = Files.createDirectories(tmp.resolve("prog"));
        // A description written by hand in store, with an archive named in fileNameUpdate, stands
        // in for an earlier download.
        Files.writeString(store.resolve(UpdateServerManager.FILE_DESCRIPT_NAME),
                "<version>2.0.0</version><fullName>Карта 88</fullName><param>0</param><fileNameUpdate>upd.zip</fileNameUpdate>");
        zip(store.resolve("upd.zip").toFile(), "prog.txt", "версия 2.0.0");
        BlockingQueue<Object> events = new LinkedBlockingQueue<>();
        // The server URL refuses connections, so the offer can only come from the stored files;
        // 2.0.0 is newer than 1.12.5 by its first number.
        new UpdateServerManager(new JFrame(), events::add).start("http://127.0.0.1:1/updateProg.php", store.toString(), prog.toString(), "Karta88", "1.12.5");
        click(button(waitWindow(DialogUpdateZipProg.class), "Закрыть"));
        assertEquals(UpdateServerManager.HAS_UPDATE_FILE, code(events));

        // The forced manager also offers the stored update, and closing its dialog leads to a
        // message dialog.
        new ForceUpdateServerManager(new JFrame()).start("http://127.0.0.1:1/updateProg.php", store.toString(), prog.toString(), "Karta88", "1.12.5");
        click(button(waitWindow(DialogUpdateZipProg.class), "Закрыть"));
        click(button(waitWindow(MessageDialog.class), "ОК")); // declined: "Не удалось обновить программу."
    }

    @Test
    void emptyServerReplyIsAnswered() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            // A length of -1 tells HttpServer to send no body, so the client gets a 200 reply with
            // nothing in it.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        http.start();
        try {
            BlockingQueue<Object> events = new LinkedBlockingQueue<>();
            new UpdateServerManager(new JFrame(), events::add).start("http://127.0.0.1:" + http.getAddress().getPort() + "/updateProg.php",
                    tmp.toString(), tmp.toString(), "Karta88", "1.0.07");
            // An empty reply must be answered as no update rather than leave the queue empty.
            assertEquals(UpdateServerManager.NOT_UPDATE_FILE, code(events));
        } finally {
            http.stop(0);
        }
    }

    @Test
    void downloadFromRefusingServerFailsAndUnzipperRejectsBadArchives() throws Exception {
        BlockingQueue<Object> events = new LinkedBlockingQueue<>();
        File target = tmp.resolve("x.zip").toFile();
        // The refused connection must report FAILURE to the observer.
        new DownloadFile("http://127.0.0.1:1/x.zip", target.getPath(), events::add).start();
        assertEquals(DownloadFile.FAILURE, next(events));
        Thread.sleep(300); // the failed download removes its partial file after telling the observer
        assertFalse(target.exists());
        // A URL that cannot be parsed must also end with FAILURE.
        new DownloadFile("no address", target.getPath(), events::add).start();
        assertEquals(DownloadFile.FAILURE, next(events));
        // A missing archive marks the unzipper as failed already on construction.
        assertTrue(new UnZipper(tmp.resolve("missing.zip").toString(), tmp.toString()).isFailure());

        target = tmp.resolve("archive.zip").toFile();
        Files.writeString(target.toPath(), "not a zip");
        assertTrue(new UnZipper(target.getPath(), tmp.toString()).isFailure());

        Path out = Files.createDirectories(tmp.resolve("out"));
        // An entry whose name climbs out with ../ must make unZip return false and write nothing
        // outside the out folder.
        zip(target, "../escaped.txt", "x");
        assertFalse(new UnZipper(target.getPath(), out.toString()).unZip(null));
        assertFalse(Files.exists(tmp.resolve("escaped.txt")));
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(target))) {
            // The lib/ folder has its own entry but lib/sub does not, so unpacking must create
            // missing parent folders itself.
            z.putNextEntry(new ZipEntry("lib/"));
            z.putNextEntry(new ZipEntry("lib/sub/inside.txt"));
            z.write('y');
        }
        assertTrue(new UnZipper(target.getPath(), out.toString()).unZip(null));
        assertEquals("y", Files.readString(out.resolve("lib/sub/inside.txt")));
    }
}
