package garnemex.plugins.interf.general;

import java.io.File;
import java.io.OutputStream;

/**
 * This interface gives the plugin access to an engine which has acces to the operating system and the assembler.
 * 
 * It is given to IAnnotationPlugins, ICompilerPlugins etc. It enables these plugins to write to STDOUT and STDERR.
 * 
 * Errors signaled through a call to "error" will stop the assembly process.
 * 
 */
public interface IEngine {

	/**
	 * Access to the file system. All file operations should be done by using this method to create the File objects.
	 * As filenames can be relative, a base path is needed to calculate the full file.
	 * @param fileName
	 */
	public File getFile(String fileName);

	/**
	 * Get the directory from where "garnemex" is run
	 */
	public File getCurrentDirectory();
	
	
	/**
	 * Prints the given messages to the console
	 * @param msg
	 */
	public void print(String msg);

	/**
	 * Prints the given message now.
	 * A prinln text will appear on the console as soon as this function is called
	 * Use this instead of "system.out.println".
	 */
	public void printNow(String msg);
	
	/**
	 * signal error and stop assembly 
	 * @param msg
	 */
	public void error(String msg);
	
	/**
	 * signal error with source information.
	 * A stacktrace will appear if source information exists.
	 * @param msg
	 * @param sourceRange
	 */
	public void error(String msg, ISourceRange sourceRange);


	
	
	/**
	 * Adds an error to be printed out when the current operation is done.
	 * Source information is displayed as a stacktrace if it exists.
	 * This method is typically used by plugins which cannot give a direct error response when they 
	 * are exeucted. Disk writers execute after the assembly process finishes and therefore 
	 * the assembly file cannot be halted. 
	 * 
	 * @param msg
	 * @param sourceRange  may be null
	 */
	public void addError(String msg, ISourceRange sourceRange); 
	
	
	/**
	 * Creates an IMemoryBlock.
	 * IMemoryBlocks are used to communicate data between different plugins.
	 */
	public IMemoryBlock createMemoryBlock(String name, int startAddress, byte[] bytes);

	/**
	 * Opens an outputstream.
	 * This method should be used for all streams.
	 * 
	 * @param fileName
	 * @throws Exception
	 */
	public OutputStream openOutputStream(String fileName) throws Exception;


	/**
	 * Normalizes the given filename.
	 * Windows filenames with "\" are rewritten in order to fit the current operating system
	 * @param filename
	 */
	public String normalizeFileName(String filename);



	/**
	 * Converts the given character to the corresponding byte of the current encoding.
	 * 
	 * @param ch
	 * @return  byte
	 */
	public byte charToByte(char ch);



	/**
	 * Converts the given string to byte values of the current encoding. 
	 * 
	 * @param str
	 */
	public byte[] stringToBytes(String str); 

	
}
