package org.pelrenex.goal.core.repo;

/**
 * An entry stored with the program or in the user repository. In an index file
 * each entry is one line: the formula, the file name and the description,
 * separated by tabs.
 */
public class LocalEntry extends Entry {
	private static final String SEPARATOR = "\t";

	private String filename = "";

	public LocalEntry(String formula, EntryType type) {
		super(formula, type);
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	/**
	 * @return the line of this entry in an index file
	 */
	public String toIndexText() {
		return getFormula() + SEPARATOR + filename + SEPARATOR + getDescription();
	}

	/**
	 * Reads an entry from a line of an index file.
	 * 
	 * @return the entry, or null if the line is empty, a comment (starting with
	 *         '#') or has no file name
	 */
	public static LocalEntry parseString(String line, EntryType type) {
		if (line == null || line.trim().isEmpty() || line.trim().startsWith("#")) {
			return null;
		}
		String[] fields = line.split(SEPARATOR, 3);
		if (fields.length < 2 || fields[0].trim().isEmpty() || fields[1].trim().isEmpty()) {
			return null;
		}
		LocalEntry e = new LocalEntry(fields[0].trim(), type);
		e.setFilename(fields[1].trim());
		if (fields.length > 2) {
			e.setDescription(fields[2].trim());
		}
		return e;
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj) && obj instanceof LocalEntry
				&& filename.equals(((LocalEntry) obj).getFilename());
	}

	@Override
	public int hashCode() {
		return super.hashCode() * 31 + filename.hashCode();
	}

}
