/*
 * Stores and recovers a login password in app config under two AES/CBC layers. save hashes the
 * password with SHA-512 salted by the Android ID, encrypts that hash under a PBKDF2 key built from
 * the Android ID, then encrypts the password under a key built from the hash. Each ciphertext is
 * kept as Base64 and each IV as a semicolon-separated byte list. check decrypts the stored hash
 * and compares it with a fresh hash; getPass must decrypt the hash first, since it is the key
 * material for the password layer. Keys and salts depend on the Android ID and device ID, so
 * changed IDs give different keys.
 */
package com.velreza.handyman.utl.cip;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.StringUTL;

import java.security.AlgorithmParameters;
import java.security.Key;
import java.security.MessageDigest;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Класс шифрования пароля для авторизации. Хэш пароля и пароль хранятся в
 * зашифрованном виде: пароль шифруется ключом на основе хэша, хэш -- ключом,
 * сформированным на основе ID устройства.
 */
public class Cip {

	/**
	 * Пара, содержащая зашифрованное значение строки и сформированный к ней
	 * вектор инициализации (IV)
	 */
	private static class CipResult {

		/** Зашифрованное значение */
		private String result;

		/** Вектор инициализации */
		private byte[] iv;

		/**
		 * Конструктор пары значений
		 * 
		 * @param result
		 *            Зашифрованное значение
		 * @param iv
		 *            Вектор инициализации
		 */
		public CipResult(String result, byte[] iv) {
			this.result = result;
			this.iv = iv;
		}

	}

	/**
	 * PBKDF2 iteration count used by getKey for both layers.
	 */
	private static int iterationCount = 1024;

	/**
	 * Derived key length in bits, giving an AES-256 key.
	 */
	private static int keyStrength = 256;

	/**
	 * Зашифровать пароль
	 * 
	 * @param pass
	 *            Пароль
	 */
	public static void save(String pass) {
		// The hash is computed first because it is both the first layer's plaintext and the second
		// layer's key material.
		String sh = hash(pass);

		CipResult cr;
		try {
			char[] key = getSHKey();
			byte[] salt = getSalt(true);
			cr = cip(sh, key, salt);
			// Separate try blocks give each layer its own failure message.
			setSH(cr.result);
			setIV1(cr.iv);
		} catch (Exception e) {
			throw new RuntimeException("sh cip fault", e);
		}

		try {
			char[] key = getSPKey(sh);
			byte[] salt = getSalt(false);
			// A null pass hashes to "" above but throws here on getBytes, surfacing as "sp cip
			// fault".
			cr = cip(pass, key, salt);
			setSP(cr.result);
			setIV2(cr.iv);
		} catch (Exception e) {
			throw new RuntimeException("sp cip fault", e);
		}
	}

	private static char[] getSHKey() {
		return (getAndroidId() + "3222726131310382217").toCharArray();
	}

	private static char[] getSPKey(String sh) {
		return (sh + "5118062592418004077").toCharArray();
	}

	private static byte[] getSalt(boolean forSH) throws Exception {
		String extra = "";
		if (forSH) {
			extra = getAndroidId();
		}
		// The hash layer repeats the Android ID and each layer adds its own constant, so the two
		// salts always differ; with Android ID "a1" and an empty device ID, the hash-layer salt
		// starts with "a1a1".
		String salt = getAndroidId() + extra + getIMEI() + (forSH ? 856934455929244354L : 1303660222836700415L);
		return salt.getBytes("UTF-8");
	}

	private static String getAndroidId() {
		String aId = Settings.Secure.getString(HandymanApplication.getContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// Null becomes "" so concatenation into keys, salts and the hash never inserts the text
		// "null".
		if (aId == null) {
			aId = "";
		}
		return aId;
	}

	private static String getIMEI() {
		String imei = null;
		TelephonyManager tm = (TelephonyManager) HandymanApplication.getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			imei = tm.getDeviceId();
		}
		// A missing telephony service and a null ID both yield "".
		if (imei == null) {
			imei = "";
		}
		return imei;
	}

