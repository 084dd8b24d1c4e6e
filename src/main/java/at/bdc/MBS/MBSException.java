/*
 * Exception carrying a message plus an integer error code; the empty constructor leaves that code
 * at zero.
 */
package at.bdc.MBS;

public final class MBSException
	extends Exception
{
	private int iErrorCode;

	//leer
	public MBSException()
	{
	}

	//Construktor mit
	//Fehlerinformationen
	public MBSException(String s, int iErrorCode)
	{
		super(s);
		this.iErrorCode = iErrorCode;
	}

	//Fehlercode zurueckgeben
	public int getErrorCode()
	{
		return iErrorCode;
	}
}
