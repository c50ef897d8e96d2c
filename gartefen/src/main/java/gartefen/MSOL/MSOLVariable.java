/*
 * Holds a first-order variable name, limited to exactly one character from 'a' to 'z'. Both
 * constructors enforce this by throwing IllegalArgumentException.
 */
package gartefen.MSOL;

/**
 * Variable for MSOLFormulas. Variables must be lowercase letters only!
 */
public class MSOLVariable
{
	private String name;
	public MSOLVariable(String name)
	{
		// The length check runs first, so an empty name fails it instead of making charAt throw.
		if (name.length() != 1 || name.charAt(0) < 'a' || name.charAt(0) > 'z')
		{
			throw new IllegalArgumentException("MSOLVariable must be a lower case letter, but was " + name);
		}
		this.name = name;
	}
	public MSOLVariable(char name)
	{
		if (name < 'a' || name > 'z')
		{
			throw new IllegalArgumentException("MSOLVariable must be a lower case letter, but was " + name);
		}
		this.name = Character.toString(name);
	}
	/**
	 * Two variables are equal when their one-letter names match.
	 */
	public boolean equals(MSOLVariable variable)
	{
		return name.equals(variable.getName());
	}
	public String toString()
	{
		return name;
	}
	public String getName()
	{
		return name;
	}

	
}
