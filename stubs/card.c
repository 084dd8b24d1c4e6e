/* Stand-in for the card's native modules: mbsjava.dll with -DENGINE, else libMBSAuxJava.so.
   Each native hands on to the static method of its name in Card.java. */
#include <jni.h>
#include <string.h>

#define F(type, name, ...) JNIEXPORT type JNICALL Java_at_bdc_MBS_##name(JNIEnv *e, jobject o, ##__VA_ARGS__)
/* Where Card or the method is missing, returns 0 with the exception pending. */
#define CALL(T, sig, ...) jclass c = (*e)->FindClass(e, "at/bdc/MBS/Card"); \
	jmethodID m = c ? (*e)->GetStaticMethodID(e, c, strrchr(__func__, '_') + 1, sig) : 0; \
	return m ? (*e)->CallStatic##T##Method(e, c, m, ##__VA_ARGS__) : 0;
#define S "(Ljava/lang/String;)Lat/bdc/MBS/SignResponse"

#ifdef ENGINE
F(jint, MBSEngine_unblockPINs) { CALL(Int, "()I") }
F(jint, MBSEngine_changePIN) { CALL(Int, "()I") }
F(jobject, MBSEngine_sign, jstring p) { CALL(Object, S ";", p) }
F(jobject, MBSEngine_sign30, jstring p) { CALL(Object, S "30;", p) }
F(jobject, MBSEngine_sign40, jstring p) { CALL(Object, S "40;", p) }
#else
F(jint, MBSAuxiliary_verifySignature, jbyteArray d, jobject cert, jstring type) {
	CALL(Int, "([BLjava/security/cert/Certificate;Ljava/lang/String;)I", d, cert, type)
}
F(jstring, MBSAuxiliary_verifyCertificateChain, jobjectArray chain, jobject date) {
	CALL(Object, "([Ljava/security/cert/Certificate;Ljava/util/Calendar;)Ljava/lang/String;", chain, date)
}
F(jobject, MBSAuxiliary_getUserInfo) { CALL(Object, "()Lat/bdc/MBS/UserInfo;") }
#endif
