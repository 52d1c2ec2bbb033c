package com.ibm.u2.jdbc;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * <p>Description of UniJDBCTrace.</p>
 */
public class UniJDBCTrace {

	/**
	 * The writeTrace methods only test for a level above LEVEL_NOTRACE, so any nonzero level
	 * prints every kind of trace.
	 */
	public static final int LEVEL_NOTRACE	= 0;
	
	public static final int LEVEL_GENERAL	= 1;
	public static final int LEVEL_VARIABLE	= 2;
	public static final int LEVEL_SVRMSG	= 3;
	public static final int LEVEL_SVRDATA	= 4;

	public static final int LEVEL_METHOD	= 5;

	public int mLevel;

	private String mTraceFileName;				// Name of file for writing
	private PrintStream mPrinter;
	
	private final int HEX_SIZE = 22;
	private final int HEX_ASCII_SIZE = 16;

	/**
	 * Constructor
	  */
	public UniJDBCTrace() {
		mLevel = LEVEL_NOTRACE;
		mTraceFileName = null;
		// Output goes to System.out until setTraceFile succeeds.
		mPrinter = System.out;
	}
	
	/** 
	 * Set the logging level.
	 * @param level the level at which information is written to the file. 
	 * @return the previous level.
	 */
	public int setLevel(int level) {
		int prevLevel = mLevel;
		mLevel = level;
		return prevLevel;
	}
	
	/**
	 * Return the current logging level.
	 */
	public int getLevel() {
		return mLevel;
	}

	/**
	 * Set the name of the file to which log information is written.
	 * @param name of the file include path information.
	 */
	public boolean setTraceFile(String name) {
		// Set the new log file - if able to open it.
		PrintStream tmpPrinter = mPrinter;
		try {
			// The file is opened in append mode so earlier trace is kept. The PrintStream
			// autoflushes on println.
			OutputStream out = new BufferedOutputStream(new FileOutputStream(name, true));
			mPrinter = new PrintStream(out, true);
		} catch (IOException e) {
			// If the open fails, the previous stream and file name stay in effect.
			mPrinter = tmpPrinter;
			return false;
		}
		// The old stream is closed only after the new one opened, and System.out is never closed.
		if (tmpPrinter!=System.out) tmpPrinter.close();

		mTraceFileName = name;
		return true;
	}
	
	/**
	 * Return the current name of the file to which log information is written.
	  */
	public String getTraceFile() {
		return mTraceFileName;
	}
	
	/**
	 * Write a text string to the trace log
	 * @param message the string to write
	 */
	public void writeTrace(String message) {				// General String
		if (mLevel>LEVEL_NOTRACE) {
			mPrinter.println(message);
		}
	}
	
	/**
	 * Write a data string to the trace log
	 * @param data the string to write
	 * @param type the type of array "b"=byte, "s"=short
	 */
	public void writeTrace(byte[] data, char type) {	// Full String Array - length determined by buffer
		writeTrace(data, 0, type, (data == null) ? 0 : data.length);
	}

	/**
	 * Write a data string to the trace log
	 * @param data the string to write
	 * @param type the type of array "b"=byte, "s"=short
	 * @param len this is the element number in the buffer to write
	 */
	public void writeTrace(byte[] data, char type, int len ) {	// Full String Array
		writeTrace(data, 0, type, len);
	}

