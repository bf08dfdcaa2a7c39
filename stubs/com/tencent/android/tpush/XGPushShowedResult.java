package com.tencent.android.tpush;

// SKELETON
public class XGPushShowedResult {
}
