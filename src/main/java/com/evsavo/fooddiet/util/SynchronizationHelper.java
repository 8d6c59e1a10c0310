package com.evsavo.fooddiet.util;

/**
 * Holds the result type shared by the sync tasks and their helpers.
 */
public class SynchronizationHelper
{
	// 同步结果: FAIL is also the result of any error, NODATA means nothing to send or receive.
	public enum SyncRst
	{
		SUCCESS, FAIL, NODATA
	}
}
