package lx.lib.update_lib;

import org.json.JSONObject;

// SKELETON
public class UpdateInfo {
	public UpdateInfo(JSONObject json) {
	}
}
