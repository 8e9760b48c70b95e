/*
 * Checks getChinese against the english and chinese arrays, which are matched by index, and then
 * against a full name, a bare name and an unknown name.
 */
package ValdeRo.ApktoolHelper;

import static org.junit.Assert.*;

import org.junit.Test;

public class ChinesePermissionTest {
	@Test
	public void givesEachPermissionsTextFirstMatchOrTheFixedText() {
		// Each English entry must give the Chinese text at the same index.
		for (int i = 0; i < ChinesePermission.english.length; i++)
			assertEquals(ChinesePermission.chinese[i], ChinesePermission.getChinese(ChinesePermission.english[i]));
		assertEquals("允许访问摄像头拍照", ChinesePermission.getChinese("android.permission.CAMERA"));
		// a bare name takes the first line holding it
		assertEquals("允许使用蓝牙", ChinesePermission.getChinese("BLUETOOTH"));
		// An unknown permission gets the fixed failure text.
		assertEquals("获取失败!", ChinesePermission.getChinese("android.permission.NOTHING"));
	}
}
