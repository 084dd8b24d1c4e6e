package at.bdc.MBS;

/**
 * SignResponse fields plus issuer and an error code defaulting to 0.
 */
public final class SignResponse30
{
	//Attribute
	//Signatur
	public byte signature[] = null;
	//Seriennummer
	public byte serial[] = null;
	//Kartennummer
	public byte cardNumber[] = null;
	//Issuer
	public String sIssuer = null;
	//Fehlercode
	public int iErrorCode = 0;

	//leer
	SignResponse30()
	{
	}
}
