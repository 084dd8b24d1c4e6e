// Signs each argument with the card and verifies the signature.
import at.bdc.MBS.*;
import java.io.*;
import java.security.cert.*;

/**
 * Signing runs per argument, so one failing argument does not stop the rest.
 */
public class Sign {
	public static void main(String[] args) throws Exception {
		// The host plays the Windows JRE laid out in target/.
		String home = new File("target/jre").getAbsolutePath();
		System.setProperty("java.home", home);
		System.setProperty("java.ext.dirs", home + "\\lib\\ext");
		// The properties above are set before any MBS object is created; the altered-library test
		// shows the native binding depends on them.
		MBSEngine engine = new MBSEngine();
		MBSAuxiliary aux = new MBSAuxiliary();
		UserInfo user = aux.getUserInfo();
		// The card certificate is parsed once from the DER bytes in the user info and reused to
		// verify every argument.
		Certificate card = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(user.certificate));
		System.out.println("card " + new String(user.number));
		for (String protocols : args) {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			// The buffer holds the UTF-8 argument followed directly by its raw signature, the
			// layout verifySignature takes.
			data.write(protocols.getBytes("UTF-8"));
			try {
				data.write(engine.sign(protocols).signature);
				// Prints true only when verifySignature returns 0.
				System.out.println("'" + protocols + "' verified " + (aux.verifySignature(data.toByteArray(), card, "SHA1withRSA") == 0));
			} catch (MBSException x) {
				// An empty argument, for example, lands here and prints its error code.
				System.out.println("'" + protocols + "' error " + x.getErrorCode());
			}
		}
	}
}
