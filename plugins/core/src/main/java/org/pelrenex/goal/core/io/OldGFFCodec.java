/*
 * Dispatches first-generation GFF files among three specialised codecs kept in a fixed order:
 * finite automata, then alternating automata, then games. Decoding tries each codec in turn and
 * returns the first result that does not throw. Encoding hands the object to the first codec that
 * accepts it.
 */
package org.pelrenex.goal.core.io;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.pelrenex.goal.core.Editable;
import org.w3c.dom.Document;

public class OldGFFCodec extends XMLCodec {
    
    /**
     * The order of this list decides which codec wins when more than one could handle a document
     * or an object.
     */
    private List<XMLCodec> codecs = new ArrayList<XMLCodec>();
    
    public OldGFFCodec() {
        codecs.add(new OldFSACodec());
        codecs.add(new OldAltAutomatonCodec());
        codecs.add(new OldGameCodec());
    }
    
    @Override
    public String getName() {
        return "GFF (1st Generation)";
    }

    @Override
    public String getSuffix() {
        return ".gff";
    }

    @Override
    public String getDescription() {
        return "GOAL File Format (1st Generation)";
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
        Editable ret = null;
        
        StringBuffer sb = new StringBuffer();
        
        // A codec that throws CodecException has its error recorded, and the next codec is tried.
        // Only when every codec fails is the combined message thrown, with one indented line per
        // codec giving its class name and its error.
        for (XMLCodec codec : codecs) {
            try {
                ret = codec.fromDOM(doc);
                return ret;
            } catch (CodecException e) {
                sb.append("        " + codec.getClass().getSimpleName() + ": " + e.getMessage() + "\n");
            }
        }

        throw new CodecException("Failed to decode the file by GFFCodec " +
                "because of the following errors:\n" + sb.toString());
    }

    @Override
    public Document toDOM(Editable obj) throws CodecException {
        for (XMLCodec codec : codecs) {
            if (codec.canEncode(obj)) {
                return codec.toDOM(obj);
            }
        }

        throw new CodecException("Failed to encode the object by GFFCodec.");
    }

}
