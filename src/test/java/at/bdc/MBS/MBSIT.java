/*
 * Integration tests that drive MBSEngine and MBSAuxiliary against a JRE laid out under target/.
 * The static block redirects java.home and java.ext.dirs before the first test instance builds its
 * engine and auxiliary fields. The card helper parses the certificate from getUserInfo, and verify
 * appends a signature to the UTF-8 protocol bytes and checks it against that certificate. The
 * tests cover the three sign variants, the PIN calls, user info, a rejected signature, chain
 * validation at two dates, and a native library that no longer binds.
 */
package at.bdc.MBS;

import static org.junit.Assert.*;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.cert.*;
import java.util.Calendar;
import org.junit.Test;

// Through the stand-ins laid out in target/.
public class MBSIT {
	static {
		// This runs once, before any field initializer below, so every engine sees the redirected
		// JRE.
		playJre(new File("target").getAbsolutePath());
	}
	final MBSEngine engine = new MBSEngine();
	final MBSAuxiliary aux = new MBSAuxiliary();

	// Plays the host of the JRE laid out in dir.
	static void playJre(String dir) {
		System.setProperty("java.home", dir + "/jre");
		System.setProperty("java.ext.dirs", dir + "/jre\\lib\\ext");
	}

	Certificate card() throws Exception {
		return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(aux.getUserInfo().certificate));
	}

	/**
	 * Returns verifySignature's code unchanged; the tests treat 0 as valid and any other value as
	 * rejected.
	 */
	int verify(String protocols, byte[] signature, String type) throws Exception {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		data.write(protocols.getBytes("UTF-8"));
		data.write(signature);
		return aux.verifySignature(data.toByteArray(), card(), type);
	}

	@Test
	public void signs() throws Exception {
		assertEquals(0, verify("P", engine.sign("P").signature, "SHA1withRSA"));
		assertEquals(0, verify("P", engine.sign30("P").signature, "SHA1withRSA"));
		SignResponse40 r = engine.sign40("P");
		assertEquals(0, verify("P", r.signature, "SHA256withRSA"));
		assertEquals("CN=Card", r.sIssuer);
		// Empty protocols must throw rather than return, with error code 2.
		assertEquals(2, assertThrows(MBSException.class, () -> engine.sign("")).getErrorCode());
	}

	@Test
	public void pinsOpenTheCard() {
		assertEquals(0, engine.changePIN());
		assertEquals(0, engine.unblockPINs());
	}

	@Test
	public void readsUserInfo() throws MBSException {
		assertEquals("4711", new String(aux.getUserInfo().number));
	}

	@Test
	public void verifiesSignature() throws Exception {
		// A signature over "P" checked against "Q" must not give 0.
		assertNotEquals(0, verify("Q", engine.sign("P").signature, "SHA1withRSA"));
	}

	@Test
	public void verifiesCertificateChain() throws Exception {
		// The same certificate serves as both end entity and trust anchor.
		Certificate[] chain = {card(), card()};
		assertEquals("CN=Card", aux.verifyCertificateChain(chain, Calendar.getInstance()));
		Calendar past = Calendar.getInstance();
		past.set(2000, 0, 1);
		// Moving the validation date into the past must fail with error code 4.
		assertEquals(4, assertThrows(MBSException.class, () -> aux.verifyCertificateChain(chain, past)).getErrorCode());
	}

	@Test
	public void alteredLibraryStaysUnbound() throws Exception {
		Path dir = Files.createTempDirectory("jre"), jar = dir.resolve("jre\\lib\\ext\\MBSEngine.jar");
		Files.copy(Paths.get("target/jre\\lib\\ext\\MBSEngine.jar"), jar);
		byte[] dll = Files.readAllBytes(Paths.get("target/jre\\bin\\mbsjava.dll"));
		// Flipping the low bit of the last byte changes the DLL while keeping its size.
		dll[dll.length - 1] ^= 1;
		Files.write(dir.resolve("jre\\bin\\mbsjava.dll"), dll);
		playJre(dir.toString());
		// A null parent keeps the already loaded MBSEngine out of reach, so the class is defined
		// afresh and binds to the altered DLL.
		Class<?> fresh = Class.forName("at.bdc.MBS.MBSEngine", true, new URLClassLoader(new URL[] {jar.toUri().toURL()}, null));
		Object freshEngine = fresh.getConstructor().newInstance();
		Throwable x = assertThrows(Exception.class, () -> fresh.getMethod("changePIN").invoke(freshEngine));
		// Method.invoke wraps the thrown error, so the cause is checked.
		assertTrue(x.getCause() instanceof UnsatisfiedLinkError);
	}
}
