/*
 * Holds the device and app fields shared by every network request and turns them into a
 * slash-separated path of name/value pairs. setBasicParams copies the values from the KNPlatform
 * singleton. pack reads them through getters that replace empty device values with the literal
 * "null", then appends a nonce. The nonce joins a six-character random string, the current time in
 * milliseconds and a SHA-1 hex digest of both mixed with a fixed string. It is cached on the
 * instance after the first call.
 */
package com.ixnovio.platform.login.model;

import android.net.Uri;
import android.text.TextUtils;

import com.ixnovio.platform.KNPlatform;
import com.ixnovio.platform.helper.KLog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

/**
 * <h5>网络请求信息父类</h5>
 */
public abstract class BaseRequestModel {

	private static final String TAG = "BaseRequestModel";
	public static final String KICK9_SDK_VERSION = "0.9.4.4";
	
	private String appid;
	private String osVer;
	private String ver;
	private String imsi;
	private String imei;
	private String androidId;
	private String mac;
	private String deviceid;
	private String devicename;
	private String chcode;
	private String sig;
	
	/**
	 * Filled by getNounce on first use and then reused, so every pack on the same instance sends
	 * the same nonce; a fresh nonce needs a new instance.
	 */
	private String nonce;//防重放令牌
	
	private final String os = "1";
	private String sdkVer = KICK9_SDK_VERSION;

	public BaseRequestModel() {
		
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getOsVer() {
		// A null or empty value becomes the string "null", so this field never leaves an empty
		// segment; for example "" gives "/osver/null".
		return TextUtils.isEmpty(osVer) ? "null" : osVer;
	}

	public void setOsVer(String osVer) {
		this.osVer = osVer;
	}

	public String getVer() {
		return TextUtils.isEmpty(ver) ? "null" : ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getImsi() {
		return TextUtils.isEmpty(imsi) ? "null" : imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getImei() {
		return TextUtils.isEmpty(imei) ? "null" : imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getAndroidId() {
		return TextUtils.isEmpty(androidId) ? "null" : androidId;
	}

	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	public String getMac() {
		return TextUtils.isEmpty(mac) ? "null" : mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getDeviceid() {
		return TextUtils.isEmpty(deviceid) ? "null" : deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getDevicename() {
		return TextUtils.isEmpty(devicename) ? "null" : devicename;
	}

	public void setDevicename(String devicename) {
		this.devicename = devicename;
	}

	/**
	 * This getter and getSig have no empty-value fallback: StringBuilder appends null as "null",
	 * while "" leaves an empty segment such as "/chcode//sig/".
	 */
	public String getChcode() {
		return chcode;
	}

	public void setChcode(String chcode) {
		this.chcode = chcode;
	}

	public String getSig() {
		return sig;
	}

	public void setSig(String sig) {
		this.sig = sig;
	}

	public String getOs() {
		return os;
	}

	public String getSdkVer() {
		return sdkVer;
	}
	
	public String getNounce(){
		if(nonce != null){
			return nonce;
		}
		String random = this.getRandom();
		String secret="YOUR_SDK_SECRET";//SDK令牌
		Long timestamp = System.currentTimeMillis();
		
		// The random string, fixed string and timestamp are hashed together; for example, random
		// "aB3xY9" with timestamp 123456 gives a nonce of "aB3xY9123456_" followed by 40 hex
		// digits.
		String sha1Hex = this.sha1Hex(random+secret+timestamp);
		nonce = random+timestamp+"_"+sha1Hex;
		KLog.d(TAG, "random:"+random+"====timestamp:"+timestamp+"====sha1Hex:"+sha1Hex+"====nouce"+nonce);
		return nonce;
	}
	/**
	 * 随机数字加大小写字母
	 * @return 6位的随机字符串
	 */
	private String getRandom(){  
        char[] ch1;  
        StringBuffer buff;  
  
        int i, l;  
        long k;  
  
        String key_char = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";  
        int RandomNum = 6;    

        l = key_char.length();  
  
        buff = new StringBuffer(RandomNum);  
        ch1 = new char[RandomNum];  
  
        // SecureRandom picks each of the 6 characters uniformly from the 62 letters and digits.
        Random rnd = new SecureRandom();     

        for(i = 0; i < RandomNum; i++)  
        {  
            k = rnd.nextInt(l);  
            ch1[i] = key_char.charAt((int)k);  

            buff.append(ch1[i]);  
        }  
        String result = new String(ch1);
        return result;
    }  
	
	
	/**
	 * sha-1摘要算法
	 * 
	 * @param src 原文
	 * @return 40位十六进制摘要
	 */
	public String sha1Hex(String src) {
		MessageDigest digestSHA1 = null;
		String hashString = null;
		try {
			digestSHA1 = MessageDigest.getInstance("SHA-1");
			digestSHA1.reset();
			// getBytes uses the platform default charset, so non-ASCII input is hashed in that
			// encoding.
			digestSHA1.update(src.getBytes());
			byte[] hashByte = digestSHA1.digest();
			// Signum 1 keeps the number non-negative, and %040x restores the leading zeros that
			// BigInteger drops, so the digest is always 40 hex digits.
			hashString = String.format("%040x", new BigInteger(1, hashByte));
			KLog.v(TAG, "sha-1 format  :" + hashString);
			KLog.v(TAG, "sha-1 conv hex:" + getHashHexString(hashByte));

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Stays null if SHA-1 is unavailable; getNounce would then end the nonce with "null".
		return hashString;
	}

	private String getHashHexString(byte[] hashByte) {
		StringBuffer sb = new StringBuffer();
		int cnt = hashByte.length;

		for (int i = 0; i < cnt; i++) {
			// Masking with 0x0f removes the sign bits that the shift copies from negative bytes;
			// for example, byte 0xAF gives "a" and then "f". The result is used only in the log
			// line that compares it with the format output.
			sb.append(Integer.toHexString((hashByte[i] >> 4) & 0x0f));
			sb.append(Integer.toHexString((hashByte[i] >> 0) & 0x0f));
		}

		return sb.toString();
	}

	public String pack() {

		StringBuilder sb = new StringBuilder();

		sb.append("/appid/").append(getAppid()).append("/os/").append(getOs())
				.append("/ver/").append(getVer()).append("/osver/")
				.append(getOsVer()).append("/imsi/").append(getImsi())
				.append("/imei/").append(getImei()).append("/mac/")
				.append(getMac()).append("/deviceid/").append(getDeviceid())
				.append("/devicename/")
				.append(Uri.encode(getDevicename(), "UTF-8"))
				.append("/chcode/").append(getChcode())
				.append("/sig/").append(getSig())
				.append("/aid/").append(getAndroidId())
				.append("/sdkver/").append(getSdkVer())
				.append("/nonce/").append(getNounce());

		return sb.toString();
	}

	public void setBasicParams() {
		// Both imei and deviceid come from getDeviceId; this must run before pack, or the device
		// fields print as "null".
		setImei(KNPlatform.getInstance().getDeviceId());
		setImsi(KNPlatform.getInstance().getIMSI());
		setAndroidId(KNPlatform.getInstance().getAndroidId());
		setMac(KNPlatform.getInstance().getMacAddress());
		setOsVer(KNPlatform.getInstance().getOsver());
		setVer(String.valueOf(KNPlatform.getInstance().getAppVer()));
		setAppid(KNPlatform.getInstance().getAppId());
		setChcode(KNPlatform.getInstance().getChcode());
		setDeviceid(KNPlatform.getInstance().getDeviceId());
		setDevicename(KNPlatform.getInstance().getDeviceName());
	}
}
