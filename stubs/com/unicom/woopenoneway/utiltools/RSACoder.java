package com.unicom.woopenoneway.utiltools;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * Stand-in for China Unicom's signature tool, which is not served: it checks an SHA1withRSA
 * signature (Base64) of the data against a Base64 X.509 public key.
 */
public class RSACoder {
	public static boolean verify(byte[] data, String publicKey, String sign) throws Exception {
		PublicKey key = KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(publicKey)));
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initVerify(key);
		signature.update(data);
		return signature.verify(Base64.getMimeDecoder().decode(sign));
	}
}
