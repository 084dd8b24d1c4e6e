package at.bdc.MBS;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import java.util.Base64;

/**
 * Native methods work only if the static block below loaded mbsjava.dll; otherwise calling them
 * throws UnsatisfiedLinkError.
 */
public final class MBSEngine
{
	//Initialisierung
	//der Bibliothek
	static
	{
		try
		{
			//java.home:
			//Stammverzeichnis
			//von Java
			String java_home = System.getProperty("java.home");
			//java.ext.dirs
			//Spezielles Verzeichnis
			//für Klassenbibliotheken
			String java_ext_dirs = System.getProperty("java.ext.dirs");
	
			//native Bibliothek
			String nativeLibFile = java_home + "\\bin\\mbsjava.dll";
			//Java-Signaturmodul
			String jarFile = "";
			//Das Verzeichnis raussuchen
			//mit der .JAR-Datei
			StringTokenizer stringtokenizer = new StringTokenizer(java_ext_dirs, System.getProperty("path.separator"));
			// The first extension directory holding MBSEngine.jar wins; if none does, jarFile
			// stays empty.
			while (stringtokenizer.hasMoreTokens())
			{
				String extDir = stringtokenizer.nextToken();
				if (new File(extDir + "\\MBSEngine.jar").exists())
				{
					jarFile = extDir + "\\MBSEngine.jar";
					break;
				}
			}
			try
			{
				//JAR-Datei offnen
				JarFile jarfile = new JarFile(jarFile);
				// Hash and load one private copy.
				File copy = File.createTempFile("mbsjava", ".dll");
				copy.deleteOnExit();
				Files.write(copy.toPath(), Files.readAllBytes(new File(nativeLibFile).toPath()));
				nativeLibFile = copy.getPath();
				//DLL-Datei offnen
				FileInputStream fileinputstream = new FileInputStream(nativeLibFile);
				//Digest-Objekt
				//SHA1 gewünscht
				MessageDigest messagedigest = MessageDigest.getInstance("SHA");
				//Zurücksetzen
				messagedigest.reset();
				//Digest-Stream
				DigestInputStream digestinputstream = new DigestInputStream(fileinputstream, messagedigest);
				//Alle Bytes lesen
				// Reading to end of stream feeds every byte of the DLL into the digest before
				// digest() is called.
				while (true)
				{
					int readByte = digestinputstream.read();
					if (readByte == -1)
						break;
				}
				//Digest erstellen
				byte bdigest[] = messagedigest.digest();
				//Jar-lesen
				Manifest manifest = jarfile.getManifest();
				if (manifest != null)
				{
					System.out.println("Manifest loaded");
					//fur mbsjava.dll auslesen
					Attributes attributes = manifest.getAttributes("MBSjava.dll");
					// Per-entry manifest section, looked up by the name MBSjava.dll.
					if (attributes != null)
					{
						//den gueltigen Digest lesen
						String manifestdigest = attributes.getValue("SHA1-Digest");
						if (manifestdigest != null)
						{
							//BASE64 umwandeln
							Base64.Encoder base64encoder = Base64.getMimeEncoder();
							if (base64encoder != null)
							{
								//Digest kodieren
								String encodedDigest = base64encoder.encodeToString(bdigest);
								// Only manifestdigest.length() characters are compared, e.g. the
								// 28 Base64 characters of a 20-byte SHA-1.
								if (encodedDigest != null)
								{
									//beide vergleichen
									if (manifestdigest.regionMatches(0, encodedDigest, 0, manifestdigest.length()))
										//ist o.k.
										System.load(nativeLibFile);
								}
							}
						}
					}
				}
				fileinputstream.close();
				jarfile.close();
			}
			catch (IOException ioexception)
			{
				// Errors are only printed; the class still initializes, without the library
				// loaded.
				ioexception.printStackTrace();
			}
			catch (NoSuchAlgorithmException nosuchalgorithmexception)
			{
				nosuchalgorithmexception.printStackTrace();
			}
		}
		catch (SecurityException securityexception)
		{
			securityexception.printStackTrace();
		}
	}
	
	//Methoden
	public native int unblockPINs();
	public native int changePIN();
	
	public native SignResponse sign(String Protokolle) throws MBSException;
	public native SignResponse30 sign30(String Protokolle);
	public native SignResponse40 sign40(String Protokolle);
}
