package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

public class FileUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void copiesThenDeletesDirectoryTree() throws Exception {
        String src = tmp.getRoot() + "/a/src.txt";
        assertTrue(FileUtils.writeFile(src, "hello"));
        String dest = tmp.getRoot() + "/b/c/dest.txt";
        assertTrue(FileUtils.copyFile(src, dest));
        assertEquals("hello", FileUtils.readFile(dest));
        assertTrue(FileUtils.deleteFile(new File(tmp.getRoot(), "b")));
        assertFalse(FileUtils.exists(dest));
        assertTrue(FileUtils.exists(src));
    }
}
