package cn.jalmetia.qianqu.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyDbHelperTest {

	@Test
	public void opensShippedDatabaseWithSeededNavsAndTags() {
		SQLiteDatabase db = new MyDbHelper(RuntimeEnvironment.getApplication()).open().getReadableDatabase();
		assertEquals(MyDbHelper.DATABASE_VERSION, db.getVersion());

		Cursor c = db.rawQuery("select code, name from nav_categories where status = 1 and type = ? order by index_num desc", new String[] { "url" });
		assertTrue(c.moveToFirst());
		String category = c.getString(0);
		assertEquals("常用", c.getString(1));
		c.close();

		c = db.rawQuery("select navs.name, custom_navs._id as customModuleId from navs left join custom_navs on navs.code=custom_navs.code"
				+ " where navs.status = 1 and navs.category_code = ? order by navs.index_num desc", new String[] { category });
		assertTrue(c.moveToFirst());
		assertEquals("百度", c.getString(0));
		assertTrue(c.getInt(1) != 0);
		c.close();

		c = db.rawQuery("select name, recommand from default_tags where popular = 1 order by index_num asc", null);
		assertTrue(c.moveToFirst());
		assertEquals("科技", c.getString(0));
		assertEquals(1, c.getInt(1));
		c.close();
	}
}
