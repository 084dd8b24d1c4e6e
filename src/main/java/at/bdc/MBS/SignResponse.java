/*
 * Holds signature, serial and card-number bytes, null until set; only package code constructs it.
 */
package at.bdc.MBS;

public final class SignResponse
{
	//Signatur
	public byte signature[] = null;
	//Seriennummer
	public byte serial[] = null;
	//Kartennummer
	public byte cardNumber[] = null;

	//Default-Construktor
	SignResponse()
	{
	}

}
