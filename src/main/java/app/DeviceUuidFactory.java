/*
 * Resolves a persistent per-device identifier once per process into the static struuid. It looks
 * in SharedPreferences and in text files under a BaobaoFile folder on external storage before
 * generating a random UUID. The constructor does the whole lookup under a class lock.
 * ReadBaobaoGameUUID and WriteBaobaogameUUID handle the files, and getRandomUUID supplies new
 * values. getDeviceId and isSame form a separate fallback chain based on the phone ID.
 */
package app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

public class DeviceUuidFactory {

	protected static final String PREFS_FILE = "device_id.xml";
	protected static final String PREFS_DEVICE_ID = "device_id";
	protected static Context context;
	protected  static String struuid = null;
	public  DeviceUuidFactory(Context context) {
		DeviceUuidFactory.context = context;
		// The static field is double-checked, so only the first construction in a process does the
		// lookup; later calls just replace the stored context.
		if (struuid == null) {
			synchronized (DeviceUuidFactory.class) {
				if (struuid == null) {
					
//					baobaogameUUID文件
					final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
					final String id = prefs.getString(PREFS_DEVICE_ID, null);

					if (id != null && !"".equals(id)) {
						struuid = id;
						Log.e("baobaogame","ssss");
						return;
					}
					String dir = Environment.getExternalStorageDirectory()+"/BaobaoFile/";
					File file = new File(dir);
					if (!file.exists()){
						file.mkdir();
					}
					String path = dir+"baobaogameUUID.txt";
					file = new File(path);
					if (file.exists()) {
						struuid = ReadBaobaoGameUUID(file);
						// The file's value is cached under device_id even when it is empty. On
						// later runs an empty cached value fails the check above, so the lookup
						// goes on to the channel-specific stores.
						prefs.edit().putString(PREFS_DEVICE_ID, struuid).commit();
						if (!"".equals(struuid)) {
							Log.e("baobaogame", "file");
							return;
						}
					}
					
//					id文件
					final SharedPreferences prefs2 = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
					// With channel 100023 the key is device_id100023; unlike the first lookup, an
					// empty stored value is accepted here.
					final String id2 = prefs2.getString(PREFS_DEVICE_ID+ConfigClass.ChannelID, null);

					if (id2 != null) {
						struuid = id2;
						Log.e("baobaogame","ssss");
						return;
					}
					try {
						dir = Environment.getExternalStorageDirectory()+"/BaobaoFile/";
						file = new File(dir);
						if (!file.exists()){
							file.mkdir();
						}
						path = dir+ConfigClass.ChannelID+".txt";
						file = new File(path);
						if (file.exists()) {
							struuid = ReadBaobaoGameUUID(file);
							prefs2.edit().putString(PREFS_DEVICE_ID+ConfigClass.ChannelID, struuid).commit();
							if (!"".equals(struuid)) {
								Log.e("baobaogame", "file");
								return;
							}else{
								file.delete();
							}
						}
						
						file.createNewFile();
					
						struuid = getRandomUUID();
						prefs2.edit().putString(PREFS_DEVICE_ID+ConfigClass.ChannelID, struuid).commit();
						WriteBaobaogameUUID(file, struuid);
					} catch (IOException e) {
						// If the file can't be created, the new UUID is kept only in preferences.
						struuid = getRandomUUID();
						prefs2.edit().putString(PREFS_DEVICE_ID+ConfigClass.ChannelID, struuid).commit();
					}
				}
			}
		}
	}

	// Use the TelephonyManager DeviceID if we can
	// returns
	// 1. valid phone id
	// 2. android id
	// 3. uuid
	private String getDeviceId() {
		String phoneId = null;

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		phoneId = tm.getDeviceId();
		Log.e("baobaogame", "111");
		// The IMEI is rejected when it is null, empty, one repeated character (checked by isSame)
		// or equal to one of two fixed values.
		if (isSame(phoneId) || "".equals(phoneId)
				|| "865407010000009".equals(phoneId)
				|| "812345678912345".equals(phoneId) || phoneId == null) {
			Log.e("baobaogame", "22");
			String androidId = Settings.Secure.getString(context.getContentResolver(),
			Settings.Secure.ANDROID_ID);
			
			boolean isSame = isSame(androidId);
			// The Android ID gets the same kind of screening; if it also fails, a fresh random
			// UUID is returned, so the result changes on every call.
			if (("9774d56d682e549c".equals(androidId)) || ("865407010000009".equals(androidId))
					|| ("".equals(androidId)) || androidId == null || isSame) {
				Log.e("baobaogame", "33");
				phoneId = UUID.randomUUID().toString();
			} else {
				Log.e("baobaogame", "44");
				phoneId = androidId;
			}
		} else {
			Log.e("baobaogame", "55");
		}

		return phoneId;
	}

	// Return a random UUID
	private String getRandomUUID() {
		return UUID.randomUUID().toString();
	}

	// 空字符串或所有字符相同时返回true
	private boolean isSame(String str) {
		// Returns true for null or empty input. "0000" returns true, while "0010" returns false at
		// index 2.
		if (str != null && str.length() > 0) {
			for (int i = 0; i < str.length(); i++) {
				if (str.charAt(0) != str.charAt(i)) {
					return false;
				}
			}
		}
		return true;
	}

	// 写入baobaogameUUID文件
	private void WriteBaobaogameUUID(File file, String UUID) {
		try {
			FileWriter fw;
			fw = new FileWriter(file);

			fw.write(UUID);
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	// 读取baobaogameUUID文件
	private String ReadBaobaoGameUUID(File file) {
		try {
			FileReader fr = new FileReader(file);
			try {
				// Reads at most 100 chars in one call, which fits a 36-char UUID. Any open or read
				// error gives the empty string.
				char[] buffer = new char[100];
				int len = fr.read(buffer);
				fr.close();
				if (len <= 0) {
					return "";
				}
				return new String(buffer, 0, len);
			} catch (IOException e) {
				e.printStackTrace();
				return "";
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
}
