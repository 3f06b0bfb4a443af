import java.io.DataInputStream;
import java.io.IOException;

/** A definition record read from content data. */
public final class SpriteDef
{
	/** Kind of each table entry, indexed by entry id. */
	public static byte[] entryKinds;
	/** Value of each table entry, indexed by entry id. */
	public static int[] entryValues;
	
	/** The kind of this definition. */
	public byte kind = -1;
	/** The raw value of this definition. */
	public short value;
	/** Primary flag bits of this definition. */
	public int primaryFlags;
	/** Secondary flag bits of this definition. */
	public int secondaryFlags;
		
	/** Bit flags identifying which sections were loaded from content. */
	public int loadedMask;
	
	/* section 0 ----------------------------- */
	/** The variant byte of section 0. */
	public byte variant;
	/** Entries of three values each; the third is never 0. */
	public short[][] entries;
	
	/* section 1 ----------------------------- */
	/** The sub type of section 1. */
	public byte subType;
	/** The first parameter of section 1. */
	public int paramA;
	/** The second parameter of section 1. */
	public int paramB;
	
	/* sections 11 and 12 -------------------- */
	/** The index read by section 11 or 12. */
	public int index;

	/* section 5 ----------------------------- */
	/** Rows of twelve values each. */
	public int[][] frames;
	
	/* section 13 ---------------------------- */
	/** The group byte of section 13. */
	public byte group;

	/* section 14 ---------------------------- */
	/** The width read by section 14. */
	public int width;
	/** The height read by section 14. */
	public int height;
	
	/* section 6 ----------------------------- */
	/** The count read by section 6. */
	public int count;
	/** The looping flag read by section 6. */
	public boolean looping;
	/** The level byte read by section 12. */
	public byte level;
	
	/** The offset read by section 6. */
	public int offset = 0;
	
	/** The flag read by section 12. */
	public boolean flag;
	
	/** Creates a new sprite definition. */
	SpriteDef() 
	{
	}
	
	/**
	 * Loads the global parameter table associated with Sprite Defs.
	 * @param input the input stream from which the parameter table is read.
	 */
	public static void loadTable( final DataInputStream input ) throws IOException
	{
		// Entry ids 0 to 14 index these arrays; any id other than 15 outside that range throws.
		// Each call replaces both tables, so ids not present in the data read as 0.
		entryKinds = new byte[ 15 ];
		entryValues = new int[ 15 ];
		
		// Signed count: a negative total reads no entries.
		final short total = input.readShort();
		for( int id, index = 0; index < total; ++index )
		{
			// read the parameter fields.
			id = input.readInt();
			// All three ints are read before the id is checked, so a skipped entry still consumes
			// its 12 bytes and the stream stays aligned.
			final int 
					kind = input.readInt(),
					value = input.readInt();
			
			// entry id 15 is skipped.
			if( 15 != id)
			{
				// store the parameter information.
				entryKinds[ id ] = ( byte ) kind;
				entryValues[ id ] = value;
			}
		}
	}

	/**
	 * Loads this Sprite Def from the given input stream.
	 * @param input the input stream from which the Sprite Def is read.
	 */
	public final void load( final DataInputStream input ) throws IOException
	{
		// Stored as an int; only the low byte is kept.
		kind = ( byte ) input.readInt();
		value = input.readShort();
		primaryFlags = input.readInt();
		secondaryFlags = input.readInt();
		
		final short chunks = input.readShort();
		// Each section is an int id followed by data whose layout depends on that id.
		for( int index = 0; index < chunks; ++index )
			readSection( input, input.readInt() );		
	}
	
