package org.pelrenex.goal.core.io;

import java.util.ArrayList;
import java.util.List;

import org.pelrenex.goal.core.Editable;

/**
 * Holds the codecs declared by the plug-ins, ordered by their priority: a smaller priority
 * comes first (and is tried first when a file is opened); codecs with the same priority keep
 * the order in which they were added.
 */
public class CodecRepository {

	private static final List<Integer> priorities = new ArrayList<Integer>();

	private static final List<Codec> codecs = new ArrayList<Codec>();

	private CodecRepository() {
	}

	public static synchronized void add(int priority, Codec codec) {
		int i = 0;
		while (i < priorities.size() && priorities.get(i) <= priority) {
			i++;
		}
		priorities.add(i, priority);
		codecs.add(i, codec);
	}

	/**
	 * @return all codecs in priority order
	 */
	public static synchronized Codec[] getCodecs() {
		return codecs.toArray(new Codec[codecs.size()]);
	}

	/**
	 * @return the codecs that can encode the given object
	 */
	public static synchronized Codec[] getCodecs(Editable obj) {
		List<Codec> list = new ArrayList<Codec>();
		for (Codec codec : codecs) {
			if (codec.canEncode(obj)) {
				list.add(codec);
			}
		}
		return list.toArray(new Codec[list.size()]);
	}

	/**
	 * @return the codecs that can decode files
	 */
	public static synchronized Codec[] getDecodableCodecs() {
		List<Codec> list = new ArrayList<Codec>();
		for (Codec codec : codecs) {
			if (codec.canDecode()) {
				list.add(codec);
			}
		}
		return list.toArray(new Codec[list.size()]);
	}

	/**
	 * @return the codecs that can encode the given object and decode it again
	 */
	public static synchronized Codec[] getDecodableCodecs(Editable obj) {
		List<Codec> list = new ArrayList<Codec>();
		for (Codec codec : codecs) {
			if (codec.canDecode() && codec.canEncode(obj)) {
				list.add(codec);
			}
		}
		return list.toArray(new Codec[list.size()]);
	}

	/**
	 * @return the codec with the given name (case-insensitive), or null if there is none
	 */
	public static synchronized Codec getCodec(String name) {
		for (Codec codec : codecs) {
			if (codec.getName().equalsIgnoreCase(name)) {
				return codec;
			}
		}
		return null;
	}

}
