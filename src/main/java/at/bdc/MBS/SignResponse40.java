package at.bdc.MBS;

/**
 * Adds iHashAlg to SignResponse30's fields; both int fields default to 0.
 */
public final class SignResponse40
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
	//Hashfunktionskennzeichen
	public int iHashAlg = 0;

	//leer
	SignResponse40()
	{
	}
}