	/**
	 * Write a data string to the trace log
	 * @param data the string to write
	 * @param startPos the offset of the first element to write
	 * @param type the type of array "b"=byte, "s"=short
	 * @param len this is the element number in the buffer to write
	 */
	public void writeTrace(byte[] data, int startPos, char type, int len) {	// Full String Array
		
		if (mLevel>LEVEL_NOTRACE) {
			StringBuffer newLine = null;
			String ascii = "";
			int count = 0;
			Byte dataValue; 
			int dataSize;
			boolean hexList;
			int maxListLen;		// Maximum entries in HEX list
			
			// 'b' or 'B' prints 16 bytes per row plus an ASCII column. Any other char prints 22
			// bytes per row in hex only. One byte is read per element either way, and dataSize
			// only sizes the buffer.
			if (type=='b' || type=='B') { // byte
				dataSize = 1;
				maxListLen = HEX_ASCII_SIZE;
				newLine = new StringBuffer(maxListLen);
				hexList = false;
			} else {				// short
				dataSize = 2;
				maxListLen = HEX_SIZE;
				hexList = true;
			}

			StringBuffer bufferLine = new StringBuffer( maxListLen*(dataSize*2) );

			try {
				// Write the header (if first print)
				if (hexList) {
					mPrinter.println( "=================================-========================================");
					mPrinter.println( "Index:   Hex:");
				} else {
					mPrinter.println( "========================================================      ================");
					mPrinter.println( "Index:   Hex:                                                 Ascii:\n");
				}
				
				// The header is printed even when data is null.
				if (data==null) {
					mPrinter.println("   ***** NULL data *****  ");				
					return;

				} else {
					int dispValue;
					for (int i=0; i<len; i++) {
						// This reads data[startPos] to data[startPos+len-1]. An index out of range
						// is caught below and reported on System.out.
						dataValue = new Byte(data[i+startPos]);
						if ( count==0 ) {
							bufferLine.append( "0x" );
							// Offsets are relative to startPos and padded to four hex digits, e.g.
							// 26 prints as 0x001a.
							if (i<16) {
								bufferLine.append( "000" );
							} else if (i<256) {
								bufferLine.append( "00" );
							} else if (i<4096) {
								bufferLine.append( "0" );
							}
							bufferLine.append( Integer.toHexString( i ) ).append( ":  " );
						} // end if count ==
						// The mask is needed because Byte is signed; e.g. -1 becomes 255 and
						// prints as ff.
						dispValue = dataValue.intValue()&0xff;
						if (dispValue < 0x10) {
								bufferLine.append( "0" );
						}
						bufferLine.append( Integer.toHexString( dispValue ) ).append( " " );
	
						if (!hexList) {
							dispValue = dataValue.intValue()&0xff;
							// Only printable ASCII from 32 to 126 is shown; other bytes print as
							// '.'.
							if (dispValue > 31 && dispValue < 127) {
								newLine.append(  (new Character((char) dispValue)).toString() );
							} else {
								newLine.append(".");								
							} // end if printable or not
						}
	
						if (count == maxListLen-1) {
							mPrinter.print( bufferLine.toString() );
							bufferLine = new StringBuffer( maxListLen*(dataSize*2) );
							if (!hexList) {
								mPrinter.print( "     " );
								mPrinter.print( newLine.toString() );
								ascii = "";							
								newLine = new StringBuffer( maxListLen );
							}
							mPrinter.println( "" );
							// Setting count to -1 lets the increment below restart the row at 0.
							count = -1;
						} // end of if count
						count += 1;
						
					} // end of for i<len

					if (count > -1) {
						mPrinter.print( bufferLine.toString() );
						if (!hexList) {
							// Each missing byte is padded with three spaces, the width of "xx ",
							// so a short last row keeps the ASCII column aligned.
							while( count < maxListLen) {
								mPrinter.print("   ");
								count += 1;								
							} 
							mPrinter.print( "     " );
							mPrinter.print( newLine.toString() );
						}
					} // end of if still need to add \n
				} //end of if null pointer
				mPrinter.println( "" );
				if (hexList) {
					mPrinter.println( "==========================================================================");
				} else {
					mPrinter.println( "==============================================================================");
				}
				mPrinter.println( "" );
	
			} catch (Exception e) {
				// Exceptions never reach the caller; they are reported on System.out, not the
				// trace file.
				System.out.println("Exception in writeTrace...:"+e);
			}
		} //End of if 
		
	} // End of sub
	
}
