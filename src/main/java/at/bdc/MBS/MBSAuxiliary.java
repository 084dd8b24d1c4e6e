/*
 * Declares native signature, certificate-chain and user-info checks, all implemented in a platform
 * library.
 */
package at.bdc.MBS;

import java.security.cert.Certificate;
import java.util.Calendar;

public final class MBSAuxiliary {
	public native int verifySignature(byte[] data, Certificate certificate, String type);
	public native String verifyCertificateChain(Certificate[] chain, Calendar date) throws MBSException;
	
	public native UserInfo getUserInfo() throws MBSException;
	
	
	static {
		// Runs once at class load, and a missing library makes class initialization fail.
		System.loadLibrary("MBSAuxJava");
	}
}
