/*
 * Plain stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), which can't be had here: only the
 * members the app calls. Sharing goes nowhere; sendReq accepts the request and returns true.
 */
package com.tencent.mm.sdk.openapi;

public interface IMediaObject {
}
