/*
 * Callback type for collector posts; its single method receives the outcome text.
 */
package com.nortalor.interfaces;

/**
 * Answer of one NortaLorWebApi post, delivered on the main thread: the collector's reply text, or an
 * "error: …" line when the post failed.
 */
public interface NortaLorWebResult
{
	void result(String msg);
}
