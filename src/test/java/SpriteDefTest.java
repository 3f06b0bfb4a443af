/*
 * Writes sprite data with a DataOutputStream into a byte buffer, reads it back through
 * SpriteDef.loadTable or SpriteDef.load, and checks the resulting fields, flag tests and derived
 * values. The last test instead reads the shipped /sprites.dat by running StarWars.run on the test
 * thread.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.junit.Test;

public class SpriteDefTest
{
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    final DataOutputStream out = new DataOutputStream(bytes);

    DataInputStream written()
    {
        return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    }

    void ints(int... values) throws IOException
    {
        for(int value : values)
            out.writeInt(value);
    }

    /**
     * The header layout is int kind, short value, int primaryFlags, int secondaryFlags, then a
     * short count of the sections that follow.
     */
    void header(int kind, int value, int primaryFlags, int secondaryFlags, int sections) throws IOException
    {
        out.writeInt(kind);
        out.writeShort(value);
        ints(primaryFlags, secondaryFlags);
        out.writeShort(sections);
    }

    SpriteDef load() throws IOException
    {
        SpriteDef def = new SpriteDef();
        def.load(written());
        return def;
    }

    @Test
    public void loadTableStoresEntriesByIdSkipsId15AndReplacesTables() throws IOException
    {
        // A count of 3 is followed by (id, kind, value) triples for ids 2, 15 and 14. Ids 2 and 14
        // must land at their own index.
        out.writeShort(3);
        ints(2, 7, 70, 15, 8, 80, 14, 9, 90);
        SpriteDef.loadTable(written());
        assertEquals(7, SpriteDef.entryKinds[2]);
        assertEquals(70, SpriteDef.entryValues[2]);
        assertEquals(9, SpriteDef.entryKinds[14]);
        assertEquals(90, SpriteDef.entryValues[14]);

        // A second table holding only id 3 leaves ids 2 and 14 at 0, so each load replaces the
        // earlier table.
        bytes.reset();
        out.writeShort(1);
        ints(3, 1, 10);
        SpriteDef.loadTable(written());
        assertEquals(0, SpriteDef.entryKinds[2]);
        assertEquals(0, SpriteDef.entryValues[14]);
        assertEquals(10, SpriteDef.entryValues[3]);
    }

    @Test
    public void loadReadsTheHeaderAndEachSection() throws IOException
    {
        // The header declares 11 sections, and eleven bits are expected in loadedMask. 0x105 comes
        // back as kind 5 and 0x107 as group 7, so the 0x100 bit is kept in neither. The byte -3
        // comes back signed.
        header(0x105, 300, 4, 8, 11);
        ints(2, 1, 2);
        out.writeBoolean(true);
        ints(7, 3, 4);
        ints(0, 9);
        out.writeShort(2);
        ints(1, 2, 0, 3, 4, 65536);
        ints(1, 2, 5, 6, 5);
        out.writeShort(1);
        for(int i = 0; i < 12; i++)
            out.writeInt(100 + i);
        ints(6, 3);
        out.writeBoolean(true);
        ints(8, 11, 21, 12, 22);
        out.writeBoolean(true);
        out.writeByte(-3);
        ints(13, 0x107, 14, 16, 24, 3);
        SpriteDef def = load();

        assertEquals(5, def.kind);
        assertEquals(300, def.value);
        assertEquals(4, def.primaryFlags);
        assertEquals(8, def.secondaryFlags);
        assertEquals(9, def.variant);
        assertArrayEquals(new short[] {1, 2, 1}, def.entries[0]);
        assertArrayEquals(new short[] {3, 4, 1}, def.entries[1]);
        assertEquals(2, def.subType);
        assertEquals(5, def.paramA);
        assertEquals(6, def.paramB);
        assertEquals(100, def.frames[0][0]);
        assertEquals(111, def.frames[0][11]);
        assertEquals(3, def.count);
        assertTrue(def.looping);
        assertEquals(8, def.offset);
        assertEquals(22, def.index);
        assertTrue(def.flag);
        assertEquals(-3, def.level);
        assertEquals(7, def.group);
        assertEquals(16, def.width);
        assertEquals(24, def.height);
        assertEquals(1 << 0 | 1 << 1 | 1 << 2 | 1 << 3 | 1 << 5 | 1 << 6 | 1 << 7 | 1 << 11 | 1 << 12 | 1 << 13 | 1 << 14,
                def.loadedMask);
    }

    @Test
    public void subTypes0And1UseParamAForBoth() throws IOException
    {
        // Section 1 carries a subType followed by 5 and 6. For subTypes 0 and 1, paramB takes 5
        // instead of 6.
        for(int subType = 0; subType < 2; subType++)
        {
            bytes.reset();
            header(0, 0, 0, 0, 1);
            ints(1, subType, 5, 6);
            assertEquals(5, load().paramB);
        }
    }

    @Test
    public void getValueCombinesAHiddenValueWithSharedValue0() throws IOException
    {
        // Primary flag 1 alone returns the header value, 40. Adding the 2048 bit adds shared value
        // 0: 40 + 5 = 45.
        header(0, 40, 1, 0, 0);
        assertEquals(40, load().getValue());
        bytes.reset();
        header(0, 40, 2048 | 1, 0, 0);
        Element.shared.values[0] = 5;
        try
        {
            assertEquals(45, load().getValue());
        } finally {
            // Element.shared is one static instance that other tests read, so value 0 is restored
            // even when the assertion fails.
            Element.shared.values[0] = 0;
        }
    }

    @Test
    public void needsUpdateWithSection7OrWithSection14WhilePrimaryFlag16IsClear() throws IOException
    {
        // Section 7 gives true even with primary flag 16 set. Section 14 gives true only while
        // flag 16 is clear.
        header(0, 0, 16, 0, 1);
        ints(7, 0, 0);
        assertTrue(load().needsUpdate());
        bytes.reset();
        header(0, 0, 0, 0, 1);
        ints(14, 1, 1);
        assertTrue(load().needsUpdate());
        bytes.reset();
        header(0, 0, 16, 0, 1);
        ints(14, 1, 1);
        assertFalse(load().needsUpdate());
    }

    @Test
    public void flagChecksMatchMinusOneOrAnyGivenBit() throws IOException
    {
        // On a new SpriteDef both masks are 0, yet -1 still matches. Any shared bit matches (4 | 1
        // against 4), but a mask with no shared bit, or 0, does not.
        SpriteDef def = new SpriteDef();
        assertTrue(def.hasPrimaryFlag(-1));
        assertTrue(def.hasSecondaryFlag(-1));
        def.primaryFlags = 4;
        def.secondaryFlags = 8;
        assertTrue(def.hasPrimaryFlag(4 | 1));
        assertTrue(def.hasSecondaryFlag(8 | 2));
        assertFalse(def.hasPrimaryFlag(8));
        assertFalse(def.hasSecondaryFlag(4));
        assertFalse(def.hasPrimaryFlag(0));
    }

    @Test
    public void theMidletLoadsTheShippedSpritesOnceALanguageIsChosen()
    {
        // languageChosen is true, so run skips its loop. run swallows exceptions, so a missing
        // /sprites.dat surfaces as a null spriteDefs at the length check.
        StarWars.languageChosen = true;
        new StarWars().run();
        assertEquals(250, SpriteDef.entryValues[3]);
        assertEquals(2, StarWars.spriteDefs.length);
        SpriteDef plain = StarWars.spriteDefs[0], hidden = StarWars.spriteDefs[1];
        assertEquals(10, plain.getValue());
        assertEquals(4, plain.paramB);
        assertEquals(24, plain.height);
        assertTrue(plain.needsUpdate());
        // Expressed through the current shared value 0, so it holds whatever other tests leave
        // there.
        assertEquals(20 + Element.shared.getInt(0), hidden.getValue());
        assertArrayEquals(new short[] {5, 6, 7}, hidden.entries[0]);
        assertEquals(2, hidden.offset);
        assertFalse(hidden.needsUpdate());
    }
}
