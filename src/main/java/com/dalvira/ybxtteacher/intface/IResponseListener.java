/*
 * A single callback that receives a finished ResponseResult.
 */
package com.dalvira.ybxtteacher.intface;

import com.dalvira.ybxtteacher.util.ResponseResult;

/**
 * 接口回调
 * 
 */
public interface IResponseListener {
	void onRecieveData(ResponseResult result);
}
