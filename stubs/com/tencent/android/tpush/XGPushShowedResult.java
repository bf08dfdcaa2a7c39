package com.tencent.android.tpush;

// Stand-in for the Tencent XG push SDK's XGPushShowedResult: a notification was shown.
public class XGPushShowedResult {
}
