/*
 * Drives LogFileWriter against its real log directory, seeding files with chosen names and sizes
 * before a writer is created. Names follow the pattern date_number-uid_logs.txt, and the tests
 * read the results by sorted name once idleUntil has seen the file appear and get content, because
 * lines are written off the calling thread.
 */
package app.logging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import testsupport.TestServer;
import tv.zenlemex.core.util.FileUtils;

/** Log lines go to today's file of the uid; old files expire; a full file rolls over. */
@RunWith(RobolectricTestRunner.class)
public class LogFileWriterTest {
    /**
     * The directory the writer uses, so files made here are the ones it finds and expires.
     */
    private final File dir = FileUtils.getDir(RuntimeEnvironment.getApplication(), "log");
    /**
     * The same yyyyMMdd prefix the writer puts on today's files.
     */
    private final String today = new SimpleDateFormat("yyyyMMdd").format(new Date());

    /**
     * Sets the file to exactly size bytes without writing any log line, which is how a full file
     * is produced cheaply.
     */
    private File file(String name, long size) throws Exception {
        File file = new File(dir, name);
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(size);
        }
        return file;
    }

    /**
     * Sorting puts the digit-led log names ahead of the letter-only names, which is what makes
     * names()[0] in the first test and names()[1] in the second point at the files the writer
     * owns.
     */
    private String[] names() {
        String[] names = dir.list();
        Arrays.sort(names);
        return names;
    }

    @Test
    public void writesToTheUidsFileAndDropsExpiredOnesPastOddNames() throws Exception {
        // Five undated names are put in the directory so expiry has to look past names it cannot
        // parse as dates.
        for (String odd : new String[]{"a", "b", "c", "d", "e"}) {
            file(odd, 0);
        }
        File expired = file("20000101_1-7_logs.txt", 0);
        // A file from today for uid 7, which must stay empty when uid 0 logs.
        File otherUser = file(today + "_9000-7_logs.txt", 0);

        LogFileWriter writer = new LogFileWriter("0");
        // Expiry happens in the constructor, before any line is logged.
        assertFalse("expired even behind names without a date", expired.exists());
        writer.log("tag", "hello");
        // the file is made before the line is in it
        TestServer.idleUntil(() -> dir.list().length == 7 && new File(dir, names()[0]).length() > 0);
        assertEquals("uid 0 does not take uid 7's file", 0, otherUser.length());
        File own = new File(dir, names()[0]);
        assertTrue(own.getName().startsWith(today + "_") && own.getName().endsWith("-0_logs.txt"));
        // A line is stored as "tag: message" followed by a carriage return only.
        assertEquals("tag: hello\r", new String(Files.readAllBytes(own.toPath())));
    }

    @Test
    public void aFileOver5MbTakesOneMoreWriteThenANewFileStarts() throws Exception {
        // One byte over 5 MiB: 5 × 1024 × 1024 + 1 = 5242881 bytes, for uid 5 and today.
        File full = file(today + "_1000-5_logs.txt", 5 * 1024 * 1024 + 1);
        LogFileWriter writer = new LogFileWriter("5");
        writer.log("a", "1");
        writer.log("b", "2");
        TestServer.idleUntil(() -> dir.list().length == 2 && new File(dir, names()[1]).length() > 0);
        // The first write still lands in the over-full file, 5242881 + 5 = 5242886 bytes, and only
        // the second goes to a new file.
        assertEquals(5 * 1024 * 1024 + 1 + "a: 1\r".length(), full.length());
        assertArrayEquals("b: 2\r".getBytes(), Files.readAllBytes(new File(dir, names()[1]).toPath()));
    }
}
