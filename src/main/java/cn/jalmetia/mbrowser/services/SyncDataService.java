/*
 * Keeps the local navigation data (categories, modules and a data-schema version row) in step with
 * the server, running on the IntentService worker thread. onHandleIntent reads the newest schema
 * row: if one exists it asks the API for changes from that version, and syncData turns each
 * category's and module's action into content-provider operations, then rewrites that schema row
 * with the server's version. If no row exists, it parses the bundled raw XML and inserts every
 * category and module plus the schema in one batch. The build*Values methods map model objects
 * onto the column names both paths write, and the schema field carries the local row id from
 * onHandleIntent into syncData.
 */
package cn.jalmetia.mbrowser.services;

import android.app.IntentService;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import cn.jalmetia.mbrowser.R;
import cn.jalmetia.mbrowser.core.api.MbrowserApi;
import cn.jalmetia.mbrowser.core.api.model.Category;
import cn.jalmetia.mbrowser.core.api.model.DataSchema;
import cn.jalmetia.mbrowser.core.api.model.Module;
import cn.jalmetia.mbrowser.core.api.model.Response;
import cn.jalmetia.mbrowser.core.api.model.SyncData;
import cn.jalmetia.mbrowser.core.exceptions.FileException;
import cn.jalmetia.mbrowser.core.exceptions.NetworkException;
import cn.jalmetia.mbrowser.core.utils.JalmetiaHelper;
import cn.jalmetia.mbrowser.db.MyDbHelper;
import cn.jalmetia.mbrowser.db.TableModule;

