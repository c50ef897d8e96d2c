package org.pelrenex.goal.core.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.pelrenex.goal.core.Editable;

/**
 * A codec encodes editable objects into a file format and decodes them back.
 */
public interface Codec {

	/**
	 * @return the name of the file format
	 */
	public String getName();

	/**
	 * @return the file name suffix (without the dot)
	 */
	public String getSuffix();

	/**
	 * @return a description of the file format
	 */
	public String getDescription();

	/**
	 * @return true if the given object can be written in this format
	 */
	public boolean canEncode(Editable obj);

	/**
	 * @return true if this codec can read files in this format
	 */
	public boolean canDecode();

	/**
	 * Writes the given object to the output stream.
	 */
	public void encode(Editable obj, OutputStream out) throws CodecException;

	/**
	 * Reads an object from the input stream.
	 */
	public Editable decode(InputStream in) throws IOException, CodecException;

}
