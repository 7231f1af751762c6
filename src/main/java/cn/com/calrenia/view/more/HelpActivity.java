/*
 * Only sets the inherited layoutId to the help layout; excute does nothing.
 */
package cn.com.calrenia.view.more;

import cn.com.calrenia.base.BaseActivity;
import cn.tcps.jyg.R;

/**
 * 使用帮助：帮助文字由布局中的 @string/help_text 给出
 */
public class HelpActivity extends BaseActivity {
	public HelpActivity() {
		layoutId = R.layout.help;
	}

	@Override
	public void excute() {
	}
}
