package krt.zdqyjjfxjjzbf.activity;

import android.app.Activity;

// SKELETON
public class BNNaviActivity extends Activity {
}
