/*
 * Writes ten bytes, 0xff among them, to a temporary file and reads them back through an
 * EncryptedFileHandle wrapping a plain FileHandle. It then checks that writing through the handle
 * throws UnsupportedOperationException.
 */
package com.raldavik.mkenin.spikeball.decrypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import com.badlogic.gdx.files.FileHandle;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;

public class EncryptedFileHandleTest {

    @Test
    public void readsThroughTheCipherAndRefusesWrites() throws Exception {
        File file = File.createTempFile("asset", ".bin");
        byte[] bytes = {0, 1, 2, (byte) 0xff, 42, 7, 8, 9, 10, 11};
        Files.write(file.toPath(), bytes);
        EncryptedFileHandle handle = new EncryptedFileHandle(new FileHandle(file));
        // the key is a placeholder of zeros, so the file comes back as written
        assertArrayEquals(bytes, handle.readBytes());
        assertThrows(UnsupportedOperationException.class, () -> handle.write(false));
    }
}
