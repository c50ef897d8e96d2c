/*
 * Handles JFLAP XML files by delegating to a list of XML codecs, which the constructor fills with
 * JFFNFWCodec alone. Encoding uses the first codec that accepts the object; decoding tries each
 * codec in list order and returns the first success.
 */
package org.pelrenex.goal.core.io;

import java.util.ArrayList;
import java.util.List;

import org.pelrenex.goal.core.Editable;
import org.w3c.dom.Document;

public class JFFCodec extends XMLCodec {
	
	private List<XMLCodec> codecs;

	public JFFCodec() {
		codecs = new ArrayList<XMLCodec>();
		codecs.add(new JFFNFWCodec());
	}
	
	@Override
	public String getName() {
		return "JFF";
	}

	@Override
	public String getSuffix() {
		return ".jff";
	}

	@Override
	public String getDescription() {
		return "JFLAP File Format";
	}

	@Override
	public boolean canEncode(Editable obj) {
		for (Codec codec : codecs) {
			if (codec.canEncode(obj)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Editable fromDOM(Document doc) throws CodecException {
		// Each failing codec adds an indented line with its class name and message, so the final
		// error lists why every codec refused the document.
		StringBuffer sb = new StringBuffer();
		for (XMLCodec codec : codecs) {
			try {
				return codec.fromDOM(doc);
			} catch (CodecException e) {
				sb.append("        "+codec.getClass().getSimpleName()+": "+e.getMessage()+"\n");
			}
		}
		
		throw new CodecException("Failed to decode the file by JFFCodec " +
				"because of the following errors:\n" + sb.toString()
		);
	}

	@Override
	public Document toDOM(Editable obj) throws CodecException {
		// Fails when no codec in the list can encode the object.
		for (XMLCodec codec : codecs) {
			if (codec.canEncode(obj)) {
				return codec.toDOM(obj);
			}
		}
		throw new CodecException("Failed to encode the object by JFFCodec.");
	}

}
