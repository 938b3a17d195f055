/*
 * Computes MD5 digests of strings as lowercase hex and maps every failure to SdkSetupException.
 * FileHelper.prepareFile uses it to turn URLs into file names.
 */
package com.app.pokktsdk.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import com.app.pokktsdk.errors.SdkSetupException;

public class Md5Hasher {

    /**
     * This method is used to create the md5 hash.
     *
     * @param to - <code>String</code>
     * @return Hashed String
     * @throws SdkSetupException ,MD5 hashing algorithm not found.
     */
    public static String md5(String to) throws SdkSetupException {
    	try {
            return hash(to, "MD5");
        } catch (NoSuchAlgorithmException nsae) {
        	throw new SdkSetupException("NO Such Algorithm MD5 !");
        } catch (UnsupportedEncodingException ue) {
        	throw new SdkSetupException("Invalid Encoding !");
        } catch (Exception e) {
        	DebugLog.logException(e);
        	throw new SdkSetupException("Exception in generating MD5 Hash !");
        }
    }

	private static String hash(String toHash, String algo) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest mdEnc = MessageDigest.getInstance(algo);
        // Hashes the UTF-8 bytes, so the same text gives the same hash whatever the device's
        // default charset.
        byte[] digest = mdEnc.digest(toHash.getBytes("UTF-8"));
        return toHex(digest);
	}

    private static String toHex(byte[] bytes) {
        StringBuilder buff = new StringBuilder();

        for (byte aByte : bytes) {
            // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1 so
            // leading zeros are kept. Byte 0x0a gives 0x10a, then "10a", then "0a". The 16 digest
            // bytes give 32 characters.
            buff.append(Integer.toString((aByte & 0xff) + 0x100, 16).substring(1));
        }

        return buff.toString();
    }
}
