/*
 * Base for the home tab screens; subclasses fill these protected title-bar views, which stay null
 * until then.
 */
package com.talrivan.faceworld;

import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 类描述：
 * 首页各标签页，标题栏右侧按钮由子类设置
 */
public class BaseActivity extends FragmentActivity {
	protected LinearLayout right_ll;
	protected TextView right_text;
	protected ImageView right;
}