import java.io.InputStream;
import java.util.ArrayList;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class SyncDataService extends IntentService {

	private static final String TAG = "SyncDataService";
	/**
	 * Columns read from the schema table; these three are exactly what gets copied into the
	 * DataSchema below.
	 */
	private final String[] projection = { "_id",
			"version",
			"createDate" };
	private JalmetiaHelper helper = JalmetiaHelper.getInstance();

	public SyncDataService() {
		super("Sync data Service");
	}

	/**
	 * Latest local schema row; its id is what syncData uses to address the row it rewrites.
	 */
	private DataSchema schema;
	/**
	 * Holds the content of the bundled data file on the first-run path only.
	 */
	private SyncData initData;
	private ArrayList<Category> categoryList;
	private ArrayList<Module> moduleList;

	@Override
	protected void onHandleIntent(Intent intent) {
		// Initalize local Database
		Response response = null;
		// The sort order string also carries "limit 1", so the query asks for just the row with
		// the highest _id, the most recently inserted schema.
		Cursor cursor = getContentResolver().query(
				MyDbHelper.TableDataSchema.CONTENT_URI, projection, null, null,
				"_id desc limit 1");
		// On a fresh cursor moveToNext lands on the first row; an empty table returns false and
		// leaves schema null, which selects the initialization branch below.
		if (cursor != null && cursor.moveToNext()) {
			schema = new DataSchema();
			schema.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			schema.setVersion(cursor.getInt(cursor
					.getColumnIndex("version")));
			schema.setCreateDate(cursor.getLong(cursor
					.getColumnIndex("createDate")));
			helper.logi(TAG, "SyncData: DataSchema Version----"
					+ schema.getVersion());
		}
		if (cursor != null)
			cursor.close();

		// A stored schema means the data was initialized before, so only the server's changes
		// against the local version are fetched.
		if (schema != null) {
			// Check data version!
			try {
				response = MbrowserApi.getClient(this).syncNavData(schema.getVersion());
			} catch (NetworkException e) {
				helper.loge(TAG, "同步导航数据接口访问错误！", e);
			}

			// A network error leaves response null and a false result is ignored too; either way
			// the local data stays as it is.
			if (response != null && response.getResult()) {
				SyncData data = (SyncData) response.getResultEntry();
				syncData(data);
			}
		} else {
			JalmetiaHelper.getInstance().logi(TAG,"//无数据则说明还未初始化，此时需要从raw/data.xml中初始化数据");
			try {
				initData = parseData();
			} catch (FileException e) {
				JalmetiaHelper.getInstance(this).loge(TAG, "读取初始化数据错误", e);
			} catch (Exception e) {
				JalmetiaHelper.getInstance(this).loge(TAG, "读取初始化数据其他错误",e);
			}
			// Both parse failures were logged above and leave initData null, so nothing is
			// written.
			if (initData == null)
				return;
			schema = initData.getDataSchema();
			categoryList = initData.getCategories();
			moduleList = initData.getModules();
			// Everything goes into one list handed to a single applyBatch call rather than
			// separate inserts.
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			for (Category category : categoryList) {
				ops.add(ContentProviderOperation
						.newInsert(MyDbHelper.TableCategory.CONTENT_URI)
						.withValues(buildCategoryValues(category)).build());
			}
			for (Module module : moduleList) {
				ops.add(ContentProviderOperation
						.newInsert(TableModule.CONTENT_URI)
						.withValues(buildModuleValues(module)).build());
			}
			// The schema row is queued last; once it exists, later runs take the sync branch
			// instead of reloading the bundled file.
			ops.add(ContentProviderOperation
					.newInsert(MyDbHelper.TableDataSchema.CONTENT_URI)
					.withValues(buildDataSchemaValues(schema)).build());
			try {
				getContentResolver()
						.applyBatch("cn.jalmetia.mbrowser.providers.JalmetiaContentProvider",
								ops);
			} catch (Exception e) {
				JalmetiaHelper.getInstance(this).loge(TAG, "写入初始化数据错误", e);
			}
		}

	}

	/**
	 * Builds one operation list from the server payload: categories first, then modules, then the
	 * schema update, and applies it as a single batch.
	 */
	private void syncData(SyncData data) {
		DataSchema serverSchema = data.getDataSchema();
		helper.logi(TAG, "SyncData: ServerSchema Version----"
				+ serverSchema.getVersion());
		helper.logi(TAG, "SyncData: SyncData Begin----");

		ArrayList<Category> cateList = data.getCategories();
		ArrayList<Module> modules = data.getModules();

		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		helper.logi(TAG, "SyncData: Categories----" + cateList.size());
		for (Category category : cateList) {
			// Each item's action string picks insert, update or delete; any other value adds no
			// operation for that item.
			if (category.getAction().equals("new")) {
				helper.logi(TAG, "SyncData: Categories New----"	+ category.getCode());
				ops.add(ContentProviderOperation
						.newInsert(MyDbHelper.TableCategory.CONTENT_URI)
						.withValues(buildCategoryValues(category)).build());
			} else if (category.getAction().equals("update")) {
				helper.logi(TAG, "SyncData: Categories Update----" + category.getCode());
				ContentValues values = buildCategoryValues(category);
				// The code stays out of the updated values; it is the key the selection uses to
				// find the existing row.
				values.remove("code");
				ops.add(ContentProviderOperation
						.newUpdate(MyDbHelper.TableCategory.CONTENT_URI)
						.withSelection("code = ? ",new String[] {category.getCode()})
						.withValues(values).build());
			} else if (category.getAction().equals("delete")) {
				helper.logi(TAG, "SyncData: Categories Delete----"+ category.getCode());
				ops.add(ContentProviderOperation
						.newDelete(MyDbHelper.TableCategory.CONTENT_URI)
						.withSelection("code = ? ",new String[] { category.getCode() }).build());
			}
		}

		helper.logi(TAG, "SyncData: modules----" + modules.size());
		for (Module module : modules) {
			if (module.getAction().equals("new")) {
				helper.logi(TAG, "SyncData: Modules New----"	+ module.getCode());
				ops.add(ContentProviderOperation
						.newInsert(TableModule.CONTENT_URI)
						.withValues(buildModuleValues(module))
						.build());
			} else if (module.getAction().equals("update")) {
				helper.logi(TAG, "SyncData: Modules Update----"	+ module.getCode());
				ContentValues values = buildModuleValues(module);
				// Same as for categories: the module code only selects the row and is not
				// rewritten.
				values.remove("code");
				ops.add(ContentProviderOperation
						.newUpdate(TableModule.CONTENT_URI)
						.withSelection(" code = ? ",new String[] { module.getCode() })
						.withValues(values).build());
			} else if (module.getAction().equals("delete")) {
				helper.logi(TAG, "SyncData: Modules Delete----"+ module.getCode());
				ops.add(ContentProviderOperation
						.newDelete(TableModule.CONTENT_URI)
						.withSelection("code = ? ",new String[] { module.getCode() }).build());
			}
		}

		helper.logi(TAG, "SyncData: DataSchema Update to----"+ serverSchema.getVersion());
		// The local row is addressed by id appended to the URI, so an id of 3 targets
		// CONTENT_URI/3; storing the server's version there makes the next run send that version.
		ops.add(ContentProviderOperation.newUpdate(
				Uri.withAppendedPath(MyDbHelper.TableDataSchema.CONTENT_URI,
						String.valueOf(schema.getId())))
				.withValues(buildDataSchemaValues(serverSchema)).build());

		// A failed batch is only logged; the finally block logs the end of the sync in both cases.
		try {
			getContentResolver().applyBatch(
					"cn.jalmetia.mbrowser.providers.JalmetiaContentProvider", ops);
		} catch (Exception e) {
			JalmetiaHelper.getInstance(this).loge(TAG, "同步数据错误", e);
		}finally{
			helper.logi(TAG, "SyncData: SyncData Done----");
		}
	}

	/**
	 * Reads R.raw.data with a Simple XML Persister into a SyncData; any failure, including opening
	 * the resource, is rethrown as a FileException.
	 */
	private SyncData parseData() throws FileException {
		try {
			InputStream is = getResources().openRawResource(R.raw.data);
			Serializer serializer = new Persister();
			SyncData data = serializer.read(SyncData.class, is);
			return data;
		} catch (Exception e) {
			throw new FileException(this, TAG, "读取配置文件错误", e);
		}
	}

	/**
	 * Only version and createDate are written; the row id is left to the provider.
	 */
	private ContentValues buildDataSchemaValues(DataSchema schema) {
		ContentValues values = new ContentValues();
		values.put("version",
				schema.getVersion());
		values.put("createDate",
				schema.getCreateDate());
		return values;
	}

	/**
	 * Inserts a schema row and takes the new id from the returned URI's second path segment, so a
	 * path "/schema/5" yields 5; a null URI returns 0 and a non-numeric segment throws
	 * NumberFormatException.
	 */
	private Integer insertDataSchema(DataSchema schema) {

		int id = 0;

		ContentValues values = new ContentValues();
		values.put("version",
				schema.getVersion());
		values.put("createDate",
				schema.getCreateDate());

		Uri uri = getContentResolver().insert(
				MyDbHelper.TableDataSchema.CONTENT_URI, values);
		if (uri != null) {
			id = Integer.parseInt(uri.getPathSegments().get(1));
		}
		return id;
	}

	/**
	 * The "code" column written here is the key that the update and delete selections in syncData
	 * match on.
	 */
	private ContentValues buildCategoryValues(Category category) {
		ContentValues values = new ContentValues();
		values.put("name", category.getName());
		values.put("code", category.getCode());
		values.put("type", category.getType());
		values.put("indexNumber",
				category.getIndexNumber());
		values.put("status",
				category.getStatus());
		return values;
	}

	private void insertCategory(ContentValues values) {
		getContentResolver().insert(MyDbHelper.TableCategory.CONTENT_URI,
				values);
	}

	/**
	 * categoryCode ties the module to a category by that category's code rather than by its row
	 * id.
	 */
	private ContentValues buildModuleValues(Module module) {
		ContentValues values = new ContentValues();
		values.put("name", module.getName());
		values.put("code", module.getCode());
		values.put("categoryCode", module.getCategoryCode());
		values.put("picIcon", module.getPicIcon());
		values.put("picMetro", module.getPicMetro());
		values.put("summary", module.getSummary());
		values.put("type", module.getType());
		values.put("url", module.getUrl());
		values.put("indexNumber", module.getIndexNumber());
		values.put("status", module.getStatus());
		return values;
	}
}
