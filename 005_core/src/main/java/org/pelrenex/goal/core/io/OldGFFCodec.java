/*
 * Decodes and encodes the older GFF XML format by handing the work to three sub-codecs: one for
 * finite automata, one for alternating automata and one for games. Decoding tries them in a fixed
 * order and keeps the first result. Encoding and canEncode use the first sub-codec that accepts
 * the object.
 */
package org.pelrenex.goal.core.io;

import java.util.ArrayList;
import java.util.List;

import org.pelrenex.goal.core.Editable;
import org.w3c.dom.Document;

public class OldGFFCodec extends XMLCodec {
	private List<XMLCodec> codecs;
	
	public OldGFFCodec(){
		// The order of these adds matters, because fromDOM returns the result of the first
		// sub-codec that decodes without error, so an earlier codec shadows the later ones.
		codecs = new ArrayList<XMLCodec>();
		
		codecs.add(new OldFSACodec());
		codecs.add(new OldAltAutomatonCodec());
		codecs.add(new OldGameCodec());
	}
	
	@Override
	public String getName() {
		return "GFF (Old Version)";
	}

	@Override
	public String getSuffix() {
		return ".gff";
	}

	@Override
	public String getDescription() {
		return "GOAL File Format (Old Version)";
	}
	
	@Override
	public boolean canEncode(Editable obj) {
		for(Codec codec: codecs){
			if(codec.canEncode(obj)){
				return true;
			}
		}
		return false;
	}

	@Override
	public Editable fromDOM(Document doc) throws CodecException {
		StringBuffer sb = new StringBuffer();
		for(XMLCodec codec: codecs){
			try{
				return codec.fromDOM(doc);
			}
			catch(CodecException e){
				// Each failure is kept as an indented line naming the sub-codec, so the final
				// exception lists why every sub-codec rejected the document.
				sb.append("        " + codec.getClass().getSimpleName() + ": " + e.getMessage() + "\n");
			}
		}
		
		throw new CodecException("Failed to decode the file by " +
				"GFFCodec because of the following errors:\n" + sb.toString());
	}

	@Override
	public Document toDOM(Editable obj) throws CodecException {
		for(XMLCodec codec: codecs){
			if(codec.canEncode(obj)){
				return codec.toDOM(obj);
			}
		}
		throw new CodecException("Failed to encode the object by GFFCodec.");
	}

}