	private static Key getKey(char[] key, byte[] salt) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
		KeySpec spec = new PBEKeySpec(key, salt, iterationCount, keyStrength);
		SecretKey tmp = factory.generateSecret(spec);
		// The derived bytes are rewrapped as an AES key so the Cipher accepts them.
		return new SecretKeySpec(tmp.getEncoded(), "AES");
	}

	private static CipResult cip(String pass, char[] key, byte[] salt) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		Key secret = getKey(key, salt);

		// No IV is passed, so the provider generates one; it is read back because decryption needs
		// the same IV, which save stores.
		cipher.init(Cipher.ENCRYPT_MODE, secret);
		AlgorithmParameters params = cipher.getParameters();
		byte[] iv = params.getParameterSpec(IvParameterSpec.class).getIV();
		byte[] ciphertext = cipher.doFinal(pass.getBytes("UTF-8"));
		return new CipResult(Base64.encodeToString(ciphertext, Base64.DEFAULT), iv);
	}

	private static String dec(String encPass, char[] key, byte[] salt, byte[] iv) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		Key secret = getKey(key, salt);

		cipher.init(Cipher.DECRYPT_MODE, secret, new IvParameterSpec(iv));
		// "UTF8" names the same charset used for encoding.
		return new String(cipher.doFinal(Base64.decode(encPass, Base64.DEFAULT)), "UTF8");
	}

	/**
	 * Проверить верность пароля pass.
	 * 
	 * @param pass
	 *            Пароль
	 * @return true -- пароль верен.
	 */
	public static boolean check(String pass) {
		boolean result = true;

		String encSH = getSH();
		// Blank input or no stored hash returns false without decrypting; a decryption failure on
		// stored data throws instead of returning false.
		if (StringUTL.isBlank(pass) || StringUTL.isBlank(encSH)) {
			result = false;
		} else {
			try {
				String sh = hash(pass);
				String decSH = dec(encSH, getSHKey(), getSalt(true), getIV1());
				result = sh.compareTo(decSH) == 0;
			} catch (Exception e) {
				throw new RuntimeException("sh dec fault", e);
			}
		}

		return result;
	}

	/**
	 * @return Текущий пароль
	 */
	public static String getPass() {
		try {
			// The decrypted hash plus the suffix rebuilds the password-layer key, so this order is
			// required.
			String sh = dec(getSH(), getSHKey(), getSalt(true), getIV1());
			return dec(getSP(), getSPKey(sh), getSalt(false), getIV2());
		} catch (Exception e) {
			throw new RuntimeException("sp dec fault", e);
		}
	}

	private static String hash(String pass) {
		String s = "";
		if (pass != null) {
			s = sha512(pass);
		}
		return s;
	}

	private static String sha512(String pass) {
		String salt = getAndroidId();

		try {
			MessageDigest md = MessageDigest.getInstance("SHA-512");
			// The Android ID bytes go in before the password, so the digest is SHA-512 of the ID
			// followed by the password.
			md.update(salt.getBytes("UTF-8"));
			byte[] bytes = md.digest(pass.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte aByte : bytes) {
				// Adding 0x100 forces three hex digits and substring drops the leading 1, giving
				// two lowercase digits per byte; byte -1 becomes "1ff", then "ff", and 64 bytes
				// give 128 characters.
				sb.append(Integer.toString((aByte & 0xff) + 0x100, 16).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException("SHA512 fault", e);
		}
	}

	private static String getSH() {
		return AppConfigUTL.getInstance().getSH();
	}

	private static void setSH(String sh) {
		AppConfigUTL.getInstance().setSH(sh);
	}

	private static String getSP() {
		return AppConfigUTL.getInstance().getSP();
	}

	private static void setSP(String sp) {
		AppConfigUTL.getInstance().setSP(sp);
	}

	private static byte[] getIV1() {
		return getIV(AppConfigUTL.getInstance().getIV1());
	}

	private static void setIV1(byte[] iv1) {
		AppConfigUTL.getInstance().setIV1(getIVString(iv1));
	}

	private static byte[] getIV2() {
		return getIV(AppConfigUTL.getInstance().getIV2());
	}

	private static void setIV2(byte[] iv2) {
		AppConfigUTL.getInstance().setIV2(getIVString(iv2));
	}

	private static String getIVString(byte[] iv) {
		String s;
		if (iv == null) {
			s = null;
		} else {
			StringBuilder sb = new StringBuilder();
			for (byte b : iv) {
				// Bytes are written as signed decimals, each followed by ';', so {16, -3} becomes
				// "16;-3;".
				sb.append(b).append(";");// numbers separator
			}
			s = sb.toString();
		}
		return s;
	}

	private static byte[] getIV(String s) {
		byte[] result;
		if (s == null) {
			result = null;
		} else {
			// split drops the trailing empty piece, so "16;-3;" yields two entries that
			// Byte.valueOf parses back to 16 and -3.
			String[] ssIV = s.split(";");// numbers separator
			result = new byte[ssIV.length];
			for (int i = 0; i < ssIV.length; i++) {
				result[i] = Byte.valueOf(ssIV[i]);
			}
		}
		return result;
	}

}