	/**
	 * Reads a data section from the file.
	 * @param input the input stream from which the section values are read.
	 * @param sectionId the section type being read.
	 */
	private void readSection(final DataInputStream input, final int sectionId) throws IOException
	{
		// An id without a case reads no further data but is still marked in loadedMask.
		switch( sectionId )
		{
			case 0:
				variant = ( byte ) input.readInt();
				entries = new short[ input.readShort() ][];
				for( int i = 0; i < entries.length; ++i )
				{
					entries[ i ] = new short[ 3 ];
					entries[ i ][ 0 ] = ( short ) input.readInt();
					entries[ i ][ 1 ] = ( short ) input.readInt();
					
					// a third value of 0 is stored as 1.
					entries[ i ][ 2 ] = ( short ) input.readInt();
					// The check runs after the short cast, so 65536 also truncates to 0 and is
					// stored as 1.
					if( 0 == entries[ i ][ 2 ] ) entries[ i ][ 2 ] = 1;
				}
				break;
				
			case 1:
				subType = ( byte ) input.readInt();
				paramA = input.readInt();
				paramB = input.readInt();
				
				// sub types 0 and 1 use the first parameter for both.
				switch( subType )
				{
					case( 0 ):
					case( 1 ):
						// paramB is still read above to keep the stream aligned, then overwritten.
						paramB = paramA;
						break;
				}
				break;
				
			// Two ints and a boolean, 9 bytes, are read and discarded.
			case 2:
				// skip the unused section data.
				input.readInt();
				input.readInt();
				input.readBoolean();
				break;
				
			case 5:
				// Each row is 12 ints, i.e. 48 bytes of input.
				frames = new int[ input.readShort() ][ 12 ];
				for( int i = 0; i < frames.length; ++i )
					for( int ii = 0; ii < 12; ++ii )
						frames[ i ][ ii ] = input.readInt();
					// This break ends case 5, not the loops.
					break;
					
			case 6:
				count = input.readInt();
				looping = input.readBoolean();
				offset = input.readInt();
				break;
				
			// Two ints, 8 bytes, are read and discarded.
			case 7:
				// skip the unused section data.
				input.readInt();
				input.readInt();
				break;
				
			// Sections 11 and 12 share index; whichever is read last wins.
			case 11:
				index = input.readInt();
				break;
				
			case( 12 ):
				index = input.readInt();
				flag = input.readBoolean();
				// A single raw byte, unlike the int-then-cast fields.
				level = input.readByte();
				break;
				
			case 13:
				group = ( byte ) input.readInt();
				break;
				
			case 14:
				width = input.readInt();
				height = input.readInt();
				break;
		}
		
		// mark this section as loaded.
		loadedMask |= ( 1 << sectionId );
	}
	
	/**
	 * Checks if the Sprite Def is hidden, i.e. has primary flag 2048.
	 * @return whether or not to see the Sprite Def as hidden.
	 */
	public final boolean isHidden() { return hasPrimaryFlag( 2048 ); }
	
	/**
	 * Gets the value attribute of the Sprite Def for use by external classes.
	 * @return the value attribute of the Sprite Def.
	 */
	public final short getValue() { return ( isHidden() ) ? ( short ) Element.combine( value, Element.shared.getInt( 0 ) ) : value; }
	
	/**
	 * Gets whether or not the Sprite Def requires updating.
	 * @return whether or not the Sprite Def requires updating.
	 */
	public final boolean needsUpdate()
	{
		// 0x80 is bit 7 (section 7) and 0x4000 is bit 14 (section 14); section 14 counts only
		// while primary flag 16 is clear.
		return ( 0 != ( loadedMask & 0x80 ) ||
				 ( 0 != ( loadedMask & 0x4000 ) && !hasPrimaryFlag( 16 ) ) );
	}
	
	/**
	 * Checks if the Sprite Def has the specified primary flags.
	 * @param flags the flags that have to be checked.
	 * @return whether or not the Sprite Def has the specified primary flags.
	 */
	final boolean hasPrimaryFlag(int flags)
	{
		// -1 matches even with no flags set; otherwise any one of the given bits is enough, and 0
		// never matches.
		if ( -1 == flags )
			return true;
		else if ( 0 != ( primaryFlags & flags ) )
			return true;
		
		// none of the given flags are set.
		return false;
	}
	
	/**
	 * Checks if the Sprite Def has the specified secondary flags.
	 * @param flags the flags that have to be checked.
	 * @return whether or not the Sprite Def has the specified secondary flags.
	 */
	final boolean hasSecondaryFlag( final int flags )
	{
		if ( -1 == flags )
			return true;
		else if ( 0 != ( secondaryFlags & flags ) )
			return true;
		
		// none of the given flags are set.
		return false;
	}
}
