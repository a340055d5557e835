/*
 * Sends blob and binary index entries, their keys and key intervals through their xxl converters
 * and reads them back. It also checks that a container reuses a freed block only once, the string
 * converter, two Base64 alphabets, and blob binary content kept in memory, staged or read from a
 * zip. Each converter check goes through roundTrip, so it holds only if write and read are exact
 * inverses.
 */
package com.briviza.ics.blobs.persistence;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Date;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.briviza.ics.basicservices.interfaces.data.identifier.BlobIdentifier;
import com.briviza.ics.basicservices.interfaces.data.identifier.NodeIdentifier;
import com.briviza.ics.basicservices.interfaces.exception.BlobException;
import com.briviza.ics.blobs.persistence.binary.data.BinaryIndexElt;
import com.briviza.ics.blobs.persistence.binary.data.BinaryIndexEltKey;
import com.briviza.ics.blobs.persistence.binary.data.BinaryObjectIdentifier;
import com.briviza.ics.blobs.persistence.blobs.data.BlobIndexElt;
import com.briviza.ics.blobs.persistence.blobs.data.BlobIndexEltKey;
import com.briviza.ics.blobs.persistence.blobs.serialization.BlobIndexEltDescriptor;
import com.briviza.ics.util.btree.AbstractStringConverter;
import com.briviza.ics.util.btree.DescriptorConverter;
import com.briviza.ics.util.btree.container.CompressableSingleFileContainer;
import com.briviza.ics.utils.converter.Base64;

import xxl.core.comparators.ComparableComparator;
import xxl.core.io.converters.Converter;
import xxl.core.util.Interval1D;

class IndexConvertersTest {

