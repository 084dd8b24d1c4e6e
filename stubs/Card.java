/* Stand-in for the signature card, called by card.c: a PKCS#12 file (setting mbs.card) whose
   alias is the card number, opened with its PIN (mbs.pin). Error codes: 1 card does not open,
   2 empty protocols, 3 bad signature, 4 invalid chain. */
package at.bdc.MBS;

import java.io.FileInputStream;
import java.security.*;
import java.security.cert.*;
import java.security.cert.Certificate;
import java.security.interfaces.RSAKey;
import java.util.*;

/**
 * Signing with non-empty protocols, the PIN calls and getUserInfo all reopen the key store and
 * overwrite the shared static number, key and cert, so those fields hold the card last opened. In
 * this stub, changePIN and unblockPINs change nothing and only report whether the card opens, with
 * 0 or 1. sign30 and sign40 put codes 1 and 2 into iErrorCode instead of throwing them.
 */
final class Card {
	static String number;
	static PrivateKey key;
	static X509Certificate cert;

	static void open() throws MBSException {
		char[] pin = System.getProperty("mbs.pin", "123456").toCharArray();
		try (FileInputStream in = new FileInputStream(System.getProperty("mbs.card", "target/card.p12"))) {
			KeyStore card = KeyStore.getInstance("PKCS12");
			card.load(in, pin);
			number = card.aliases().nextElement();
			key = (PrivateKey) card.getKey(number, pin);
			cert = (X509Certificate) card.getCertificate(number);
		} catch (Exception x) {
			throw new MBSException("card does not open: " + x, 1);
		}
	}

	// Signs the protocols with alg and fills r's fields.
	static <T> T sign(T r, String protocols, String alg) throws Exception {
		if (protocols.isEmpty())
			throw new MBSException("empty protocols", 2);
		open();
		Signature s = Signature.getInstance(alg);
		s.initSign(key);
		s.update(protocols.getBytes("UTF-8"));
		Class<?> c = r.getClass();
		c.getField("signature").set(r, s.sign());
		c.getField("serial").set(r, cert.getSerialNumber().toByteArray());
		c.getField("cardNumber").set(r, number.getBytes());
		if (c != SignResponse.class)
			c.getField("sIssuer").set(r, cert.getIssuerX500Principal().getName());
		return r;
	}

	static SignResponse sign(String protocols) throws Exception {
		return sign(new SignResponse(), protocols, "SHA1withRSA");
	}

	static SignResponse30 sign30(String protocols) throws Exception {
		SignResponse30 r = new SignResponse30();
		try {
			sign(r, protocols, "SHA1withRSA");
		} catch (MBSException x) {
			r.iErrorCode = x.getErrorCode();
		}
		return r;
	}

	static SignResponse40 sign40(String protocols) throws Exception {
		SignResponse40 r = new SignResponse40();
		try {
			sign(r, protocols, "SHA256withRSA").iHashAlg = 2; // SHA-256
		} catch (MBSException x) {
			r.iErrorCode = x.getErrorCode();
		}
		return r;
	}

	// The PIN pad is the device's.
	static int changePIN() {
		try {
			open();
			return 0;
		} catch (MBSException x) {
			return x.getErrorCode();
		}
	}

	static int unblockPINs() {
		return changePIN();
	}

	static UserInfo getUserInfo() throws Exception {
		open();
		UserInfo u = new UserInfo();
		u.certificate = cert.getEncoded();
		u.number = number.getBytes();
		return u;
	}

	// data: the signed bytes, then their signature.
	static int verifySignature(byte[] data, Certificate certificate, String type) {
		try {
			int n = (((RSAKey) certificate.getPublicKey()).getModulus().bitLength() + 7) / 8;
			Signature s = Signature.getInstance(type);
			s.initVerify(certificate);
			s.update(data, 0, data.length - n);
			return s.verify(data, data.length - n, n) ? 0 : 3;
		} catch (Exception x) {
			return 3;
		}
	}

	// PKIX at date, no revocation; the last is the trust anchor.
	static String verifyCertificateChain(Certificate[] chain, Calendar date) throws MBSException {
		int last = chain.length - 1;
		try {
			PKIXParameters p = new PKIXParameters(Collections.singleton(new TrustAnchor((X509Certificate) chain[last], null)));
			p.setRevocationEnabled(false);
			p.setDate(date.getTime());
			CertPath path = CertificateFactory.getInstance("X.509").generateCertPath(Arrays.asList(chain).subList(0, last));
			CertPathValidator.getInstance("PKIX").validate(path, p);
			return ((X509Certificate) chain[0]).getSubjectX500Principal().getName();
		} catch (GeneralSecurityException x) {
			throw new MBSException(x.toString(), 4);
		}
	}
}
