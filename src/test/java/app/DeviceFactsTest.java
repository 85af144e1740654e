package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

// Job 2: the device id Lua asks for, found in DeviceUuidFactory's order, and the CPS channel from the meta-data.
@RunWith(RobolectricTestRunner.class)
public class DeviceFactsTest {
	private AppActivity activity;
	private SharedPreferences prefs;
	private File dir;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		prefs = activity.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
		dir = new File(Environment.getExternalStorageDirectory(), "BaobaoFile");
		DeviceUuidFactory.struuid = null;
	}

	private String machineId() {
		DeviceUuidFactory.struuid = null;
		return LuaOcUtil.GetMachineID();
	}

	private void write(String name, String text) throws Exception {
		Files.write(new File(dir, name).toPath(), text.getBytes());
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name).toPath()));
	}

	@Test
	public void machineIdFollowsTheSearchOrderAndStaysTheSame() throws Exception {
		// Nothing stored: a new UUID, kept in the channel preference and the channel file.
		String made = LuaOcUtil.GetMachineID();
		assertEquals(36, made.length());
		assertEquals(made, prefs.getString("device_id100023", null));
		assertEquals(made, read("100023.txt"));
		assertEquals(made, LuaOcUtil.GetMachineID());
		// The channel preference comes before the channel file.
		write("100023.txt", "other");
		assertEquals(made, machineId());

		// The channel file comes before a new UUID; an empty one is replaced.
		prefs.edit().clear().commit();
		write("100023.txt", "from-channel-file");
		assertEquals("from-channel-file", machineId());
		prefs.edit().clear().commit();
		write("100023.txt", "");
		String renewed = machineId();
		assertNotEquals("", renewed);
		assertEquals(renewed, read("100023.txt"));

		// baobaogameUUID.txt comes before the channel preference and is copied to the first preference.
		write("baobaogameUUID.txt", "from-game-file");
		assertEquals("from-game-file", machineId());
		assertEquals("from-game-file", prefs.getString("device_id", null));

		// An empty baobaogameUUID.txt, stored empty in the first preference, goes on to the channel
		// preference, on this start and the next.
		write("baobaogameUUID.txt", "");
		prefs.edit().remove("device_id").commit();
		assertEquals(renewed, machineId());
		assertEquals("", prefs.getString("device_id", null));
		assertEquals(renewed, machineId());

		// The first preference comes before everything.
		prefs.edit().putString("device_id", "from-pref").commit();
		assertEquals("from-pref", machineId());
	}

	@Test
	public void cpsChannelIdComesFromTheMetaData() throws Exception {
		assertEquals(60000, LuaOcUtil.getCPSChannelID());

		android.os.Bundle metaData = shadowOf(activity.getPackageManager())
				.getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
		metaData.putString("CHANNEL_ID", "12345");
		assertEquals(12345, LuaOcUtil.getCPSChannelID());
		metaData.remove("CHANNEL_ID");
		assertEquals(60000, LuaOcUtil.getCPSChannelID());
	}
}
