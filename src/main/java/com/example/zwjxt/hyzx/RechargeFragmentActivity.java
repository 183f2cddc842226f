package com.example.zwjxt.hyzx;

import com.example.zwjxt.base.RootBaseFragmentActivity;

/**
 * 支付界面的基类：与其他界面相同的标题栏（setHeaderName）
 */
public abstract class RechargeFragmentActivity extends RootBaseFragmentActivity {
}
