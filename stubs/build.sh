# Builds the stand-ins, the card and the manifest section for mbsjava.dll. $1: the JDK.
set -e
PATH="$1/bin:$PATH"
cd target
cc="gcc -shared -fPIC -I$1/include -I$1/include/linux ../stubs/card.c"
$cc -DENGINE -o 'jre\bin\mbsjava.dll'
$cc -o libMBSAuxJava.so
printf 'Manifest-Version: 1.0\n\nName: MBSjava.dll\nSHA1-Digest: %s\n' \
	"$(openssl dgst -sha1 -binary 'jre\bin\mbsjava.dll' | base64)" >MANIFEST.MF
ln -sf MBSEngine.jar 'jre\lib\ext\MBSEngine.jar'
rm -f card.p12
keytool -genkeypair -keystore card.p12 -storepass 123456 -alias 4711 -keyalg RSA -dname CN=Card
javac -cp classes -d stubs ../stubs/Card.java