    /**
     * Writes the value into a byte buffer, then reads it back with the same converter, passing
     * null as the second argument of read.
     */
    private static Object roundTrip(Converter<Object> converter, Object value) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        converter.write(new DataOutputStream(bytes), value);
        return converter.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), null);
    }

    @Test
    void blobIndexEntriesSurviveTheirConverter() throws Exception {
        BlobIndexEltDescriptor descriptor = new BlobIndexEltDescriptor();
        // This entry is attached: its flag is true, and it has a node reference, a
        // meta-information identifier and an empty secondary title, which reads back as empty
        // rather than null.
        BlobIndexElt attached = new BlobIndexElt(new BlobIdentifier("b1"), true, new NodeIdentifier("1.3.5"),
                new BinaryObjectIdentifier("bin1"), new BinaryObjectIdentifier("meta1"), "Main", "");
        BlobIndexElt read = (BlobIndexElt) roundTrip(descriptor.getObjectConverter(), attached);
        assertEquals("b1", read.getIdentifier().getIdentifier());
        assertTrue(read.getIsNodeAttached());
        assertEquals(new NodeIdentifier("1.3.5"), read.getDocRefNode());
        assertEquals("meta1", read.getMetainfoIdentifier().getIdentifier());
        assertEquals("", read.getSecondaryTitle());
        // The entry's own size estimate must not go beyond getMaxPerstSize.
        assertTrue(attached.getPerstSize() <= attached.getMaxPerstSize());

        // an unattached blob has no node, no meta-information and no titles
        BlobIndexElt unattached = (BlobIndexElt) roundTrip(descriptor.getObjectConverter(),
                new BlobIndexElt(new BlobIdentifier("b2"), false, null, new BinaryObjectIdentifier("bin2"), null, null, null));
        assertNull(unattached.getDocRefNode());
        assertNull(unattached.getMetainfoIdentifier());
        assertNull(unattached.getMainTitle());

        // Only the key goes through the border converter. It comes back equal to a fresh key for
        // b1 and ordered before one for b2.
        BlobIndexEltKey key = (BlobIndexEltKey) roundTrip(descriptor.getBorderConverter(), read.getIndexEltKey());
        assertEquals(0, key.compareTo(new BlobIndexEltKey(new BlobIdentifier("b1"))));
        assertTrue(key.compareTo(new BlobIndexEltKey(new BlobIdentifier("b2"))) < 0);
        StringBuilder tooLong = new StringBuilder();
        // Stops when the text is one character longer than MAX_IDENTIFIER_LENGTH, the shortest
        // identifier the key constructor must refuse.
        while (tooLong.length() <= BlobIndexEltKey.MAX_IDENTIFIER_LENGTH) {
            tooLong.append('x');
        }
        assertThrows(BlobException.class, () -> new BlobIndexEltKey(new BlobIdentifier(tooLong.toString())));
    }

    @Test
    void binaryEntriesAndIntervalsSurviveTheirConverters() throws Exception {
        BinaryIndexElt binary = new BinaryIndexElt(new BinaryObjectIdentifier("bin1"), 12, 40L, "pdf", 100L,
                new Date(5000L), 2L);
        BinaryIndexElt read = (BinaryIndexElt) roundTrip(BinaryIndexElt.getConverter(), binary);
        // compareTo returning 0 checks the round trip. The size below is 14 + 8 = 22 for the key
        // with the four-character bin1, 2 + 6 = 8 for the three-character pdf, and 24 for three
        // 8-byte longs, 54 in all.
        assertEquals(0, read.compareTo(binary));
        // key 14 + 2 * 4, type 2 + 2 * 3, then three longs
        assertEquals(54, binary.getPerstSize());

        // Intervals are written through a DescriptorConverter wrapping the key converter; the
        // upper border, z at position 9, must come back.
        DescriptorConverter intervals = new DescriptorConverter(BinaryIndexEltKey.getConverter(),
                ComparableComparator.STRING_COMPARATOR);
        Interval1D interval = (Interval1D) roundTrip(intervals, new Interval1D(
                new BinaryIndexEltKey(new BinaryObjectIdentifier("a"), 1, 0L),
                new BinaryIndexEltKey(new BinaryObjectIdentifier("z"), 1, 9L), ComparableComparator.STRING_COMPARATOR));
        assertEquals("z", ((BinaryIndexEltKey) interval.border(true)).getBinaryIdentifier().getIdentifier());
        assertEquals(9L, ((BinaryIndexEltKey) interval.border(true)).getPosition());
    }

    @Test
    void aFreedBlockIdIsReservedOnlyOnce(@TempDir Path dir) {
        // the index file emptied of its last block, then two new blocks
        CompressableSingleFileContainer container = new CompressableSingleFileContainer(dir.resolve("index").toString(), 1024, true, true);
        // Reserving then removing the only block empties the file; the two reservations that
        // follow must get different ids.
        container.remove(container.reserve(null));
        assertNotEquals(container.reserve(null), container.reserve(null));
        container.close();
    }

    @Test
    void textsAndBase64() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Writes an accented text and then an empty one to the same stream, so they read back in
        // that order.
        AbstractStringConverter.writeChars(out, "été");
        AbstractStringConverter.writeChars(out, "");
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals("été", AbstractStringConverter.readChars(in));
        // an empty text reads back as null
        assertNull(AbstractStringConverter.readChars(in));

        // 0xfb 0xff splits into 6-bit groups 62, 63 and 60, plus padding. The URL-safe alphabet
        // writes 62 and 63 as - and _, the standard one as + and /, and 60 is 8 in both.
        assertEquals("-_8=", Base64.encodeBytes(new byte[] { (byte) 0xfb, (byte) 0xff }, Base64.URL_SAFE));
        assertEquals("+/8=", Base64.encodeBytes(new byte[] { (byte) 0xfb, (byte) 0xff }, 0));
    }

    @Test
    void aStreamSourceGivesItsContentBackFromTheDeflatedCopy() throws Exception {
        // The two contents differ only in one argument, 100 then 50, which moves the deflated copy
        // from memory to the staging folder. Both must give back the same sixty bytes.
        byte[] bytes = new byte[60];
        Arrays.fill(bytes, (byte) 'a');
        // above half the memory limit: the deflated copy only, in memory, then in the staging folder
        BlobBinaryContent inMemory = new BlobBinaryContent(new ByteArrayInputStream(bytes), 60, 6, 100, 1000);
        inMemory.initialize();
        assertArrayEquals(bytes, IOUtils.toByteArray(inMemory.getContent()));
        BlobBinaryContent staged = new BlobBinaryContent(new ByteArrayInputStream(bytes), 60, 6, 50, 1000);
        staged.initialize();
        assertArrayEquals(bytes, IOUtils.toByteArray(staged.getContent()));
        staged.close();
    }

    @Test
    void aLargeZipEntryIsDeflatedFromTheZip(@TempDir Path dir) throws Exception {
        byte[] bytes = new byte[60];
        Arrays.fill(bytes, (byte) 'a');
        Path zip = dir.resolve("blobs.zip");
        // try-with-resources closes the stream, which finishes the zip before it is opened for
        // reading.
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("blob"));
            out.write(bytes);
        }
        try (ZipFile zipFile = new ZipFile(zip.toFile())) {
            // above the staging limit: nothing is kept, the entry is deflated again when asked
            BlobBinaryContent content = new BlobBinaryContent(zipFile, zipFile.getEntry("blob"), 6, 10, 20);
            content.initialize();
            byte[] deflated = IOUtils.toByteArray(content.getDeflatedContent());
            // The deflated stream is made again from the entry. Its length must match the reported
            // deflated size, and inflating it gives back the sixty bytes.
            assertEquals(content.getDeflatedSize(), deflated.length);
            assertArrayEquals(bytes, IOUtils.toByteArray(new InflaterInputStream(new ByteArrayInputStream(deflated))));
        }
    }
}
