/*
 * Plain JUnit tests of Utils' regex, unzip, read, delete and digit helpers. Every file they create
 * lives in a TemporaryFolder that is removed after each test.
 */
package com.peltezo.words;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UtilsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void regexJoinsGroupsOrWholeMatches() {
        // With a capture group, the group texts are joined with no separator, and no match at all
        // gives "".
        assertEquals("a.mp3b.mp3", Utils.Regex("[sound:a.mp3] x [sound:b.mp3]", "sound:([^\\]]+)]"));
        assertEquals("", Utils.Regex("no tag", "sound:([^\"]+)]"));
        // With no group, whole matches are joined: "12" followed by "23".
        assertEquals("1223", Utils.Regex02("a12b23", "\\d+"));
    }

    @Test
    public void unZipWritesNestedEntriesAndSkipsEscapingOnes() throws Exception {
        File archive = temp.newFile("deck.apkg");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            // The entries are a directory, a nested file whose content is its own name, and a name
            // that climbs above the target folder.
            for (String name : new String[]{"dir/", "dir/sub/file", "../x"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.endsWith("/") ? new byte[0] : name.getBytes());
            }
        }
        File out = new File(temp.getRoot(), "out");
        Utils.unZip(archive, out.getPath());
        assertEquals("dir/sub/file", Utils.inStr(out + "/dir/sub/file"));
        // A missing file reads as an empty string rather than throwing.
        assertEquals("", Utils.inStr(out + "/missing"));
        // "../x" would have landed beside out, so its absence shows the entry was skipped.
        assertFalse(new File(temp.getRoot(), "x").exists());
        assertThrows(RuntimeException.class, () -> Utils.unZip(new File(temp.getRoot(), "missing.apkg"), out.getPath()));
    }

    @Test
    public void deleteDirRemovesATree() throws Exception {
        File tree = temp.newFolder("tree", "sub");
        new File(tree, "file").createNewFile();
        // The first call removes sub and its file together with tree; the second, on a path that
        // is already gone, returns false.
        assertTrue(Utils.deleteDir(tree.getParent()));
        assertFalse(tree.getParentFile().exists());
        assertFalse(Utils.deleteDir(tree.getParent()));
    }

    @Test
    public void hasDigitTellsWhetherALineHoldsADigit() {
        assertTrue(Utils.HasDigit("a1b"));
        assertFalse(Utils.HasDigit("abc"));
    }
}
