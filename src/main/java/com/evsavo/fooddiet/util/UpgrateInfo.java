/*
 * Holds an upgrade check's result: m_ret starts at -1 and each string field stays null until set.
 */
package com.evsavo.fooddiet.util;

public class UpgrateInfo
{
	public int m_ret;
	public String m_needupdate;				// 是否需要更新
	public String m_newver;					// 新版本
	public String m_context;				// 内容
	public String m_url;					// 下载地址
	
	public UpgrateInfo()
	{
		m_ret					= -1;
		m_needupdate 			= null;
		m_newver 				= null;
		m_context				= null;
		m_url					= null;
	}
}
