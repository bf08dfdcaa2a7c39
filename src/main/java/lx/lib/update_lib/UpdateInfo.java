/*
 * Holds one update record read from JSON. getString throws if version, url or description is
 * missing, so a partial record is never built.
 */
package lx.lib.update_lib;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo {
	
	private String version;      //服务器上的版本
	private String url;          //安装包地址
	private String description;  //更新说明
	
	public UpdateInfo(JSONObject json) throws JSONException
	{
		version=json.getString("version");
		url=json.getString("url");
		description=json.getString("description");
	}

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	public String getDescription() {
		return description;
	}
}
